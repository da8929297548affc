package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import java.util.List;

/**
 * Makes the tool bar buttons: each shows icons loaded by name from an icon folder at the given size (its
 * icon, and those for selected, rollover and disabled), runs its action and shows its tool tip.
 */
public final class ButtonFactory {

	private ButtonFactory() {
		this(null, null, null, null, 0, ButtonState.ENABLED, false, JButton.class, null, null, null);
	}

	// ---- a button set of a property sheet item: one button per option (one plain button without options)

	private Messages label;
	private Messages tooltip;
	private String icon;
	private List<String> options;
	private int width;
	private ButtonState state;
	private boolean emphasised;
	private Class<? extends AbstractButton> type;
	private String selectedIcon;
	private String rolloverIcon;
	private java.awt.event.ActionListener action;

	/**
	 * A button set.
	 *
	 * @param icon the icon's name, or null
	 * @param options the option texts, a button each (null or empty: one button with the label)
	 * @param width the button width, 0 for the natural one
	 * @param emphasised whether the buttons' texts are bold
	 * @param type the kind of button (push button, toggle, tick box)
	 * @param action what a button does; its command is the button's option
	 */
	public ButtonFactory(Messages label, Messages tooltip, String icon, List<String> options, int width, ButtonState state,
		boolean emphasised, Class<? extends AbstractButton> type, String selectedIcon, String rolloverIcon,
		java.awt.event.ActionListener action) {
		this.label = label;
		this.tooltip = tooltip;
		this.icon = icon;
		this.options = options == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(options);
		this.width = width;
		this.state = state;
		this.emphasised = emphasised;
		this.type = type;
		this.selectedIcon = selectedIcon;
		this.rolloverIcon = rolloverIcon;
		this.action = action;
	}

	public ButtonFactory(Messages label, Messages tooltip, String icon, int width, ButtonState state, boolean emphasised,
		Class<? extends AbstractButton> type, String selectedIcon, String rolloverIcon, java.awt.event.ActionListener action) {
		this(label, tooltip, icon, null, width, state, emphasised, type, selectedIcon, rolloverIcon, action);
	}

	public ButtonFactory(Messages label, Messages tooltip, String icon, int width, ButtonState state, boolean emphasised,
		Class<? extends AbstractButton> type) {
		this(label, tooltip, icon, null, width, state, emphasised, type, null, null, null);
	}

	public ButtonFactory(Messages label, Messages tooltip, List<String> options, int width, ButtonState state,
		boolean emphasised, Class<? extends AbstractButton> type) {
		this(label, tooltip, null, options, width, state, emphasised, type, null, null, null);
	}

	// the texts as a list
	public static List<String> listOf(String... texts) {
		return new java.util.ArrayList<>(java.util.Arrays.asList(texts));
	}

	public List<String> getOptions() {
		return new java.util.ArrayList<>(options);
	}

	// the buttons of the set: none when hidden; greyed when disabled or read-only
	public List<AbstractButton> createButtons() {
		List<AbstractButton> buttons = new java.util.ArrayList<>();
		if (state == ButtonState.HIDDEN) {
			return buttons;
		}
		List<String> texts = options.isEmpty() ? java.util.Collections.singletonList(label == null ? "" : label.toString())
			: options;
		for (String text : texts) {
			AbstractButton button;
			try {
				button = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(type.getName(), e);
			}
			button.setText(text);
			button.setActionCommand(text);
			if (emphasised) {
				button.setFont(button.getFont().deriveFont(java.awt.Font.BOLD));
			}
			if (icon != null) {
				button.setIcon(IconLoader2.loadIconFromDirAndName(IconLoader2.iconDir, icon, 16));
			}
			if (selectedIcon != null) {
				button.setSelectedIcon(IconLoader2.loadIconFromDirAndName(IconLoader2.iconDir, selectedIcon, 16));
			}
			if (rolloverIcon != null) {
				button.setRolloverIcon(IconLoader2.loadIconFromDirAndName(IconLoader2.iconDir, rolloverIcon, 16));
			}
			if (width > 0) {
				button.setPreferredSize(new java.awt.Dimension(width, button.getPreferredSize().height));
			}
			if (tooltip != null && !tooltip.toString().isEmpty()) {
				button.setToolTipText(tooltip.toString());
			}
			button.setEnabled(state == ButtonState.ENABLED);
			if (action != null) {
				button.addActionListener(action);
			}
			buttons.add(button);
		}
		return buttons;
	}

	/**
	 * A push button.
	 *
	 * @param group the message group of the button's texts; the tool tip translates itself, so it may be null
	 * @param iconDir the folder of the icons; altIconDir, when given, is used instead
	 * @param tooltip the tool tip (a Localizer or any text), or null
	 */
	public static JButton createButton(Localizer group, String name, String selectedIcon, String rolloverIcon,
		String disabledIcon, String iconDir, String altIconDir, Action action, Object tooltip, int size) {
		JButton button = new JButton();
		configure(button, name, selectedIcon, rolloverIcon, disabledIcon, altIconDir != null ? altIconDir : iconDir,
			action, tooltip, size);
		return button;
	}

