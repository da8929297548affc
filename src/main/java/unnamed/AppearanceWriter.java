package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.util.Date;

/**
 * An appearance of an exported part, written as a record of the export stream: the document record,
 * then its body (the owner it belongs to and its colour) and its end.
 */
public class AppearanceWriter extends Document3 {

	private String ownerId;
	private DataSink output;
	private boolean prepared;

	public AppearanceWriter(App context) {
		super(context);
	}

	// the colour; record marks the appearance changed, notify is not used by the writer
	public void setColor(Color color, boolean record, boolean notify) {
		setColor(color);
		if (record) {
			setModified(new Date(), true);
		}
	}

	// makes the appearance ready to be written: it gets a name when it has none
	public void prepare() {
		if (getName() == null) {
			// The name is RGB hex without alpha and without leading zeros: red gives "ff0000",
			// pure blue gives "ff". No colour gives an empty name.
			setName(getColor() == null ? "" : Integer.toHexString(getColor().getRGB() & 0xFFFFFF), false);
		}
		prepared = true;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId, boolean record) {
		this.ownerId = ownerId;
		if (record) {
			setModified(new Date(), true);
		}
	}

	@Override
	public void write(WriteOptions options) {
		// writeBody and writeEnd write to the output kept here, so they need write to have run
		// first.
		output = options.getOutput();
		super.write(options);
	}

	// the owner's id and the colour (-1 for none)
	public void writeBody() throws IOException {
		output.writeUTF(ownerId == null ? "" : ownerId);
		// Alpha is masked off, so every colour lies in 0 to 0xFFFFFF and -1 can never match a real
		// colour.
		output.writeInt(getColor() == null ? -1 : getColor().getRGB() & 0xFFFFFF);
	}

	// the end of the record
	public void writeEnd() throws IOException {
		output.flush();
	}
}
