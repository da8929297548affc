/*
 * Builds a panel of radio buttons, each tied to an integer option code and an optional command,
 * and passes the chosen option to the host. The host's enabled mode, read once in the constructor,
 * picks the build path. In locked mode, initialize creates a fixed set of buttons through
 * createButtons; each joins a ButtonGroup and calls applyOption when clicked. Otherwise
 * loadButtons reads entries from the listener's settings into four parallel lists (buttons, keys,
 * codes, extras), which selectButton and setSelectedCommand index in step. Labels, keys and
 * commands come from the STRINGS table, which the static initializer builds once.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class OptionPanel extends BasePanel2 {
	public boolean isLocked() {
		return locked;
	}
	private static final long serialVersionUID = 1L;
    /**
     * Set from the host in the constructor; when true, most add*Option methods skip their button,
     * and updateVisibility and selectCommand take their locked branches.
     */
    protected boolean locked = false;
	/**
	 * Stays null until initialize runs in locked mode or removeAll is called;
	 * addRadioButtonWithCommand adds into it, so that method needs it set first.
	 */
	@Nullable
	private ButtonGroup buttonGroup = null;
	
    /**
     * Assigned by createDefaultButton, which must run before selectDefault.
     */
    private JRadioButton defaultButton; 
    /**
     * Entry i of buttons, keys, codes and extras describes one settings button; only loadButtons
     * appends, so the four lists keep equal length and order.
     */
    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<>();
	@Deprecated
	private List<String> keys = new ArrayList<>();
	@Deprecated
    private List<Integer> codes = new ArrayList<>();
	@Deprecated
    private List<String> extras = new ArrayList<>();
	/**
	 * Starts at the default command; setSelectedCommand replaces it only with a non-null,
	 * non-default command.
	 */
	public String selectedCommand = STRINGS[49];
	private static final String[] STRINGS;

	// Decodes the packed string table: two packed parts, each a run of length-prefixed chunks.
	static {
		String[] decoded = new String[62];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk has a fixed length of 9. After each chunk, the next char holds the
		// following chunk's length: chunk 0 spans 0..8, charAt(9) gives length L, and the next
		// chunk spans 10..10+L.
		int chunkLength = 9;
		int key = 84;
		boolean lastPart = false;
		int index = -1;
		while (packedLength > 0) {
			index++;
			decoded[count++] = decodeChunk(packed.substring(index, index + chunkLength), key);
			index += chunkLength;
			if (index < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			// When the first part runs out, decoding switches to the second part with chunk length
			// 20 and key 59; running out a second time ends the loop.
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 20;
			key = 59;
			index = -1;
		}
		STRINGS = decoded;
	}

	/**
	 * XORs each char with key ^ mask, where the mask cycles by position mod 7, so positions 0 and
	 * 7 share mask 60; since XOR undoes itself, the same routine also encodes.
	 */
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 57;
				break;
			case 3:
				mask = 77;
				break;
			case 4:
				mask = 122;
				break;
			case 5:
				mask = 48;
				break;
			default:
				mask = 52;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	OptionPanel(AppHost host, int contentsOption) {
		super(host, contentsOption);
		// locked must be set before initialize, which reads it to decide whether to create the
		// group and which build path to take.
		locked = getHost().isEnabledMode();
		initialize();

		setLayout(new PanelLayout(0));
	}



	/**
	 * Returns true even when an exception was caught and logged. The group is created before
	 * createButtons because every button it adds goes into that group.
	 */
	@Override
	public final boolean initialize() {
		if (locked) {
			this.buttonGroup = new ButtonGroup();
		}
		getHost().sendCommand(ListChange.SET_ITEM_CREATE_MODE_CLASS, null); 
		try {
			if (isLocked()) {
		        Log.log.info(STRINGS[7]);
				createButtons();
				return true;
			}
			loadButtons();
		} catch (Exception ex) {
			Log.log.error(STRINGS[10]);
			Log.log.error(ex.getLocalizedMessage());
		}
		return true;
	}

	@Deprecated
	private void loadButtons() {
		// An entry needs at least four words: key, command, title and tip. A fifth word is parsed
		// as the code (default -1), and a non-numeric fifth word drops the entry. An optional
		// sixth word is the extra (default empty).
		List<String> buttonData = listener.getSettings()
				.getList(STRINGS[8]);

		for (String buttonString : buttonData) {
			String[] words = buttonString.split("");
			if (words != null) {
				if (words.length >= 4) {
					String key = words[0].trim();
					String command = words[1].trim();
					String title = words[2].trim();
					Messages tip = new Messages(null, words[3].trim());
					
					int code = -1;
					if (words.length >= 5) {
						try {
							code = Integer.parseInt(words[4].trim());
						} catch (Exception ex) {
							continue;
						}
					}
					String extra = "";
					if (words.length >= 6) {
						extra = words[5].trim();
					}

					List<String> buttonTextList = ButtonFactory.listOf(title,
							title + STRINGS[28], title + STRINGS[39]);
					JRadioButton addedButton = ButtonFactory.createRadioButton(
							Localizer.DEFAULT,
							buttonTextList,
							getIconSet(),
							command, null, tip, getLocale());
					// These buttons report to the shared listener rather than to applyOption, and
					// they do not join buttonGroup.
					addedButton.addActionListener(listener);
					addedButton.setSelected(command.equals(STRINGS[58]));
					
					// Appended before the RF check, so a hidden entry still keeps the four lists
					// aligned.
					buttons.add(addedButton);
					keys.add(key);
					codes.add(code);
					extras.add(extra);  
					// The RF tagger entry is only shown when that feature is enabled.
					if (code == 3425 && !Config.RFTAG.isEnabled()) {
						continue;
					}
					this.add(addedButton);
				}
			}
	    
		}
	}

	@Override
	public void removeAll() {
		// A fresh group keeps buttons added later from sharing exclusivity with the removed ones.
		ButtonGroup bg = new ButtonGroup();
		this.buttonGroup = bg;
		super.removeAll();
	}



  /**
   * Each add appends, so this order is the on-screen order. When reached from initialize, locked
   * is true, so only the default, None, Low and Exit buttons, plus Zoom when the host is active,
   * are actually added.
   */
  private void createButtons() {
	 createDefaultButton();
	 selectDefault();
	 addSmoothOption();
	 addSharpOption();
	 addMediumOption();
	 addNoneOption();
	 addLowOption();
	 addHighOption();
	 addAutoOption();
	 addFastOption();
	 addLinearOption();
	 addCloudOption();
	 addVolumeOption();
	 addSurfaceOption();
	 addShadowOption();
	 addRotateOption();
	 addRfOption();
	 addExitOption();
	 addPanOption();
	 addZoomOption();
	}

public void createDefaultButton() {
	String key = STRINGS[31];
	String option = STRINGS[49];
	int code = 0;

	defaultButton = addRadioButton(key, option, code);
}

public void addSmoothOption() {
	String key = STRINGS[59];
	String option = STRINGS[25];
	int code = 3202;
	if (!locked)
	addRadioButton(key, option, code);
}

public void addSharpOption() {
	String key = STRINGS[47];
	String option = STRINGS[21];
	int code = 3204;
	if (!locked)
	addRadioButton(key, option, code);
}

public void addMediumOption() {
	String key = STRINGS[22];
	String option = STRINGS[11];
	int code = 3203;

	if (!locked)
	addRadioButton(key, option, code);
}

public void addNoneOption() {
	String key = STRINGS[34];
	String option = STRINGS[48];
	int code = 3201;
	addRadioButton(key, option, code);
}

/**
 * Codes can repeat, as with 3105 for Low, High, Auto and Fast; the command string is what tells
 * such buttons apart.
 */
public void addLowOption() {
	String key = STRINGS[19];
	String option = STRINGS[60];
	String command = STRINGS[52];
	int code = 3105;
	addRadioButtonWithCommand(key, option, code, command);
}

public void addHighOption() {
	String key = STRINGS[33];
	String option = STRINGS[50];
	int code = 3105;
	if (!locked)
	addRadioButton(key, option, code);
}

public void addAutoOption() {
	String key = STRINGS[12];
	String option = STRINGS[1];
	String command = STRINGS[29];
	int code = 3105;
	if (!locked)
	addRadioButtonWithCommand(key, option, code, command);
}

public void addFastOption() {
	String key = STRINGS[6];
	String option = STRINGS[24];
	String command = STRINGS[56];
	int code = 3105;
	if (!locked)
	addRadioButtonWithCommand(key, option, code, command);
}

public void addLinearOption() {
	String key = STRINGS[46];
	String option = STRINGS[30];
	int code = 3306;
	if (!locked)
	addRadioButton(key, option, code);
}

public void addCloudOption() {
	String key = STRINGS[57];
	String option = STRINGS[43];
	String command = STRINGS[53];
	int code = 3430;
	if (!locked)
	if (Config.VolumeObjectCreation.isEnabled())
	addRadioButtonWithCommand(key, option, code, command);
}

public void addVolumeOption() {
	String key = STRINGS[0];
	String option = STRINGS[18];
	String command = STRINGS[17];
	int code = 3430;
	if (!locked)
	addRadioButtonWithCommand(key, option, code, command);
}

public void addSurfaceOption() {
	String key = STRINGS[32];
	String option = STRINGS[35];
	String command = STRINGS[16];
	int code = 3430;
	if (!locked)
	addRadioButtonWithCommand(key, option, code, command);
}

public void addShadowOption() {
	String key = STRINGS[4];
	String option = STRINGS[36];
	int code = 3408;
	if (!locked)
	if (Config.VolumeObjectCreation.isEnabled())
	addRadioButton(key, option, code);
}

public void addRotateOption() {
	String key = STRINGS[13];
	String option = STRINGS[41];
	String command = STRINGS[61];
	int code = 3424;
	if (!locked)
	addRadioButtonWithCommand(key, option, code, command);
}

public void addRfOption() {
	String key = STRINGS[54];
	String option = STRINGS[44];
	String command = STRINGS[26];
	int code = 3425;
	if (!locked)
	if (Config.RFTAG.isEnabled())
	addRadioButtonWithCommand(key, option, code, command);
}

public void addExitOption() {
	String key = STRINGS[45];
	String option = STRINGS[42];
	int code = 1005;
	addRadioButton(key, option, code);
}

public void addPanOption() {
	String key = STRINGS[15];
	String option = STRINGS[20];
	String command = STRINGS[38];
	int code = 3408;
	if (!locked)
	if (getHost().isActive())
	addRadioButtonWithCommand(key, option, code, command);
}

/**
 * Gated only on host activity, so unlike most options it can also appear in locked mode.
 */
public void addZoomOption() {
	String key = STRINGS[40];
	String option = STRINGS[3];
	int code = 1002;
	if (getHost().isActive())
	addRadioButton(key, option, code);
}

public void selectDefault() {
	defaultButton.setSelected(true);
}

@NotNull
public JRadioButton addRadioButton(@NotNull String title, @NotNull String tip, int code) {
	return addRadioButtonWithCommand(title, tip, code, null);
}

/**
 * The tip string goes in the argument slot where loadButtons passes its command. The click handler
 * reads the host's attribute index at click time, using -1 when there are no attributes.
 */
@NotNull
public JRadioButton addRadioButtonWithCommand(@NotNull String title,
		@NotNull String tip, int code, @Nullable String buttonCommand) {
	Messages messages = new Messages(STRINGS[51] + tip);
	List<String> buttonTextList = ButtonFactory.listOf(title, 
			title + STRINGS[5], title + STRINGS[2]);
	 JRadioButton addedButton = ButtonFactory.createRadioButton(
			Localizer.DEFAULT, buttonTextList, 
			getIconSet(),
			tip, null, messages, getLocale());
	addedButton.addActionListener(e -> {
		Attribute attributes = getHost().getAttributes();
		int optionIndex = attributes == null ? -1 :
			attributes.getIndex();
		applyOption(optionIndex, code, buttonCommand);
	});
	buttonGroup.add(addedButton);
	add(addedButton);
	return addedButton;
}



/**
 * In unlocked mode, later prefix checks override earlier ones, and a button that matches no prefix
 * stays visible and enabled.
 */
@Override
public boolean updateVisibility() {
	if (locked) {
		applyLock();
		return true;
	}
	for (JRadioButton button : buttons) {
		String command = button.getActionCommand();
		boolean visible = true;
		if (command.startsWith(STRINGS[55]))
			visible = Config.CloudSegmentation.isEnabled();
		if (command.startsWith(STRINGS[37]))
			visible = Config.VolumeObjectCreation.isEnabled();
		if (command.startsWith(STRINGS[27]))
			visible = Config.VolumeObjectCreation.isEnabled();
		if (command.startsWith(STRINGS[14]))
			visible = Config.VolumeObjectCreation.isEnabled();
		if (command.startsWith(STRINGS[23]))
			visible = getHost().isActive();
		if (command.startsWith(STRINGS[9]))
			visible = getHost().isActive();
		button.setVisible(visible);
		button.setEnabled(visible);
	}
	return true;
}

/**
 * Each button whose command matches is selected and applied; if applyOption returns false, the
 * command falls back to the default. For example, choosing a button with code 3202 while the
 * current index is 3202 ends with the default selected.
 */
@Deprecated
public void setSelectedCommand(String command) {
	 Attribute attributes = getHost().getAttributes();
	 int optionIndex = attributes == null ? -1 :
		 attributes.getIndex();
	for (int i = 0; i < buttons.size(); i++) {
		JRadioButton button = buttons.get(i);
		 
		if (command.equals(button.getActionCommand())) 
		 if (!selectButton(optionIndex, i, button))   
			 {
				 command = STRINGS[49];
			 }
	}
	selectCommand(command);
	if (command != null && !command.equals(STRINGS[49])) selectedCommand = command;
}

@Deprecated
public boolean selectButton(int optionIndex, int i, JRadioButton button) {
	button.setSelected(true);
	int code = codes.get(i);
	return applyOption(optionIndex,
			code, extras.get(i));
}

/**
 * Forwards to the host unless the code is positive and equal to the current index. A code of 0 or
 * -1 is always forwarded, and an index of -1 never blocks a positive code.
 */
public boolean applyOption(int optionIndex, int code, 
		String buttonCommand) {
	if (code <= 0 || code != optionIndex) {
	 return getHost().setOption(code, buttonCommand);
	} else
	return false;
}

/**
 * In locked mode, only the default command has an effect. The session mode is checked before the
 * null test on command; rotating or translating counts only while an Application exists.
 */
public void selectCommand(String command) {
	if (locked)  {
		if (STRINGS[49].equals(command))
			selectDefault();
		return;
	}
	AppSession session = AppSession.current();
	boolean animating = Application.current() != null;
	boolean rotating = false, 
	translating = false;
	if (session != null) switch (session.mode) {
	case ROTATE:
		rotating = animating;
		break;
	case TRANSLATE:
		translating = animating;
		break;
	default:
		translating = rotating = false;
		break;
	}
	if (command == null) {
		return;
	}
	
	// Other buttons stay enabled only when the default is chosen, the host is writable and nothing
	// is animating. For example, choosing a non-default command during an animated rotate leaves
	// only that button and the default button enabled.
	boolean shouldEnable = !getHost().isReadOnly()
			&& !rotating && !translating && command
					.equals(STRINGS[49]);
	for (JRadioButton button : buttons) {
		button.setSelected(button.getActionCommand().equals(command));
		if (button.getActionCommand().equals(STRINGS[49])) {
			button.setEnabled(true);
			continue;
		}
		button.setEnabled(shouldEnable || button.getActionCommand().equals(command));
	}
}



/**
 * Selects the default button and clears and enables every other one; the default button's enabled
 * state is left unchanged.
 */
@Deprecated
public void resetSelection() {
	for (JRadioButton button : buttons) {
   if (button.getActionCommand().equals(STRINGS[49])) {
		button.setSelected(true);
		continue;
   }
	button.setSelected(false);
	button.setEnabled(true);
	}
}




}
