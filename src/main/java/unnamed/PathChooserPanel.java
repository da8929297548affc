package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PathChooserPanel extends JPanel {
	
	private static final long serialVersionUID = 1;

	public static final int limit = 2000;

	private boolean advancedVisible = false;

	private Component owner = null;

	private JPanel borderPanel;

	private boolean initialized = false;

	private boolean updating = false;

	private JPanel contentPanel;

	private JPanel radioPanel;

	private File applicationDir = null;

	private File projectDir = null;

	private JRadioButton applicationButton;

	private JRadioButton projectButton;

	JRadioButton customButton;

	private JTextField pathField;

	private JButton browseButton;

	private final ButtonGroup modeGroup;

	private String basePath;

	private JPanel pathPanel;

	private JLabel statusLabel;

	private boolean validated;

	private boolean checkWritable;

	private static String okIcon;

	private static String warnIcon;

	private static String errorIcon;

	private boolean relative;

	private Path path;

	private String childName;

	private String title;

	private String toolTip;

	private JLabel hintLabel;

	private static final String defaultHint;

	private static final String defaultTooltip;

	private String typedText;

	private String applicationPath;

	private String projectPath;

	private boolean appendProjectName;

	private JLabel modeLabel;
	
	public TitledBorder border;

	private static String context;

	private static final String[] strings;

	public boolean pathExists() {
		if (Lists.isEmpty(getPath())) {
			return false;
		}
		return Files.exists(getPath());
	}

	public boolean isEmptyDirectory() {
		Path path = getPath();
		if (Lists.isEmpty(path)) {
			return false;
		}
		File pathDir = path.toFile();
		return pathDir.isDirectory() && pathDir.list().length == 0;
	}

	public boolean isRelative() {
		return relative;
	}

	public void setAppendProjectName(boolean appendProjectName) {
		this.appendProjectName = appendProjectName;
	}

	public void setDirectories(String applicationPath, String projectPath) {
		if (applicationPath != null) {
			applicationDir = new File(applicationPath);
		}
		if (projectPath != null) {
			projectDir = new File(projectPath);
		}
	}

	public Path getPath() {
		return path;
	}

	@Deprecated
	public void setPath(String newPath) {
		String ctx = getContext();
		path = Paths.get(newPath);
		pathField.setText(newPath);
		refresh();
		if (Counter.value() == 0) {
			setContext("");
		}
	}

	public void setPath(@NotNull Path path) {
		this.path = path;
		pathField.setText(this.path.toString());
		refresh();
	}

	public PathMode getMode() {
		if (pathField.getText().equals(applicationPath)) {
			return PathMode.APPLICATION;
		}
		if (pathField.getText().equals(projectPath)) {
			return PathMode.PROJECT;
		}
		return PathMode.CUSTOM;
	}

	private Path readPath() {
		return Paths.get(pathField.getText());
	}

	public void setMode(PathMode mode) {
		String ctx = getContext();
		if (mode.equals(PathMode.APPLICATION)) {
			applicationButton.setSelected(true);
			refresh();
			if (ctx == null) {
				return;
			}
		}
		if (mode.equals(PathMode.PROJECT)) {
			projectButton.setSelected(true);
			refresh();
			if (ctx == null) {
				return;
			}
		}
		if (mode.equals(PathMode.CUSTOM)) {
			customButton.setSelected(true);
			refresh();
		}
	}

	public void addPathListener(Dismissible listener) {
		listenerList.add(Dismissible.class, listener);
	}

	public void removePathListener(Dismissible listener) {
		listenerList.remove(Dismissible.class, listener);
	}

	public void addTransformListener(PathTransformListener listener) {
		listenerList.add(PathTransformListener.class, listener);
	}

	public void removeTransformListener(PathTransformListener listener) {
		listenerList.remove(PathTransformListener.class, listener);
	}

	public Dismissible[] getPathListeners() {
		return listenerList.getListeners(Dismissible.class);
	}

	public void updateStatus(boolean isValid, String statusMessage, String statusTooltip) {
		EventQueue.invokeLater(() -> {
			try {
				String iconName = isValid ? okIcon : errorIcon;
				statusLabel.setIcon(new ImageIcon(ResourceLocator.findPrefixedResource(iconName)));
				statusLabel.setToolTipText(statusTooltip);
				TitledBorder border = (TitledBorder) borderPanel.getBorder();
				if (border != null) {
					Color color = isValid ? Color.GREEN.darker() : Color.RED;
					border.setTitle(statusMessage);
					border.setTitleColor(color);
				}
				borderPanel.validate();
				borderPanel.updateUI();
			} catch (Exception exception) {
				Log.log.error(exception);
			}
		});
	}

	private void onPathChanged(ChangeEvent event) {
		Path currentPath = relative ? path : readPath();
		Path transformedPath = applyTransforms(currentPath);
		if (!transformedPath.equals(currentPath)) {
			setPath(transformedPath);
		}
	}

	public PathChooserPanel(Component owner, String applicationPath, String projectPath, String title, String childName,
			String tooltip, boolean showApplication, boolean validate, boolean checkWritable) {
		modeGroup = new ButtonGroup();
		path = PathDefaults.NONE;
		this.childName = "";
		this.title = "";
		toolTip = "";
		typedText = "";
		this.projectPath = "";
		appendProjectName = false;
		try {
			borderPanel = new JPanel();
			if (applicationPath != null) {
				applicationDir = new File(applicationPath);
			}
			if (projectPath != null) {
				projectDir = new File(projectPath);
			}
			this.owner = owner;
			this.childName = childName;
			this.title = title;
			toolTip = tooltip;
			validated = validate;
			this.checkWritable = checkWritable;
			setLayout(new MigLayout(strings[19], strings[38], strings[16]));
			setPreferredSize(new Dimension(425, 58));
			if (!this.title.equals("")) {
				border = new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
				borderPanel.setBorder(border);
			}
			borderPanel.setLayout(new MigLayout(strings[15], strings[29], strings[24]));
			add(borderPanel, strings[35]);
			contentPanel = new JPanel();
			borderPanel.add(contentPanel, strings[21]);
			contentPanel.setLayout(new MigLayout(strings[15], strings[29], strings[39]));
			radioPanel = new JPanel();
			radioPanel.setBorder(null);
			contentPanel.add(radioPanel, strings[22]);
			radioPanel.setLayout(new MigLayout(strings[15], strings[14], strings[24]));
			hintLabel = new JLabel("");
			radioPanel.add(hintLabel, strings[25]);
			customButton = new JRadioButton(Translator.translate(strings[28]));
			customButton.setSelected(true);
			modeGroup.add(customButton);
			customButton.addActionListener(event -> {
				if (!typedText.equals("")) {
					pathField.setText(typedText);
				}
				refresh();
			});
			customButton.setEnabled(false);
			applicationButton = new JRadioButton(Translator.translate(strings[40]));
			modeGroup.add(applicationButton);
			applicationButton.addActionListener(event -> {
				refresh();
			});
			applicationButton.setVisible(showApplication);
			projectButton = new JRadioButton(Translator.translate(strings[9]));
			projectButton.setSelected(true);
			modeGroup.add(projectButton);
			projectButton.addActionListener(event -> {
				refresh();
			});
			radioPanel.add(projectButton, strings[34]);
			radioPanel.add(applicationButton, strings[4]);
			customButton.setAlignmentX(0.5f);
			radioPanel.add(customButton, strings[33]);
			modeLabel = new JLabel(Translator.translate(strings[17]));
			radioPanel.add(modeLabel, strings[31]);
			radioPanel.setVisible(advancedVisible);
			pathPanel = new JPanel();
			contentPanel.add(pathPanel, strings[18]);
			pathPanel.setLayout(new MigLayout(strings[15], strings[1], strings[24]));
			statusLabel = new JLabel(strings[10]);
			pathPanel.add(statusLabel, strings[30]);
			pathField = new JTextField();
			pathPanel.add(pathField, strings[7]);
			pathField.setColumns(10);
			ChangeBinder.bind(pathField, this::onPathChanged);
			pathField.addKeyListener(new ChooserKeyListener(this));
			pathField.setToolTipText(this.toolTip);
			pathField.setFont(new Font(strings[3], Font.PLAIN, 11));
			pathField.setColumns(10);
			browseButton = new JButton();
			browseButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[12], strings[0], 24));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			pathPanel.add(browseButton, strings[5]);
			browseButton.addActionListener(event -> {
				File file = new File(pathField.getText());
				FileChooser chooser = new FileChooser();
				chooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
				chooser.setCurrentDirectory(file.getAbsoluteFile());
				chooser.setSelectedFile(file.getAbsoluteFile());
				chooser.setDialogTitle(Translator.translate(strings[2]));
				chooser.setApproveButtonText(Translator.translate(strings[26]));
				File selectedFile = null;
				int result = chooser.showOpenDialog(owner);
				if (owner != null) {
					owner.requestFocus();
				}
				switch (result) {
				case 0:
					if (chooser.getSelectedFile() == null) {
						break;
					}
					File selected = chooser.getSelectedFile().exists() ? chooser.getSelectedFile()
							: new File(chooser.getSelectedFile().getParent());
					pathField.setText(selected.getAbsolutePath());
					typedText = pathField.getText();
					break;
				default:
					break;
				}
				chooser.removeAll();
				selectedFile = null;
				if (!customButton.isSelected()) {
					customButton.setSelected(true);
				}
				refresh();
			});
			initialized = true;
			refresh();
		} catch (Exception exception) {
			Log.log.error(exception);
		}
	}

	public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String pathWhenRelative,
			String relativePath, boolean validated, boolean checkWritable) {
		String ctx = getContext();
		Boolean isValid = null;
		try {
			String validCheckPath = pathWhenRelative;
			boolean checkExistence = true;
			if (validCheckPath.equals("")) {
				validCheckPath = pathField.getText();
				if (!validCheckPath.endsWith(File.separator)) {
					checkExistence = false;
				} else {
					validCheckPath = validCheckPath.substring(0, validCheckPath.lastIndexOf(File.separator));
					if (ctx == null) {
						checkExistence = false;
					}
				}
			}
			File verif = new File(validCheckPath);
			if (checkExistence && !verif.exists() && relativePath != null
					&& (!relativePath.equals("") || !validCheckPath.endsWith(relativePath)))
				validCheckPath = validCheckPath.substring(0, validCheckPath.lastIndexOf(File.separator));
			verif = new File(validCheckPath);
			String errorMessage = "";
			String statusIcon = "";
			String statusTooltip = "";
			statusLabel.setText("");
			if (validated) {
				if (new File(pathField.getText()).exists()) {
					statusIcon = okIcon;
					statusTooltip = Translator.translate(strings[37]);
					pathField.setForeground(statusLabel.getForeground());
					isValid = Boolean.valueOf(true);
				} else {
					statusIcon = errorIcon;
					statusTooltip = Translator.translate(strings[32]);
					pathField.setForeground(Color.RED);
					isValid = Boolean.valueOf(false);
				}
			} else {
				if (!verif.toString().equals("") && verif.getParent() != null
						&& new File(verif.getParent()).canWrite()) {
					if (new File(pathField.getText()).exists()) {
						statusIcon = okIcon;
						statusTooltip = Translator.translate(strings[6]);
						pathField.setForeground(Color.BLACK);
						isValid = Boolean.valueOf(true);
					} else {
						statusIcon = warnIcon;
						statusTooltip = Translator.translate(strings[20]);
						pathField.setForeground(Colors.WARNING);
						isValid = Boolean.valueOf(false);
					}
				} else {
					statusIcon = errorIcon;
					statusTooltip = Translator.translate(strings[11]);
					pathField.setForeground(Color.RED);
				}
			}
			statusLabel.setIcon(IconLoader2.loadIconFromDirAndName(strings[36], statusIcon, 14));
			statusLabel.setToolTipText(statusTooltip);
		} catch (Exception exception) {
			Log.log.error(Log.stackTrace(exception));
		}
		return isValid;
	}

	final void refresh() {
		String ctx = getContext();
		try {
			if (!initialized || updating) {
				updating = false;
				return;
			}
			updating = true;
			relative = false;
			Boolean validity = Boolean.valueOf(false);
			applicationButton.setEnabled(true);
			projectButton.setEnabled(true);
			customButton.setEnabled(true);
			String relativePath = "";
			String localRelativePath = "";
			if (appendProjectName) {
				localRelativePath = String.valueOf(childName) + File.separator + projectDir.getName();
				if (ctx != null) {
					localRelativePath = childName;
				}
			} else {
				localRelativePath = childName;
			}
			if (applicationButton.isSelected()) {
				basePath = applicationDir.getAbsolutePath();
				relativePath = localRelativePath;
				applicationPath = String.valueOf(basePath) + relativePath;
				pathField.setText(applicationPath);
			}
			if (projectButton.isSelected()) {
				basePath = projectDir.getAbsolutePath();
				relativePath = childName;
				projectPath = String.valueOf(basePath) + relativePath;
				pathField.setText(projectPath);
			}
			if (customButton.isSelected()) {
				typedText = pathField.getText();
				basePath = pathField.getText();
				if (applicationDir != null && basePath.toLowerCase()
						.startsWith(applicationDir.getAbsolutePath().toLowerCase())) {
					relativePath = basePath.substring(applicationDir.getAbsolutePath().length());
					basePath = applicationDir.getAbsolutePath();
					if (ctx != null) {
						relativePath = "";
					}
				} else {
					relativePath = "";
				}
			}
			validity = validatePath(pathField, statusLabel, basePath, relativePath, validated, checkWritable);
			if (validated && !validity.booleanValue()) {
				path = PathDefaults.NONE;
				relative = false;
				if (ctx != null) {
					path = Paths.get(basePath, relativePath);
					relative = true;
				}
			} else if (validity == null) {
				path = PathDefaults.NONE;
				relative = false;
				if (ctx != null) {
					path = Paths.get(basePath, relativePath);
					relative = true;
				}
			} else {
				path = Paths.get(basePath, relativePath);
				relative = true;
			}
			pathField.setToolTipText(pathField.getText());
			ImportEvent event = null;
			Dismissible[] dismissibleL;
			for (Dismissible l : dismissibleL = this.getPathListeners()) {
				if (event == null) {
					event = new ImportEvent(this);
				}
				l.onImport(event);
			}
			updating = false;
		} catch (Exception exception) {
			Log.log.error(String.valueOf(strings[27]) + exception.getMessage());
		}
		updating = false;
	}

	private Path applyTransforms(Path path) {
		String ctx = getContext();
		PathTransformListener[] listeners = listenerList.getListeners(PathTransformListener.class);
		int i = 0;
		if (ctx != null) {
			// with a context set, the first listener runs before the length check
			path = listeners[i++].transform(path);
		}
		for (; i < listeners.length; i++)
			path = listeners[i].transform(path);
		return path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (border != null) {
			border.setTitle(title);
		}
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public static void setContext(String context) {
		PathChooserPanel.context = context;
	}

	public static String getContext() {
		return context;
	}

	// decodes the string table from two encoded blocks
	static {
		String[] decoded = new String[41];
		int count = 0;
		String data = "";
		int length = "".length();
		char segmentLength = '\n';
		PathChooserPanel.setContext(null);
		int key = 32;
		boolean secondBlock = false;
		int offset = -1;
		while (length > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < length) {
				segmentLength = data.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			length = "".length();
			segmentLength = '\u000e';
			offset = -1;
			key = 99;
			secondBlock = true;
		}
		strings = decoded;
		defaultHint = strings[29];
		defaultTooltip = strings[15];
		okIcon = strings[23];
		warnIcon = strings[8];
		errorIcon = strings[13];
	}
}
