/*
 * A modal Swing dialog that collects a name and notes for a document, offers two validation radio
 * options limited by the export format's ValidationMode, and then saves, discards or cancels. Both
 * public constructors delegate to a private one that sets the shared state (project, preferences,
 * export profile, request handler, read-only flag). Each then assigns a document, looked up from
 * the dataset or passed in, before calling buildUi, which lays out the panels and ends with
 * refreshFields to fill them. The OK button drives save, which finds or creates the document,
 * updates it, checks validation and hands everything to ModelImporter before handleResult
 * registers it. showDialog returns the result string set by save, cancel or discard once the modal
 * dialog is hidden.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog for saving a document with a validation mode and comments.
 */
public class ValidationDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * Supplies the output path and the active and base labels used to build the default name.
	 */
	private Preferences appContext;
	/**
	 * Created as a field initializer so it already exists when the private constructor binds it to
	 * Escape.
	 */
	ActionListener cancelListener = e -> cancel();
	/**
	 * Read by cancel: when true, the user must confirm before the dialog closes.
	 */
	private boolean modified = false;
	@NotNull
	private AppContext2 project;
	private JButton okButton;
	private JTextField pathField;
	private JTextField nameField;
	/**
	 * Assigned only by the Dataset constructor; refreshFields, save, checkValidation and discard
	 * all read it.
	 */
	private Dataset context;
	private JTextField statusField;
	private JTextField stateField;
	/**
	 * Starts empty; showDialog returns this value when none of save, cancel or discard assigned
	 * it.
	 */
	private String result = "";
	private JTextArea notesArea;
	/**
	 * Filled by refreshFields from the dataset's file value; while it stays empty checkValidation
	 * skips every check.
	 */
	private String baseName = "";
	/**
	 * discardButton exists only when not read-only and saveButton only when read-only, so both are
	 * null-checked before use.
	 */
	private JButton discardButton;
	private JButton saveButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Replaced in the constructor by the export profile's mode; buildUi uses it to decide which
	 * radio options are allowed.
	 */
	private ValidationMode mode = ValidationMode.DEFAULT;
	private ExportFormat profile;
	private FileRequestHandler repository;
	/**
	 * True when directRadio is selected; it disables discard, enables the validation-process
	 * check, adds the pending reason to the status and turns on the import's move-disable flag.
	 */
	private boolean pendingMode;
	private boolean readOnly = false;
	@Nullable
	private Document2 currentDocument;

	/** Decoded texts, keys and layout constraints used by the dialog. */
	private static final String[] STRINGS;

	static {
		// Index order matters: every STRINGS[n] lookup in the class depends on the slot each
		// decoded chunk lands in.
		final String[] decoded = new String[104];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first chunk; each later chunk length is read from the character stored
		// just in front of that chunk.
		int chunkLength = 39;
		int offset = -1;
		int key = 48;
		boolean secondPart = false;
		// Loops while the current packed text has characters.
		while (packedLength > 0) {
			// offset starts at -1, so this increment lands on index 0 for the first chunk and just
			// past the length character for later ones.
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask repeats every 7 characters of a chunk and is combined with the part's
				// key before the XOR.
				switch (pos % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 23;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 87;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interned so equal decoded texts share one String instance.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// If text remains, offset now points at the next chunk's length character.
			if (offset < packedLength) {
				// the next chunk length is stored in front of each chunk
				chunkLength = packed.charAt(offset);
				continue;
			}
			// After the second part the loop ends; after the first it restarts on the second
			// packed text with its own first chunk length and key.
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 14;
			offset = -1;
			key = 67;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * The document comes from the dataset's property, so currentDocument may be null when there is
	 * no property or no match.
	 */
	public ValidationDialog(final Frame parent, final Preferences appContext, final AppContext2 project,
			final Dataset context) {
		this(appContext, project, false);

		this.context = context;
		// Must run before buildUi, which attaches the notes listener only when a document is
		// present and fills the fields from it.
		this.currentDocument = ValidationDialog.loadDocument(this.context);

		buildUi(parent);

	}

	/**
	 * Looks up the document referenced by the dataset, if any.
	 */
	protected static Document2 loadDocument(final Dataset dataset) {
		Document2 localDoc = null;
		if (dataset != null) {
			final Object value = dataset.getProperty(STRINGS[63]);
			if (value != null) {
				localDoc = DocumentManager.getInstance()
						.findDocument(Paths.get(value instanceof String ? (String) value : value.toString()));
			}
		}
		return localDoc;
	}

	/**
	 * readMode swaps the button set, hides the radio options and marks newly created documents as
	 * pending.
	 */
	public ValidationDialog(final Frame parent, final Preferences appContext, final AppContext2 project,
			final Document2 document, final boolean readMode) {
		this(appContext, project, readMode);

		this.currentDocument = document;

		buildUi(parent);
	}

	/**
	 * Create the dialog.
	 */
	private ValidationDialog(final Preferences appContext, final AppContext2 project, final boolean readMode) {
		// The dialog is application-modal and owned by the project's main frame, so
		// setVisible(true) blocks until it is hidden.
		super(project.getMainFrame(), ModalityType.APPLICATION_MODAL);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ValidationDialog.class.getResource(STRINGS[1])));
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.project = Objects.requireNonNull(project);
		this.appContext = appContext;
		// The export format supplies both the validation mode and the request handler; a null
		// handler makes checkValidation release the dataset and let the save continue.
		this.profile = AppContext2.getExportFormat();
		this.mode = this.profile.getValidationMode();
		this.repository = this.profile.getRequestHandler();
		this.readOnly = readMode;
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape runs cancel whenever the dialog window has focus.
		this.rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setTitle(Translator.translate(STRINGS[36]));

		addWindowListener(new ValidationDialogWindowListener(this));
		addComponentListener(new ValidationDialogComponentListener(this));
	}

	public void buildUi(final Frame parent) {
		try {
			this.addWindowFocusListener(new ValidationDialogFocusListener(this));
			setBounds(100, 100, 548, 401);
			getContentPane().setLayout(new MigLayout("", STRINGS[16], STRINGS[7]));

			final JPanel radioButtonPanel = new JPanel();
			radioButtonPanel.setFocusTraversalKeysEnabled(false);
			radioButtonPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(radioButtonPanel, STRINGS[14]);
			radioButtonPanel.setLayout(new MigLayout("", STRINGS[56], STRINGS[29]));

			final JLabel verificationLabel = new JLabel(Translator.translate(STRINGS[72]));
			radioButtonPanel.add(verificationLabel, STRINGS[33]);

			final JRadioButton directRadio = new JRadioButton(Translator.translate(STRINGS[85]));
			final JRadioButton pendingRadio = new JRadioButton(Translator.translate(STRINGS[83]));

			this.pathField = new JTextField();
			this.pathField.setEnabled(false);
			this.pathField.setEditable(false);

			// Shared by both radios: directRadio sets pendingMode true and pendingRadio sets it
			// false; the path field stays disabled either way.
			final ActionListener modeListener = e -> {
				if (directRadio.isSelected()) {
					pendingMode = true;
					pathField.setEnabled(false);
				}
				if (pendingRadio.isSelected()) {
					pendingMode = false;
					pathField.setEnabled(false);
				}
			};
			modeGroup.add(directRadio);
			radioButtonPanel.add(directRadio, STRINGS[41]);
			directRadio.addActionListener(modeListener);
			// pendingRadio is selected before the mode switch, so DEFAULT and VALIDATION start
			// from it.
			pendingRadio.setSelected(true);
			modeGroup.add(pendingRadio);
			radioButtonPanel.add(pendingRadio, STRINGS[30]);
			pendingRadio.addActionListener(modeListener);
			final ValidationMode action = this.mode;

			// DEFAULT allows only pendingRadio; MANDATORYVALIDATION forces directRadio and locks
			// pendingRadio; VALIDATION allows both unless the dataset's category requires
			// validation, when doClick selects directRadio and runs modeListener, setting
			// pendingMode true.
			switch (action) {
			case DEFAULT:
				if (!pendingRadio.isSelected()) {
					pendingRadio.setSelected(true);
				}
				pendingRadio.setEnabled(true);
				directRadio.setEnabled(false);
				this.pendingMode = false;
				break;
			case MANDATORYVALIDATION:
				if (!directRadio.isSelected()) {
					directRadio.setSelected(true);
				}
				pendingRadio.setEnabled(false);
				this.pendingMode = true;
				break;
			case VALIDATION:
				pendingRadio.setEnabled(true);
				directRadio.setEnabled(true);
				this.pendingMode = false;
				if (isValidationRequired(this.context)) {
					pendingRadio.setEnabled(false);
					pendingRadio.setSelected(false);
					directRadio.doClick();
				}
				break;
			default:
				if (Log.log != null) {
					Log.log.error(STRINGS[82]);
				}
				break;
			}
			// Read-only mode tries to select directRadio through doClick, which runs modeListener
			// like a user click on an enabled button, then hides both radios and relabels the
			// heading.
			if (this.readOnly) {
				directRadio.doClick();
				directRadio.setVisible(false);
				pendingRadio.setVisible(false);
				verificationLabel.setText(STRINGS[80]);
			}
			final JPanel toPanel = new JPanel();
			getContentPane().add(toPanel, STRINGS[52]);
			toPanel.setLayout(new MigLayout("", STRINGS[2], STRINGS[88]));

			final JLabel pathLabel = new JLabel("");
			pathLabel.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[15], STRINGS[51], 18));

			toPanel.add(pathLabel, STRINGS[102]);
			toPanel.add(pathField, STRINGS[65]);
			final JPanel contentPanel = new JPanel();
			getContentPane().add(contentPanel, STRINGS[60]);
			contentPanel.setLayout(new MigLayout("", STRINGS[66], STRINGS[13]));
			contentPanel.add(new JLabel(Translator.translate(STRINGS[59])), STRINGS[20]);

			this.nameField = new JTextField();
			this.nameField.setFont(new Font(STRINGS[54], Font.BOLD, 12));
			contentPanel.add(this.nameField, STRINGS[69]);
			this.nameField.setColumns(10);
			contentPanel.add(new JLabel(Translator.translate(STRINGS[50])), STRINGS[87]);
			contentPanel.add(new JLabel(Translator.translate(STRINGS[37])), STRINGS[40]);
			// stateField is read-only and shows the display name, while statusField stays editable
			// and its text becomes the state message passed by save.
			this.stateField = new JTextField();
			this.stateField.setEditable(false);
			this.stateField.setHorizontalAlignment(SwingConstants.CENTER);
			this.stateField.setFont(new Font(STRINGS[62], Font.BOLD, 11));
			contentPanel.add(this.stateField, STRINGS[17]);
			this.stateField.setColumns(10);
			this.statusField = new JTextField();
			this.statusField.setHorizontalAlignment(SwingConstants.CENTER);
			this.statusField.setFont(new Font(STRINGS[62], Font.BOLD, 11));
			contentPanel.add(this.statusField, STRINGS[68]);
			this.statusField.setColumns(10);

			final JPanel warningPanel = new JPanel();
			getContentPane().add(warningPanel, STRINGS[92]);

			final JPanel notesPanel = new JPanel();
			notesPanel.setBorder(new TitledBorder(null, Translator.translate(STRINGS[55]), TitledBorder.LEADING,
					TitledBorder.TOP, null, null));
			getContentPane().add(notesPanel, STRINGS[74]);
			notesPanel.setLayout(new MigLayout(Translator.translate(STRINGS[3]), STRINGS[9], STRINGS[9]));

			this.notesArea = new JTextArea();
			this.notesArea.setFont(new Font(STRINGS[75], Font.PLAIN, 14));
			// The change listener is attached only when a document exists; the text is cleared
			// again later by refreshFields in every case.
			if (this.currentDocument != null) {
				this.notesArea.setText("");
				// update save button when the notes change
				final ChangeListener listener = e -> updateSaveButton();

				// Typing in the notes re-evaluates the read-only save button through
				// updateSaveButton.
				ChangeBinder.bind(notesArea, listener::stateChanged);
			}

			notesPanel.add(this.notesArea, STRINGS[65]);

			final JPanel supportingPanel = new JPanel();
			getContentPane().add(supportingPanel, STRINGS[103]);
			supportingPanel.setLayout(new MigLayout("", STRINGS[81], STRINGS[89]));

			final JCheckBox scenarioCheckBox = new JCheckBox(Translator.translate(STRINGS[0]));
			scenarioCheckBox.setEnabled(false);
			supportingPanel.add(scenarioCheckBox, STRINGS[20]);
			final JPanel buttonPanel = new JPanel();
			getContentPane().add(buttonPanel, STRINGS[90]);

			buttonPanel.setLayout(new MigLayout(STRINGS[49], STRINGS[71], STRINGS[9]));

			// Read-only dialogs use a different caption and icon for the OK button; refreshFields
			// may replace the caption later.
			if (!readOnly) {
				this.okButton = new JButton(Translator.translate(STRINGS[96]));

				this.okButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[97], STRINGS[45], 16));
			} else {
				this.okButton = new JButton(Translator.translate(STRINGS[91]));

				this.okButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[47], STRINGS[67], 16));
			}

			this.okButton.setActionCommand(STRINGS[5]);
			this.okButton.setFont(new Font(STRINGS[62], Font.BOLD, 11));

			this.okButton.setEnabled(true);
			// An empty name blocks saving with an error box; a name of only spaces passes, since
			// only isEmpty is tested.
			this.okButton.addActionListener(e -> {
				if (this.nameField.getText().isEmpty() == false) {
					this.save();
				} else {
					JOptionPane.showMessageDialog(this, STRINGS[23], STRINGS[64], JOptionPane.ERROR_MESSAGE);
				}
			});

			buttonPanel.add(this.okButton, STRINGS[61]);
			final JButton cancelButton = new JButton(Translator.translate(STRINGS[31]));
			cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[97], STRINGS[101], 16));
			cancelButton.setActionCommand(STRINGS[18]);
			cancelButton.addActionListener(e -> {
				cancel();
			});
			buttonPanel.add(cancelButton, STRINGS[65]);
			// Exactly one of discardButton and saveButton is created, depending on readOnly.
			if (!readOnly) {
				this.discardButton = new JButton(Translator.translate(STRINGS[94]));

				this.discardButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[97], STRINGS[86], 24));
				this.discardButton
						.setRolloverIcon(IconLoader2.loadIconFromDirAndName(STRINGS[97], STRINGS[100], 24));

				this.discardButton.setActionCommand(STRINGS[79]);
				this.discardButton.addActionListener(e -> {
					discard();
				});

				buttonPanel.add(this.discardButton, STRINGS[84]);
			} else {
				this.saveButton = new JButton(Translator.translate(STRINGS[39]));

				// Starts disabled while the notes are empty; updateSaveButton keeps it in step
				// afterwards.
				saveButton.setEnabled(!notesArea.getText().equals(""));

				this.saveButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[26], STRINGS[43], 24));
				this.saveButton
						.setRolloverIcon(IconLoader2.loadIconFromDirAndName(STRINGS[26], STRINGS[21], 24));

				this.saveButton.setActionCommand(STRINGS[4]);
				// Stores the notes, sends the document through the request handler, saves it and
				// hides the dialog without passing through save(); with no document it only logs.
				this.saveButton.addActionListener(e -> {
					if (this.currentDocument != null) {
						this.currentDocument.setNotes(this.notesArea.getText());
						this.repository.sendRefusal(this.currentDocument);
						DocumentManager.getInstance().save(this.currentDocument);
						this.setVisible(false);
					} else if (Log.log != null) {
						Log.log.error(STRINGS[58]);
					}
				});
				buttonPanel.add(this.saveButton, STRINGS[28]);
			}

			// Pending mode disables discard; refreshFields may change its visibility afterwards
			// but not its enabled state.
			if (this.discardButton != null) {
				if (this.pendingMode) {
					this.discardButton.setEnabled(false);
				}
			}
			setLocationRelativeTo(parent);
			// Runs last because it writes into the fields built above and may relabel okButton.
			refreshFields();
		} catch (final Exception e) {
			Log.log.error(new StringBuilder(STRINGS[93]).append(e.getMessage()).toString());
			Log.log.error(Log.stackTrace(e));
		}
	}

	/**
	 * Update the save button based on the notes area.
	 */

	private void updateSaveButton() {
		// saveButton is null in non-read-only dialogs, so this is a no-op there.
		if (saveButton != null) {
			saveButton.setEnabled(!notesArea.getText().equals(""));
		}
	}

	/**
	 * Refresh the dialog fields from the current document or from the dataset.
	 */
	private void refreshFields() {
		try {
			// Clears the modified flag, so cancel closes right after a refresh without asking.
			this.modified = false;
			this.setTitle(Translator.translate(STRINGS[10]));
			// Hidden by default; each branch below shows it again only under its own condition.
			if (this.discardButton != null) {
				this.discardButton.setVisible(false);
			}

			String stateText = "", statusText = "", nameText = "";
			final Path path = this.appContext.getOutputPath();

			// With a document, status and display name come from it, the name is its file name
			// with one fixed substring removed, and discard appears if the dataset allows it.
			if (this.currentDocument != null) {
				statusText = this.currentDocument.getStatus();
				nameText = new File(this.currentDocument.getFilePath()).getName().replace(STRINGS[76], "");
				stateText = this.currentDocument.getDisplayName();
				if ((this.discardButton != null) && context.canDiscard()) {
					this.discardButton.setVisible(true);
				}
			} else {
				// Without a document, the name is the dataset title plus a suffix of the active
				// label and, when different, the base label; e.g. title T, active A, base B gives
				// T + STRINGS[73] + A + STRINGS[24] + B, and with A equal to B the B part is left
				// out.
				stateText = this.context.getTitle();
				statusText = this.appContext.getActiveLabel();

				final String baseLabel = this.appContext.getBaseLabel();
				String suffix = STRINGS[73] + statusText;
				if (!statusText.equals(baseLabel)) {
					suffix += STRINGS[24] + baseLabel + "";
				}

				nameText = this.context.getTitle() + suffix;
				final String baseNameString = context.getValue(SourceKey.FILE);

				// A non-blank file value overrides the built name with the file's base name
				// (FilenameUtils drops directory and extension, so a/b/report.xml gives report),
				// takes status from the dataset unless read-only, and changes the title and OK
				// caption.
				if (!Lists.isBlank(baseNameString)) {
					baseName = FilenameUtils.getBaseName(baseNameString);
					nameText = baseName;

					if (!this.readOnly) {
						statusText = context.getValue(SourceKey.STATUS);
					}

					if (this.discardButton != null) {
						this.discardButton.setVisible(true);
					}
					setTitle(Translator.translate(STRINGS[78]));
					this.okButton.setText(Translator.translate(STRINGS[35]));
				}
			}

			this.stateField.setText(stateText);

			this.statusField.setText(statusText);

			this.nameField.setText(nameText);
			// Notes always start empty, even for an existing document.
			this.notesArea.setText("");
			this.pathField.setText(path.toString());
			this.pathField.setToolTipText(path.toString());

		} catch (final Exception e) {

			Log.log.error(new StringBuilder(STRINGS[99]).append(Log.stackTrace(e)).toString());
		}

	}

	/**
	 * Save the document.
	 */
	public void save() {
		// The output path and typed name decide which document is looked up; an existing match is
		// reused and updated instead of being replaced.
		final Path path = this.appContext.getOutputPath();
		final String name = this.nameField.getText();
		final Date now = new Date();
		this.currentDocument = DocumentManager.getInstance()
				.findDocument(path.resolve(ReportWriter.sectionNamerU.fileName(name, true)));
		if (this.currentDocument == null) {
			// A new document is built only when no stored document matches that path.
			createDocument(path, name, now);
		}
		// Runs before checkValidation, so a blocked save still leaves the document's notes,
		// editor, timestamp and change kind updated.
		updateDocument(now);
		// A false result keeps the dialog open so the user can change the mode.
		if (checkValidation() == false) {
			return;
		}
		final String statusMessage = buildStatus();
		final String stateMessage = this.statusField.getText();
		final String previousPath = "";
		// Pending or read-only dialogs pass true for this flag to the import.
		final boolean disableMove = pendingMode || readOnly;

		// The import returns a result string that handleResult inspects; the dialog hides
		// afterwards whatever that result was.
		handleResult(ModelImporter.importFileWithOptions(this, context, this.appContext.getAppInfo(), project, name,
				path, stateMessage, previousPath, this.notesArea.getText(), this.currentDocument, disableMove,
				statusMessage));
		this.setVisible(false);
	}

	/**
	 * Create a new document to store the new diagram
	 * 
	 * @param folderPath
	 * @param desiredName
	 * @param timestamp
	 */
	public void createDocument(final Path folderPath, final String desiredName, final Date timestamp) {
		// The path is the folder plus the name and a fixed suffix, and read-only dialogs mark the
		// document PENDING; created and modified share one timestamp, and the created and saved
		// versions both take the running app version.
		this.currentDocument = new Document2(
				folderPath.resolve(new StringBuilder(String.valueOf(desiredName)).append(STRINGS[77]).toString()));
		if (this.readOnly) {
			this.currentDocument.setState(DocumentState.PENDING);
		}
		this.currentDocument.setDisplayName(desiredName);
		this.currentDocument.setCreated(timestamp);
		this.currentDocument.setCreatedBy(this.context.getAuthor());
		this.currentDocument.setModified(timestamp);
		this.currentDocument.setCreatedVersion(AppInfo.getInstance().getVersion());
		this.currentDocument.setSavedVersion(AppInfo.getInstance().getVersion());
		this.currentDocument.setRepositoryName(
				project.getWorkspace().getCurrentProject().getRepository().getName());
		this.currentDocument.setLabel(Defaults.getSecondaryLabel());
	}

	/**
	 * Update document fields
	 * 
	 * @param timestamp
	 */
	private void updateDocument(final Date timestamp) {

		// Needs a non-null currentDocument, which save guarantees by creating one first; the
		// document is then marked UP_TO_DATE.
		this.currentDocument.setModifiedBy(this.context.getAuthor());
		this.currentDocument.setNotes(this.notesArea.getText());
		this.currentDocument.setUpdated(timestamp);
		this.currentDocument.setChangeKind(ChangeKind.UP_TO_DATE);
	}

	/**
	 * Validate the selected diagram
	 * 
	 */
	private boolean checkValidation() {
		// Returns true to let save continue: an empty baseName means nothing to check, and a
		// missing request handler releases the dataset first.
		if (baseName.isEmpty()) {
			return true;
		}
		if (this.repository == null) {
			this.context.release();
			return true;
		}
		// In pending mode a model whose type id equals the ValidationProcess ordinal is refused:
		// OK is disabled, an error is shown and the save stops.
		if ((this.pendingMode) && (this.context.getModel().getTypeId() == ElementType.ValidationProcess.ordinal())) {
			this.okButton.setEnabled(false);
			JOptionPane.showMessageDialog(this, STRINGS[57], STRINGS[22], JOptionPane.ERROR_MESSAGE);
			return false;

		}
		return true;
	}

	/**
	 * Build the status message
	 * 
	 * @return The status message
	 */
	private String buildStatus() {
		// With neither flag the message is empty; readOnly wins over pendingMode because its
		// assignment comes second.
		String statusMessage = "";
		if (this.pendingMode) {
			statusMessage = STRINGS[25] + Reason.Pending;
		}
		if (this.readOnly) {
			statusMessage = STRINGS[8] + Reason.Validated + STRINGS[27] + STRINGS[32]
					+ this.currentDocument.getLastChange();
			// Read-only status building also saves the document as a side effect, before the
			// import runs.
			DocumentManager.getInstance().save(this.currentDocument);
		}
		return statusMessage;
	}

	/**
	 * Handle the result of the export
	 * 
	 * @param result
	 */
	private void handleResult(final String result) {
		// Success is recognised by a fixed prefix; only then is the result stored and the document
		// registered, and in read-only mode also shared through the request handler.
		if (result.startsWith(STRINGS[12])) {
			this.result = result;
			DocumentManager.getInstance().register(this.currentDocument);

			if (this.readOnly) {
				this.repository.shareFile(this.currentDocument);
			}
		} else {
			// On failure result keeps its earlier value and only an error box is shown.
			JOptionPane.showMessageDialog(this, Translator.translate(STRINGS[34]),
					Translator.translate(STRINGS[48]), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Cancel the dialog.
	 */
	final void cancel() {
		// Without changes the decision stays YES_OPTION and the dialog closes at once; OK in the
		// confirm box returns the same value as YES_OPTION, so OK confirms.
		int decision = JOptionPane.YES_OPTION;
		if (this.modified) {
			decision = JOptionPane.showConfirmDialog(this, Translator.translate(STRINGS[44]),
					Translator.translate(""), JOptionPane.OK_CANCEL_OPTION);
		}
		if (decision == JOptionPane.YES_OPTION) {
			this.result = STRINGS[11];
			this.setVisible(false);
		}
	}

	/**
	 * Discard changes to the dialog.
	 */
	private void discard() {
		// Closes only when the user confirms and the dataset's release reports Boolean.TRUE; any
		// other release result leaves the dialog open and result unchanged.
		final int decision = JOptionPane.showConfirmDialog(this, Translator.translate(STRINGS[98]),
				Translator.translate(STRINGS[6]), JOptionPane.OK_CANCEL_OPTION);
		if (decision == JOptionPane.YES_OPTION) {
			if (this.context.release() == Boolean.TRUE) {
				this.result = STRINGS[42];
				this.setVisible(false);
			}
		}
	}

	/**
	 * Check validation
	 * 
	 * @param context
	 * @return Whether validation is required
	 */
	private static boolean isValidationRequired(final Dataset context) {
		// A null dataset or category gives false; otherwise it is true when the upper-cased
		// category contains any of six fixed markers, with upper-casing done in the default
		// locale.
		if (context == null || context.getCategoryName() == null) {
			return false;
		}
		if (context.getCategoryName().toUpperCase().contains(STRINGS[53])
				|| context.getCategoryName().toUpperCase().contains(STRINGS[19])
				|| context.getCategoryName().toUpperCase().contains(STRINGS[38])
				|| context.getCategoryName().toUpperCase().contains(STRINGS[70])
				|| context.getCategoryName().toUpperCase().contains(STRINGS[95])
				|| context.getCategoryName().toUpperCase().contains(STRINGS[46])) {
			return true;
		}
		return false;
	}

	/**
	 * Show the dialog.
	 * 
	 * @return the result of the dialog
	 */
	public String showDialog() {
		// Because the dialog is modal, this returns only after it is hidden and then reports
		// result.
		this.setVisible(true);
		return this.result;
	}

	@Override
	public void setVisible(final boolean visible) {
		// Every show and hide, including those done by save, cancel and discard, passes through
		// the dialog registry.
		if (visible) {
			// register this window with dialog manager
			DialogRegistry.getInstance().register(this);
		} else {
			// remove it from dialog registry
			DialogRegistry.getInstance().unregister(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKeyEvent(final KeyEvent event) {
		// Reports every key event as handled without acting on it.
		return true;
	}

}
