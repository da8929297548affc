package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class ItemInfoPanel extends JPanel implements ViewListener {

	private static final String	defaultTitle;
	private static final String[]	strings;
	private ImageIcon			iconDefault;
	private ImageIcon			iconOk;
	private ImageIcon			iconWarning;
	private ImageIcon			iconError;
	private ImageIcon			iconProgressStart;
	private ImageIcon			iconProgressEnd;
	private ImageIcon			noIcon							= null;
	private JPanel				contentPanel					= new JPanel();
	private ModelObject			item							= null;
	private HTMLEditorKit		htmlKit							= new HTMLEditorKit();
	private ModelViewer			controller						= null;
	private String				caption;

	private ImageIcon			statusIcon						= iconError;
	private ImageIcon			progressIcon					= iconError;
	private ImageIcon			flagIcon						= iconDefault;
	private ImageIcon			visibilityIcon					= iconDefault;
	private ImageIcon			lockIcon						= iconDefault;

	static {

		// Decodes the packed string table; every chunk is XOR-masked with a rotating key.
		String[] decoded = new String[169];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000f';
		int offset = -1;
		int key = 12;
		boolean secondPart = false;

		while (packedLength > 0) {

			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;

			do {

				int mask;

				switch (pos % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 123;
					break;
				}

				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;

			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < packedLength) {

				chunkLength = packed.charAt(offset);
				continue;
			}

			if (secondPart) {

				break;
			}

			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			offset = -1;
			key = 11;
			secondPart = true;
		}

		strings = decoded;
		defaultTitle = strings[129];
	}

	public ItemInfoPanel(String title, EditorController editor, ModelViewer viewer) {

		controller = viewer;
		DialogRegistry.getInstance().register(this);

		if (controller != null) {

			controller.setSelectionListener(this);
		}

		String iconPath = strings[122];

		try {

			iconProgressStart = IconLoader2.loadIconFromDirAndName(iconPath, strings[104], 16);
			iconDefault = IconLoader2.loadIconFromDirAndName(iconPath, strings[58], 16);
			iconOk = IconLoader2.loadIconFromDirAndName(iconPath, strings[50], 16);
			iconWarning = IconLoader2.loadIconFromDirAndName(iconPath, strings[94], 16);
			iconError = IconLoader2.loadIconFromDirAndName(iconPath, strings[105], 16);
			iconProgressEnd = IconLoader2.loadIconFromDirAndName(iconPath, strings[70], 16);

		} catch (Exception ex) {

			Log.log.error(strings[138] + ex.getMessage());
		}

		setLayout(new MigLayout(strings[60]));

		add(contentPanel, strings[20]);
		item = null;

		this.addComponentListener(new PanelComponentListener(this));

		try {

			rebuildPanel();

		} catch (Exception ex) {

			Log.log.error(Log.stackTrace(ex));
		}
	}

	public void refresh() {

		this.rebuildPanel();
	}

	public void setItem(ModelObject newItem) {

		this.item = newItem;
		this.rebuildPanel();
	}

	private void addBasicRows() {

		try {

			addPlainRow(strings[42], this.item.getTitle());
			addPlainRow(strings[108], this.item.getSubtype());

			if (this.item.getAttribute(strings[84]) != null) {

				this.addPlainRow(Localizer.get(strings[32], new Object[0]), this.item.getAttribute(strings[84]).toString());
			}

			if (this.item.getAttribute(strings[11]) != null) {

				this.addTextRow(Localizer.get(strings[117], new Object[0]), this.item.getAttribute(strings[11]).toString(), 2, true);
			}

			addPlainIconRow(Localizer.get(strings[64], new Object[0]), this.statusIcon);
			addPlainIconRow(Localizer.get(strings[120], new Object[0]), this.progressIcon);
			addPlainIconRow(Localizer.get(strings[66], new Object[0]), this.flagIcon);
			addIconRow(Localizer.get(strings[53], new Object[0]), this.visibilityIcon, 2, true);

		} catch (Exception ex) {

			Log.log.error(Log.stackTrace(ex));
		}
	}

	private void addSimpleRows() {

		addPlainRow(strings[42], this.item.getTitle());
		addPlainRow(strings[108], this.item.getSubtype());

		if (this.item.getAttribute(strings[84]) != null) {

			this.addPlainRow(Localizer.get(strings[32], new Object[0]), this.item.getAttribute(strings[84]).toString());
		}

		if (this.item.getAttribute(strings[11]) != null) {

			this.addTextRow(Localizer.get(strings[117], new Object[0]), this.item.getAttribute(strings[11]).toString(), 2, true);
		}

		addPlainIconRow(Localizer.get(strings[64], new Object[0]), this.statusIcon);
		addEmphasizedIconRow(Localizer.get(strings[53], new Object[0]), visibilityIcon, true);
	}

	private void addDetailRows() {

		addPlainRow(strings[132], this.item.getTitle());
		addPlainRow(strings[15], this.item.getSubtype());

		if (this.item.getAttribute(strings[19]) != null) {

			this.addPlainRow(Localizer.get(strings[107], new Object[0]), this.item.getAttribute(strings[84]).toString());
		}

		if (this.item.getAttribute(strings[106]) != null) {

			this.addTextRow(Localizer.get(strings[37], new Object[0]), this.item.getAttribute(strings[11]).toString(), 2, true);
		}

		addPlainIconRow(Localizer.get(strings[144], new Object[0]), this.statusIcon);
		addEmphasizedIconRow(Localizer.get(strings[23], new Object[0]), this.visibilityIcon, true);
		addEmphasizedIconRow(Localizer.get(strings[74], new Object[0]), this.lockIcon, true);
	}

	private void addExtendedRows() {

		addPlainRow(strings[42], this.item.getTitle());
		addPlainRow(strings[108], this.item.getSubtype());

		if (this.item.getAttribute(strings[150]) != null) {

			this.addPlainRow(Localizer.get(strings[121], new Object[0]), (String) this.item.getAttribute(strings[26]));
		}

		if (this.item.getAttribute(strings[62]) != null) {

			this.addPlainRow(Localizer.get(strings[79], new Object[0]), (String) this.item.getAttribute(strings[114]));
		}

		if (this.item.getAttribute(strings[10]) != null) {

			this.addEmphasizedRow(Localizer.get(strings[90], new Object[0]), (String) this.item.getAttribute(strings[80]), true);
		}

		this.addPlainRow(Localizer.get(strings[141], new Object[0]), caption);

		addPlainIconRow(Localizer.get(strings[64], new Object[0]), this.statusIcon);
		addLeveledIconRow(Localizer.get(strings[43], new Object[0]), this.progressIcon, 2);
		addIconRow(Localizer.get(strings[53], new Object[0]), this.visibilityIcon, 2, true);
	}

	private void addTextRow(String title, String value, int level, boolean emphasized) {

		try {

			JLabel labelCaption = new JLabel("");
			JLabel labelValue = new JLabel("");

			String style = "";

			if (value == null) {

				value = "";
			}

			labelCaption.setText(title);
			labelCaption.setOpaque(true);
			labelCaption.setBackground(new Color(240, 240, 240));
			labelCaption.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			labelCaption.setHorizontalAlignment(SwingConstants.RIGHT);

			makeBold(labelCaption);
			contentPanel.add(labelCaption, strings[29]);

			labelValue.setText(" " + value);
			labelValue.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			labelValue.setOpaque(true);
			labelValue.setBackground(new Color(240, 240, 240));

			if (emphasized) {

				style = style + strings[18];
			}

			if (level > 0) {

				style = style + strings[82] + level;
			}

			contentPanel.add(labelValue, strings[112] + style);

		} catch (Exception ex) {

			Log.log.error(Log.stackTrace(ex));
		}
	}

	private void addPlainRow(String title, String value) {

		try {

			addTextRow(title, value, 0, false);

		} catch (Exception ex) {

			Log.log.error(Log.stackTrace(ex));
		}
	}

	private void addEmphasizedRow(String title, String value, boolean emphasized) {

		addTextRow(title, value, 0, emphasized);
	}

	private void addIconRow(String title, ImageIcon icon, int level, boolean emphasized) {

		JLabel labelCaption = new JLabel();
		JLabel labelValue = new JLabel();

		String style = "";
		labelCaption.setText(title);
		labelCaption.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		labelCaption.setHorizontalAlignment(SwingConstants.RIGHT);
		labelCaption.setOpaque(true);

		Color color = new Color(240, 240, 240);

		this.makeBold(labelCaption);
		contentPanel.add(labelCaption, strings[33]);

		labelValue.setIcon(icon);
		labelValue.setOpaque(true);

		if (icon == iconError) {

			color = new Color(255, 220, 220);
		}

		if (icon == iconOk) {

			color = new Color(230, 255, 230);
		}

		if (icon == iconWarning) {

			color = new Color(255, 255, 230);
		}

		labelCaption.setBackground(color);
		labelValue.setBackground(color);

		labelValue.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));

		if (level > 0) {

			style = style + strings[57] + level;
		}

		if (emphasized) {

			style = style + strings[91];
		}

		contentPanel.add(labelValue, strings[147] + style);
	}

	private void addPlainIconRow(String title, ImageIcon icon) {

		this.addIconRow(title, icon, 0, false);
	}

	private void addEmphasizedIconRow(String title, ImageIcon icon, boolean emphasized) {

		this.addIconRow(title, icon, 0, emphasized);
	}

	private void addLeveledIconRow(String title, ImageIcon icon, int level) {

		this.addIconRow(title, icon, level, false);
	}

	public void applyStyleRules(String[] rules) {

		StyleSheet css = htmlKit.getStyleSheet();
		String[] flags = EditorController.getFlags();

		// Without flags the first rule is added before the bounds are checked.
		for (int index = 0, count = rules.length; (flags == null && index == 0) || index < count; index++) {

			css.addRule(rules[index]);
		}
	}

	private JPanel buildPartsPanel(int side, int position) {

		JLabel labelStatus = new JLabel();
		JLabel labelDetail = new JLabel();
		JLabel labelDrawn = new JLabel();
		JLabel labelDisplay = new JLabel();
		JLabel labelRules = new JLabel();

		Font font = labelStatus.getFont();

		this.styleHeaderLabel(labelStatus, font, strings[130]);
		this.styleHeaderLabel(labelDetail, font, strings[7]);
		this.styleHeaderLabel(labelDrawn, font, strings[1]);
		this.styleHeaderLabel(labelDisplay, font, strings[83]);
		this.styleHeaderLabel(labelRules, font, strings[140]);

		contentPanel.add(labelStatus, strings[55]);
		contentPanel.add(labelDetail, strings[55]);
		contentPanel.add(labelDrawn, strings[55]);
		contentPanel.add(labelDisplay, strings[55]);
		contentPanel.add(labelRules, strings[116]);

		if (item == null) {

			return contentPanel;
		}

		String type = item.getType();

		if (ViewSettings.isApplicable(strings[52], item)) {

			contentPanel = addItemRow(strings[52], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[103], item)) {

			contentPanel = addItemRow(strings[103], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[69], item)) {

			contentPanel = addItemRow(strings[69], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[133], item)) {

			contentPanel = addItemRow(strings[133], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[76], item)) {

			contentPanel = addItemRow(strings[76], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[16], item)) {

			contentPanel = addItemRow(strings[16], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[127], item)) {

			contentPanel = addItemRow(strings[127], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[135], item)) {

			contentPanel = addItemRow(strings[135], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[156], item)) {

			contentPanel = addItemRow(strings[156], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[154], item)) {

			contentPanel = addItemRow(strings[154], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[159], item)) {

			contentPanel = addItemRow(strings[159], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[89], item)) {

			contentPanel = addItemRow(strings[89], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[24], item)) {

			contentPanel = addItemRow(strings[24], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[68], item)) {

			contentPanel = addItemRow(strings[68], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[123], item)) {

			contentPanel = addItemRow(strings[123], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[73], item)) {

			contentPanel = addItemRow(strings[73], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[2], item)) {

			contentPanel = addItemRow(strings[2], side, position, contentPanel);
		}

		if (type.equalsIgnoreCase(strings[168]) || type.equalsIgnoreCase(strings[167])) {

			contentPanel = addItemRow(strings[96], side, position, contentPanel);
			contentPanel = addItemRow(strings[137], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[8], item)) {

			contentPanel = addItemRow(strings[8], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[3], item)) {

			contentPanel = addItemRow(strings[3], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[128], item)) {

			contentPanel = addItemRow(strings[128], side, position, contentPanel);
		}

		if (ViewSettings.isApplicable(strings[118], item)) {

			contentPanel = addItemRow(strings[118], side, position, contentPanel);
		}

		return contentPanel;
	}

	private void styleHeaderLabel(JLabel label, Font font, String text) {

		label.setText(Localizer.get(text, new Object[0]));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setOpaque(true);
		label.setBackground(Color.white);
		label.setFont(font.deriveFont(font.getStyle() ^ Font.BOLD));
	}

	private JPanel buildSummaryPanel(JPanel panel) {

		JLabel overall = new JLabel();
		JLabel statusInspect = new JLabel();
		JLabel recentEvents = new JLabel();
		JLabel locks = new JLabel();
		JLabel permissions = new JLabel();

		Font font = overall.getFont();

		this.styleHeaderLabel(overall, font, strings[99]);
		this.styleHeaderLabel(statusInspect, font, strings[92]);
		this.styleHeaderLabel(recentEvents, font, strings[85]);
		this.styleHeaderLabel(locks, font, strings[157]);
		this.styleHeaderLabel(permissions, font, strings[109]);

		contentPanel.add(overall, strings[55]);
		contentPanel.add(statusInspect, strings[146]);
		contentPanel.add(locks, strings[55]);
		contentPanel.add(permissions, strings[116]);

		if (item == null) {

			return panel;
		}

		item.getSubtype();

		if (ViewSettings.isApplicable(strings[160], item)) {

			addStatusRow(panel, strings[143]);
		}

		if (ViewSettings.isApplicable(strings[125], item)) {

			this.addStatusRow(panel, strings[102]);
		}

		if (ViewSettings.isApplicable(strings[115], item)) {

			this.addStatusRow(panel, strings[36]);
		}

		if (ViewSettings.isApplicable(strings[165], item)) {

			this.addStatusRow(panel, strings[35]);
		}

		if (ViewSettings.isApplicable(strings[97], item)) {

			this.addStatusRow(panel, strings[77]);
		}

		if (ViewSettings.isApplicable(strings[145], item)) {

			this.addStatusRow(panel, strings[81]);
		}

		return panel;
	}

	private JPanel addStatusRow(JPanel panel, String resource) {

		if (item == null) {

			return panel;
		}

		String caption = "";

		String unit = "";

		String value = "";

		String symbol;

		int state;

		int row = 1;
		int column = -1;

		String dialog = strings[59];
		dialog = Localizer.get(dialog, new Object[0]);
		String resRoot = resource;

		switch (resource.hashCode()) {

		case -172990407:

			if (!resRoot.equals(strings[143])) {

				return panel;
			}

			caption = strings[72];

			symbol = ViewSettings.getAlertUnit();

			if (!"".equals(symbol) && symbol != null) {

				unit = dialog + symbol + "";

			} else {

				unit = "";
			}

			value = item.getValueText(NameParser.buildKey(resource, -1, -1, false, false, false, false, true));

			state = item.getResultState(NameParser.buildBaseKey(resource, row, column));

			break;

		case 1204876936:

			if (!resRoot.equals(strings[36])) {

				return panel;
			}

			caption = strings[6];

			symbol = ViewSettings.getStatusUnit();

			if (!"".equals(symbol) && symbol != null) {

				unit = dialog + symbol + "";

			} else {

				unit = "";
			}

			value = item.getValueText(NameParser.buildKey(resource, -1, -1, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, row, column));

			break;

		case 162147447:

			if (!resRoot.equals(strings[102])) {

				return panel;
			}

			caption = strings[54];

			symbol = ViewSettings.getStatusUnit();

			if (!"".equals(symbol) && symbol != null) {

				unit = dialog + symbol + "";

			} else {

				unit = "";
			}

			value = item.getValueText(NameParser.buildKey(resource, -1, -1, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, row, column));

			break;

		case -105785488:

			if (!resRoot.equals(strings[77])) {

				return panel;
			}

			caption = strings[63];
			symbol = ViewSettings.getRawStatusUnit();

			if (!"".equals(symbol) && symbol != null) {

				unit = dialog + symbol + "";

			} else {

				unit = "";
			}

			value = item.getValueText(NameParser.buildKey(resource, -1, -1, false, false, false, false, false));
			state = item.getResultState(NameParser.buildBaseKey(resource, row, column));

			break;

		case 553127678:

			if (!resRoot.equals(strings[81])) {

				return panel;
			}

			caption = strings[164];
			symbol = ViewSettings.getLimitUnit();

			if (!"".equals(symbol) && symbol != null) {

				unit = dialog + symbol + "";

			} else {

				unit = "";
			}

			value = item.getValueText(NameParser.buildKey(resource, -1, -1, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, row, column));

			break;

		case -1303520506:

			if (!resRoot.equals(strings[35])) {

				return panel;
			}

			caption = strings[14];
			symbol = ViewSettings.getStatusUnit();

			if (!"".equals(symbol) && symbol != null) {

				unit = dialog + symbol + "";

			} else {

				unit = "";
			}

			value = item.getValueText(NameParser.buildKey(resource, -1, -1, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, row, column));

			break;

		default:

			return panel;
		}

		ImageIcon stateIcon = (state == 1) ? iconOk : ((state == 0) ? iconError : noIcon);

		JLabel captionLabel = createLabel(caption, true);
		panel.add(captionLabel, strings[55]);

		JLabel unitLabel = createLabel(unit, false);
		panel.add(unitLabel, strings[111]);

		JLabel valueLabel = createLabel(value, false);
		panel.add(valueLabel, strings[55]);

		JLabel iconLabel = createLabel("", false);

		if (stateIcon != noIcon) {

			iconLabel.setIcon(stateIcon);
		}

		panel.add(iconLabel, strings[116]);

		return panel;
	}

	public JPanel addItemRow(String resource, int side, int position, JPanel panel) {

		String desc = null;

		String value = null;

		String reference = null;

		String caption = null;

		String symbol;

		int state = -1;

		String descDialog = strings[67];
		descDialog = Localizer.get(descDialog, new Object[0]);

		String resRoot = resource;

		switch (resource.hashCode()) {

		case -70627923:

			if (!resRoot.equals(strings[93])) {

				break;
			}

			desc = Localizer.get(strings[40], new Object[0]);

			symbol = ViewSettings.getMeasureUnit();

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, false));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 2119804:

			if (!resRoot.equals(strings[21])) {

				break;
			}

			desc = Localizer.get(strings[166], new Object[0]);
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 2015553911:

			if (!resRoot.equals(strings[41])) {

				break;
			}

			desc = Localizer.get(strings[44], new Object[0]);
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(strings[142], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 68371:

			if (!resRoot.equals(strings[136])) {

				break;
			}

			desc = strings[159];
			symbol = ViewSettings.formatSecondaryUnit(item.getSecondaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 149755244:

			if (!resRoot.equals(strings[38])) {

				break;
			}

			desc = strings[134];
			symbol = ViewSettings.formatBaseUnit(item.getBaseUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1258443860:

			if (!resRoot.equals(strings[46])) {

				break;
			}

			desc = Localizer.get(strings[131], new Object[0]);
			symbol = ViewSettings.formatItemUnit(item);

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1866133176:

			if (!resRoot.equals(strings[61])) {

				break;
			}

			desc = "";
			symbol = ViewSettings.formatSecondaryUnit(item.getSecondaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(strings[155], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1866133184:

			if (!resRoot.equals(strings[49])) {

				break;
			}

			desc = "";
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(strings[51], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1866133183:

			if (!resRoot.equals(strings[148])) {

				break;
			}

			desc = "";
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(strings[139], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case -140825662:

			if (!resRoot.equals(strings[48])) {

				break;
			}

			desc = Localizer.get(strings[31], new Object[0]);
			symbol = ViewSettings.getAlternateMeasureUnit();

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, false));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 65336306:

			if (!resRoot.equals(strings[12])) {

				break;
			}

			desc = strings[68];

			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 68378:

			if (!resRoot.equals(strings[158])) {

				break;
			}

			desc = strings[135];
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 68379:

			if (!resRoot.equals(strings[100])) {

				break;
			}

			desc = strings[156];
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 2107620:

			if (!resRoot.equals(strings[163])) {

				break;
			}

			desc = strings[89];
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 2107613:

			if (!resRoot.equals(strings[13])) {

				break;
			}

			desc = strings[123];

			symbol = ViewSettings.formatSecondaryUnit(item.getSecondaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 2107621:

			if (!resRoot.equals(strings[124])) {

				break;
			}

			desc = strings[24];
			symbol = ViewSettings.formatPrimaryUnit(item.getPrimaryUnit());

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 307391947:

			if (!resRoot.equals(strings[153])) {

				break;
			}

			desc = Localizer.get(strings[4], new Object[0]);
			symbol = ViewSettings.formatItemUnit(item);

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1129361141:

			if (!resRoot.equals(strings[149])) {

				break;
			}

			desc = Localizer.get(strings[25], new Object[0]);
			symbol = ViewSettings.formatItemUnit(item);

			if (!"".equals(symbol) && symbol != null) {

				caption = descDialog + symbol + "";

			} else {

				caption = "";
			}

			value = " ";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case -1575937731:

			if (!resRoot.equals(strings[152])) {

				break;
			}

			desc = strings[71];
			reference = item.getValueText(NameParser.buildKey(resource, side, position, true, false, false, false, true));
			caption = reference + strings[34] + ViewSettings.getRatioUnit() + "";
			value = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			reference = item.getValueText(NameParser.buildKey(strings[27], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case -1575937732:

			if (!resRoot.equals(strings[119])) {

				break;
			}

			desc = strings[110];
			reference = item.getValueText(NameParser.buildKey(resource, side, position, true, false, false, false, true));
			caption = reference + strings[34] + ViewSettings.getRatioUnit() + "";
			value = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			reference = item.getValueText(NameParser.buildKey(strings[47], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1866133188:

			if (!resRoot.equals(strings[75])) {

				break;
			}

			desc = "";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, true, false, false, false, true));
			caption = reference + strings[34] + item.getSuffix(resource) + "";
			value = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			reference = item.getValueText(NameParser.buildKey(strings[22], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1866133186:

			if (!resRoot.equals(strings[161])) {

				break;
			}

			desc = "";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, true, false, false, false, true));
			caption = reference + strings[162] + item.getSuffix(resource) + "";
			value = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			reference = item.getValueText(NameParser.buildKey(strings[88], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		case 1866133187:
			if (!resRoot.equals(strings[95])) {

				break;
			}

			desc = "";
			reference = item.getValueText(NameParser.buildKey(resource, side, position, true, false, false, false, true));
			caption = reference + strings[34] + item.getSuffix(resource) + "";
			value = item.getValueText(NameParser.buildKey(resource, side, position, false, false, false, false, true));
			reference = item.getValueText(NameParser.buildKey(strings[101], side, position, false, false, false, false, true));
			state = item.getResultState(NameParser.buildBaseKey(resource, side, position));

			break;

		}

		ImageIcon stateIcon = (state == 1) ? iconOk : ((state == 0) ? iconError : noIcon);

		JLabel captionLabel = createLabel(desc, true);
		panel.add(captionLabel, strings[28]);

		JLabel valueLabel = createLabel(caption, false);
		panel.add(valueLabel, strings[55]);

		JLabel sourceLabel = createLabel(value, false);
		panel.add(sourceLabel, strings[55]);

		JLabel locationLabel = createLabel(reference, false);
		panel.add(locationLabel, strings[55]);

		JLabel iconLabel = createLabel("", false);

		if (stateIcon != noIcon) {

			iconLabel.setIcon(stateIcon);
		}

		panel.add(iconLabel, strings[98]);

		return panel;
	}

	private JLabel createLabel(String text, boolean bold) {

		JLabel label = new JLabel();
		label.setText(text);
		label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		label.setHorizontalAlignment(SwingConstants.CENTER);

		if (bold) {

			makeBold(label);
		}

		label.setOpaque(true);
		label.setBackground(Color.white);

		return label;
	}

	private void makeBold(JLabel label) {

		Font font = label.getFont();
		label.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
	}

	final void rebuildPanel() {

		String[] flags = EditorController.getFlags();

		if (controller == null) {

			return;
		}

		contentPanel.removeAll();
		contentPanel.revalidate();
		contentPanel.repaint();
		contentPanel.setLayout(new MigLayout(strings[87], strings[78], strings[5]));

		int side = controller.getViewSide();

		caption = (side == 2) ? strings[45] : strings[126];

		if (item == null) {

			return;
		}

		String type = item.getType();

		statusIcon = item.isChecked(side) ? iconOk : noIcon;
		int b1 = item.getProgressState();

		progressBlock: {

			if (b1 == 1) {

				progressIcon = iconProgressStart;

				if (item.getFlagState() == 1) {

					flagIcon = iconWarning;

					if (flags != null) {

						break progressBlock;
					}
				}

				if (item.getFlagState() != 0) {

					break progressBlock;
				}

				flagIcon = iconError;

				if (flags != null) {

					break progressBlock;
				}
			}

			if (b1 == 0) {

				progressIcon = iconProgressEnd;
			}
		}

		b1 = item.getVisibilityState(side);

		if (b1 == 1) {

			visibilityIcon = iconOk;
		}

		if (b1 == 0) {

			visibilityIcon = iconError;
		}

		b1 = item.getLockState(strings[151]);

		lockBlock: {

			if (b1 == 1) {

				lockIcon = iconOk;

				if (flags != null) {

					break lockBlock;
				}
			}

			lockIcon = iconError;
		}

		// The type keys are only known at runtime, so the hash is resolved to a layout first.
		int layout = -1;

		switch (type.hashCode()) {
		case 93087508:

			if (type.equals(strings[0])) {

				layout = 0;
			}

			break;

		case 2507666:

			if (type.equals(strings[65])) {

				layout = 1;
			}

			break;

		case 1347703757:

			if (type.equals(strings[39])) {

				layout = 2;
			}

			break;

		case -1812257982:

			if (type.equals(strings[30])) {

				layout = 3;
			}

			break;

		case -1846435544:

			if (type.equals(strings[56])) {

				layout = 4;
			}

			break;
		}

		switch (layout) {
		case 0:

			this.addBasicRows();

			if (flags != null) {

				break;
			}

		case 1:

			this.addSimpleRows();

			if (flags != null) {

				break;
			}

		case 2:

			this.addExtendedRows();

			if (flags != null) {

				break;
			}

		case 3:

			this.addExtendedRows();

			if (flags != null) {

				break;
			}

		case 4:

			this.addDetailRows();

			if (flags != null) {

				break;
			}

		default:

			this.addPlainRow("", Localizer.get(strings[9], new Object[0]));
		}

		this.buildPartsPanel(side, -1);

		ModelObject hit = ViewSettings.getLinkedItem(item);

		if (hit != null && hit instanceof FaceRegion && strings[113].equals(hit.getSubtype())) {

			this.addEmphasizedRow(Localizer.get(strings[17], new Object[0]), item.getCode() + strings[86] + hit.getCode(), true);
			this.buildSummaryPanel(contentPanel);
		}
	}

	@Override
	public void onEvent(ViewChangeInfo event) {

		String[] flags = EditorController.getFlags();

		switch (event.getChangeType()) {
		case SRC_LOCATOR_NAME_MODIFIED:
		case NAME_MODIFIED:
		case ITEM_GROUP_MODIFIED:
		case COMMENTS_MODIFIED:
		case HYPERLINK_MODIFIED:
		case CREATE_MODE_TERMINATED:

			break;

		case STRUCTURE_MODIFIED:
		case MATRIX_MODIFIED:

			if (!event.isAdjusting()) {

				this.rebuildPanel();

				if (flags == null) {

					break;
				}
			}

			return;

		default:

			return;
		}

		this.rebuildPanel();
	}
}
