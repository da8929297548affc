/*
 * Builds a document-modal Swing dialog where the user reviews a data folder's pending changes in
 * the table held by the shared DocumentManager, sets naming options, and starts an import. Each
 * option control calls runImport, which passes the folder prefix, the optional new name and the
 * replace-or-keep choice to the DocumentManager, rebuilds its table and rewrites the status line
 * from the change counts. The busy and initialized flags gate runImport, so it does nothing until
 * the constructor has built every control, and it does not re-enter itself. The constructor builds
 * the layout, marks the dialog initialized and then loads the saved data path; open calls
 * runImport again before showing the dialog. Importing waits on an asynchronous confirmation and
 * then starts a refresh.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends JDialog implements Dismissible {
	private static final long serialVersionUID = 2627537664082565699L;
	
	/**
	 * Owning application, used for the parent frame, the file chooser and the shown and hidden
	 * notifications sent from setVisible and close.
	 */
	public AppContext2 app = null;
	
	/**
	 * Set while runImport or loadCurrentFile is working, so a runImport triggered during that work
	 * returns without redoing it.
	 */
	boolean busy = false;
	/**
	 * Shared DocumentManager, taken from getInstance; its table is placed straight into this
	 * dialog's scroll pane, so column hiding and widths set here change that shared table.
	 */
	public DocumentManager importer;

	/**
	 * Supplies the data directory and the folder prefix that runImport reads when the prefix box
	 * is checked.
	 */
	private Preferences settings;
	
	private Path currentPath = null;
	/**
	 * Stays false until every control exists, so listeners that fire during construction cannot
	 * reach runImport while importButton or the naming fields are still null.
	 */
	private boolean initialized = false;
	
	private JPanel filePanel;
	private JPanel optionsPanel;
	private JPanel detailsPanel;
	
	private JTextField filePathField;

	private JLabel fileIconLabel;

	private JCheckBox hideIgnoredBox;

	private JCheckBox folderPrefixBox;

	private JCheckBox renameBox;

	private JLabel statusLabel;

	private JTextField nameField;

	private JRadioButton replaceRadio;

	private JRadioButton keepRadio;

	private JButton importButton;

	private JToggleButton detailsToggle;

	/**
	 * Table of 81 entries filled once by the static block below; the dialog reads it by index for
	 * layout constraints, translation keys, icon names and log text.
	 */
	private static final String[] STRINGS;

	// Decodes the packed string table
	static {
		String[] decoded = new String[81];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '-';
		int pos = -1;
		if (packedLength <= 0) STRINGS = decoded; else outer: while (true) {
			int key = 122;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int index = 0;
				boolean checkDone = chars.length > 1;
				while (true) {
					if (checkDone) {
						if (chars.length <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0010';
									pos = -1;
									break;
							}
							key = 75;
							pos++;
							chunk = packed.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int target = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 69;
								break;
							case 1:
								mask = 81;
								break;
							case 2:
								mask = 114;
								break;
							case 3:
								mask = 95;
								break;
							case 4:
								mask = 48;
								break;
							case 5:
								mask = 87;
								break;
							default:
								mask = 121;
								break;
						}
						chars[target] = (char) (chars[target] ^ (key ^ mask));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						target = key;
					}
				}
			}
		}
	}


	/**
	 * Toggles visibility of the file, option and details panels
	 */
	private void toggleDetails() {
		// Selected means collapsed: the three panels are hidden and the window height shrinks by a
		// sum of panel heights; deselecting shows them again and adds the same sum back.
		if (detailsToggle.isSelected()) {
			filePanel.setVisible(false);
			optionsPanel.setVisible(false);
			detailsPanel.setVisible(false);
			setSize(getWidth(), getHeight() - 
					(filePanel.getHeight() + optionsPanel.getHeight() + 
					optionsPanel.getHeight()));
		} else {
			filePanel.setVisible(true);
			optionsPanel.setVisible(true);
			detailsPanel.setVisible(true);
			setSize(getWidth(), getHeight() + 
					(filePanel.getHeight() + optionsPanel.getHeight() + 
					optionsPanel.getHeight()));
		}
	}
	
	
	/**
	 * Creates a document-modal dialog
	 * @param app Application whose frame owns the dialog
	 * @param settings Preferences providing the prefix and data path
	 */
	public ImportDialog(AppContext2 app, Preferences settings) 
	{
		// Document modality blocks the owner frame's document while the dialog is open, but leaves
		// other top-level windows usable.
		super(app.getFrame(), Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(Translator.translate(STRINGS[71]));
		this.app = app;
		importer = DocumentManager.getInstance();
		
		// Window and component listeners
		addWindowListener(new DialogCloseListener(this));
		addComponentListener(new ComponentResizeListener(this));
		
		// Everything after the listeners sits in this try, so any failure is only logged at debug
		// level and can leave later controls null and initialized false.
		try {
			addWindowFocusListener(new WindowFocusHandler2(this));
			addWindowListener(new WindowStateListener(this));
			
			this.settings = settings;
			importer.setFolder(settings.getDataDir());
			
			// Define ESC as exit key
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// Escape runs close from anywhere in the focused window, giving the same effect as the
			// close path used elsewhere.
			this.getRootPane().registerKeyboardAction(e -> close(), stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			// Set default size
			setSize(883, 486);
			
			JPanel mainPanel = new JPanel();
			// Holds only the two naming radios, so choosing one clears the other.
			ButtonGroup numericFormatGroup = new ButtonGroup();
			
			getContentPane().setLayout(new MigLayout(
					STRINGS[80], STRINGS[16], STRINGS[25]));

			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(mainPanel, STRINGS[54]);
			mainPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[25], 
					STRINGS[8]));

			filePanel = new JPanel();
			mainPanel.add(filePanel, STRINGS[51]);
			filePanel.setLayout(new MigLayout("", STRINGS[26], STRINGS[27]));
			
			fileIconLabel = new JLabel("");
			fileIconLabel.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[47], STRINGS[50], 12));
			filePanel.add(fileIconLabel, STRINGS[52]);

			filePathField = new JTextField();
			filePathField.setEnabled(false);
			filePathField.setEditable(false);
			filePanel.add(filePathField, STRINGS[41]);

			JButton button = new JButton("");
			button.addActionListener(e -> this.app.getUi().getFileChooser().withMode(1).open());
			button.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[79], STRINGS[33], 12));
			filePanel.add(button, STRINGS[62]);

			optionsPanel = new JPanel();
			mainPanel.add(optionsPanel, STRINGS[31]);
			optionsPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[49], STRINGS[55]));

			renameBox = new JCheckBox(Translator.translate(STRINGS[34]));
			optionsPanel.add(renameBox, STRINGS[53]);
			// Enables the name field and both radios together with the box, then re-applies naming
			// so the table reflects the change at once.
			renameBox.addActionListener(e -> {
				nameField.setEnabled(renameBox.isSelected());
				replaceRadio.setEnabled(renameBox.isSelected());
				keepRadio.setEnabled(renameBox.isSelected());
				
				runImport();
			});

			nameField = new JTextField();
			nameField.setHorizontalAlignment(SwingConstants.LEFT);
			nameField.setEnabled(false);
			// Edits to the name text are passed to DocumentChangeListener2 along with this dialog.
			nameField.getDocument().addDocumentListener(
					new DocumentChangeListener2(this));

			replaceRadio = new JRadioButton(Translator.translate(STRINGS[11]));
			// Replace is the default choice; runImport passes false as the last applyNaming
			// argument only when rename is on, the name is not empty and this radio is selected.
			replaceRadio.setSelected(true);
			replaceRadio.addActionListener(e -> runImport());
			numericFormatGroup.add(replaceRadio);
			optionsPanel.add(replaceRadio, STRINGS[72]);

			keepRadio = new JRadioButton(Translator.translate(STRINGS[0]));
			keepRadio.addActionListener(e -> runImport());
			numericFormatGroup.add(keepRadio);
			optionsPanel.add(keepRadio, STRINGS[42]);
			optionsPanel.add(nameField, STRINGS[19]);
			nameField.setColumns(10);

			folderPrefixBox = new JCheckBox(
					Translator.translate(STRINGS[2]));
			optionsPanel.add(folderPrefixBox, STRINGS[48]);
			folderPrefixBox.addActionListener(e -> runImport());
			// setSelected does not fire action listeners, so this default does not call runImport
			// here.
			folderPrefixBox.setSelected(true);
			folderPrefixBox.setVisible(true);
			folderPrefixBox.setHorizontalAlignment(SwingConstants.RIGHT);
			folderPrefixBox.setFont(new Font(STRINGS[63], Font.PLAIN, 11));

			hideIgnoredBox = new JCheckBox(Translator.translate(STRINGS[46]));
			optionsPanel.add(hideIgnoredBox, STRINGS[57]);
			hideIgnoredBox.addActionListener(e -> runImport());
			hideIgnoredBox.setSelected(true);
			
			
			JPanel swtPanel = new JPanel();
			swtPanel.setBounds(0, 115, 584, 326);
			mainPanel.add(swtPanel, STRINGS[12]);
			swtPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[25], 
					STRINGS[29]));

			JPanel statusPanel = new JPanel();
			statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			swtPanel.add(statusPanel, STRINGS[60]);
			statusPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[64], STRINGS[25]));

			JButton btnNewButton = new JButton("");
			btnNewButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[79], STRINGS[43], 16));
			// The refresh button passes false to the importer's refresh, while a confirmed import
			// passes true.
			btnNewButton.addActionListener(e -> setRefreshing(false));
			statusPanel.add(btnNewButton, STRINGS[23]);

			statusLabel = new JLabel(Translator.translate(STRINGS[39]));
			statusPanel.add(statusLabel, STRINGS[66]);

			detailsPanel = new JPanel();
			detailsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			swtPanel.add(detailsPanel, STRINGS[14]);
			detailsPanel.setLayout(new MigLayout(STRINGS[59], STRINGS[22], STRINGS[24]));

			JPanel panel_1 = new JPanel();
			detailsPanel.add(panel_1, STRINGS[20]);
			panel_1.setLayout(new MigLayout(STRINGS[59], STRINGS[67], STRINGS[7]));
			
			JCheckBox panel1OptionBox = new JCheckBox(
					Translator.translate(STRINGS[18]));
			panel1OptionBox.setEnabled(false);
			panel_1.add(panel1OptionBox, STRINGS[40]);
			
			JPanel panel_2 = new JPanel();
			detailsPanel.add(panel_2, STRINGS[36]);
			panel_2.setLayout(new MigLayout(STRINGS[75], STRINGS[3], STRINGS[4]));
			
			JLabel fileTypeLabel = new JLabel(
					Translator.translate(STRINGS[68])
					);
			fileTypeLabel.setEnabled(false);
			panel_2.add(fileTypeLabel, STRINGS[21]);
			
			JComboBox<FileType> cmbBoxFileType = new JComboBox<FileType>();
			cmbBoxFileType.setEnabled(false);
			cmbBoxFileType.setModel(new DefaultComboBoxModel<FileType>(
					FileType.values()));
			panel_2.add(cmbBoxFileType, STRINGS[35]);

			JCheckBox detailsOptionBox = new JCheckBox(
					Translator.translate(STRINGS[61]));
			detailsOptionBox.setEnabled(false);
			detailsPanel.add(detailsOptionBox, STRINGS[37]);

			JPanel panel_3 = new JPanel();
			detailsPanel.add(panel_3, STRINGS[69]);
			panel_3.setLayout(new MigLayout(STRINGS[59], STRINGS[10], 
					STRINGS[6]));

			JPanel panel_4 = new JPanel();
			panel_3.add(panel_4, STRINGS[44]);
			panel_4.setLayout(new MigLayout(STRINGS[59], STRINGS[13], STRINGS[13]));

			JCheckBox panel4OptionBox = new JCheckBox(
					Translator.translate(STRINGS[38]));
			panel4OptionBox.setEnabled(false);
			panel_4.add(panel4OptionBox, STRINGS[9]);
			
			JScrollPane scrollPane = new JScrollPane();
			swtPanel.add(scrollPane, STRINGS[23]);
			
			// The table belongs to the importer, so this dialog only displays and configures it.
			JTable table = importer.table;
			
			scrollPane.setViewportView(table);
			
			// Bookkeeping columns are hidden through the importer so the visible table keeps
			// selection, state, file name, name, origin and date.
			importer.hideColumn(TableColumn2.idColumn.getIndex());
			importer.hideColumn(TableColumn2.chargeColumn.getIndex());
			importer.hideColumn(TableColumn2.projectNameColumn.getIndex());
			importer.hideColumn(TableColumn2.projectIdColumn.getIndex());
			importer.hideColumn(TableColumn2.initialStateColumn.getIndex());
			importer.hideColumn(TableColumn2.originUserColumn.getIndex());
			importer.hideColumn(TableColumn2.originDateColumn.getIndex());
			importer.hideColumn(TableColumn2.importedIdColumn.getIndex());
			importer.hideColumn(TableColumn2.filteredColumn.getIndex());
			importer.hideColumn(TableColumn2.refreshColumn.getIndex());
			importer.hideColumn(TableColumn2.ignoredColumn.getIndex());
			
			table.getColumnModel().getColumn(TableColumn2.selectionColumn.getIndex()).setMaxWidth(25);
			table.getColumnModel().getColumn(TableColumn2.stateColumn.getIndex()).setMaxWidth(120);
			table.getColumnModel().getColumn(TableColumn2.fileNameColumn.getIndex()).setPreferredWidth(130);
			table.getColumnModel().getColumn(TableColumn2.nameColumn.getIndex()).setPreferredWidth(130);
			table.getColumnModel().getColumn(TableColumn2.originColumn.getIndex()).setPreferredWidth(100);
			table.getColumnModel().getColumn(TableColumn2.dateColumn.getIndex()).setPreferredWidth(120);
			
			// The row sorter lets users sort by any visible column by clicking its header.
			table.setAutoCreateRowSorter(true);
			
			// Import button panel
			JPanel importButtonPanel = new JPanel();
			swtPanel.add(importButtonPanel, STRINGS[58]);
			importButtonPanel.setLayout(
					new MigLayout(STRINGS[59], STRINGS[13], STRINGS[25]));
			
			importButton = new JButton(Translator.translate(STRINGS[28]));
			// The import runs only if the confirmation future completes with true; the callback
			// runs on whatever thread completes that future.
			importButton.addActionListener(e -> requestConfirmation()
					.thenAccept(confirmed -> {
						if (confirmed) {
							importer.import_();
							setRefreshing(true);
						}
					}));
			importButton.setFont(new Font(STRINGS[30], Font.BOLD, 11));
			importButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[79], STRINGS[17], 16));
			importButton.setFocusPainted(false);
			importButtonPanel.add(importButton, STRINGS[73]);

			detailsToggle = new JToggleButton("");
			detailsToggle.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[79], 
					STRINGS[1], 16));
			detailsToggle.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[79], 
					STRINGS[74], 16));
			detailsToggle.setFocusPainted(false);
			detailsToggle.addActionListener(e -> toggleDetails());
			importButtonPanel.add(detailsToggle, STRINGS[23]);

			// Sync the naming controls with the rename box
			nameField.setEnabled(renameBox.isSelected());
			replaceRadio.setEnabled(renameBox.isSelected());
			keepRadio.setEnabled(renameBox.isSelected());

			// Set only after all controls are built, so from here on runImport can use them.
			initialized = true;
			
			setLocationRelativeTo(app.getFrame());
			// Runs after initialized is set; it fills the path field but does not call runImport
			// itself.
			loadCurrentFile();
		} catch (Exception e) {
			Log.log.debug(Log.stackTrace(e));
		}
	}
	
	@Override
	public void doLayout() {
		// The shared table is revalidated before the dialog lays out, so its size follows the
		// dialog's size.
		importer.table.revalidate();
		super.doLayout();
	}
	
	/**
	 * If the window is visible, hides it.
	 * If the window is not visible, shows it
	 */
	public void show(JFrame parent, boolean async) {
		if (isVisible()) {
			setVisible(false);
			return;
		}
		open(parent);
	}

	/**
	 * Opens dialog centered on given parent
	 * @param parent Parent frame
	 */
	public void open(JFrame parent) {
		// Re-applies the current options so the table is up to date before the dialog appears.
		runImport();
		
		setLocationRelativeTo(parent);
		setVisible(true);
		toFront();
	}
	
	String getFilePath() {
		return filePathField.getText();
	}

	boolean isHideIgnored() {
		return hideIgnoredBox.isSelected();
	}

	boolean isFolderPrefixed() {
		return folderPrefixBox.isSelected();
	}

	/**
	 * Applies the naming options to the importer and refreshes its table and the status line. With
	 * the prefix box checked and rename off, it calls applyNaming(prefix, "", true); with rename
	 * on, name "X" and keep selected, it calls applyNaming(prefix, "X", true). The import button
	 * is re-enabled at the end of every call, even when the busy check skipped the work.
	 */
	void runImport() 
	{
		if (!initialized)
			return;
		if (!busy) 
		{
			busy = true;
			String prefix = "";
			String tableName = "";
			if (folderPrefixBox.isSelected())
				prefix = settings.getPrefix();

			// An empty name counts as no rename, whichever radio is selected.
			if (renameBox.isSelected() &&
					!nameField.getText().equals("")) {
				tableName = nameField.getText();

				if (replaceRadio.isSelected()) {
					importer.applyNaming(prefix, tableName, false);
				} else {
					importer.applyNaming(prefix, tableName, true);
				}
			} else {
				importer.applyNaming(prefix, tableName, true);
			}
			importer.updateTable();
			
			updateStatus();
		}
		busy = false;
		importButton.setEnabled(true);
	}

	void updateStatus() 
	{
		// The returned array is indexed by ChangeKind, and the hide-ignored choice decides whether
		// ignored rows are counted.
		int[] counts = importer.countChanges(hideIgnoredBox.isSelected());
		
		int newCount = counts[ChangeKind.NEW.getIndex()];
		int outdatedCount = counts[ChangeKind.OUTDATED.getIndex()];
		int deletedCount = counts[ChangeKind.DELETED.getIndex()];
		
		// With nothing new, outdated or deleted, a single translated message replaces the counts.
		if (newCount + outdatedCount + deletedCount == 0)
		{
			statusLabel.setText(Translator.translate(STRINGS[5]));
			return;
		}
		
		String out = "";
		String nw = "";
		String del = "";
		
		if (newCount > 0) 
		{
			// Each nonzero count is followed by its singular or plural translated suffix, for
			// example 3 new gives "3" plus the plural suffix and 1 deleted gives "1" plus the
			// singular suffix.
			nw = newCount > 1 ? newCount + 
					Translator.translate(STRINGS[56]) : newCount + 
					Translator.translate(STRINGS[45]);
		}
		if (outdatedCount > 0) 
		{
			out = outdatedCount > 1 ? outdatedCount + Translator.translate(
					STRINGS[77]) : outdatedCount + 
					Translator.translate(STRINGS[65]);
		}
		if (deletedCount > 0) 
		{
			del = deletedCount > 1 ? deletedCount + 
					Translator.translate(STRINGS[15]) : deletedCount + 
					Translator.translate(STRINGS[70]);
		}
		
		out = nw+out+del;
		// The last two characters are dropped from the joined text, so every count suffix is
		// expected to end with a two-character separator; the total is nonzero here, so at least
		// one suffix is present.
		out = out.substring(0, out.length() - 2);
		statusLabel.setText(out);
	}
	
	private void setRefreshing(boolean enabled) {
		importer.refresh(enabled);
	}
	
	final void loadCurrentFile() {
		// busy is held during loading so a runImport triggered by the field updates does nothing.
		busy = true;
		// Preferences-saved current path
		if (!settings.getDataDir().toFile().exists()) {
			Log.log.warn(
					STRINGS[32] + settings.getDataDir());
			
		} else {
			currentPath = settings.getDataDir();
			filePathField.setText(currentPath.toString());
			// The tooltip repeats the full path so it can be read when the field is too narrow.
			filePathField.setToolTipText(currentPath.toString());
			Log.log.info(STRINGS[76] + settings.getDataDir());
		}
		busy = false;
	}

	/**
	 * Hides the dialog and tells the application it was hidden, without touching the importer's
	 * file state.
	 */
	public void close() {
		this.setVisible(false);
		app.onDialogHidden();
	}	
	
	/**
	 * Unlike close, first asks the importer to update its file state before hiding.
	 */
	public void discard() {
		importer.updateFileState();
		this.setVisible(false);
		app.onDialogHidden();
	}
	
	/**
	 * Request user confirmation before allowing user to import data
	 */
	public CompletableFuture<Boolean> requestConfirmation()
	{
		// Logs the request, then returns the importer's confirmation future; the import button's
		// listener acts only when it completes with true.
		Log.log.error(STRINGS[78]);
		return DocumentManager.getInstance().confirmImport();
	}
	
	@Override
	public void setVisible(boolean visible) {
		// The application is told about the change before the window actually appears or
		// disappears.
		if (visible) {
			app.onDialogShown();
		} else {
			app.onDialogHidden();
		}
		super.setVisible(visible);
	}

	@Override
	public void onImport(ImportEvent row) {
		this.runImport();
		this.importer.updateFileState();
	}
}