	// a radio button, made like createButton
	public static JRadioButton createRadioButton(Localizer group, String name, String selectedIcon,
		String rolloverIcon, String disabledIcon, String iconDir, String altIconDir, Action action, Object tooltip,
		int size) {
		JRadioButton button = new JRadioButton();
		configure(button, name, selectedIcon, rolloverIcon, disabledIcon, altIconDir != null ? altIconDir : iconDir,
			action, tooltip, size);
		return button;
	}

	// an action that runs the given code
	public static Action createAction(Runnable code) {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				code.run();
			}
		};
	}

	private static void configure(AbstractButton button, String name, String selectedIcon, String rolloverIcon,
		String disabledIcon, String dir, Action action, Object tooltip, int size) {
		if (action != null) {
			button.setAction(action);
		}
		button.setHideActionText(true);
		button.setActionCommand(name);
		button.setFocusPainted(false);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setIcon(IconLoader2.loadIconFromDirAndName(dir, name, size));
		ImageIcon selected = IconLoader2.loadIconFromDirAndName(dir, selectedIcon, size);
		button.setSelectedIcon(selected);
		button.setPressedIcon(selected);
		button.setRolloverIcon(IconLoader2.loadIconFromDirAndName(dir, rolloverIcon, size));
		button.setDisabledIcon(IconLoader2.loadIconFromDirAndName(dir, disabledIcon, size));
		if (tooltip != null) {
			button.setToolTipText(tooltip.toString());
		}
	}

	// a radio button of a view mode: its icons are the first three names (icon, selected, rollover), made like createButton
	public static JRadioButton createModeButton(Localizer group, List<String> icons, String iconDir, String altIconDir,
		Action action, Object tooltip, int size) {
		JRadioButton button = new JRadioButton();
		configure(button, icons.get(0), icons.get(1), icons.get(2), null, altIconDir != null ? altIconDir : iconDir,
			action, tooltip, size);
		return button;
	}

	/**
	 * A radio button of an option: its icons are the first two or three names (icon, selected, rollover) in the icon
	 * set's folder, its command the given one; the tool tip is shown in the locale given.
	 */
	public static JRadioButton createRadioButton(Localizer group, List<String> icons, String iconSet, String command,
		String altIconDir, Object tooltip, java.util.Locale locale) {
		JRadioButton button = new JRadioButton();
		configure(button, icons.get(0), icons.get(1), icons.size() > 2 ? icons.get(2) : null, null,
			altIconDir != null ? altIconDir : iconSet, null, tooltip, 24);
		button.setActionCommand(command);
		button.setLocale(locale);
		return button;
	}

	/**
	 * A toggle button whose icons are the names given (icon, selected, rollover) in the theme's variant; text is its
	 * text (null: none), tooltip its tool tip.
	 */
	public static javax.swing.JToggleButton createToggle(Localizer text, List<String> icons, String iconDir,
		String command, String altIconDir, Object tooltip, String theme) {
		javax.swing.JToggleButton button = new javax.swing.JToggleButton();
		configureThemed(button, text, icons, iconDir, command, altIconDir, tooltip, theme);
		return button;
	}

	// a push button made like createToggle
	public static JButton createButton(Localizer text, List<String> icons, String iconDir, String command,
		String altIconDir, Object tooltip, String theme) {
		JButton button = new JButton();
		configureThemed(button, text, icons, iconDir, command, altIconDir, tooltip, theme);
		return button;
	}

	private static void configureThemed(AbstractButton button, Localizer text, List<String> icons, String iconDir,
		String command, String altIconDir, Object tooltip, String theme) {
		String dir = altIconDir != null ? altIconDir : iconDir;
		String variant = theme == null ? "" : theme;
		configure(button, icons.get(0) + variant, icons.size() > 1 ? icons.get(1) + variant : null,
			icons.size() > 2 ? icons.get(2) + variant : null, null, dir, null, tooltip, 24);
		button.setHideActionText(false);
		button.setActionCommand(command);
		if (text != null && text.getKey() != null) {
			button.setText(text.toString());
		}
	}

	/**
	 * A toggle button with a tool tip for each state (the first while off, the second while on), its text, the icon
	 * that iconDir names, if any (its folder and name, as IconLoader2 splits a path), at the given size; enabled or not.
	 */
	public static javax.swing.JToggleButton createToggleButton(Localizer group, List<String> toolTips, String iconDir,
		Localizer text, int size, boolean enabled) {
		javax.swing.JToggleButton button = new javax.swing.JToggleButton();
		button.setText(text == null ? null : text.toString());
		if (iconDir != null) {
			button.setIcon(IconLoader2.loadIconFromDirAndName("", iconDir, size));
		}
		button.setFocusPainted(false);
		button.setEnabled(enabled);
		button.setPreferredSize(new java.awt.Dimension(Math.max(size, button.getPreferredSize().width), size));
		String off = toolTips.isEmpty() ? null : toolTips.get(0);
		String on = toolTips.size() > 1 ? toolTips.get(1) : off;
		button.setToolTipText(off);
		button.addItemListener(e -> button.setToolTipText(button.isSelected() ? on : off));
		return button;
	}
}
