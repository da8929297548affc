/*
 * Static helpers that read this process's id from the runtime MXBean name, check whether a named
 * service shows up in the output of an OS-specific command, and size a worker pool. Command words
 * and log messages come from a string table decoded during class initialization, before any static
 * method runs. The private constructor throws, so the class is never instantiated.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessUtils {
	
	private ProcessUtils() {
		throw new IllegalStateException(stringTable[6]);
	}

    /**
     * Parses the part of the runtime name before the separator; a null or empty name, or a failed
     * parse (logged), returns 0.
     */
    public static long getProcessId() {
        String processPid = ManagementFactory.getRuntimeMXBean().getName();
        if(null != processPid && 0 < processPid.length()) {
            try {
                return Long.parseLong(processPid.split("")[0]);
            }
            catch(final Exception e) {
                Log.log.error(stringTable[8] + processPid);
            }
        }
        return 0;
    }
	
    /**
     * Chooses the command by searching the lowercased os.name value for table entries; an
     * unrecognized system is logged and answered false without running anything.
     */
    public static boolean isProcessRunning(final String serviceName) {
        final String osName = System.getProperty(stringTable[14]).toLowerCase();
    	
        String[] command = { stringTable[3], stringTable[0], stringTable[2] };
        if (osName.indexOf(stringTable[10]) >= 0) {

            // Only this branch puts serviceName into the command; the other branch runs a fixed
            // command and relies on scanning its output.
            command = new String[]{ stringTable[5], stringTable[12],
                                    stringTable[7] + serviceName + ""
                                };
        } else if (osName.indexOf(stringTable[16]) >= 0 ||
                   osName.indexOf(stringTable[9]) >= 0) {
            command = new String[] { stringTable[13], stringTable[4], stringTable[17] };
        } else {
			Log.log.error(stringTable[11], serviceName);
			return false;
		}
        
        return commandOutputContains(serviceName, command);
	}
    
    /**
     * Runs the command and scans standard output line by line, stopping at the first match. A
     * failure to start is logged as an error and a read failure as warnings, and both return
     * false.
     */
    private static boolean commandOutputContains(String keywords, String[] command) {
    	
        Log.log.debug(stringTable[1], String.join(" ", command));
        
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        
        Process p;
        
		try {
			p = processBuilder.start();
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		}

        try {
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String oneLine;
			while ((oneLine = r.readLine()) != null) {
				// The keyword must have a space on each side, so "db" matches "1 db up" but not
				// "mydb" or a line ending in "db".
				if (oneLine.contains(" " + keywords + " ")) {
					return true;
				}
			}
			return false;

		} catch (Exception e) {
			Log.log.warn(stringTable[15] + String.join(" ", command));
			Log.log.warn(Log.stackTrace(e));
			return false;
		}
	}
    
	/**
	 * Leaves two processors free but never goes below 1; 8 processors give 6, and 2 or 3 give 1.
	 */
	public static int getWorkerCount() {
        return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
    }

	private static final String[] stringTable = new String[18];
    
    static {
		// The table is stored in two encoded blocks; each chunk is preceded by its length.
		String encoded = "";
		int length = encoded.length();
		int chunkSize = 2;
		int offset = -1;
		int key = 52;
		int index = 0;
		boolean secondBlock = false;

		// Uses the same length-prefixed chunk walk as elsewhere, with keys 52 and then 34; the
		// second block's first chunk is 3 chars.
		for (; length > 0;) {
			++offset;
			String chunk = encoded.substring(offset, offset + chunkSize);
			stringTable[index++] = decode(chunk, key);
			if ((offset += chunkSize) < length) {
				chunkSize = encoded.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			length = encoded.length();
			chunkSize = 3;
			offset = -1;
			key = 34;
		}

	}

	/**
	 * Positions 5 and 6 of each seven-char cycle share the constant 14.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		// XOR each character with the block key and a position-dependent value
		for (int i1 = 0; i1 < chars.length; ++i1) {
			chars[i1] = (char) (chars[i1] ^ (key ^ (i1 % 7 == 0
					? 24
					: i1 % 7 == 1
					? 85
					: i1 % 7 == 2
					? 119
					: i1 % 7 == 3
					? 105
					: i1 % 7 == 4
					? 81
					: i1 % 7 == 5
					? 14
					: 14)));
		}
		return new String(chars).intern();
	}
    
}
