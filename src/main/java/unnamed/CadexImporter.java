package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.io.FilenameUtils;

import cadex.Base_UTF16String;
import cadex.ModelData_Model;
import cadex.ModelData_ModelReader;

/**
 * Converts a CAD file with the CAD exchange SDK: the SDK reads the file into a model graph, and the scene
 * exporter walks the graph and writes the native model stream (the form TreeLoader reads) into a buffer.
 */
public class CadexImporter {

	private final String inputPath;
	private final ExportOptions options;
	private final ModelData_Model model;
	private final Context context;
	/**
	 * The buffer is never reset, so a second processModel call appends a second stream after the
	 * first.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final Counter4 counter = new Counter4();
	/**
	 * Until processModel reads a file, loaded is false and version, format and error are null.
	 */
	private boolean loaded;
	private String version;
	private String format;
	private String error;

	public CadexImporter(String inputPath, ExportOptions options, ModelData_Model model, Context context) {
		this.inputPath = inputPath;
		this.options = options;
		this.model = model;
		this.context = context;
	}

	/**
	 * Reads the file into the model and writes the model's stream.
	 *
	 * @param outputFormat the format of the stream (its name in the stream's options)
	 * @param attachment the part the model goes to (its name names the stream)
	 * @param optimized whether the stream is written in its compact form
	 * @param primary whether the model's own properties are printed while it is walked
	 * @param colors whether the parts keep their colours
	 * @param secondary whether the textures of the parts are taken
	 */
	public void processModel(String outputFormat, ModelData_Model data, Attachment attachment, boolean optimized,
			boolean primary, boolean colors, boolean secondary) {
		ModelData_ModelReader reader = new ModelData_ModelReader();
		// The reader fills the model passed as data, not the model given to the constructor.
		loaded = reader.Read(new Base_UTF16String(inputPath), data);
		if (!loaded) {
			// On a failed read only error is set; nothing is written and version and format keep
			// their old values.
			error = reader.Error();
			Log.log.error(inputPath + ": " + error);
			return;
		}
		// The extension in upper case, e.g. "part.step" gives "STEP".
		format = FilenameUtils.getExtension(inputPath).toUpperCase();
		// The root count as text, e.g. three roots give "3".
		version = String.valueOf(data.NumberOfRoots());
		String name = FilenameUtils.getBaseName(inputPath);
		DataSink sink = new DataSink(output);
		SceneExporter exporter = new SceneExporter(name, primary, new Workspace2(), false, colors, secondary, null,
				App.getInstance(), counter, false, false, true, sink, outputFormat, name, optimized);
		// Walking the graph writes through the sink into output and counts parts in counter, which
		// getPartCount reads.
		data.Accept(exporter);
	}

	// the stream written
	public ByteArrayOutputStream getOutputBuffer() {
		return output;
	}

	// whether the SDK read the file
	public boolean isLoaded() {
		return loaded;
	}

	// the version of the model read: the number of its roots
	public String getVersion() {
		return version;
	}

	// the format of the file read: its extension
	public String getFormat() {
		return format;
	}

	public String getError() {
		return error;
	}

	public File getInputFile() {
		return new File(inputPath);
	}

	public ExportOptions getOptions() {
		return options;
	}

	public ModelData_Model getModel() {
		return model;
	}

	public Context getContext() {
		return context;
	}

	// the number of parts the export reached
	public int getPartCount() {
		return counter.getCount();
	}
}
