/*
 * Writes a diagnostics report for a workspace document. collectDiagnostics attaches a new log file
 * under the document's base directory and logs several things to it: build, OS, Java and memory
 * details, system properties, one environment variable, the root preference, and the document's
 * metadata. It returns the path that Log.attach gave back. captureNetworkInfo runs an external
 * command that writes a report file, then reads selected sections of that file back as text. Both
 * methods take every label, property key and command argument from the shared strings table, which
 * the static initializer fills when the class loads.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

// Utility class for diagnostics output
public class Diagnostics {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private Diagnostics() {
		// no instances
	}

	// writes system and document details to a new log file and returns the log path
	static public Path collectDiagnostics(ProjectSession catalog, Preferences preferences, WorkspaceFile file, Level logLevel) {

		// Fallback result: if anything in the try throws before Log.attach returns, the caller
		// gets this directory instead of the new log's path.
		Path root = Files2.logDir;
		// Runs outside the try, so a failure in findItem or getXmlTag reaches the caller instead
		// of being logged.
		Path base = catalog.findItem(preferences.getRoot(), file).getXmlTag();
		String buildVersion = BuildInfo.getVersion();
		String userOS = BuildInfo.getOsName();
		String javaVersion = BuildInfo.getJavaVersion();

		try {
			// output system details
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat(strings[39]);
			String timestamp = format.format(date).replace("", "").replace("", "");

			// Must run before any Log.log call below so that those lines land in the newly
			// attached file; its return value becomes the method's result.
			root = Log.attach(base.resolve(strings[65]), logLevel);

			Log.log.info(strings[36]);
			Log.log.info(strings[42] + timestamp);

			Log.log.info(strings[9] + buildVersion +
					strings[1] +
					userOS);
			Log.log.info(strings[22] + javaVersion);

			Log.log.info(strings[47]);
			Log.log.info(strings[4]);

			// output current and peak resource use
			long start = TimeUtil.startTime();
			Log.log.info(strings[19] + TimeUtil.format(start) + strings[34]);
			long maxActual = TimeUtil.endTime();
			Log.log.info(strings[77] + TimeUtil.format(maxActual) + strings[3]);
			long maxMemory = Runtime.getRuntime().maxMemory();
			// maxMemory reports Long.MAX_VALUE when there is no limit, so that case logs a label
			// instead of a number; other byte counts are divided by 1048576 into whole mebibytes,
			// e.g. 536870912 logs as 512.
			Log.log.info(strings[87] + strings[72] + Runtime.getRuntime().freeMemory() / 1048576L +
					strings[35] + ((maxMemory == Long.MAX_VALUE) ? strings[46] : maxMemory / 1048576L) +
					strings[23] + Runtime.getRuntime().totalMemory() / 1048576L);

			Log.log.info(strings[45]);
			Log.log.info(strings[83]);
			Log.log.info(strings[54] + System.getProperty(strings[95]));
			Log.log.info(strings[64] + System.getProperty(strings[53]));
			Log.log.info(strings[59] + System.getProperty(strings[25]));
			Log.log.info(strings[16] + System.getProperty(strings[10]));
			Log.log.info(strings[57] + System.getProperty(strings[90]));
			Log.log.info(strings[66] + System.getProperty(strings[48]));
			Log.log.info(strings[61] + System.getProperty(strings[58]));
			Log.log.info(strings[75] + System.getProperty(strings[7]));
			Log.log.info(strings[84] + System.getProperty(strings[24]));
			Log.log.info(strings[92] + System.getProperty(strings[38]));
			Log.log.info(strings[52] + System.getenv(strings[37]));

			// Preferences: Root
			Log.log.info(strings[31] + preferences.getRoot());

			Log.log.info(strings[45]);
			Log.log.info(strings[91]);
			Log.log.info(strings[94] + System.getProperty(strings[12]));
			Log.log.info(strings[60] + System.getProperty(strings[20]));
			Log.log.info(strings[49] + System.getProperty(strings[74]));
			Log.log.info(strings[88] + System.getProperty(strings[5]));
			Log.log.info(strings[78] + System.getProperty(strings[80]));
			Log.log.info(strings[81] + System.getProperty(strings[43]));
			Log.log.info(strings[40] + System.getProperty(strings[32]));
			Log.log.info(strings[2] + System.getProperty(strings[13]));
			Log.log.info(strings[70] + System.getProperty(strings[15]));
			Log.log.info(strings[62] + System.getProperty(strings[96]));

			// output network details
			if (false) {

				String networkLog = captureNetworkInfo();

				Log.log.info(strings[45]);
				Log.log.info(strings[30]);
				Log.log.info(strings[93]);
				Log.log.info(networkLog);
				Log.log.info(strings[45]);
			}

			// This section is logged only when the debug preference is set.
			if (preferences.isDebug()) {
				Log.log.info(strings[45]);
				Log.log.info(strings[56]);
				Log.log.info(strings[17]);
				Log.log.info(strings[68]);
			}

			// output document details
			File f = FileLocator.locate(preferences.getConfigFile(), catalog.pageName(file));

			Log.log.info(strings[45]);
			Log.log.info(strings[6]);
			// If FileLocator.locate returns null, the exception here is caught below and the rest
			// of the document section is not written.
			Log.log.info(strings[67] + f.getAbsolutePath());
			Log.log.info((catalog.isHidden() ? strings[14] : strings[82]) + catalog.getFileName() +
					strings[11] + catalog.getTitle() +
					"");
			// A null file logs a single placeholder line instead of its ten metadata fields.
			if (file != null) {
				Log.log.info(strings[51] + file.getName());
				Log.log.info(strings[33] + file.getAuthor());
				Log.log.info(strings[28] + file.getComments());
				Log.log.info(strings[86] + file.getOwner());
				Log.log.info(strings[63] + file.getKeywords());
				Log.log.info(strings[79] + file.getCategory());
				Log.log.info(strings[55] + file.getLastSaved());
				Log.log.info(strings[21] + file.getRevision());
				Log.log.info(strings[8] + file.getTemplate());
				Log.log.info(strings[73] + file.getFormat());
			} else {
				Log.log.info(strings[76]);
			}

			Log.log.info(strings[45]);
			Log.log.info(strings[29]);

		} catch (Exception ex) {
			// Any failure after attaching is recorded as a stack trace, and root is still
			// returned, so the caller gets a path even for a partial report.
			Log.log.error(Log.stackTrace(ex));
		}

		return root;
	}

	// capture network information
	public static String captureNetworkInfo() {

		// Collects the kept lines; it becomes null if the wait is interrupted or any I/O fails.
		String networkLog = "";

		try {
			ProcessBuilder processBuilder = new ProcessBuilder();

			String logFile = strings[71];

			// One argument is the output file path, so the command writes its report there, and
			// that file is read back after the process ends.
			processBuilder.command(strings[44],
					strings[85],
					strings[27],
					strings[50], logFile);

			System.out.println(strings[0]);
			Process process = processBuilder.start();

			// Waits for the process to exit so that the file is complete before reading; the exit
			// code is not checked.
			process.waitFor();

			try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
				System.out.println(String.format(strings[26], logFile));
				String line;

				while ((line = reader.readLine()) != null) {

					if (line.trim().startsWith(strings[97])) {

						// On a start-marker line, that line and the next are kept, the third is
						// dropped, and then lines are kept until the end marker or end of file,
						// except those starting with either excluded prefix.
						networkLog += line + "\n";
						networkLog += reader.readLine() + "\n";
						// the line after these two is skipped
						reader.readLine();

						// The end-marker line is consumed without being kept, and the outer loop
						// resumes after it, so several sections can be gathered.
						while ((line = reader.readLine()) != null && !line.trim().startsWith(strings[69])) {
							if (!line.trim().startsWith(strings[18]) && !line.trim().startsWith(strings[89])) {
								networkLog += line + "\n";
							}
						}

						System.out.println(strings[41]);
					}
				}
			}

		} catch (InterruptedException ex) {
			// Restores the interrupt flag that waitFor cleared, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
			networkLog = null;
		} catch (IOException ex) {
			Log.log.debug(Log.stackTrace(ex));
			networkLog = null;
		}
		return networkLog;
	}

	/**
	 * Both methods index this table directly, so each index they use must lie below 98.
	 */
	private static final String[] strings = new String[98];
	static {
		// strings are stored encoded in two blocks; every entry after the first of a block is preceded by its length
		int strIndex = 0;
		String strData = "";
		int strLength = strData.length();
		char strKey = '\u001e';
		int strIdx = -1;
		int strXor = 7;
		boolean secondBlock = false;
		while (strLength > 0) {
			strIdx++;
			char[] strDataArray = strData.substring(strIdx, strIdx + strKey).toCharArray();
			int i = 0;
			do {
				int strReadInc;
				// Positions cycle through seven values; for example, char 9 uses 9 % 7 = 2, which
				// is 39, and with strXor 7 the mask is 7 ^ 39 = 32.
				switch (i % 7) {
				case 0:
					strReadInc = 3;
					break;
				case 1:
					strReadInc = 113;
					break;
				case 2:
					strReadInc = 39;
					break;
				case 3:
					strReadInc = 28;
					break;
				case 4:
					strReadInc = 122;
					break;
				case 5:
					strReadInc = 71;
					break;
				default:
					strReadInc = 8;
					break;
				}
				strDataArray[i] ^= (char) (strXor ^ strReadInc);
				i++;
			} while (i < strDataArray.length);
			// Interned so that equal entries share one String instance.
			strings[strIndex++] = new String(strDataArray).intern();
			// Example: the first length is 30, so chars 0 to 29 are read and strIdx becomes 30.
			// The char at 30 is the next length, and strIdx++ at the top of the loop moves past
			// it.
			if ((strIdx += strKey) < strLength) {
				strKey = strData.charAt(strIdx);
				continue;
			}
			// After the first block, state is reset with the second block's own first length and
			// XOR base; after the second block, the loop stops.
			if (secondBlock) {
				break;
			}
			strData = "";
			strLength = strData.length();
			strKey = '\u0014';
			strIdx = -1;
			strXor = 73;
			secondBlock = true;
		}
	}
}
