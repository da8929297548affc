package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

/**
 * Dialog for importing files
 */
public class ImportDialog2 extends DialogBase implements KeyHandler {

	final private static boolean DEBUG = false;

	/**
	 * Default options used when no profile is selected
	 */
	public static final Options2 defaultOptions;

	private static final long serialVersionUID = 1L;

	// Static flag to control duplicate handling
	private static boolean ignoreDuplicates;

	@Nullable
	public ProgressDialog progressDialog = null;

	ImportWorker importWorker = null;
	private JButton importButton;
	private JButton cancelButton;
	private JTextField pathField;
	private JLabel infoLabel;
	private JCheckBox optionCheckBox;
	private JCheckBox skipExistingCheckBox;
	private JCheckBox keepOriginalCheckBox;
	@Nullable
	private JCheckBox debugCheckBox;
	private JComboBox<LengthUnit> scaleCombo;
	private JComboBox<Profile> typeCombo;
	private JCheckBox readOnlyCheckBox;

	private Preferences host;

	// UI Components
	private JPanel pathPanel = null;
	private JPanel optionsPanel = null;

	private static FilterGroup unusedOption;
	ActionListener cancelListener = event -> dispose();
	private AppContext2 hostWindow;
	private boolean validFiles = false;

	// Transform settings
	private Vector3 origin;
	private Vector3 offset;

	// Selected file information
	@Nullable
	protected static File selectedFile;

	@Nullable
	protected static FileChooser.ExtensionFilter selectedFilter;

	private static volatile int[] typeIndexMap;

	private static final String[] strings;

	// ===== PUBLIC API =====

	/**
	 * Opens the import dialog, starting with the file selection
	 */
	public static void open(DialogOwner owner, AppContext2 appContext, Preferences preferences) {
		new ImportDialog2(owner, appContext, preferences).show(true, true);
	}

	/**
	 * Constructor for ImportDialog2
	 */
	public ImportDialog2(Window window, AppContext2 hostWindow, Preferences host) {
		super(window, hostWindow);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(true);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		setIconImage(toolkit.getImage(
			ResourceLocator.findPrefixedResource(strings[43])));
		setTitle(Translator.translate(strings[2]));

		this.host = host;
		this.hostWindow = hostWindow;
		this.origin = new Vector3(0.0, 0.0, 0.0);
		this.offset = new Vector3(0.0, 0.0, 0.0);

		// Register ESC key to close dialog
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Initialize layout
		getContentPane().setLayout(new MigLayout(strings[39], strings[0], strings[13]));

		buildUi();
		hostWindow.register(this);
	}

	// ===== UI BUILDING METHODS =====

	/**
	 * Builds the complete UI components of the dialog
	 */
	public void buildUi() {
		buildPathPanel(); // File selection panel
		buildTypePanel(); // File type selection panel
		buildOptionsPanel(); // Import options panel
		buildButtons(); // Action buttons panel
		pack(); // Adjust dialog size to fit content
	}

	/**
	 * Analyzes the selected files to determine their types
	 *
	 * @return Set of detected file format types
	 */
	protected Set<FormatType> findFileTypes() {
		Counter[] probe = ProbeUtil.probe();
		Set<FormatType> types = new HashSet();
		for (File file : getFiles()) {
			File idx = file;
			for (FormatType type : FormatType.values()) {
				if (type.matches(idx)) {
					types.add(type);
				}
			}
		}
		return types;
	}

