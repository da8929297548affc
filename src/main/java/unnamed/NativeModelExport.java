/*
 * Turns a CAD input file into a Dataset through a native CAD kernel. loadNativeLibraries loads the
 * kernel's libraries and can fall back to a second set. checkLicense activates the kernel once and
 * caches success in a static flag. exportModel runs the import, parses the importer's output
 * buffer into a Dataset and passes it to applyExport. Library names, log texts, keys and property
 * names all come from the strings table, which the static initializer fills before any method
 * runs.
 */
package unnamed;

import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;

public class NativeModelExport extends ModelProvider {
	/**
	 * Read only by fixed indices, so every index used in this class must stay within the table's
	 * 35 slots.
	 */
	private static final String[] strings;
	/**
	 * Set only after a successful activation and never cleared, so later checkLicense calls skip
	 * LicenseManager.
	 */
	private static boolean licensed = false;

	// Decodes the string table: two encoded parts, each split into length-prefixed chunks
	static {
		String[] table = new String[35];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u001b';
		int pos = -1;
		int key = 122;
		boolean lastPart = false;
		while (dataLength > 0) {
			pos++;
			// Each chunk is decoded in place: character i is XORed with key XOR one of seven
			// masks, chosen by i modulo 7.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 70;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 2;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			// While data remains, the character right after a chunk gives the next chunk's length.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// When the first part ends, the loop restarts on the second part with its own key, and
			// lastPart stops it after that part.
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\u001b';
			pos = -1;
			key = 118;
			lastPart = true;
		}
		strings = table;
	}
	

	/**
	 * Synchronized, so only one thread runs the load sequence at a time. Returns true only if one
	 * whole library set loads without an UnsatisfiedLinkError.
	 */
	public static synchronized boolean loadNativeLibraries() {
		String searchPath = System.getProperty(strings[28]);
		int loadFlag = RuntimeFlags.getLoadFlag();
		Log.log.debug(String.format(strings[0], searchPath));
		AtomicBoolean result = new AtomicBoolean(false);
		if (NativeSupport.isSupported()) {
			try {
				System.loadLibrary(strings[18]);
				System.loadLibrary(strings[8]);
				System.loadLibrary(strings[4]);
				System.loadLibrary(strings[24]);
				System.loadLibrary(strings[15]);
				System.loadLibrary(strings[22]);
				System.loadLibrary(strings[34]);
				System.loadLibrary(strings[11]);
				System.loadLibrary(strings[30]);
				result.set(true);
				return result.get();
			} catch (UnsatisfiedLinkError ulex) {
				for (String path : searchPath.split("")) {
					Path opath = Paths.get(path);
					Path lpath = opath.resolve(strings[7]);
					// Logs, for each search path entry, the expected library file and whether it
					// exists there.
					Log.log.error(String.format(strings[13], lpath, lpath.toFile().exists()));
				}
				Log.log.error(strings[10] + ulex);
				Log.log.error(Log.stackTrace(ulex));
				Log.log.error("");
				// a non-zero flag skips the fallback libraries
				if (loadFlag != 0) {
					return result.get();
				}
			}
		}
		// Reached when native support is off, or when the primary set failed and loadFlag is zero.
		// A failure here is only logged and yields false.
		try {
			System.loadLibrary(strings[12]);
			System.loadLibrary(strings[31]);
			System.loadLibrary(strings[19]);
			System.loadLibrary(strings[20]);
			System.loadLibrary(strings[14]);
			result.set(true);
		} catch (UnsatisfiedLinkError ulex) {
			Log.log.error(strings[1] + Log.stackTrace(ulex));
		}
		return result.get();
	}
	

