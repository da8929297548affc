/*
 * Swing action that lets the user pick one or more files in a chooser limited to
 * MainWindow.configFileFilter. It reads each file through an InputParser into
 * importDialog.dataHub.importConfig and stores the result in importDialog.initialized. A panel
 * message is shown after every import. An exception on one file is logged with its stack trace and
 * the loop moves on. After an approved selection the import dialog is made visible once all files
 * have been handled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class LoadDataAction extends AbstractAction {
    final MainWindow importDialog;
    private final MainWindow parent;


    LoadDataAction(MainWindow importDialog, String name, MainWindow parent) {
        super(name);
        this.importDialog = importDialog;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The value matters only to the loop condition further down.
        String[] recent = Project2.getRecentFiles();
		FileChooser fc = new FileChooser();
		fc.setDialogTitle(Messages.get(messages[2], new Object[0]));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setMultiSelectionEnabled(true);
		fc.addChoosableFileFilter(MainWindow.configFileFilter);
		fc.setFileFilter(MainWindow.configFileFilter);
		// messages[2] is the title and messages[1] the approve button text, unlike the
		// data-loading action, which uses the other order.
		int returnVal = fc.showDialog(parent, Messages.get(messages[1], new Object[0]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = fc.getSelectedFiles();
            int n = files.length;
            // Without recent files the first entry is read before the bound check.
            for (int i = 0; (i == 0 && recent == null) || i < n; i++) {
                String fn = files[i].getAbsolutePath();
                // The stream is closed at the end of each pass, even when reading or importing
                // fails.
                try (FileInputStream is = new FileInputStream(fn)) {
                    InputParser in = new InputParser(is);
                    // Without a contentView the file is opened and then skipped, with no import
                    // and no message.
                    if (importDialog.contentView != null) {
                        // Later files overwrite initialized, so only the last import that ran
                        // decides its value.
                        importDialog.initialized = importDialog.dataHub.importConfig(in, null);
                        PanelFactory instance = PanelFactory.getInstance();
                        instance.show(instance.getMessage(messages[3]));
                    }
                } catch (Exception ex) {
                    // messages[0] prefixes the logged trace; catching here keeps the other files
                    // going.
                    Log.log.error(new StringBuilder(messages[0]).append(Log.stackTrace(ex)).toString());
                }
            }
            // Called once per approved selection, even if every file failed.
            importDialog.setVisible(true);
		}
    }

    /**
     * Indices used: 0 error prefix, 1 approve label, 2 dialog title, 3 post-import message.
     */
    private static final String[] messages;

    static {
        // Decodes the message table from two segmented, XOR-masked blobs.
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 34;
        int pos = -1;
        int key = 40;
        boolean lastBlob = false;
        while (blobLength > 0) {
            pos++;
            // pos begins at -1, so the first segment is substring(0, 34); each later segment
            // starts one past the length character read at the end of the one before.
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                // The key is 40 while the first blob is decoded and 113 for the second.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            // The first time a blob runs out, the loop switches to the second blob, again with a
            // first segment of 34. The next time, it stops, leaving the decoded strings in order
            // across both blobs.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = 34;
            pos = -1;
            key = 113;
            lastBlob = true;
        }
        messages = decoded;
    }
}
