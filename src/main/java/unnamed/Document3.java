package unnamed;

import java.awt.Color;
import java.io.DataInput;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * A node of an exported scene (the model or one of its parts): a name, its dates and colour, written as
 * one record of the export stream.
 */
public class Document3 {

	private final App context;
	/**
	 * A new random id for each instance; read() skips the stored id, so a document read back
	 * always gets a fresh one.
	 */
	private final String id = UUID.randomUUID().toString();
	private String name;
	private Date created;
	private Date modified;
	private Date imported;
	private Color color;
	private Document3 parent;
	private boolean modifiedFlag;

	public Document3(App context) {
		this.context = context;
	}

	public App getContext() {
		return context;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	// the name; record marks the document changed
	public void setName(String name, boolean record) {
		this.name = name;
		// The flag is OR-ed in, so a later call with record false never clears it, and nothing in
		// this class resets it.
		modifiedFlag |= record;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified, boolean record) {
		this.modified = modified;
		modifiedFlag |= record;
	}

	public Date getImported() {
		return imported;
	}

	public void setImported(Date imported) {
		this.imported = imported;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Document3 getParent() {
		return parent;
	}

	public void setParent(Document3 parent) {
		this.parent = parent;
	}

	public boolean isModified() {
		return modifiedFlag;
	}

	/**
	 * Writes the record: id, name, the three dates (-1 for none), the colour (-1 for none), then the
	 * model's name and file; when the options are enabled the path and the properties follow.
	 */
	public void write(WriteOptions options) {
		// The field order here is the record format: read() consumes the same fields in the same
		// order, so any change has to be made in both.
		DataSink out = options.getOutput();
		try {
			out.writeUTF(id);
			out.writeUTF(name == null ? "" : name);
			// -1 stands for no date; date() turns every negative time back into null.
			out.writeLong(created == null ? -1 : created.getTime());
			out.writeLong(modified == null ? -1 : modified.getTime());
			out.writeLong(imported == null ? -1 : imported.getTime());
			// The mask drops the alpha byte, so a colour writes as 0 to 0xFFFFFF and never as
			// negative, which leaves -1 free for no colour. For example, opaque red 0xFFFF0000 is
			// written as 0xFF0000.
			out.writeInt(color == null ? -1 : color.getRGB() & 0xFFFFFF);
			out.writeUTF(options.getName() == null ? "" : options.getName());
			out.writeUTF(options.getFileName() == null ? "" : options.getFileName());
			// This flag tells the reader whether the path and the properties follow.
			out.writeBoolean(options.isEnabled());
			if (options.isEnabled()) {
				out.writeUTF(options.getPath() == null ? "" : options.getPath().toString());
				Map<?, ?> properties = options.getProperties();
				// The count comes before the pairs; a null map is written as 0 pairs.
				out.writeInt(properties == null ? 0 : properties.size());
				if (properties != null) {
					for (Map.Entry<?, ?> e : properties.entrySet()) {
						out.writeUTF(String.valueOf(e.getKey()));
						out.writeUTF(String.valueOf(e.getValue()));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// reads a record written by write (the model's name, file and extras are skipped)
	public static Document3 read(DataInput in, App context) throws IOException {
		Document3 doc = new Document3(context);
		// The stored id.
		in.readUTF();
		doc.name = in.readUTF();
		doc.created = date(in.readLong());
		doc.modified = date(in.readLong());
		doc.imported = date(in.readLong());
		int rgb = in.readInt();
		// Only the -1 written for no colour is negative; the colour built here is opaque.
		doc.color = rgb < 0 ? null : new Color(rgb);
		// The model's name and file name.
		in.readUTF();
		in.readUTF();
		if (in.readBoolean()) {
			in.readUTF();
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				in.readUTF();
				in.readUTF();
			}
		}
		return doc;
	}

	private static Date date(long time) {
		return time < 0 ? null : new Date(time);
	}
}
