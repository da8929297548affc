package unnamed;

import geometry.Vector3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ToolBarPanel {

	ModelViewer host;
	private JToolBar toolBar;
	private JRadioButton modeOneButton = null;
	private JRadioButton modeTwoButton = null;

	private JRadioButton modeThreeButton = null;
	private JRadioButton modeFourButton = null;
	private JRadioButton fitWidthButton = null;
	private JRadioButton fitPageButton = null;
	private JRadioButton actualSizeButton = null;
	private JRadioButton rotateButton = null;
	private JRadioButton invertButton = null;
	private JRadioButton grayscaleButton = null;
	private JButton prevButton = null;
	private JButton nextButton = null;
	private JButton openButton = null;
	private JButton saveButton = null;
	private JButton helpButton = null;
	private JLabel statusLabel = null;
	private CancelToken settings = new CancelToken();
	private boolean built = false;
	private Clipboard clipboard = null;

	public JToolBar getToolBar() {

		return this.toolBar;

	}

	public ToolBarPanel(ModelViewer owner) {

		this.host = owner;
		this.toolBar = buildToolBar();

	}

	private JToolBar buildToolBar() {

		JToolBar groupTools = new JToolBar(JToolBar.HORIZONTAL);
		groupTools.setFloatable(false);
		String buttonRoot = strings[42];
		int toolbarButtonSize = 26;
		JToolBar pane2 = new JToolBar();
		pane2.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		Localizer localizer = Localizer.DEFAULT;
		String kind = String.valueOf(buttonRoot) + strings[34];

		Localizer optText0 = new Localizer(strings[54]);

		JRadioButton button = ButtonFactory.createModeButton(localizer,
				ButtonFactory.listOf(strings[7], strings[66], strings[52]), kind, null,
				null, optText0, toolbarButtonSize);

		button.addActionListener(e -> {
			applySelection();
		});

		pane2.add(button);
		this.modeOneButton = button;

		Localizer optText = new Localizer(strings[28]);

		button = ButtonFactory.createModeButton(localizer,
				ButtonFactory.listOf(strings[43], strings[50], strings[76]), kind, null,
				null, optText, toolbarButtonSize);

		button.addActionListener(e -> {
			applySelection();
		});

		button.setDisabledIcon(IconLoader2.loadIconFromDirAndName(kind, strings[27],
				toolbarButtonSize));

		pane2.add(button);
		this.modeTwoButton = button;

		optText = new Localizer(strings[49]);
		button = ButtonFactory.createModeButton(localizer,
				ButtonFactory.listOf(strings[36], strings[37], strings[39]), kind, null,
				null, optText, toolbarButtonSize);

		button.addActionListener(e -> {
			applySelection();
		});

		pane2.add(button);
		this.modeThreeButton = button;

		optText = new Localizer(strings[38]);
		button = ButtonFactory.createModeButton(localizer,
				ButtonFactory.listOf(strings[3], strings[32], strings[21]), kind, null,
				null, optText, toolbarButtonSize);

		button.addActionListener(e -> {
			applySelection();
		});

		pane2.add(button);
		this.modeFourButton = button;
		optText = new Localizer(strings[41]);

		String str = strings[57];
		JRadioButton cellObject = ButtonFactory.createRadioButton(localizer,
				str, str, str, str,
				buttonRoot, (String) null, new FitWidthAction(this, ""), optText,
				toolbarButtonSize);

		pane2.add(cellObject);
		this.fitWidthButton = cellObject;
		this.fitWidthButton.setSelected(true);
		optText = new Localizer(strings[73]);

		String str2 = strings[11];
		cellObject = ButtonFactory.createRadioButton(localizer,
				str2, strings[15], strings[15],
				strings[15], buttonRoot, (String) null, new FitPageAction(this, ""), optText,
				toolbarButtonSize);

		pane2.add(cellObject);
		this.fitPageButton = cellObject;
		this.fitPageButton.setSelected(true);
		optText = new Localizer(strings[45]);

		String str3 = strings[13];
		cellObject = ButtonFactory.createRadioButton(localizer,
				str3, str3, str3, str3,
				buttonRoot, (String) null, new ActualSizeAction(this, ""), optText,
				toolbarButtonSize);

		pane2.add(cellObject);
		this.actualSizeButton = cellObject;
		this.actualSizeButton.setSelected(true);
		optText = new Localizer(strings[64]);

		String str4 = strings[70];
		cellObject = ButtonFactory.createRadioButton(localizer,
				str4, strings[25], strings[2],
				strings[4],
				buttonRoot, (String) null, new RotateAction(this, ""), optText,
				toolbarButtonSize);

		pane2.add(cellObject);
		this.rotateButton = cellObject;
		this.rotateButton.setSelected(this.host.getZoomEnabled());
		optText = new Localizer(strings[17]);

		String str5 = strings[58];
		cellObject = ButtonFactory.createRadioButton(localizer,
				str5, str5, str5, str5,
				buttonRoot, (String) null, new InvertAction(this, ""), optText,
				toolbarButtonSize);

		pane2.add(cellObject);
		this.invertButton = cellObject;
		optText = new Localizer(strings[61]);

		String str6 = strings[16];
		cellObject = ButtonFactory.createRadioButton(localizer,
				str6, str6, str6, str6,
				buttonRoot, (String) null, new GrayscaleAction(this, ""), optText,
				toolbarButtonSize);

		pane2.add(cellObject);
		this.grayscaleButton = cellObject;
		groupTools.add(pane2);

		groupTools.addSeparator();

		JToolBar pane3 = new JToolBar();
		pane3.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		pane3.addSeparator();

		ModelObject cellValue =
				this.host.getSelected();

		optText = new Localizer(strings[67]);

		String str7 = strings[47];
		JButton button2 = ButtonFactory.createButton(localizer,
				str7, str7, str7,
				str7, buttonRoot, (String) null, new PrevAction(this, ""), optText,
				toolbarButtonSize);

		pane3.add(button2);

		pane3.addSeparator();
		this.prevButton = button2;
		this.prevButton
				.setDisabledIcon(IconLoader2.loadIconFromDirAndName(buttonRoot, strings[55], toolbarButtonSize));
		optText = new Localizer(strings[68]);

		String str8 = strings[12];
		button2 = ButtonFactory.createButton(localizer,
				str8, str8, str8,
				str8, buttonRoot, (String) null, new NextAction(this, ""), optText,
				toolbarButtonSize);

		pane3.add(button2);

		pane3.addSeparator();
		this.nextButton = button2;
		this.nextButton
				.setDisabledIcon(IconLoader2.loadIconFromDirAndName(buttonRoot, strings[22], toolbarButtonSize));
		optText = new Localizer(strings[19]);

		String str9 = strings[18];
		button2 = ButtonFactory.createButton(localizer,
				str9, strings[74], strings[30],
				strings[26],
				buttonRoot, (String) null, new OpenAction(this, ""), optText,
				toolbarButtonSize);

		pane3.add(button2);

		pane3.addSeparator();
		this.openButton = button2;
		this.openButton
				.setDisabledIcon(IconLoader2.loadIconFromDirAndName(buttonRoot, strings[23], toolbarButtonSize));
		optText = new Localizer(strings[72]);

		String str10 = strings[8];
		button2 = ButtonFactory.createButton(localizer,
				str10, strings[9], strings[46],
				strings[6],
				buttonRoot, (String) null, new SaveAction(this, ""), optText,
				toolbarButtonSize);

		pane3.add(button2);

		pane3.addSeparator();
		this.saveButton = button2;
		this.saveButton
				.setDisabledIcon(IconLoader2.loadIconFromDirAndName(buttonRoot, strings[5], toolbarButtonSize));
		groupTools.add(pane3);

		optText = new Localizer(strings[1]);
		String str11 = strings[53];

		JButton helpButton = ButtonFactory.createButton(localizer,
				str11, str11, str11,
				str11, buttonRoot, (String) null, new HelpAction(this, ""), optText,
				toolbarButtonSize);

		groupTools.add(Box.createHorizontalGlue());
		groupTools.add(helpButton);
		this.helpButton = helpButton;
		this.statusLabel = new JLabel(strings[10]);
		this.statusLabel.setFont(new Font(strings[0], Font.BOLD, 14));

		this.statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		addCopyMenu(this.statusLabel,
				Localizer.get(strings[31], new Object[0]), true);
		groupTools.add(this.statusLabel);
		this.built = true;
		groupTools.invalidate();
		return groupTools;

	}

	private void addCopyMenu(JLabel lab, String copyText, final boolean removeFull) {

		JPopupMenu popupMenu = new JPopupMenu();
		attachPopup(lab, popupMenu);
		JMenuItem item = new JMenuItem(copyText);

		item.addActionListener(e -> {

			String s = lab.getText();
			if (removeFull) {
				if (s.contains(strings[14])) {
					s = s.substring(s.indexOf(strings[14]) + 1);
				}
				if (s.contains("")) {
					int a = s.indexOf("");
					s = s.substring(0, a);
				}
			}

			String kind = s.trim();
			StringSelection stringSelection = new StringSelection(
					kind);
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(
					stringSelection, null);
		});

		popupMenu.add(item);

	}

	private static void attachPopup(Component c, final JPopupMenu popup) {

		c.addMouseListener(new PopupListener(popup));

	}

	public void refreshState() {

		String[] flags = RuntimeFlags.current();

		if (!this.built)
			return;
		boolean cellValue = true;
		ModelObject fp =
				this.host.getSelected();

		this.modeOneButton.setVisible(
				cellValue);
		this.modeTwoButton.setVisible(
				cellValue);

		this.modeThreeButton
				.setVisible(cellValue);
		this.modeFourButton.setVisible(
				cellValue);

		this.fitWidthButton.setVisible(
				cellValue);
		this.fitPageButton.setVisible(
				cellValue);

		this.actualSizeButton.setVisible(
				cellValue);

		this.rotateButton.setVisible(
				cellValue);
		this.invertButton.setVisible(
				cellValue);
		this.grayscaleButton.setVisible(
				cellValue);

		this.prevButton.setVisible(
				cellValue);
		this.nextButton.setVisible(
				cellValue);
		this.openButton.setVisible(
				cellValue);
		this.helpButton.setVisible(
				cellValue);

		this.statusLabel.setVisible(
				cellValue);
		if (fp == null)
			return;
		Vector3 vect =
				fp
						.getDirection();
		boolean vertical = false;
		if (Math.abs(vect.y) == 1.0) vertical = true;
		if (vertical) {
			this.modeThreeButton.setToolTipText(Localizer.get(strings[51], new Object[0]));
			this.modeFourButton.setToolTipText(Localizer.get(strings[65], new Object[0]));
		}
		if (!vertical || flags == null) {
			this.modeThreeButton.setToolTipText(Localizer.get(strings[62], new Object[0]));
			this.modeFourButton.setToolTipText(Localizer.get(strings[71], new Object[0]));
		}

		int fa = this.host.getViewSide();
		int fd = this.host.getViewDimension();
		int type = this.host.getProjectionType();
		selection: {
			if (fd == 1) {
				String kind = fp.getKind();
				if (kind.equals(strings[33]) || kind.equals(strings[63]) || kind.equals(strings[24])) {
					this.modeTwoButton.setEnabled(false);
					if (fa != 1) {
						fa = 1;
						this.host.applyViewState(fd, fa, type);
						if (flags == null) {
							this.modeTwoButton.setEnabled(true);
						}
					}
				} else {
					this.modeTwoButton.setEnabled(true);
				}
				if (fa == 1) {
					this.modeOneButton.setSelected(true);
					if (flags != null) {
						break selection;
					}
				}
				this.modeTwoButton.setSelected(true);
				if (flags != null) {
					break selection;
				}
			}
			if (type == 2) {
				this.modeThreeButton.setSelected(true);
				if (flags == null) {
					this.modeFourButton.setSelected(true);
				}
			} else {
				this.modeFourButton.setSelected(true);
			}
		}
		boolean visibleFlag = fp.isToolsVisible();
		this.fitWidthButton
				.setVisible(visibleFlag);
		this.fitPageButton.setVisible(visibleFlag);
		this.actualSizeButton
				.setVisible(visibleFlag);
		this.rotateButton.setVisible(
				visibleFlag);
		this.invertButton.setVisible(
				visibleFlag);
		this.grayscaleButton.setVisible(
				visibleFlag);
		this.nextButton.setVisible(visibleFlag);
		this.openButton.setVisible(visibleFlag);
		this.helpButton.setVisible(visibleFlag);
		String kind = fp.getName();
		if (fp.getName()
				.startsWith(strings[56])) {
			kind = strings[48];
		}

		this.nextButton.setMinimumSize(
				new Dimension(50, 40));
		status: {
			if (!fp.isFlagged((byte) 2)) {
				this.prevButton.setEnabled(false);
				this.prevButton.setToolTipText(Localizer.get(strings[59], new Object[0]));
				this.nextButton.setEnabled(false);
				this.nextButton.setToolTipText(Localizer.get(strings[20], new Object[0]));

				this.statusLabel.setText(String.valueOf(kind) + strings[44] + fp
						.getTitle() + Localizer.get(strings[75], new Object[0]));

				this.statusLabel.setToolTipText(this.statusLabel.getText());
				this.statusLabel.setFont(new Font(strings[35], Font.ITALIC, 14));
				this.statusLabel.setForeground(Color.GRAY);
				if (flags != null)
					break status;
			}
			this.prevButton.setEnabled(true);

			this.prevButton.setToolTipText(Localizer.get(strings[69], new Object[0]));

			this.nextButton.setEnabled(true);
			this.nextButton.setToolTipText(Localizer.get(strings[40], new Object[0]));

			this.statusLabel.setText(String.valueOf(kind) + strings[14] + fp
					.getTitle());

			this.statusLabel.setToolTipText(this.statusLabel.getText());
			this.statusLabel.setFont(new Font(strings[35], Font.BOLD, 14));
			this.statusLabel.setForeground(Color.BLACK);

			this.nextButton.setMinimumSize(
					new Dimension(100, 40));
		}

		this.openButton.setMinimumSize(
				new Dimension(50, 40));

		kind = fp
				.getKind();

		this.openButton.setEnabled(false);
		if (fp.isFlagged((byte) 2) && fp.isOpenable()) {
			if (kind.equals(strings[29])) {
				this.openButton.setEnabled(true);
				this.openButton.setToolTipText(Localizer.get(strings[60], new Object[0]));
				this.openButton.setMinimumSize(
						new Dimension(100, 40));
			}
		}

	}

	public void applySelection() {

		int fd = 1, fa = 1, type = 2;
		String[] flags = RuntimeFlags.current();
		if (this.modeOneButton.isSelected()) {
			fd = 1;
			fa = 1;
			if (flags != null) {
				this.host.applyViewState(fd, fa, type);
				refreshState();
				return;
			}
		}
		if (this.modeTwoButton.isSelected()) {
			fd = 1;
			fa = 2;
			if (flags != null) {
				this.host.applyViewState(fd, fa, type);
				refreshState();
				return;
			}
		}
		if (this.modeThreeButton.isSelected()) {
			fd = 2;
			type = 2;
			if (flags != null) {
				this.host.applyViewState(fd, fa, type);
				refreshState();
				return;
			}
		}
		if (this.modeFourButton.isSelected()) {
			fd = 2;
			type = 1;
		}

		this.host.applyViewState(fd, fa, type);
		refreshState();

	}

	private static final String[] strings;

	// decodes the packed string table: each chunk is prefixed by its length
	// and every character is xored with a key and a seven-entry mask
	static {
		final String[] strArr = new String[77];
		int sIndex = 0;
		String buffer = "";
		int bufferLength = "".length();
		int chunkLength = '\u0006';
		int current = -1;
		if (bufferLength == 0) strings = strArr; else outer:
		while (true) {
			int key = 110;
			current++;
			String chunk = buffer.substring(current, current + chunkLength);
			int part = -1;
			while (true) {
				char[] data = chunk.toCharArray();
				int dataIndex = 0;
				do {
					int mask = switch (dataIndex % 7) {
						case 0 -> 65;
						case 1 -> 54;
						case 2 -> 125;
						case 3 -> 89;
						case 4 -> 105;
						case 5 -> 56;
						default -> 32;
					};
					data[dataIndex] = (char) (data[dataIndex] ^ (key ^ mask));
					dataIndex++;
				} while (dataIndex < data.length);
				String value = new String(data).intern();
				switch (part) {
					case 0:
						strArr[sIndex++] = value;
						if ((current += chunkLength) < bufferLength) {
							chunkLength = buffer.charAt(current);
							break;
						}
						strings = strArr;
						break outer;
					default:
						strArr[sIndex++] = value;
						if ((current += chunkLength) < bufferLength) {
							chunkLength = buffer.charAt(current);
							continue outer;
						}
						buffer = "";
						bufferLength = "".length();
						chunkLength = '\u001b';
						current = -1;
						break;
				}
				key = 117;
				current++;
				chunk = buffer.substring(current, current + chunkLength);
				part = 0;
			}
		}
	}

}
