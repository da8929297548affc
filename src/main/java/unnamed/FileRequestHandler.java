/*
 * Drives a document validation workflow. The constructor reads a list of shared folder paths from
 * preferences and works out the user's mode. The request methods wrap each workflow event between
 * start and end calls on the event manager. updateMenu and getStatusLabel choose the share
 * button's state, labels and action from the document's state and from whether the current user
 * owns it. Labels and messages come from a string table that the static initializer fills once,
 * and the application context sits in a static field that each constructor sets, so all instances
 * share the latest one.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * This class handles all file validation requests workflow. It displays validation buttons, links, and all texts
 * associated to a document selected state. It triggers requests when needed.
 */
public class FileRequestHandler implements ActionHandler3 {

    /**
     * Static, so the context given to the most recent constructor is seen by every instance and by
     * the button actions built in updateMenu.
     */
    private static AppContext2 appContext;

    /**
     * Folders read from preferences in the constructor, in stored order, wrapped unmodifiable so
     * callers of getPaths cannot change them.
     */
    private final List<Path> paths;
    private File folder;
    private String userId;
    /**
     * Stays USER when the constructor returns early on an empty path list; otherwise it is
     * replaced by the configured mode.
     */
    private UserMode mode = UserMode.USER;
    private ExportFormat panel;
    /**
     * Filled once by the static initializer; messages, titles and labels are looked up by fixed
     * index throughout the class.
     */
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        // Holds every entry produced by the two passes; count is the next free slot.
        final String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length is given here. Each later chunk is preceded by one character
        // holding its length, which the position++ at the top of the loop steps over.
        int chunkLength = '\n';
        int position = -1;
        int key = 30;
        boolean lastPart = false;
        // Runs while the current pass has data, reading one length-prefixed chunk per iteration.
        while (dataLength > 0) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by the character's index within its chunk.
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                // Each character is XORed with both the pass key and the positional mask.
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            // Interned so that equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // More data remains, so the next chunk's length is read from the prefix character at
            // the current position.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second pass with its own data, initial chunk length and key;
            // lastPart stops the loop once that pass ends.
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            position = -1;
            key = 43;
        }
        strings = decoded;
    }

    /**
     * Reads the folder list, then gets the user's mode from configReader; only VALIDATION mode
     * enables validation on the panel.
     */
    public FileRequestHandler(ExportFormat panel, final Preferences preferences, final ConfigReader configReader, AppContext2 ctx) {
        appContext = ctx;
        this.panel = panel;
        final List<Path> paths = new ArrayList<>();
        final List<?> values = preferences.getList(FileRequestHandler.strings[6]);
        for (final Object value : values) {
            // Each preference entry is cast to String, so a value of any other type throws
            // ClassCastException.
            paths.add(Paths.get((String) value));
        }
        this.paths = Collections.unmodifiableList(paths);
        // With no folder configured, the error is logged and the handler keeps USER mode, with
        // folder and userId left unset.
        if (this.paths.isEmpty()) {
            if (Log.log != null) {
                Log.log.error(FileRequestHandler.strings[19]);
            }
            return;
        }
        this.folder = this.getFirstPath().toFile();
        this.userId = AppInfo.getInstance().getUserId();
        final String config = configReader.getUserMode(this.userId);
        // The configured value is upper-cased before valueOf, so "validation" maps to VALIDATION;
        // a value that names no constant throws IllegalArgumentException.
        this.mode = UserMode.valueOf(config.toUpperCase());
        switch (this.mode) {
            case VALIDATION:
                panel.enableValidation();
                break;
            default:
                break;
        }
    }

    public void askForValidation(final Document2 document) {
        // The event is opened on the event manager, handled by the document manager, then closed,
        // in the same order as in validate and refuse.
        final Event2 event = WorkflowEvent.ASK_FOR_VALIDATION.createEvent(document);
        appContext.getEventManager().startEvent(event);
        DocumentManager.getInstance().handleEvent(document, event);
        appContext.getEventManager().endEvent(event);
    }

    /**
     * Copies the document's file into the first configured folder, resolved through AppInfo,
     * keeping the file's date. An IOException is only logged at debug level, and the change kind
     * is reapplied in both cases.
     */
    public void shareFile(final Document2 document) {
        try {
            String path = this.getFirstPath().toString();
            path = AppInfo.getInstance().resolvePath(path, false);
            FileUtils.copyFileToDirectory(new File(document.getFilePath()), new File(path), true);
        }
        catch (IOException e) {
            Log.log.debug(Log.stackTrace(e));
        }
        DocumentManager.getInstance().setChangeKind(document, document.getChangeKind());
    }

    /**
     * Builds a refusal header from the Refused reason and the document's notes, then imports the
     * attachment's dataset with that header. A successful import fires a light group change; any
     * other result shows an error dialog.
     */
    public void sendRefusal(final Document2 document) {
        String header = new StringBuilder(FileRequestHandler.strings[9]).append(Reason.Refused).append(FileRequestHandler.strings[3]).append(FileRequestHandler.strings[5]).append(document.getNotes()).toString();
        try {
            Files.createTempDirectory(FilenameUtils.getBaseName(document.getPath().toString()));
            Attachment attachment = null;
            Dataset attData = null;
            attachment = document.getAttachment();
            if (attachment != null) {
                attData = attachment.getLayer();
            }
            // With no attachment or no dataset, the method returns here, before the change kind is
            // reset and before the window is hidden.
            if (attData == null) {
                Log.log.error(FileRequestHandler.strings[21]);
                return;
            }
            final String documentName = document.getName();
            final Path homeFolder = AppInfo.getInstance().getHomeFolder();
            final String message = ModelImporter.importFileWithOptions(DocumentManager.getInstance().getWindow(), attData, AppInfo.getInstance(), appContext, documentName, homeFolder, document.getOwner(), "", document.getReviewer(), document, true, header);
            // The import counts as a success only when its message starts with a fixed prefix from
            // the string table.
            if (message.startsWith(FileRequestHandler.strings[24])) {
                attData.fireChange(Change.GROUP_MODIFIED_LIGHT, false, Scope.globally);
            }
            else {
                final String msg = Translator.translate(FileRequestHandler.strings[36]);
                final String title = Translator.translate(FileRequestHandler.strings[1]);
                JOptionPane.showMessageDialog(DocumentManager.getInstance().getWindow(), msg, title, JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (IOException e) {
            // I/O failures are logged, and the method still resets the change kind and hides the
            // window below.
            Log.log.error(new StringBuilder(FileRequestHandler.strings[18]).append(e.toString()).toString());
        }
        DocumentManager.getInstance().setChangeKind(document, document.getChangeKind());
        DocumentManager.getInstance().getWindow().setVisible(false);
    }

    /**
     * Does nothing until a context has been set; otherwise it wraps a VALIDATION event in the same
     * way askForValidation does.
     */
    public void validate(final Document2 document) {
        if (FileRequestHandler.appContext == null) return;
        final Event2 event = WorkflowEvent.VALIDATION.createEvent(document);
        appContext.getEventManager().startEvent(event);
        DocumentManager.getInstance().handleEvent(document, event);
        appContext.getEventManager().endEvent(event);
    }

    /**
     * Same as validate, but with a REFUSAL event.
     */
    public void refuse(final Document2 document) {
        if (FileRequestHandler.appContext == null) return;
        final Event2 event = WorkflowEvent.REFUSAL.createEvent(document);
        appContext.getEventManager().startEvent(event);
        DocumentManager.getInstance().handleEvent(document, event);
        appContext.getEventManager().endEvent(event);
    }

    /**
     * Throws IndexOutOfBoundsException when no paths were configured.
     */
    public Path getFirstPath() {
        return this.paths.get(0);
    }

    public List<Path> getPaths() {
        return this.paths;
    }

    /**
     * Only PENDING, REFUSED and VALIDATED documents are actionable; a null document is logged and
     * reported as not actionable.
     */
    public boolean isActionable(final Document2 document) {
        if (document == null) {
            Log.log.error(new StringBuilder(FileRequestHandler.strings[27]).append(document).append(FileRequestHandler.strings[16]).toString());
            return false;
        }
        switch (document.getState()) {
            case PENDING:
            case REFUSED:
            case VALIDATED: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public boolean isAllowed(final Document2 document) {
        // A validator may act on any document; other users may act only on documents they own.
        return (this.mode == UserMode.VALIDATION) || this.isOwner(document);
    }

    @Override
    public boolean isOwner(final Document2 document) {
        // userId is the receiver, so a document with a null owner gives false.
        return this.userId.equals(document.getOwner());
    }

    public boolean isValidationMode() {
        return this.mode.equals(UserMode.VALIDATION);
    }

    public UserMode getMode() {
        return this.mode;
    }

    /**
     * Looks up the document by the dataset's source path. A null or empty path, or no matching
     * document, gives UNDEFINED.
     */
    public ChangeKind getStatus(final Dataset dataset) {
        final String value = PathUtils.getPath(dataset.getSource());
        if (value == null || value.equals("")) {
            return ChangeKind.UNDEFINED;
        }
        final Document2 document = DocumentManager.getInstance().findDocument(Paths.get(value));
        if (document == null) return ChangeKind.UNDEFINED;
        return document.getChangeKind();
    }

    /**
     * Returns the state of the <code>Button</code> to show a layout of buttons adequately enabled and disabled.
     * It populates the buttons graphic elements and their labels.
     * @param dataset the dataset whose share button is updated
     * @return true if there is a button to show or the document is <code>DELETED</code>, false otherwise.
     */
    public boolean updateMenu(final Dataset dataset) {
        // The property is cast to ShareButton, so a value of another type throws
        // ClassCastException.
        final ShareButton button = (ShareButton)dataset.getProperty(ShareKey.SHARE);
        final String value = PathUtils.getPath(dataset.getSource());
        if (value == null || value.equals("")) {
            return false;
        }
        String title = null,
                text = null ;
        ActionListener l = null;
        Localizer toolTip = Localizer.EMPTY;
        ButtonState state = button.buttonState;
        final Document2 document = DocumentManager.getInstance().findDocument(Paths.get(value));
        // The dataset is marked as tracked as soon as it has a source path, before any document is
        // matched.
        dataset.setTracked(true);
        // A deleted document still returns true without touching the button. A missing document,
        // or one with no state, has its button text cleared and returns false.
        if (document == null || document.getChangeKind() == ChangeKind.DELETED || document.getState() == null) {
            if (document != null && document.getChangeKind() == ChangeKind.DELETED) {
                return true;
            }
            button.setText((String)null);
            return false;
        }
        final Date date = dataset.getDate();
        final DocumentState s = document.getState();
        // The owner branch is tested first in each state, so a validator viewing their own
        // document gets the owner labels. A user who is neither owner nor validator gets no title
        // or text, so the method returns false.
        switch (s) {
            case PENDING: {
                if (this.isOwner(document)) {
                    state = ButtonState.DISABLED;
                    title = FileRequestHandler.strings[13];
                    text = FileRequestHandler.strings[30];
                    dataset.setStatusLabel(FileRequestHandler.strings[31],
                             date, true);
                }
                else if (this.isValidationMode() && !this.isOwner(document)) {
                    // This is the only case that enables the button: a validator looking at
                    // someone else's pending document can open a validation dialog.
                    state = ButtonState.ENABLED;
                    title = FileRequestHandler.strings[10];
                    text = FileRequestHandler.strings[12];
                    dataset.setStatusLabel(FileRequestHandler.strings[15],
                             date, true);
                    toolTip = new Localizer(FileRequestHandler.strings[11]);
                    l = e -> {
                        new ValidationDialog(FileRequestHandler.appContext.getMainFrame(), FileRequestHandler.appContext.getSession().getUser(), FileRequestHandler.appContext, document, true).showDialog();
                        return;
                    };
                }
                break;
            }
            case VALIDATED: {
                state = ButtonState.DISABLED;
                if (this.isOwner(document)) {
                    title = FileRequestHandler.strings[35];
                    text = FileRequestHandler.strings[22];
                    dataset.setStatusLabel(FileRequestHandler.strings[17],
                             date, true);
                }
                else if (this.isValidationMode() && !this.isOwner(document)) {
                    title = FileRequestHandler.strings[25];
                    text = FileRequestHandler.strings[7];
                    dataset.setStatusLabel(FileRequestHandler.strings[2],
                             date, true);
                    // The validator's action deletes the file at the document's path, logs any
                    // failure, and refreshes the document manager either way.
                    l = e -> {
                        try {
                            Files.delete(document.getPath());
                        }
                        catch (IOException e2) {
                            if (Log.log != null) {
                                Log.log.error(new StringBuilder(FileRequestHandler.strings[26]).append(document.getFilePath()).append("\n").append(e2.toString()).toString());
                            }
                        }
                        DocumentManager.getInstance().refresh();
                        return;
                    };
                }
                break;
            }
            case REFUSED: {
                state = ButtonState.DISABLED;
                if (this.isOwner(document)) {
                    title = FileRequestHandler.strings[4];
                    text = FileRequestHandler.strings[37];
                    dataset.setStatusLabel(FileRequestHandler.strings[23],
                             date, true);
                }
                else if (this.isValidationMode() && !this.isOwner(document)) {
                    title = FileRequestHandler.strings[32];
                    text = FileRequestHandler.strings[8];
                    dataset.setStatusLabel(FileRequestHandler.strings[0],
                             date, true);
                    // For refused documents the action is built by PathUtils from the document and
                    // the shared context.
                    l = PathUtils.createActionListener(document, FileRequestHandler.appContext);
                }
                break;
            }
        }
        // Written back even when no branch matched; for PENDING that leaves the state the button
        // already had.
        button.buttonState = state;
        // Every branch sets text and title together, so both being non-null means a branch
        // matched. Only then is the button relabelled, and an existing action is kept when none
        // was built.
        if (text != null && title != null) {
            button.setIconSize(16).setText("").setLabel(new Localizer(text)).setToolTip(toolTip);
            if (l != null) {
                button.setAction(l);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns an owner or non-owner label for each of the three workflow states, and null for a
     * missing or any other state. Unlike updateMenu, it does not check the validation mode.
     */
    @Override
    public String getStatusLabel(final Document2 document) {
        final DocumentState state = document.getState();
        if (state == null) return null;
        switch (state) {
            case PENDING:
                return this.isOwner(document) ? FileRequestHandler.strings[28] : FileRequestHandler.strings[14];
            case REFUSED:
                return this.isOwner(document) ? FileRequestHandler.strings[33] : FileRequestHandler.strings[20];
            case VALIDATED:
                return this.isOwner(document) ? FileRequestHandler.strings[34] : FileRequestHandler.strings[29];
            default:
                return null;
        }
    }
}