	/**
	 * Activates with a fixed key unless an earlier call succeeded. On failure it logs an error,
	 * and prints to standard error when the license flag is non-zero or no logger exists.
	 */
	public static boolean checkLicense() {
		int licenseFlag = RuntimeFlags.getLicenseFlag();
		if (licensed) {
			return true;
		}
		if (LicenseManager.Activate(strings[29])) {
			licensed = true;
			return true;
		}
		if (Log.log != null) {
			Log.log.error(strings[21]);
			if (licenseFlag == 0) {
				return false;
			}
		}
		System.err.println(strings[27]);
		return false;
	}
	
	
	@Override
	public Session getSession() {
		throw new NotSupportedException();
	}
	
	
	/**
	 * Returns null, without importing, when activation fails, and also when any Exception is
	 * thrown during loading or export. Times are measured from t.
	 */
	public static Dataset exportModel(File input, String outputFormat, ExportOptions options) {
		long t = System.currentTimeMillis();
		if (!checkLicense()) {
			Log.log.info(strings[33]);
			return null;
		}
		long tl = System.currentTimeMillis();
		Log.log.info(strings[17] + (tl - t));
		Log.log.info(String.format(strings[25], input));
		// These four flags are always passed to processModel as true.
		boolean exportOptimized = true;
		boolean includePrimaryData = true;
		boolean keepColors = true;
		boolean includeSecondaryData = true;

		ModelData_Model data = new ModelData_Model();
		Attachment attachment = options.getAttachment();
		CadexImporter importer = new CadexImporter(input.toString(), options, data, attachment != null ? attachment.getContext() : null);
		importer.processModel(outputFormat, data, attachment, exportOptimized, includePrimaryData, keepColors, includeSecondaryData);
		byte[] contents = importer.getOutputBuffer().toByteArray();
		// contents2 keeps the importer's raw buffer, because contents may be replaced by
		// ModelWriter output below.
		byte[] contents2 = contents;
		// toA3DC is simply the inverse of the binary option.
		boolean toA3DC = !options.isBinary();
		
		InputParser ip = new InputParser(new ByteArrayInputStream(contents));
		Dataset dataset = null;
		try {
			TreeLoader loader = new TreeLoader(DialogRegistry.getSessionContext(), attachment != null ? attachment.getContext() : null);
			PropertyMap map = new PropertyMap();
			map.put(strings[26], options.isBinary());
			map.put(strings[6], attachment);
			map.put(strings[23], toA3DC);
			loader.setProperties(map);
			loader.load(ip);
			dataset = loader.getOutput().fetch(strings[5], Dataset.class);
			// Only for a loaded model: a ModelInfo holding the raw bytes is attached while
			// ModelWriter serializes the dataset into contents, then removed again.
			if (dataset != null && importer.isLoaded()) {
				ModelInfo info = new ModelInfo();
				info.name = strings[16];
				info.data = contents;
				info.version = importer.getVersion();
				info.format = importer.getFormat();
				dataset.setModelInfo(info);
				contents = ModelWriter.write(dataset, true, true, false, importer.getVersion(), importer.getFormat());
				dataset.setModelInfo((ModelInfo) null);
			}
			applyExport(dataset, null, FormatType.MSZ, true, options.isBinary(), true, 
					options.isOptimized(), false, attachment, null, options.getUnits(), options.getScale(), 
					contents, true, loader.getProcessedCount(), loader.getRoot(), null);
			
			// After applyExport, the dataset's ModelInfo gets the raw importer bytes and the
			// loaded state, not the rewritten contents.
			ModelInfo info = dataset.getModelInfo();
			info.data = contents2;
			info.loaded = importer.isLoaded();
		} catch (Exception ex) {
			Log.log.error(strings[3]);
			Log.log.error(Log.stackTrace(ex));
			return null;
		}
		long time = System.currentTimeMillis();
		String extension = FilenameUtils.getExtension(input.toString());
		Log.log.info(String.format(strings[32], extension.toUpperCase(), input));
		// Elapsed milliseconds are counted from t, so they include the license check and the
		// import.
		Log.log.info(strings[2] + extension.toUpperCase() + strings[9] + (time - t));
		return dataset;
	}
	
}
