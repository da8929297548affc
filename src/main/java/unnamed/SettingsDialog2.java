/*
 * Builds a tabbed, non-modal Swing settings dialog that reads values from the application model
 * and writes its slider, checkbox and mode choices back to the current scene's settings. The
 * constructor creates the tabs in a fixed order, adding some only when configuration flags allow,
 * and then calls updateVisibility and syncSliders. Calling setVisible(true) reloads stored values
 * through loadValues and registers the dialog as a key handler; hiding or disposing it removes
 * that registration. The updating flag is state shared by all write paths and stops write-back
 * while controls are filled in code. A static initializer builds the labels table that supplies
 * most texts, layout constraints and property keys, and the static selectedTab keeps the last
 * chosen tab across dialog instances.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog2 extends JDialog implements KeyHandler {
	/**
	 * Index of the last selected tab, shared by all instances so a newly built dialog reopens on
	 * it. Written by onTabChanged and read by updateVisibility. Tab indices shift with the
	 * configuration flags that decide which optional tabs exist.
	 */
	private static int selectedTab = 0;

	private static final long serialVersionUID = 1L;
	/**
	 * Host that supplies the model context, the main component used for placement and the current
	 * scene model. The constructor rejects null.
	 */
	@NotNull
	private AppHost project;
	private JPanel contentPane;
	private JTabbedPane tabbedPane;
	private JPanel generalPanel;
	private JRadioButton simpleModeButton;
	private JRadioButton advancedModeButton;
	private JRadioButton manualModeButton;
	private JPanel modePanel;
	private JPanel advancedPanel;
	private JPanel settingsPanel;
	private JPanel sceneryPanel;
	private JPanel optionsPanel;
	private JPanel extraPanel;
	private JPanel simplePanel;
	private ValueComboBox selectBox;
	private JCheckBox rightCheckBox;
	private JCheckBox enabledCheckBox;
	private JComboBox<Object> unitComboBox;
	private JSlider heightSlider;
	private JSlider slopeSlider;
	private JSlider spacingSlider;
	private JSlider depthSlider;
	private JSlider scaleSlider;
	private JSlider sizeSlider;
	private JSlider countSlider;
	private JSlider distanceSlider;
	private JSlider offsetSlider;
	private JSlider leftSlider;
	private JSlider widthSlider;
	private JSlider thicknessSlider;
	/**
	 * Package-private, unlike most sliders, so other code in the same package can reach it
	 * directly.
	 */
	JSlider firstSlider;
	private JSlider secondSlider;
	private JSlider thirdSlider;
	JSlider lastSlider;
	JSlider maxRangeSlider;
	JSlider minRangeSlider;
	/**
	 * Re-entrancy guard. While it is true, updateSettings, applySettings, syncSliders, applySize,
	 * applyRange, applyMinRange and applyMaxRange return without touching the model, so values set
	 * in code are not written back through those paths.
	 */
	private boolean updating = false;
	/**
	 * Kept in a field so the same listener instance is registered for the Escape key binding.
	 */
	private ActionListener escapeListener;
	/**
	 * Set only when the render tab is created, so it stays null when that tab's flags are off;
	 * closeRenderPanel checks for this.
	 */
	private RenderPanel renderPanel;

	private JLabel unusedLabel;
	/**
	 * Static holder, set by the static initializer to a four-element array and exposed through
	 * setGuardKeys and getGuardKeys.
	 */
	private static String[] guardKeys;
	/**
	 * Table of texts, translation keys, layout constraints and property keys indexed by position,
	 * filled once by the static initializer.
	 */
	private static final String[] labels;

	/**
	 * Reapplies the minimum size on every layout pass, so the dialog cannot be shrunk below 430 by
	 * 450 even though it is resizable.
	 */
	@Override
	public void doLayout() {
		this.setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}

	/**
	 * Every model access in the dialog goes through the host, so it always reaches the host's
	 * current context.
	 */
	@NotNull
	private AppContext2 getModel() {
		return project.getContext();
	}

	/**
	 * Builds the whole dialog. The mode radio buttons and modePanel are created before
	 * initGeneralTab because that method places and groups them. Any exception during setup is
	 * logged, and the dialog is left with whatever tabs were built before the failure.
	 */
	public SettingsDialog2(JFrame owner, @NotNull AppHost project) {
		super(owner);
		// Pressing Escape disposes the dialog, which also removes the key handler registration
		// through the dispose override.
		this.escapeListener = e -> this.dispose();
		this.project = Objects.requireNonNull(project, labels[6]);
		// The toolkit-level exclusion keeps this dialog usable while another modal dialog is
		// blocking the application.
		this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// The condition value 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape works wherever
		// focus is inside the dialog.
		this.getRootPane().registerKeyboardAction(this.escapeListener, escapeKey, 2);
		try {
			this.setSize(437, 500);
			this.setLocationRelativeTo(project.getMainComponent());
			this.setTitle(Translator.translate(labels[1]));
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setResizable(true);
			this.contentPane = new JPanel();
			this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.contentPane.setLayout(new BorderLayout(0, 0));
			this.setContentPane(this.contentPane);
			this.tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			this.tabbedPane.setBorder(null);
			this.contentPane.add(this.tabbedPane, labels[156]);
			this.simpleModeButton = new JRadioButton(Translator.translate(labels[88]));
			this.advancedModeButton = new JRadioButton(Translator.translate(labels[3]));
			this.manualModeButton = new JRadioButton(Translator.translate(labels[53]));
			(this.modePanel = new JPanel()).setBorder(null);
			this.initGeneralTab();
			this.initDisplayTab();
			// On touch screens only the general, display and extra tabs are added, which changes
			// the indices of the later tabs.
			if (!Config.TOUCH_SCREEN.isEnabled()) {
				this.initView3DTab();
				this.initCloudTab();
				this.initObjectTab();
				this.initPocTab();
			}
			this.initExtraTab();
			// The listener is added after all tabs exist, so building the tabs does not overwrite
			// selectedTab.
			this.tabbedPane.addChangeListener(e -> this.onTabChanged(e));
			// Shows the panel that matches the default simple mode and reselects the stored tab.
			// syncSliders then fills the controls and may change the selected mode to match the
			// current scene.
			this.updateVisibility();
			this.syncSliders();
		}
		catch (Exception ex) {
			Log.log.error(Log.stackTrace(ex));
		}
	}

	/**
	 * Creates a color chooser with no preview area and with up to five of its standard panels
	 * removed. Each panel's display name is compared against five label entries, and a matching
	 * panel is removed. The array is fetched once before the loop, so removing panels does not
	 * disturb the iteration.
	 */
	public static JColorChooser createColorChooser() {
		final JColorChooser colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		AbstractColorChooserPanel[] panels;
		for (int length = (panels = colorChooser.getChooserPanels()).length, i = 0; i < length; ++i) {
			final AbstractColorChooserPanel panel = panels[i];
			final String name = panel.getDisplayName();
			// The hash code only narrows the candidates; the equals check on each branch decides
			// whether the panel is removed. A name whose hash matches but whose text differs is
			// kept.
			switch (name.hashCode()) {
				case 71841:
					if (!name.equals(labels[89])) {
						break;
					}
					colorChooser.removeChooserPanel(panel);
					break;
				case 71851:
					if (!name.equals(labels[108])) {
						break;
					}
					colorChooser.removeChooserPanel(panel);
					break;
				case 83373:
					if (!name.equals(labels[13])) {
						break;
					}
					colorChooser.removeChooserPanel(panel);
					break;
				case 83383:
					if (!name.equals(labels[32])) {
						break;
					}
					colorChooser.removeChooserPanel(panel);
					break;
				case 2072828:
					if (!name.equals(labels[43])) {
						break;
					}
					colorChooser.removeChooserPanel(panel);
					break;
			}
		}
		return colorChooser;
	}

	/**
	 * Builds the general tab: a settings group containing the mode selector with the simple,
	 * advanced and options sub-panels, followed by a scenery group. updateVisibility shows the
	 * simple or advanced sub-panel according to the selected mode.
	 */
	private void initGeneralTab() {
		this.generalPanel = new JPanel();
		this.generalPanel.setBorder(null);
		this.tabbedPane.addTab(Translator.translate(labels[164]), null, this.generalPanel, null);
		this.generalPanel.setLayout(new MigLayout(labels[4], labels[134], labels[119]));
		this.settingsPanel = new JPanel();
		this.settingsPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Translator.translate(labels[139]), TitledBorder.LEADING, TitledBorder.TOP,
						null));
		this.generalPanel.add(this.settingsPanel, labels[27]);
		this.settingsPanel.setLayout(new MigLayout("", labels[81], labels[87]));
		this.settingsPanel.add(this.modePanel, labels[79]);
		final ButtonGroup buttonGroup = new ButtonGroup();
		this.modePanel.setLayout(new MigLayout(labels[122], labels[77], labels[112]));
		this.modePanel.add(this.simpleModeButton, labels[145]);
		// Simple mode is the default until syncSliders reads the mode from the current scene.
		this.simpleModeButton.setSelected(true);
		buttonGroup.add(this.simpleModeButton);
		this.modePanel.add(this.advancedModeButton, labels[128]);
		buttonGroup.add(this.advancedModeButton);
		this.modePanel.add(this.manualModeButton, labels[22]);
		buttonGroup.add(this.manualModeButton);

		this.simplePanel = new JPanel();
		this.settingsPanel.add(this.simplePanel, labels[161]);
		this.simplePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.simplePanel.setLayout(new MigLayout("", labels[51], labels[129]));
		JLabel label = new JLabel(Translator.translate(labels[66]));
		this.simplePanel.add(label, labels[40]);
		label.setToolTipText(Translator.translate(labels[162]));
		// Height in centimetres, from 20 to 250. applySettings converts it to metres, so 180
		// becomes 1.8.
		this.heightSlider = new JSlider(20, 250);
		this.heightSlider.addChangeListener(new HeightChangeListener(this));
		SliderFormatter.install(this.heightSlider, value -> new Measure<>(LengthUnit.CENTIMETRE, value).format(0));
		this.simplePanel.add(this.heightSlider, labels[31]);
		JLabel label2 = new JLabel(Translator.translate(labels[106]));
		this.simplePanel.add(label2, labels[90]);
		label2.setToolTipText(Translator.translate(labels[132]));
		// The slope slider runs from 0 to 30. applySettings stores value times 0.01, so 15 is
		// written as 0.15.
		this.slopeSlider = new JSlider(0, 30);
		this.slopeSlider.addChangeListener(new DistanceChangeListener(this));
		SliderFormatter.install(this.slopeSlider, value -> value + labels[17]);
		this.simplePanel.add(this.slopeSlider, labels[33]);
		JLabel label3 = new JLabel(Translator.translate(labels[149]));
		this.simplePanel.add(label3, labels[56]);
		this.unitComboBox = new JComboBox<Object>();
		this.simplePanel.add(this.unitComboBox, labels[138]);
		this.unitComboBox.addItem(Translator.translate(labels[25]));
		this.unitComboBox.addItem(Translator.translate(labels[167]));
		// The selected unit index is saved on every change through updateSettings. syncSliders
		// sets the index inside its updating guard, so that change is not written back.
		this.unitComboBox.addActionListener(e -> this.updateSettings());
		this.optionsPanel = new JPanel();
		this.settingsPanel.add(this.optionsPanel, labels[61]);
		this.optionsPanel.setBorder(null);
		this.optionsPanel.setLayout(new MigLayout("", labels[160], labels[101]));
		JCheckBox shadowBox = new JCheckBox(Translator.translate(labels[148]));
		// Present but permanently disabled, with no listener attached.
		shadowBox.setEnabled(false);
		this.optionsPanel.add(shadowBox, labels[72]);
		JCheckBox autoConnectBox = new JCheckBox(Translator.translate(labels[97]));
		autoConnectBox.setEnabled(true);
		autoConnectBox.setSelected(BaseHighlighter.isAutoConnect());
		this.optionsPanel.add(autoConnectBox, labels[26]);
		// Bound directly to BaseHighlighter's static setting rather than to the scene settings, so
		// it is not affected by updateSettings or syncSliders.
		autoConnectBox.addActionListener(e -> BaseHighlighter.setAutoConnect(autoConnectBox.isSelected()));
		JLabel label4 = new JLabel(Translator.translate(labels[23]));
		label4.setToolTipText(Translator.translate(labels[10]));
		this.optionsPanel.add(label4, labels[141]);
		// Distance in decimetres, from 10 to 300. The label shows value times 0.1 m with one
		// decimal, and applySettings converts decimetres to metres, so 25 shows and stores as 2.5
		// m.
		this.distanceSlider = new JSlider(10, 300);
		this.distanceSlider.addChangeListener(new SpacingChangeListener(this));
		SliderFormatter.install(this.distanceSlider, value -> new Measure<>(LengthUnit.METRE, value * 0.1f).format(1));
		this.optionsPanel.add(this.distanceSlider, labels[118]);
		JLabel label5 = new JLabel(Translator.translate(labels[95]));
		label5.setToolTipText(Translator.translate(labels[150]));
		this.optionsPanel.add(label5, labels[73]);
		// Offset in whole metres, from 0 to 40, stored without conversion.
		this.offsetSlider = new JSlider(0, 40);
		this.offsetSlider.addChangeListener(new OffsetChangeListener(this));
		SliderFormatter.install(this.offsetSlider, value -> new Measure<>(LengthUnit.METRE, value).format(1));
		this.optionsPanel.add(this.offsetSlider, labels[48]);

		this.advancedPanel = new JPanel();
		this.advancedPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.settingsPanel.add(this.advancedPanel, labels[166]);
		this.advancedPanel.setLayout(new MigLayout("", labels[107], labels[83]));
		JLabel label6 = new JLabel(Translator.translate(labels[127]));
		label6.setToolTipText(Translator.translate(labels[115]));
		this.advancedPanel.add(label6, labels[168]);
		(this.selectBox = new ValueComboBox()).setEditable(false);
		// The list of choices comes from one label entry; applySettings stores the selected value
		// as a String.
		this.selectBox.setValues(labels[116]);
		this.selectBox.setSelectedIndex(0);
		this.selectBox.setFont(new Font(labels[60], Font.BOLD, 12));
		this.selectBox.addActionListener(e -> this.updateSettings());
		this.advancedPanel.add(this.selectBox, labels[7]);
		this.enabledCheckBox = new JCheckBox(Translator.translate(labels[143]));
		this.enabledCheckBox.addChangeListener(new EnabledChangeListener(this));
		this.advancedPanel.add(this.enabledCheckBox, labels[117]);
		this.rightCheckBox = new JCheckBox(Translator.translate(labels[49]));
		this.rightCheckBox.setHorizontalAlignment(JCheckBox.TRAILING);
		this.rightCheckBox.addChangeListener(new RightChangeListener(this));
		this.advancedPanel.add(this.rightCheckBox, labels[109]);
		// Created and laid out but hidden, with no listener.
		final JCheckBox checkBox = new JCheckBox(Translator.translate(labels[44]));
		this.advancedPanel.add(checkBox, labels[144]);
		checkBox.setVisible(false);
		JLabel label7 = new JLabel(Translator.translate(labels[113]));
		label7.setToolTipText(Translator.translate(labels[104]));
		this.advancedPanel.add(label7, labels[152]);
		// Size in steps of 10 cm, from 1 to 100. A value of 5 shows as 50 cm and is stored as 0.5
		// m.
		this.sizeSlider = new JSlider(1, 100);
		this.sizeSlider.addChangeListener(new SizeChangeListener(this));
		SliderFormatter.install(this.sizeSlider, value -> new Measure<>(LengthUnit.CENTIMETRE, 10 * value).format(0));
		this.advancedPanel.add(this.sizeSlider, labels[153]);
		this.countSlider = new JSlider(1, 30);
		this.countSlider.addChangeListener(new CountChangeListener(this));
		SliderFormatter.install(this.countSlider, value -> value + labels[50]);
		this.advancedPanel.add(this.countSlider, labels[37]);
		// Local, hidden slider with no listener; nothing reads its value.
		JSlider floorsSlider = new JSlider(1, 10);
		SliderFormatter.install(floorsSlider);
		this.advancedPanel.add(floorsSlider, labels[41]);
		floorsSlider.setVisible(false);
		// All three mode buttons first update which sub-panel is visible and then push the full
		// settings, including the new mode flags, to the scene. Selection set in code through
		// setSelected does not fire these action listeners.
		this.manualModeButton.addActionListener(e -> {
			this.updateVisibility();
			this.updateSettings();
		});
		this.advancedModeButton.addActionListener(e -> {
			this.updateVisibility();
			this.updateSettings();
		});
		this.simpleModeButton.addActionListener(e -> {
			this.updateVisibility();
			this.updateSettings();
		});

		this.sceneryPanel = new JPanel();
		this.sceneryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Translator.translate(labels[2]), TitledBorder.LEADING, TitledBorder.TOP, null));
		this.generalPanel.add(this.sceneryPanel, labels[38]);
		this.sceneryPanel.setLayout(new MigLayout("", labels[147], labels[169]));
		JLabel label8 = new JLabel(Translator.translate(labels[154]));
		label8.setToolTipText(Translator.translate(labels[92]));
		this.sceneryPanel.add(label8, labels[152]);
		JLabel label9 = new JLabel(Translator.translate(labels[58]));
		label9.setHorizontalAlignment(JLabel.LEFT);
		this.sceneryPanel.add(label9, labels[18]);
		label9.setToolTipText(Translator.translate(labels[42]));
		// Spacing in centimetres, from 20 to 250, converted to metres when saved.
		this.spacingSlider = new JSlider(20, 250);
		SliderFormatter.install(this.spacingSlider, value -> new Measure<>(LengthUnit.CENTIMETRE, value).format(0));
		this.sceneryPanel.add(this.spacingSlider, labels[74]);
		this.spacingSlider.addChangeListener(new HeightTwoChangeListener(this));
		// Depth slider from 1 to 10, treated as centimetres by both applySettings and syncSliders.
		this.depthSlider = new JSlider(1, 10);
		SliderFormatter.install(this.depthSlider);
		this.sceneryPanel.add(this.depthSlider, labels[68]);
		this.depthSlider.addChangeListener(new DepthChangeListener(this));
		JLabel label10 = new JLabel(Translator.translate(labels[52]));
		label10.setToolTipText(Translator.translate(labels[103]));
		this.sceneryPanel.add(label10, labels[168]);
		// Scale in steps of 200 cm: a value of 3 is written as 600 cm, which is 6 m.
		this.scaleSlider = new JSlider(1, 10);
		SliderFormatter.install(this.scaleSlider);
		this.scaleSlider.addChangeListener(new ScaleChangeListener(this));
		this.sceneryPanel.add(this.scaleSlider, labels[130]);
		this.generalPanel.setBounds(0, 0, 425, 500);
	}

	/**
	 * Builds the display tab: a ranges group with the maximum and minimum range sliders, an
	 * attachment-mode radio group, a hidden imagery group and a floors group with the first and
	 * last sliders. The imagery and floors groups use absolute positioning.
	 */
	private void initDisplayTab() {
		JPanel displayTab = new JPanel();
		this.tabbedPane.addTab(Translator.translate(labels[16]), null, displayTab, null);
		displayTab.setLayout(new MigLayout(labels[102], labels[62], labels[99]));
		displayTab.add(new JPanel(), labels[123]);
		JPanel rangesPanel = new JPanel();
		rangesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Translator.translate(labels[165]), TitledBorder.LEADING, TitledBorder.TOP, null));
		displayTab.add(rangesPanel, labels[155]);
		rangesPanel.setLayout(new MigLayout("", labels[67], labels[100]));
		JLabel label = new JLabel(Translator.translate(labels[131]));
		label.setToolTipText(Translator.translate(labels[86]));
		rangesPanel.add(label, labels[152]);
		JLabel label2 = new JLabel(Translator.translate(labels[157]));
		label2.setToolTipText(Translator.translate(labels[172]));
		label2.setHorizontalAlignment(JLabel.LEFT);
		rangesPanel.add(label2, labels[18]);
		// The upper bounds come from OptionsManager when the tab is built; loadValues clamps
		// stored ranges to the same limits before applying them.
		this.maxRangeSlider = new JSlider(1, OptionsManager.getPrimaryLimit());
		SliderFormatter.install(this.maxRangeSlider, value -> new Measure<>(LengthUnit.METRE, value).format(0));
		this.maxRangeSlider.addChangeListener(new MaxRangeChangeListener(this));
		rangesPanel.add(this.maxRangeSlider, labels[74]);
		this.minRangeSlider = new JSlider(1, OptionsManager.getSecondaryLimit());
		SliderFormatter.install(this.minRangeSlider, value -> new Measure<>(LengthUnit.METRE, value).format(0));
		this.minRangeSlider.addChangeListener(new MinRangeChangeListener(this));
		rangesPanel.add(this.minRangeSlider, labels[34]);
		JPanel geometryPanel = new JPanel();
		displayTab.add(geometryPanel, labels[65]);
		geometryPanel.setLayout(new MigLayout("", labels[151], labels[121]));
		Property depthMode = this.getModel().getProperties();
		boolean featuresEnabled = false;
		// The attachment mode is read from the model properties with DEFAULT as the fallback, and
		// DEFAULT is also used when the model has no properties.
		AttachmentMode availableMode = (depthMode != null)
				? AudioDevice.parseAttachmentMode(depthMode.getProperty((Object) labels[28], AttachmentMode.DEFAULT.toString())) :
				AttachmentMode.DEFAULT;
		AppManager myApp = Application.getManager();
		// Full access is false unless a session exists and reports it.
		if (myApp.getSession() != null) {
			featuresEnabled = myApp.getSession().isFullAccess();
		}
		// Without full access, the two site-local modes are downgraded to DEFAULT, their buttons
		// are disabled below and the heading label gets a different text.
		if (!featuresEnabled && (availableMode == AttachmentMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS
				|| availableMode == AttachmentMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
			availableMode = AttachmentMode.DEFAULT;
		}
		JLabel label3 = new JLabel(Translator.translate(labels[93]));
		geometryPanel.add(label3, labels[8]);
		if (!featuresEnabled) {
			label3.setText(Translator.translate(labels[137]));
		}
		JRadioButton otherSiteAreasButton = new JRadioButton(Translator.translate(labels[142]));
		geometryPanel.add(otherSiteAreasButton, labels[120]);
		otherSiteAreasButton.setEnabled(true);
		JRadioButton uploadedGeometryButton = new JRadioButton(Translator.translate(labels[170]));
		geometryPanel.add(uploadedGeometryButton, labels[82]);
		uploadedGeometryButton.setEnabled(true);
		JRadioButton attachedSiteAreasButton = new JRadioButton(Translator.translate(labels[45]));
		geometryPanel.add(attachedSiteAreasButton, labels[140]);
		attachedSiteAreasButton.setEnabled(featuresEnabled);
		JRadioButton nearestSiteAreasButton = new JRadioButton(Translator.translate(labels[29]));
		geometryPanel.add(nearestSiteAreasButton, labels[20]);
		nearestSiteAreasButton.setEnabled(featuresEnabled);
		final ButtonGroup attachmentGroup = new ButtonGroup();
		attachmentGroup.add(otherSiteAreasButton);
		attachmentGroup.add(uploadedGeometryButton);
		attachmentGroup.add(attachedSiteAreasButton);
		attachmentGroup.add(nearestSiteAreasButton);

		// Mode indices 1 to 4 select the four buttons in the order they were added, so index 2
		// selects uploadedGeometryButton. Index 0 leaves the whole group unselected.
		if (availableMode.getIndex() > 0) {
			JRadioButton[] radioButtons = {otherSiteAreasButton, uploadedGeometryButton, attachedSiteAreasButton,
					nearestSiteAreasButton};
			radioButtons[availableMode.getIndex() - 1].setSelected(true);
		}

		JPanel imageryPanel = new JPanel();
		// Null layout: every child below is placed by setBounds, and the whole group is hidden.
		imageryPanel.setLayout(null);
		imageryPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate(labels[146]), TitledBorder.LEADING, TitledBorder.TOP, null));
		displayTab.add(imageryPanel, labels[163]);
		imageryPanel.setVisible(false);
		JLabel imageryLabel = new JLabel(Translator.translate(labels[158]));
		imageryLabel.setToolTipText(Translator.translate(labels[171]));
		imageryLabel.setBounds(10, 77, 64, 14);
		imageryPanel.add(imageryLabel);
		ValueComboBox imageryComboBox = new ValueComboBox();
		// The selection is set before setValues is called.
		imageryComboBox.setSelectedIndex(0);
		imageryComboBox.setValues(labels[63]);
		imageryComboBox.setFont(new Font(labels[24], Font.BOLD, 12));
		imageryComboBox.setEditable(false);
		imageryComboBox.setBounds(10, 20, 218, 20);
		imageryPanel.add(imageryComboBox);
		JCheckBox imageryCheckBox = new JCheckBox(Translator.translate(labels[135]));
		imageryCheckBox.setBounds(253, 20, 58, 23);
		imageryPanel.add(imageryCheckBox);
		JCheckBox textureCheckBox = new JCheckBox(Translator.translate(labels[133]));
		textureCheckBox.setHorizontalAlignment(JCheckBox.TRAILING);
		textureCheckBox.setBounds(313, 20, 70, 23);
		imageryPanel.add(textureCheckBox);
		JLabel sliderLabel = new JLabel(Translator.translate(labels[80]));
		sliderLabel.setToolTipText(Translator.translate(labels[5]));
		sliderLabel.setBounds(10, 54, 55, 14);
		imageryPanel.add(sliderLabel);
		this.leftSlider = new JSlider(1, 100);
		this.leftSlider.setBounds(70, 51, 330, 20);
		SliderFormatter.install(this.leftSlider);
		imageryPanel.add(this.leftSlider);
		this.widthSlider = new JSlider(1, 30);
		this.widthSlider.setBounds(70, 74, 330, 20);
		SliderFormatter.install(this.widthSlider);
		imageryPanel.add(this.widthSlider);
		this.thicknessSlider = new JSlider(1, 10);
		this.thicknessSlider.setBounds(70, 97, 330, 20);
		SliderFormatter.install(this.thicknessSlider);
		imageryPanel.add(this.thicknessSlider);
		JLabel thicknessLabel = new JLabel(Translator.translate(labels[36]));
		thicknessLabel.setToolTipText(Translator.translate(labels[110]));
		thicknessLabel.setBounds(10, 100, 64, 14);
		imageryPanel.add(thicknessLabel);
		// Local slider inside the hidden imagery group; no listener reads it.
		JSlider floorsSlider = new JSlider(1, 100);
		floorsSlider.setBounds(70, 120, 330, 20);
		imageryPanel.add(floorsSlider);
		SliderFormatter.install(floorsSlider);
		JLabel floorsLabel = new JLabel(Translator.translate(labels[55]));
		floorsLabel.setBounds(10, 123, 64, 14);
		imageryPanel.add(floorsLabel);
		floorsLabel.setToolTipText(Translator.translate(labels[21]));
		JPanel floorsPanel = new JPanel();
		floorsPanel.setLayout(null);
		floorsPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Translator.translate(labels[96]), TitledBorder.LEADING, TitledBorder.TOP, null));
		displayTab.add(floorsPanel, labels[35]);
		JLabel leftLabel = new JLabel(Translator.translate(labels[125]));
		leftLabel.setToolTipText(Translator.translate(labels[15]));
		leftLabel.setHorizontalAlignment(JLabel.LEFT);
		leftLabel.setBounds(10, 53, 58, 14);
		floorsPanel.add(leftLabel);
		// Only the first and last sliders in this group have listeners. The second and third
		// sliders are disabled and hidden.
		this.firstSlider = new JSlider(1, 100);
		this.firstSlider.setBounds(70, 50, 330, 20);
		SliderFormatter.install(this.firstSlider);
		floorsPanel.add(this.firstSlider);
		this.firstSlider.addChangeListener(new FirstSliderChangeListener(this));
		this.secondSlider = new JSlider(1, 10);
		this.secondSlider.setEnabled(false);
		this.secondSlider.setVisible(true);
		this.secondSlider.setBounds(70, 73, 330, 20);
		SliderFormatter.install(this.secondSlider);
		floorsPanel.add(this.secondSlider);
		this.secondSlider.setVisible(false);
		this.thirdSlider = new JSlider(1, 10);
		this.thirdSlider.setEnabled(false);
		this.thirdSlider.setVisible(true);
		this.thirdSlider.setBounds(70, 96, 330, 20);
		SliderFormatter.install(this.thirdSlider);
		floorsPanel.add(this.thirdSlider);
		this.thirdSlider.setVisible(false);
		JLabel rightLabel = new JLabel(Translator.translate(labels[98]));
		rightLabel.setToolTipText(Translator.translate(labels[78]));
		rightLabel.setHorizontalAlignment(JLabel.LEFT);
		rightLabel.setBounds(10, 30, 58, 14);
		floorsPanel.add(rightLabel);
		this.lastSlider = new JSlider(1, 100);
		this.lastSlider.setVisible(true);
		SliderFormatter.install(this.lastSlider);
		this.lastSlider.setBounds(70, 27, 330, 20);
		floorsPanel.add(this.lastSlider);
		this.lastSlider.addChangeListener(new LastSliderChangeListener(this));
	}

	/**
	 * Adds the 3D view tab only when the view3D flag is on and VERY_LOW does not include the
	 * model's current quality level.
	 */
	private void initView3DTab() {
		if (Config.view3D.isEnabled() && !Level2.VERY_LOW.includes(this.getModel().getQualityLevel())) {
			SizePanel view3dPanel = new SizePanel(project);
			this.tabbedPane.addTab(Translator.translate(labels[9]), null, view3dPanel, null);
		}
	}

	private void initExtraTab() {
		this.extraPanel = this.createExtraPanel();
		this.tabbedPane.addTab(Translator.translate(labels[30]), null, this.extraPanel, null);
	}

	/**
	 * Adds the tab when either of the two flags is on. A failure while building the panel is
	 * logged and the tab is left out, while the rest of the dialog is still built. The tab title
	 * comes from the labels table untranslated.
	 */
	private void initCloudTab() {
		if (!Config.DEMOL_VIEW.isEnabled() && !Config.CloudSegmentation.isEnabled()) {
			return;
		}
		try {
			final DemoSettingsPanel demoPanel = new DemoSettingsPanel();
			this.tabbedPane.addTab(labels[124], null, this.wrapInScrollPane(demoPanel), null);
		}
		catch (Exception e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/**
	 * Adds the object tab when any of the three flags is on. The factory's panel is wrapped in its
	 * own container, so a null result still produces an empty tab. Errors are logged and the tab
	 * is skipped.
	 */
	private void initObjectTab() {
		final boolean isEnabled = Config.isAnyEnabled(Config.ObjectConstruction, Config.DebugMode, Config.AutoDetection);
		if (!isEnabled) {
			return;
		}
		try {
			final SettingsManager settingsManager = new SettingsManager(this.getModel());
			final JComponent objectPanel = ObjectPanelFactory.createPanel(settingsManager);
			final JPanel safePanel = new JPanel();
			safePanel.setLayout(new MigLayout(labels[19], labels[76], labels[71]));
			if (objectPanel != null) {
				safePanel.add(objectPanel);
			}
			this.tabbedPane.addTab(labels[136], null, safePanel, null);
		}
		catch (Exception e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/**
	 * Keeps the created panel in renderPanel so closeRenderPanel can reach it later.
	 */
	private void initPocTab() {
		if (!Config.POCFeatures.isEnabled() && !Config.DebugMode.isEnabled()) {
			return;
		}
		this.renderPanel = this.createRenderPanel();
		this.tabbedPane.addTab(Translator.translate(labels[14]), null, this.renderPanel, null);
	}

	private void initDebugTab() {
		final PocPanel debugPanel = new PocPanel();
		this.tabbedPane.addTab(Translator.translate(labels[54]), null, this.wrapInScrollPane(debugPanel), null);
	}

	/**
	 * Records the new index for later instances and revalidates the shown component so its layout
	 * is recomputed after the switch.
	 */
	private void onTabChanged(final ChangeEvent e) {
		final Component comp = this.tabbedPane.getSelectedComponent();
		SettingsDialog2.selectedTab = this.tabbedPane.getSelectedIndex();
		if (comp != null) {
			comp.validate();
		}
	}

	/**
	 * Horizontal scrolling is turned off, so wrapped content has to fit the dialog width and only
	 * scrolls vertically.
	 */
	private JScrollPane wrapInScrollPane(final Component content) {
		final JScrollPane sp = new JScrollPane(content);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return sp;
	}

	/**
	 * Builds the render tuning panel, which has two modes, colour and black-and-white, chosen by a
	 * pair of radio items. Each mode keeps its own values in OptionsManager: intC, intD, floatA
	 * and floatC for colour, and intA, intB, floatB and floatD otherwise, with floatE, the zoom,
	 * written only in colour mode. Changing the mode reloads the sliders from the matching fields.
	 * Changing a value marks every device invalid so it redraws.
	 */
	private RenderPanel createRenderPanel() {
		final SettingsHolder settingsHolder = new SettingsHolder(this);
		final SliderField redSlider = new SliderField(Translator.translate(labels[70]), 0, 255, OptionsManager.intA);
		final SliderField greenSlider = new SliderField(Translator.translate(labels[11]), 0, 255, OptionsManager.intB);
		// Marks every device in the model as invalid. It runs directly after pipeline changes and
		// through TaskScheduler after pixel slider changes.
		final Runnable colorUpdater = () -> {
			for (final Object device : this.getModel().getDevices()) {
				((AudioDevice) device).setValid(false);
			}
		};
		final JRadioButtonMenuItem colorItem = new JRadioButtonMenuItem(Translator.translate(labels[12]));
		final JRadioButtonMenuItem bwItem = new JRadioButtonMenuItem(Translator.translate(labels[85]));
		final ButtonGroup colorModeGroup = new ButtonGroup();
		colorModeGroup.add(colorItem);
		colorModeGroup.add(bwItem);
		// Writes the two pixel sliders into the field pair of the active mode, then schedules
		// colorUpdater instead of running it at once.
		final ActionListener sliderAction = sliderEvent -> {
			if (colorItem.isSelected()) {
				OptionsManager.intC = redSlider.getValue();
				OptionsManager.intD = greenSlider.getValue();
			}
			else {
				OptionsManager.intA = redSlider.getValue();
				OptionsManager.intB = greenSlider.getValue();
			}
			TaskScheduler.schedule(colorUpdater, 500000000L, 50L);
		};
		redSlider.setEnabled(true);
		greenSlider.setEnabled(true);
		redSlider.setActionListener(sliderAction);
		greenSlider.setActionListener(sliderAction);
		final int exposure = OptionsManager.scaleToPct(OptionsManager.floatA);
		final SliderField exposureSlider = new SliderField(Translator.translate(labels[105]), -100, 100, exposure);
		final int gain = OptionsManager.gainToPct(OptionsManager.floatC);
		final SliderField gainSlider = new SliderField(Translator.translate(labels[39]), -100, 100, gain);
		final int zoom = OptionsManager.zoomToPct(OptionsManager.floatE);
		final SliderField zoomSlider = new SliderField(Translator.translate(labels[47]), -100, 100, zoom);
		// Loads the active mode's values into every slider. In colour mode the pixel sliders are
		// disabled and zoom is enabled; black-and-white mode does the reverse, so a disabled
		// slider keeps showing the other mode's stored value.
		final ChangeListener modeAction = modeEvent -> {
			if (colorItem.isSelected()) {
				exposureSlider.setValue(OptionsManager.scaleToPct(OptionsManager.floatA));
				gainSlider.setValue(OptionsManager.gainToPct(OptionsManager.floatC));
				zoomSlider.setValue(OptionsManager.zoomToPct(OptionsManager.floatE));
				redSlider.setValue(OptionsManager.intC);
				greenSlider.setValue(OptionsManager.intD);
				redSlider.setEnabled(false);
				greenSlider.setEnabled(false);
				zoomSlider.setEnabled(true);
				return;
			}
			exposureSlider.setValue(OptionsManager.scaleToPct(OptionsManager.floatB));
			gainSlider.setValue(OptionsManager.gainToPct(OptionsManager.floatD));
			zoomSlider.setValue(OptionsManager.zoomToPct(OptionsManager.floatE));
			redSlider.setValue(OptionsManager.intA);
			greenSlider.setValue(OptionsManager.intB);
			redSlider.setEnabled(true);
			greenSlider.setEnabled(true);
			zoomSlider.setEnabled(false);
		};
		// Chooses the mode from settingsHolder.colorMode when it is set, otherwise from the map
		// display colour, which counts as colour unless it is GREY. With no map instance it falls
		// back to black-and-white. If the selection has to change, flipping the items reaches
		// modeAction through colorItem's change listener; if it already matches, modeAction is
		// called directly so the sliders are still reloaded.
		final Runnable modeSync = () -> {
			boolean shouldEnable = false;
			if (settingsHolder.colorMode != null) {
				shouldEnable = settingsHolder.colorMode;
			}
			else {
				final Map2 m = Map2.getInstance();
				if (m != null) {
					shouldEnable = (m.getDisplaySettings().getColour() != Colour.GREY);
				}
			}
			if (colorItem.isSelected() != shouldEnable) {
				colorItem.setSelected(shouldEnable);
				bwItem.setSelected(!shouldEnable);
				return;
			}
			modeAction.stateChanged(null);
		};
		final RenderPanel panel = new RenderPanel(this, 1, modeSync);
		panel.addFocusListener(new RenderFocusHandler(this, colorUpdater, modeSync));
		panel.addComponentListener(
				new ComponentHandler(this, colorUpdater, modeSync, colorItem, bwItem, settingsHolder));
		// Converts the three percentage sliders back to stored values. Zoom is saved only in
		// colour mode, matching the zoom slider being disabled otherwise, and the devices are
		// invalidated at once.
		final ActionListener pipelineAction = pipelineEvent -> {
			final float scaleValue = OptionsManager.pctToScale(exposureSlider.getValue());
			final float gainValue = OptionsManager.pctToGain(gainSlider.getValue());
			final float zoomValue = OptionsManager.pctToZoom(zoomSlider.getValue());
			if (colorItem.isSelected()) {
				OptionsManager.floatA = scaleValue;
				OptionsManager.floatC = gainValue;
				OptionsManager.floatE = zoomValue;
			}
			else {
				OptionsManager.floatB = scaleValue;
				OptionsManager.floatD = gainValue;
			}
			colorUpdater.run();
		};
		colorItem.addChangeListener(modeAction);
		exposureSlider.setActionListener(pipelineAction);
		gainSlider.setActionListener(pipelineAction);
		zoomSlider.setActionListener(pipelineAction);
		final Box colorRow = Box.createHorizontalBox();
		colorRow.add(colorItem);
		colorRow.add(bwItem);
		panel.add(colorRow);
		final Box pixelRow = Box.createHorizontalBox();
		pixelRow.add(redSlider);
		pixelRow.add(greenSlider);
		panel.add(pixelRow);
		panel.add(new JSeparator(JSeparator.HORIZONTAL));
		final Box tweakRow = Box.createHorizontalBox();
		tweakRow.add(exposureSlider);
		tweakRow.add(gainSlider);
		panel.add(tweakRow);
		panel.add(zoomSlider);
		// Lets the zoom slider stretch to the dialog's maximum width while keeping its own height,
		// because it sits alone rather than inside a Box row.
		zoomSlider.setMaximumSize(new Dimension(this.getMaximumSize().width, zoomSlider.getMaximumSize().height));
		panel.add(new JSeparator(JSeparator.HORIZONTAL));
		final JButton defaultsButton = new JButton(labels[64]);
		// Resets every option to its defaults, invalidates the devices and resyncs the mode and
		// slider values from the restored fields.
		defaultsButton.addActionListener(resetEvent -> {
			OptionsManager.restoreDefaults();
			colorUpdater.run();
			modeSync.run();
		});
		panel.add(defaultsButton);
		return panel;
	}

	/**
	 * Does nothing when the render tab was never created or is not currently visible.
	 */
	public void closeRenderPanel() {
		if (this.renderPanel != null && this.renderPanel.isVisible()) {
			this.renderPanel.closePanel();
		}
	}

	private JPanel createExtraPanel() {
		return new ExportPanel(project);
	}

	/**
	 * Indices at or beyond the tab count are ignored. Because optional tabs may be missing, the
	 * same index can point at different tabs under different configurations.
	 */
	public void selectTab(final int index) {
		if (index < this.tabbedPane.getTabCount()) {
			this.tabbedPane.setSelectedIndex(index);
			this.tabbedPane.getSelectedComponent().invalidate();
		}
	}

	/**
	 * Manual mode hides both sub-panels. The panels are revalidated so the settings group
	 * relayouts, and the stored tab is reselected on every call, including the call made while the
	 * constructor runs.
	 */
	private void updateVisibility() {
		if (this.simpleModeButton.isSelected()) {
			this.simplePanel.setVisible(true);
			this.advancedPanel.setVisible(false);
		}
		else if (this.advancedModeButton.isSelected()) {
			this.simplePanel.setVisible(false);
			this.advancedPanel.setVisible(true);
		}
		else if (this.manualModeButton.isSelected()) {
			this.simplePanel.setVisible(false);
			this.advancedPanel.setVisible(false);
		}
		this.simplePanel.revalidate();
		this.advancedPanel.revalidate();
		this.settingsPanel.revalidate();
		this.tabbedPane.setSelectedIndex(SettingsDialog2.selectedTab);
		this.revalidate();
	}

	public static boolean isAvailable(final String[] labels) {
		return false;
	}

	/**
	 * The guard skips the call while the dialog is filling controls; otherwise updating is set
	 * around the model update so any write-back it triggers is ignored.
	 */
	private void applySize(final double sizeM, final boolean isFinal) {
		if (!this.updating) {
			this.updating = true;
			this.getModel().updateSize(sizeM, isFinal);
			this.updating = false;
		}
	}

	final void applyRange(final double rangeM, final boolean isFinal) {
		if (!this.updating) {
			this.updating = true;
			this.getModel().updateRange(rangeM, isFinal);
			this.updating = false;
		}
	}

	final void applyMinRange(final double minM, final boolean isFinal) {
		if (!this.updating) {
			this.updating = true;
			this.getModel().updateMinRange(minM, isFinal);
			this.updating = false;
		}
	}

	final void applyMaxRange(final double maxM, final boolean isFinal) {
		if (!this.updating) {
			this.getModel().updateMaxRange(maxM, isFinal);
		}
	}

	/**
	 * Walks current model, area, site, scene and scene settings, and returns without any change
	 * when any link is missing or while updating is set.
	 */
	final void updateSettings() {
		if (this.updating) {
			return;
		}
		if (this.project == null) {
			return;
		}
		Model p = this.project.getCurrentModel();
		Area area = (p != null) ? p.getArea() : null;
		if (area == null) {
			return;
		}
		Site site = area.getSite();
		if (site == null) {
			return;
		}
		final Scene2 scene = site.getScene();
		if (scene == null) {
			return;
		}
		final SceneSettings scSettings = scene.getSettings();
		if (scSettings == null) {
			return;
		}
		this.applySettings(scene, scSettings);
	}

	private void applySettings(final Scene2 scene, final SceneSettings scSettings) {
		if (this.updating) {
			return;
		}
		try {
			if (scSettings != null) {
				// Each mode flag is set only when it differs from the wanted value, so setters are
				// not called needlessly. Simple sets only the simple flag, advanced sets only the
				// advanced flag, and manual clears all three flags.
				if (this.simpleModeButton.isSelected()) {
					if (!scSettings.isSimpleMode()) {
						scSettings.setSimpleMode(true);
					}
					if (scSettings.isAdvancedMode()) {
						scSettings.setAdvancedMode(false);
					}
					if (scSettings.isExtendedMode()) {
						scSettings.setExtendedMode(false);
					}
				}
				else if (this.advancedModeButton.isSelected()) {
					if (scSettings.isSimpleMode()) {
						scSettings.setSimpleMode(false);
					}
					if (!scSettings.isAdvancedMode()) {
						scSettings.setAdvancedMode(true);
					}
					if (scSettings.isExtendedMode()) {
						scSettings.setExtendedMode(false);
					}
				}
				else {
					if (scSettings.isSimpleMode()) {
						scSettings.setSimpleMode(false);
					}
					if (scSettings.isAdvancedMode()) {
						scSettings.setAdvancedMode(false);
					}
					if (scSettings.isExtendedMode()) {
						scSettings.setExtendedMode(false);
					}
				}
				scSettings.setUnitIndex(this.unitComboBox.getSelectedIndex());
				float valF = this.heightSlider.getValue();
				// The Measure conversions store lengths in metres: height 180 cm becomes 1.8,
				// distance 25 dm becomes 2.5, size slider 5 becomes 50 cm and then 0.5, and scale
				// slider 3 becomes 600 cm and then 6.
				scSettings.setHeight(new Measure(LengthUnit.CENTIMETRE, valF).convert(LengthUnit.METRE).floatValue());
				scSettings.setSlope(0.01f * this.slopeSlider.getValue());
				valF = this.distanceSlider.getValue();
				scSettings.setDistance(new Measure(LengthUnit.DECIMETRE, valF).convert(LengthUnit.METRE).floatValue());
				valF = this.offsetSlider.getValue();
				scSettings.setOffset(new Measure(LengthUnit.METRE, valF).floatValue());
				valF = this.sizeSlider.getValue() * 10;
				scSettings.setSize(new Measure(LengthUnit.CENTIMETRE, valF).convert(LengthUnit.METRE).floatValue());
				scSettings.setCount(this.countSlider.getValue());
				valF = this.spacingSlider.getValue();
				// The factor is always written as 1.0, whatever the controls show.
				scSettings.setFactor(1.0f);
				scSettings.setSpacing(new Measure(LengthUnit.CENTIMETRE, valF).convert(LengthUnit.METRE).floatValue());
				valF = this.depthSlider.getValue();
				scSettings.setDepth(new Measure(LengthUnit.CENTIMETRE, valF).convert(LengthUnit.METRE).floatValue());
				valF = this.scaleSlider.getValue() * 200;
				scSettings.setScale(new Measure(LengthUnit.CENTIMETRE, valF).convert(LengthUnit.METRE).floatValue());
				scSettings.setSelectedValue((String) this.selectBox.getSelectedValue());
				// bit 1: enabled box, bit 2: right box
				int flags = 0;
				if (this.enabledCheckBox.isSelected()) {
					++flags;
				}
				if (this.rightCheckBox.isSelected()) {
					flags += 2;
				}
				scSettings.setFlags(flags);
				// Refreshes the affected views after every field has been written.
				this.refreshSelection();
			}
		}
		catch (Exception ex) {
			// Failures are logged only at debug level; fields written before the failure keep
			// their new values.
			Log.log.debug(Log.stackTrace(ex));
		}
	}

	/**
	 * Refreshes views only when the edited site is the area's main site. It refreshes that site
	 * and then every device view control whose site shows the same scene. Devices without a view
	 * control are skipped.
	 */
	private void refreshSelection() {
		if (this.project == null) {
			return;
		}
		final Model p = this.project.getCurrentModel();
		Area area = (p != null) ? p.getArea() : null;
		if (area == null) {
			return;
		}
		final Site site = area.getSite();
		final Scene2 scene = site.getScene();
		if (scene == null) {
			return;
		}
		if (site == area.getMainSite()) {
			site.refresh();
			for (final Object device : this.getModel().getDevices()) {
				final ViewControlPanel vc = ((AudioDevice) device).getViewControl();
				if (vc == null) {
					continue;
				}
				final Site site2 = vc.getSite();
				if (site2.getScene() != scene) {
					continue;
				}
				site2.refresh();
			}
		}
	}

	/**
	 * Derives a count from the larger side of the scene image, or from 1000 when there is no
	 * image, divided by 70 and capped at 100. For example, a 1400 by 900 image gives 20, no image
	 * gives 14, and any side of 7000 pixels or more gives 100.
	 */
	public int computeStepCount(final Scene2 scene) {
		float scaleThreshold = 1000.0f;
		if (scene.hasImage() && scene.getImage() != null) {
			final String wallFile = scene.getImage().getFileName();
			final Dimension trueSize = ImageWriter.readSize(scene.getDirectory().resolve(wallFile).toFile());
			if (trueSize.height > trueSize.width) {
				scaleThreshold = (float) trueSize.height;
			}
			else {
				scaleThreshold = (float) trueSize.width;
			}
		}
		int scaleFactor = (int) (scaleThreshold / 70.0f);
		if (scaleFactor > 100) {
			scaleFactor = 100;
		}
		return scaleFactor;
	}

	// Some types halve the value, one triples it, all others keep it.
	public int scaleForType(final String type, final int value) {
		// Integer division rounds down: a value of 7 gives 3 for the halving types.
		final int half = value / 2;
		// The hash code picks a candidate branch and equals confirms it; a type that matches no
		// entry falls through and keeps its value.
		switch (type.hashCode()) {
			case -844695162:
				if (type.equals(labels[159])) {
					return value;
				}
				break;
			case 70682265:
				if (type.equals(labels[91])) {
					return half;
				}
				break;
			case 240797179:
				if (type.equals(labels[84])) {
					return value * 3;
				}
				break;
			case 983090333:
				if (type.equals(labels[75])) {
					return half;
				}
				break;
			case 1535055818:
				if (type.equals(labels[94])) {
					return half;
				}
				break;
			case 1553671612:
				if (type.equals(labels[59])) {
					return half;
				}
				break;
			case 1764510356:
				if (type.equals(labels[126])) {
					return half;
				}
				break;
			case 2076649480:
				if (type.equals(labels[69])) {
					return value;
				}
				break;
			default:
				break;
		}
		return value;
	}

	/**
	 * Fills the first, last and range sliders from model properties while updating is set, so the
	 * controls do not write back. The first and last values are stored as fractions and scaled by
	 * 100, so 0.35 becomes 35. Ranges are clamped to the slider limits, so a stored 500 with a
	 * limit of 300 sets 300. A missing or non-Double property throws, the remaining sliders are
	 * skipped, and the error is logged at debug level. The finally block always clears updating
	 * before syncSliders runs.
	 */
	public void loadValues() {
		try {
			this.updating = true;
			final Property properties = this.getModel().getProperties();
			final double storedValue = (Double) properties.getValue(labels[114]);
			// Pushes the stored value to the model before the sliders are set.
			this.getModel().applyStoredValue(storedValue, false);
			final double firstValue = (Double) this.getModel().getProperties().getValue(labels[46]) * 100.0;
			this.firstSlider.setValue((int) firstValue);
			final double lastValue = (Double) this.getModel().getProperties().getValue(labels[0]) * 100.0;
			this.lastSlider.setValue((int) lastValue);
			final double minRange = Math.min(((Double) this.getModel().getProperties().getValue(labels[57])).doubleValue(),
					OptionsManager.getSecondaryLimit());
			this.minRangeSlider.setValue((int) minRange);
			final double maxRange = Math.min(((Double) this.getModel().getProperties().getValue(labels[111])).doubleValue(),
					OptionsManager.getPrimaryLimit());
			this.maxRangeSlider.setValue((int) maxRange);
		}
		catch (Exception ex) {
			Log.log.debug(Log.stackTrace(ex));
		}
		finally {
			this.updating = false;
		}
		this.syncSliders();
	}

	@Override
	public void dispose() {
		this.getModel().removeKeyHandler(this);
		super.dispose();
	}

	/**
	 * Values are reloaded each time the dialog is shown, before the key handler is registered.
	 * Hiding the dialog removes the handler.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (visible) {
			this.loadValues();
			this.getModel().addKeyHandler(this);
		}
		else {
			this.getModel().removeKeyHandler(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Fills the general tab sliders from SceneSettings.getDefaults() rather than from the current
	 * scene; only the unit index, taken from the active area's view settings, and the selected
	 * mode come from live data. The unit index falls back to 0 without an active area. Runs inside
	 * the updating guard, which the finally block always clears.
	 */
	private void syncSliders() {
		if (this.updating) {
			return;
		}
		this.updating = true;
		try {
			int unitIndex = 0;
			final Area area = this.getModel().getActiveArea();
			if (area != null && area.getSite().getViewSettings() != null) {
				unitIndex = area.getSite().getViewSettings().getUnitIndex();
			}
			this.unitComboBox.setSelectedIndex(unitIndex);
			final float height = SceneSettings.getDefaults().getHeight();
			this.heightSlider.setValue(Math.round(new Measure(LengthUnit.METRE, height).convert(LengthUnit.CENTIMETRE).floatValue()));
			final float slope = SceneSettings.getDefaults().getSlope();
			this.slopeSlider.setValue(Math.round(new Measure(LengthUnit.METRE, slope).convert(LengthUnit.CENTIMETRE).floatValue()));
			final float distance = SceneSettings.getDefaults().getDistance();
			this.distanceSlider.setValue(Math.round(new Measure(LengthUnit.METRE, distance).convert(LengthUnit.DECIMETRE).floatValue()));
			final float offset = SceneSettings.getDefaults().getOffset();
			this.offsetSlider.setValue(Math.round(new Measure(LengthUnit.METRE, offset).floatValue()));
			final float spacing = SceneSettings.getDefaults().getSpacing();
			this.spacingSlider.setValue(Math.round(new Measure(LengthUnit.METRE, spacing).convert(LengthUnit.CENTIMETRE).floatValue()));
			final float depth = SceneSettings.getDefaults().getDepth();
			this.depthSlider.setValue(Math.round(new Measure(LengthUnit.METRE, depth).convert(LengthUnit.CENTIMETRE).floatValue()));
			final float scale = SceneSettings.getDefaults().getScale();
			final int scaleCm = Math.round(new Measure(LengthUnit.METRE, scale).convert(LengthUnit.CENTIMETRE).floatValue());
			// Reverses the scale step: 6 m becomes 600 cm and then 3. The integer division rounds
			// down, so 700 cm also gives 3.
			this.scaleSlider.setValue(scaleCm / 200);
			final float size = SceneSettings.getDefaults().getSize();
			final int sizeCm = Math.round(new Measure(LengthUnit.METRE, size).convert(LengthUnit.CENTIMETRE).floatValue());
			// Reverses the size step: 0.55 m becomes 55 cm and then 5.
			this.sizeSlider.setValue(sizeCm / 10);
			final float count = SceneSettings.getDefaults().getCount();
			this.countSlider.setValue((int) count);
			// Runs only when every link from the current model down to the scene settings exists.
			this.findSceneSettings().ifPresent(this::selectMode);
		}
		finally {
			this.updating = false;
		}
	}

	/**
	 * Each map step yields an empty Optional at the first missing link, so callers get no settings
	 * instead of an exception.
	 */
	private Optional<SceneSettings> findSceneSettings() {
		return Optional.ofNullable(this.project.getCurrentModel()).map(Model::getArea).map(Area::getSite)
				.map(Site::getScene).map(Scene2::getSettings);
	}

	/**
	 * Simple takes priority over advanced, and a scene with neither flag selects manual.
	 * setSelected does not fire the mode buttons' action listeners, so no settings are written
	 * back.
	 */
	private void selectMode(final SceneSettings scSettings) {
		final boolean simple = scSettings.isSimpleMode();
		final boolean advanced = scSettings.isAdvancedMode();
		if (simple) {
			this.simpleModeButton.setSelected(true);
			return;
		}
		if (advanced) {
			this.advancedModeButton.setSelected(true);
			return;
		}
		this.manualModeButton.setSelected(true);
	}

	/**
	 * Returns true only while this dialog is the active window, whatever the event.
	 */
	@Override
	public boolean handleKeyEvent(final KeyEvent event) {
		return this.isActive();
	}

	public static void setGuardKeys(final String[] keys) {
		guardKeys = keys;
	}

	public static String[] getGuardKeys() {
		return guardKeys;
	}

	// Decodes the label table from its two packed sources.
	static {
		// Holds 173 entries. Chunks are read from a packed string: the first chunk has a fixed
		// length, and each following length is the char right after the previous chunk. Each char
		// is XORed with key XOR mask, where mask repeats a seven-value cycle by position, and the
		// result is interned. After the first source, the loop repeats once over a second source
		// with a different key and first length, and stops when that source is used up.
		final String[] decoded = new String[173];
		setGuardKeys(new String[4]);
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 25;
		int key = 45;
		int index = -1;
		boolean second = false;
		while (length > 0) {
			index++;
			final char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 61;
						break;
					case 3:
						mask = 60;
						break;
					case 4:
						mask = 83;
						break;
					case 5:
						mask = 118;
						break;
					default:
						mask = 28;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (second) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = 42;
			index = -1;
			key = 83;
			second = true;
		}
		labels = decoded;
		// Resets the shared tab index when the class is first initialized.
		selectedTab = 0;
	}
}
