package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// the program's work folder: where temporary files of scans and exports go
public final class Workspace {

	private static final Workspace INSTANCE = new Workspace();
	private String tempDirectory;

	private Workspace() {
	}

	public static Workspace getInstance() {
		return INSTANCE;
	}

	// the folder for temporary files (made under the system's temporary folder when first asked for)
	public synchronized String getTempDirectory() {
		// Because the method is synchronized, two first calls at once still create only one
		// folder.
		if (tempDirectory == null) {
			try {
				tempDirectory = Files.createTempDirectory("workspace").toString();
			} catch (IOException e) {
				// If the folder can't be created, this fixed path is used without being created.
				tempDirectory = System.getProperty("java.io.tmpdir") + File.separator + "workspace";
			}
		}
		return tempDirectory;
	}
}