	/**
	 * Builds the file selection panel
	 */
	private void buildPathPanel() {
		if (infoLabel != null) {
			return; // Panel already built
		}
		JPanel panel = new JPanel();
		panel.setBorder(null);
		Container cont = getContentPane();
		cont.add(panel, strings[5]);
		panel.setLayout(new MigLayout("", strings[36], strings[3]));

		// File info label
		infoLabel = new JLabel();
		panel.add(infoLabel, strings[55]);

		// File path text field
		pathField = new JTextField();
		pathField.addKeyListener(new PathKeyListener(this));
		panel.add(pathField, strings[57]);
		pathField.setEditable(false);

		JButton fileButton = new JButton();
		fileButton.addActionListener(event -> {
				showDialog(this, false);
		});

		fileButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[19],
			strings[22], 16));
		Dimension size = new Dimension(30, 30);
		fileButton.setMaximumSize(size);
		fileButton.setFocusPainted(false);

		panel.add(fileButton, strings[24]);
		panel.revalidate();
	}

	/**
	 * Builds the panel for file type selection
	 */
	private void buildTypePanel() {
		if (pathPanel != null) {
			return;
		}

		pathPanel = new JPanel();

		Container cont = getContentPane();
		cont.add(pathPanel, strings[71]);
		pathPanel.setLayout(new MigLayout("", strings[40], strings[30]));

		JLabel scaleLabel = new JLabel(Translator.translate(strings[29]));
		pathPanel.add(scaleLabel, strings[64]);
		scaleCombo = new JComboBox<>();
		scaleCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		scaleCombo.setSelectedItem(LengthUnit.METRE);
		pathPanel.add(scaleCombo, strings[60]);

		JLabel jLabel = new JLabel(Translator.translate(strings[26]));
		pathPanel.add(jLabel, strings[28]);
		updateTypeCombo((Boolean) null);
		pathPanel.add(typeCombo, strings[10]);
	}

	/**
	 * Updates the type combo box with appropriate options
	 */
	private void updateTypeCombo(Boolean enabled) {
		Counter[] probe = ProbeUtil.probe();
		Profile[] types = new Profile[]{defaultOptions};
		if (!Boolean.TRUE.equals(enabled)) {
			types = new Profile[0];
		}
		if (typeCombo == null) {
			typeCombo = enabled == null ? new JComboBox<>()
				: createTypeCombo(types);
			if (probe != null) {
				fillTypeCombo(typeCombo, types);
			}
		} else {
			fillTypeCombo(typeCombo, types);
		}
		typeCombo.setSelectedItem(types.length > 0 ? types[0]
			: Application.getSettings().getDefaultProfile());
	}

	/**
	 * Checks if only one type of file is selected
	 *
	 * @param type The file type to check
	 * @return true if only this type is selected
	 */
	protected boolean isSingleType(FormatType type) {
		Set<FormatType> templateTypes = findFileTypes();
		return templateTypes.size() == 1 && templateTypes.contains(type);
	}

	/**
	 * Edits import options through configuration dialog
	 */
	private void editOptions() {
		// Get parent frame for the dialog
		JFrame frame = DialogRegistry.getMainWindow().getFrame();

		// Create and configure transform dialog for import
		Context referenceContext = Application.getContext();
		TransformDialog transformDialog = new TransformDialog(frame, null,
			referenceContext, DialogMode.IMPORT);
		transformDialog.setVector(origin);
		transformDialog.setOffset(offset);
		@SuppressWarnings("unchecked")
		Profile selectedProfile = (Profile) typeCombo.getSelectedItem();
		transformDialog.setSourceUnit(selectedProfile);
		@SuppressWarnings("unchecked")
		LengthUnit selectedUnit = (LengthUnit) scaleCombo.getSelectedItem();
		transformDialog.setFromUnit(selectedUnit);
		transformDialog.setVisible(true);

		// Keep the current settings if the dialog was cancelled
		if (transformDialog.getResultCode() == JOptionPane.CANCEL_OPTION) {
			return;
		}

		// Update settings with values from dialog
		origin = transformDialog.readVector();
		offset = transformDialog.readOffset();
		typeCombo.setSelectedItem(transformDialog.getSourceUnit());
		scaleCombo.setSelectedItem(transformDialog.getFromUnit());
	}

	// ===== GETTER METHODS =====

	public Vector3 getOrigin() {
		return origin;
	}

	public Vector3 getOffset() {
		return offset;
	}

	// ===== FILE TYPE METHODS =====

	/**
	 * Creates a default type combo box with all profiles
	 */
	public static JComboBox<Profile> createDefaultTypeCombo() {
		return createTypeCombo(new Profile[0]);
	}

	/**
	 * Creates a type combo box with the given and the user profiles
	 */
	public static JComboBox<Profile> createTypeCombo(Profile[] mode) {
		// Create a new combo box
		JComboBox<Profile> combo = new JComboBox<>();
		// Fill it with the given and the user profiles
		fillTypeCombo(combo, mode);
		return combo;
	}

	/**
	 * Combines the given profiles with the user profiles
	 */
	public static Profile[] filterTypes(Profile[] mode) {
		Profile[] userProfiles = Application.getProfiles(true);
		if (mode == null) {
			return userProfiles;
		}
		return Lists.merge(mode, userProfiles);
	}

	/**
	 * Fills a combo box with filtered profile type options
	 */
	public static void fillTypeCombo(JComboBox<Profile> combo, Profile[] mode) {
		combo.setRenderer(new ProfileRenderer());
		Profile[] filteredProfiles = filterTypes(mode);
		DefaultComboBoxModel<Profile> model = new DefaultComboBoxModel<>(filteredProfiles);
		combo.setModel(model);
	}

	// ===== OPTIONS PANEL =====

	/**
	 * Builds the options panel with import configuration options
	 */
	private void buildOptionsPanel() {
		Counter[] probe = ProbeUtil.probe();
		// Create or clear the panel
		if (optionsPanel == null) {
			optionsPanel = new JPanel();
			if (probe != null) {
				optionsPanel.removeAll();
			}
		} else {
			optionsPanel.removeAll();
		}

		// Add panel to content pane with layout
		Container cont = getContentPane();
		cont.add(optionsPanel, strings[31]);
		optionsPanel.setLayout(new MigLayout(strings[75], strings[27], ""));

		// Option checkbox
		optionCheckBox = new JCheckBox(Translator.translate(strings[74]));
		optionsPanel.add(optionCheckBox);

		// Read-only option (always checked and disabled)
		readOnlyCheckBox = new JCheckBox(Translator.translate(strings[23]));
		readOnlyCheckBox.setSelected(true);
		readOnlyCheckBox.setEnabled(false);
		optionsPanel.add(readOnlyCheckBox);

		// Skip existing files checkbox
		skipExistingCheckBox = new JCheckBox(Translator.translate(strings[8]));
		optionsPanel.add(skipExistingCheckBox);
		skipExistingCheckBox.setSelected(true);
		skipExistingCheckBox.setEnabled(ignoreDuplicates);

		// Keep original files checkbox
		keepOriginalCheckBox = new JCheckBox(Translator.translate(strings[63]));
		keepOriginalCheckBox.setSelected(true);
		optionsPanel.add(keepOriginalCheckBox);

		// Debug option, only when a selected file matches the filter
		if (!anyMatch(ImportFormats.FILE_FILTER)) {
			return;
		}

		debugCheckBox = new JCheckBox(Translator.translate(strings[15]));
		debugCheckBox.addActionListener(event -> {
				MergeJob.debugEnabled = debugCheckBox.isSelected();
		});
		debugCheckBox.setToolTipText(Translator.translate(strings[51]));
		optionsPanel.add(debugCheckBox);
	}

	// ===== BUTTONS PANEL =====

	/**
	 * Creates the bottom panel containing Cancel and Import buttons
	 */
	private void buildButtons() {
		if (cancelButton != null) {
			return; // Already built
		}

		// Create a panel for the buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);

		Container cont = getContentPane();
		cont.add(buttonPanel, strings[70]);
		buttonPanel.setLayout(new MigLayout("", strings[68], strings[59]));

		// Cancel button
		cancelButton = new JButton(Translator.translate(strings[1]));
		cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[42],
			strings[11], 12));
		buttonPanel.add(cancelButton, strings[76]);
		cancelButton.addActionListener(event -> dispose());
		cancelButton.setActionCommand(strings[16]);

		// Import button (primary action)
		importButton = new JButton(Translator.translate(strings[48]));
		importButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[58], strings[12],
			16));
		buttonPanel.add(importButton, strings[18]);
		importButton.addActionListener(event -> startImport());
		importButton.setActionCommand(strings[72]);

		// Set import button as default (responds to Enter key)
		getRootPane().setDefaultButton(importButton);
	}

	/**
	 * Activates or deactivates the Import button based on selection
	 */
	final void updateImportButton() {
		boolean hasValidPaths = false;
		String paths = pathField.getText().trim();
		String[] only = pathField.getText().trim().split("");
		if (only != null && only.length > 0) {
			paths = only[0];
		}
		// Check if the first path exists
		if (new File(paths).exists()) {
			hasValidPaths = true;
		}
		importButton.setEnabled(hasValidPaths);
	}

	// ===== FILE DIALOG METHODS =====

	/**
	 * Shows the dialog, optionally with file selection
	 *
	 * @param showFileChooser Whether to show file chooser immediately
	 * @param clearPath       Whether to clear the path field first
	 */
	public void show(boolean showFileChooser, boolean clearPath) {
		// Clear existing file selection
		if (clearPath) {
			pathField.setText("");
		}
		if (showFileChooser) {
			showDialog(getParent(), true);
		}
	}

	/**
	 * Shows the file selection dialog
	 */
	private void showDialog(Component parent, boolean preselectFiles) {
		Artifact surface = App.getSession().getArtifact();
		JFrame frame = hostWindow.getHost().getFrame();
		frame.setCursor(Cursor.getDefaultCursor());
		// If no parent component is provided, use the host frame
		if (parent == null) {
			parent = frame;
		}
		selectedFile = resolveSelectedFile(selectedFile, host, surface);

		// Close the dialog if no files are selected
		if (!hasValidSelection()) {
			dispose();
			return;
		}

		// Rebuild the UI
		buildUi();
		// Load and process the selected files
		loadFileInfo();
		// Position the dialog relative to the parent component
		setLocationRelativeTo(parent);
		// Show the dialog
		setVisible(true);
	}

	// ===== IMPORT PROCESS METHODS =====

	/**
	 * Loads information about the selected files and updates the UI
	 */
	public void loadFileInfo() {
		// State collected from the inspected files
		boolean isUserProfile = true;
		StringBuilder pathText = new StringBuilder();
		boolean isScaled = true;
		boolean isCrossdomain = true;
		boolean isAbsolute = true;

		// Disable all options during analysis
		optionCheckBox.setEnabled(false);
		skipExistingCheckBox.setEnabled(false);
		keepOriginalCheckBox.setEnabled(false);

		// Process each selected file
		Counter[] probe = ProbeUtil.probe();
		boolean allDuplicates = true;
		for (File file : getFiles()) {
			FileSource source = new FileSource(file);
			// Inspect file to check for issues
			FlagProcessor processor = Mode.GROUP.inspect(source);

			if (processor instanceof ImportResult) {
				ImportResult fileInfo = (ImportResult) processor;
				isUserProfile = fileInfo.getFirstFlag();
				if (allDuplicates) {
					allDuplicates = fileInfo.isDuplicate(file);
				}
				isScaled = fileInfo.getSecondFlag();
				isCrossdomain = fileInfo.getThirdFlag();
			}

			// Add file path to the display list
			pathText.append(file.getPath());
			pathText.append(strings[44]);
		}

		// Update UI based on analysis results
		optionCheckBox.setEnabled(isUserProfile);
		skipExistingCheckBox.setVisible(isCrossdomain);
		skipExistingCheckBox.setEnabled(isCrossdomain);
		keepOriginalCheckBox.setEnabled(isAbsolute);
		pathField.setText(pathText.toString());

		// Update file type combo
		updateTypeCombo(allDuplicates);

		// Update label and button text with appropriate count
		int fileCount = getFiles().size();
		infoLabel.setText(Translator.translate(
			fileCount == 1 ? strings[73] : strings[67]));

		importButton.setText(String.format(
			Translator.translate(fileCount == 1 ? strings[65] : strings[53]),
			fileCount));

		// Verify if we have valid files to import
		validFiles = hasImportableFiles();

		if (validFiles) {
			// Disable "keep original" option if we have files to import
			keepOriginalCheckBox.setSelected(false);
			keepOriginalCheckBox.setEnabled(false);
			if (probe != null) {
				keepOriginalCheckBox.setSelected(true);
				keepOriginalCheckBox.setEnabled(true);
			}
		} else {
			keepOriginalCheckBox.setSelected(true);
			keepOriginalCheckBox.setEnabled(true);
		}

		// Update change binding state
		ChangeBinder.setEnabled(pathPanel, isScaled);

		// Update debug checkbox if it exists
		if (debugCheckBox != null) {
			debugCheckBox.setSelected(MergeJob.debugEnabled);
		}

		// Set focus on import button
		importButton.requestFocus();
		importButton.setEnabled(true);
	}

	/**
	 * Checks if any of the selected files can be imported
	 *
	 * @return true if valid import files exist
	 */
	private boolean hasImportableFiles() {
		// Split the file paths from the text field
		String[] filePaths = pathField.getText().trim().split("");
		int validCount = 0;

		// Check each file
		Counter[] probe = ProbeUtil.probe();
		for (String path : filePaths) {
			String cleanPath = path.trim();

			// Check if the file is supported
			FileSource imported = new FileSource(cleanPath);
			boolean supported = ImportFormats.isSupported(imported);
			if (supported) {
				try {
					// Count the files the verifier accepts
					if (FileVerifier.verify(cleanPath)) {
						validCount++;
					}
				} catch (IOException e) {
					// Log error for invalid file
					Logger logger = Log.log;
					String[] captionLabel = strings;
					String message = captionLabel[32] + cleanPath
						+ captionLabel[17] + e.getMessage();
					logger.error(message);
				}
			}
		}

		return validCount > 0;
	}

	/**
	 * Hides the progress dialog and logs the event
	 */
	public void onError(PropertyMap props) {
		progressDialog.setVisible(false);
		Log.log.info(strings[62]);
	}

	/**
	 * Starts the import process for all selected files
	 */
	private void startImport() {
		// Register this dialog with the parent window
		hostWindow.register((Object) this);
		// Disable UI during import
		Counter[] probe = ProbeUtil.probe();
		Thread.yield();
		importButton.setEnabled(false);
		cancelButton.setEnabled(false);

		// Update UI to show import in progress
		SwingUtilities.invokeLater(() -> {
			importButton.setText(strings[34]);
		});
		Thread.yield();

		// Split file paths from text field
		String[] filePaths = pathField.getText().trim().split("");
		// Set up the import context and dataset
		Artifact importContext = Application.getContext();
		DatasetFactory factory = importContext.getItems();
		Dataset datasetScope = factory.getSubset(ElementType.ImportedFiles);
		Dataset fullScope = factory.getAll();
		List<ExportOptions> importedItems = new ArrayList<>();

		// Create progress dialog
		JFrame frame = hostWindow.getFrame();
		Dialog.ModalityType modalityType = Dialog.ModalityType.APPLICATION_MODAL;
		String[] captionLabel = strings;
		progressDialog = new ProgressDialog(frame, modalityType, captionLabel[49], true, true,
			captionLabel[33]);
		progressDialog.setLocationRelativeTo(hostWindow.getFrame());

		// Track progress by processed files
		int totalFiles = filePaths.length;
		int processedFiles = 0;

		// Create the import worker
		importWorker = new ImportWorker(null, this,
			progressDialog.getProgressBar(),
			progressDialog.getStatusLabel());

		// Items the worker will import
		List<ExportOptions> validItems = importWorker.getValidItems();

		// Determine which dataset to use
		boolean useFullScope = !keepOriginalCheckBox.isEnabled() || !keepOriginalCheckBox.isSelected();
		Dataset importScope;
		if (useFullScope) {
			importScope = fullScope;
		} else {
			importScope = datasetScope;
		}
		Attachment dataset = importScope.getAttachment();

		// Process each file
		for (String path : filePaths) {
			// Clean up the filename
			String cleanPath = path.trim();
			processedFiles++;

			// Create import item for this file
			validItems.add(createImportItem(importContext,
				importedItems, useFullScope,
				dataset, cleanPath));
			Log.log.info(strings[21], cleanPath);
		}

		// If no files to import, log an error
		if (importedItems.isEmpty() && validItems.isEmpty()) {
			Log.log.error(strings[45]);
		} else if (!importWorker.getValidItems().isEmpty()) {
			// Start the import process if files were added
			// Log info about the import count
			Logger logger = Log.log;
			String[] langue = strings;
			logger.info(langue[47],
				Integer.valueOf(importWorker.getValidItems().size()));

			// Update progress dialog
			String message = langue[41] + importWorker.getValidItems().size()
				+ langue[46];
			progressDialog.setStatusText(message);
			progressDialog.getProgressBar().setProgress((int) (processedFiles * 100.0F / totalFiles));

			// Execute import worker and show progress dialog
			importWorker.execute();
			progressDialog.setVisible(true);
		}

		// Show summary and clean up
		showSummary(importedItems);
		importButton.setEnabled(true);
		cancelButton.setEnabled(true);
		dispose();
	}

	/**
	 * Creates an import item for a single file
	 */
	public ExportOptions createImportItem(Artifact context,
										  List<ExportOptions> results, boolean useProjectFile,
										  Attachment dataset, String filePath) {
		// Get the file name
		String fileName = new File(filePath).getName();
		ExportOptions exportOptions = new ExportOptions(hostWindow, new File(filePath));
		exportOptions.setSelectedOnly(useProjectFile);
		exportOptions.setOverwrite(false);
		exportOptions.configure(false, false, false);
		exportOptions.setSortable(false);
		exportOptions.setWritable(true);
		exportOptions.setReadable(true);
		exportOptions.setBackup(!useProjectFile);
		exportOptions.setFlatten(true);
		exportOptions.setAttachment(dataset);
		exportOptions.setCompact(false);
		exportOptions.setProgressBar(progressDialog != null ? progressDialog.getProgressBar()
			: null);
		exportOptions.setRecursive(false);
		exportOptions.setAutoSkip(skipExistingCheckBox.isSelected());

		ImportResult result = (ImportResult) exportOptions.process();
		Log.log.info(strings[52], filePath);
		if (result instanceof FormatType) {
			configureItem(results, fileName, exportOptions, (FormatType) result);
		}

		// Apply transformation based on file type and user settings
		double scaleFactor = getSelectedScale();
		Matrix4 transformation = TransformResolver.resolve(
			result, exportOptions.getFile().toPath(), (Profile) typeCombo
				.getSelectedItem(),
			scaleFactor, context);
		// Apply additional transformations if needed
		if (!ImportFormats.isSupported(result) && !optionCheckBox.isSelected()) {
			transformation = Angles.combine(new Matrix4[]{
				transformation,
				Crs.identity
			});
		}
		// Return the configured import item
		exportOptions.setTransform(transformation);
		return exportOptions;
	}

	private void configureItem(List<ExportOptions> results, String fileName,
							   ExportOptions exportOptions,
							   FormatType result) {
		Counter[] probe = ProbeUtil.probe();
		switch (getTypeIndexMap()[result.ordinal()]) {
			case 3:
				// OBJ files
				if (!skipExistingCheckBox.isSelected() || !ignoreDuplicates) {
					break;
				}

				exportOptions.setForce(Boolean.TRUE);
				if (probe == null) {
					break;
				}

			case 2:
				// MSZ files
				updateCaseFlag(exportOptions);
				break;
			case 7:
				// RVM files: prepare the count display
				showCount(fileName, exportOptions);
				// Add file to results list
				results.add(exportOptions);
				break;
		}
	}

	private void updateCaseFlag(ExportOptions exportOptions) {
		String name = exportOptions.getFile().getName();
		Document2 target = PathUtils.findDocument(exportOptions.getFile().toPath());
		boolean nameDifferent = true;
		if ((target != null ? target.getDisplayName() : name.toLowerCase()).equalsIgnoreCase(name)) {
			nameDifferent = false;
		}
		exportOptions.setRenamed(nameDifferent);
	}

	/**
	 * Creates a handler that shows the count of items in an import result
	 */
	private void showCount(String fileName,
						   ExportOptions exportOptions) {
		Consumer<Dataset> showCounts = dataset -> {
			final int[] count = {0};
			dataset.visitParts(element -> {
				if (element instanceof SelectionGroup && element instanceof Link) {
					count[0]++;
				}
			});
			Log.log.debug(String.format(strings[14], count[0], fileName, count));
			String[] captionLabel = strings;
			String message = String.format(
				captionLabel[38], captionLabel[37], captionLabel[35]);
				TextDisplayDialog dialog = new TextDisplayDialog(this, captionLabel[61], message, exportOptions.getMeta().getName());
			dialog.setVisible(true);
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Dimension screenSize = toolkit.getScreenSize();
				dialog.setLocation(screenSize.width / 2 - dialog.getSize().width / 2,
					screenSize.height / 2 - dialog.getSize().height / 2);
		};

	}

	/**
	 * Shows a summary of the import results
	 */
	private void showSummary(List<ExportOptions> exports) {
		Counter[] probe = ProbeUtil.probe();
		int boxSize = exports.size();
		if (exports.size() <= 0) {
			return;
		}
		String message = "";
		int itemCount = 0;
		int errorCount = 0;
		int renamedCount = 0;
		for (ExportOptions processor : exports) {
			// Count total items and errors
			ExportOptions idx = processor;
			itemCount += idx.getItemCount();
			errorCount += idx.getErrorCount();

			// Add file path information
			message = message + "\n"
				+ Translator.translate(strings[20]) + idx.getFile().getAbsolutePath()
				+ strings[66];

			// Add file name information
			message += idx.getMeta().getName() + strings[50];

			// Add detailed statistics
			message += strings[54];

			// Check for renamed files
			Collection<?> components = idx.getMeta().getComponents(AuxComponent.RENAMED);
			if (Lists.isEmpty((Collection<?>) components)) {
				continue;
			}

			renamedCount += components.size();
		}

		// Create the final message
		Localizer filterName;
		if (boxSize == 1) {
			String title = exports.get(0).getFile().getName();
			filterName = new Localizer(strings[56], title);
		} else {
			filterName = new Localizer(strings[4]);
		}
		String rawMessage = renamedCount > 0 ? strings[9]
			: strings[69];
		Localizer showDialog = new Localizer(rawMessage,
			boxSize, filterName, itemCount,
			errorCount, renamedCount);

		// Show message dialog
		Localizer button = new Localizer(strings[7]);
		hostWindow.showMessage(this, button, showDialog, message);
	}

	// ===== UTILITY METHODS =====

	/**
	 * Gets the currently selected scale from the combo box
	 */
	private double getSelectedScale() {
		return ((LengthUnit) scaleCombo.getSelectedItem()).getFactor();
	}

	/**
	 * Handles window closing
	 */
	@Override
	public void dispose() {
		hostWindow.unregister((Object) this);
		hostWindow.unregister(this);
		super.dispose();
	}

	/**
	 * Accepts all key events for this dialog
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return true;
	}

	/**
	 * Checks if any of the selected files matches the filter
	 */
	protected boolean anyMatch(@NotNull FileFilter2 filter) {
		Counter[] probe = ProbeUtil.probe();
		for (File file : getFiles()) {
			if (filter.accept(file)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the file filters supported by this dialog
	 */
	@Override
	public List<FileChooser.ExtensionFilter> getExtensionFilters() {
		return Mode.GROUP.getFilters(false, false);
	}

	/**
	 * Gets the dialog mode (open single or multiple files)
	 */
	@Override
	public DialogMode2 getMode() {
		return DialogMode2.OPEN_MULTIPLE;
	}

	// ===== FILE CHOOSER INTERFACE METHODS =====

	@Override
	public File getSelectedFile() {
		return selectedFile;
	}

	@Override
	public boolean setSelectedFile(File file) {
		selectedFile = file;
		return true;
	}

	@Override
	public FileChooser.ExtensionFilter getSelectedFilter() {
		return selectedFilter;
	}

	@Override
	protected boolean setSelectedFilter(FileChooser.ExtensionFilter filter) {
		selectedFilter = filter;
		return true;
	}

	/**
	 * Gets the localized prompt label for the dialog
	 */
	@Override
	protected Localizer getPromptLabel() {
		return new Localizer(strings[6]);
	}

	// Maps format types to the switch cases used in configureItem
	static int[] getTypeIndexMap() {
		try {
			int[] arrn = typeIndexMap;
			if (arrn != null) {
				return arrn;
			}
		} catch (NoSuchFieldError noSuchFieldError) {
			throw rethrow(wrapThrowable(noSuchFieldError));
		}
		int[] arrn = new int[FormatType.values().length];
		try {
			arrn[FormatType.ATT.ordinal()] = 10;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.CSV.ordinal()] = 5;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.DATAL.ordinal()] = 9;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.EDF_DIPDE.ordinal()] = 6;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.MSZ.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.OBJ.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.PDMSRF.ordinal()] = 8;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.RVM.ordinal()] = 7;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.VSZ.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			arrn[FormatType.XML.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		typeIndexMap = arrn;
		return arrn;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static Throwable wrapThrowable(Throwable throwable) {
		return throwable;
	}

	static {
		// Decode the string table
		String[] arrstring = new String[77];
		int n2 = 0;
		String string2 = "";
		int n3 = "".length();
		char c6 = '\f';
		int n4 = -1;
		int key = 36;
		boolean secondPart = false;
		while (n3 > 0) {
			n4++;
			char[] arrc = string2.substring(n4, n4 + c6).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 79;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 31;
						break;
					default:
						mask = 126;
						break;
				}
				arrc[index] = (char) (arrc[index] ^ (key ^ mask));
				index++;
			} while (index < arrc.length);
			arrstring[n2++] = new String(arrc).intern();
			n4 += c6;
			if (n4 < n3) {
				c6 = string2.charAt(n4);
				continue;
			}
			if (secondPart) {
				break;
			}
			string2 = "";
			n3 = "".length();
			c6 = '\u0006';
			n4 = -1;
			key = 75;
			secondPart = true;
		}
		strings = arrstring;
		defaultOptions = new Options2(null, null, ProfileType.USER_DEFINED, strings[25], null);
		ignoreDuplicates = true;
		unusedOption = null;
		selectedFile = null;
		selectedFilter = null;
	}

}
