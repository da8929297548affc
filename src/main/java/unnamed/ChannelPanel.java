/*
 * Builds a strip of three channel toggles (red, green, blue), each paired with a read-only text
 * field, plus a control row holding a profile combo box and a button that opens a progress dialog.
 * Clicking a toggle runs handleToggle, which writes the choice into the current AppSession,
 * restyles the matching field and enables or disables the other toggles. updateState does the
 * reverse and pulls the selections back from the session. Both methods disable every toggle while
 * the session is locked, and otherwise allow at most two channels at once. A static compact-mode
 * flag, set to true at class load, changes how far handleToggle, applyFieldHighlight and
 * selectActiveProfile proceed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ChannelPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;
	
	public Context2 getHandler() 
	{
		return handler;
	}

	public void setHandler(Context2 handler) 
	{
		this.handler = handler;
	}
	
	public JToggleButton getRedToggle() 
	{
		return redToggle;
	}
	
	public JToggleButton getGreenToggle() 
	{
		return greenToggle;
	}
	
	public JToggleButton getBlueToggle() 
	{
		return blueToggle;
	}

	/**
	 * Builds both sub-panels in order. Any exception is logged and the constructor still returns,
	 * so components created after the failing step stay null.
	 */
	public ChannelPanel(AppContext2 owner) 
	{
		this.owner = null;
		// Starts from the shared Preferences context. setHandler can replace it later.
		handler = Preferences.getContext();
		this.owner = owner;
		try
		{
			// Layout constraints and component constraints all come from the static strings table,
			// which the static initializer fills before any instance exists.
			this.setLayout  (new MigLayout(strings[12], strings[18], strings[9]));
			this.setPreferredSize(new Dimension(465, 48));
			
			contentPanel = new JPanel();
			contentPanel.setLayout(new MigLayout(strings[32], strings[26], strings[21]));
			
			String arrowImageDir = strings[14];
			
			List redToolTips = ButtonFactory.listOf
			(
				strings[27],
				strings[29]
			);
			redToggle = ButtonFactory.createToggleButton
			(
				Localizer.DEFAULT, 
				redToolTips, 
				arrowImageDir, 
				new Localizer(strings[22], ""), 
				20, true
			);
			// Each listener passes its own button, so handleToggle can use identity checks to tell
			// which channel changed.
			redToggle.addActionListener(e -> { handleToggle(redToggle); });
			contentPanel.add(redToggle, strings[33]);
			
			List greenToolTips = ButtonFactory.listOf
			(
				strings[15], 
				strings[16]
			);
			greenToggle = ButtonFactory.createToggleButton
			(
				Localizer.DEFAULT, 
				greenToolTips, 
				arrowImageDir, 
				new Localizer(strings[24], ""),
				20, 
				true
			);
			greenToggle.addActionListener(e -> { handleToggle(greenToggle); });
			contentPanel.add(greenToggle, strings[11]);
			
			List blueToolTips = ButtonFactory.listOf
			(
				strings[13], 
				strings[28]
			);
			blueToggle = ButtonFactory.createToggleButton
			(
				Localizer.DEFAULT,
				blueToolTips, 
				arrowImageDir, 
				new Localizer(strings[24], ""),
				20, 
				true
			);
			blueToggle.addActionListener(e -> { handleToggle(blueToggle); });
			contentPanel.add(blueToggle, strings[31]);
			
			controlPanel = new JPanel();
			this.add(controlPanel, strings[2]);
			controlPanel.setLayout(new MigLayout("", strings[10], strings[19]));
			
			String imagesFromDir = strings[34];
			actionButton = new JButton();
			actionButton.addActionListener(e -> { openProgressDialog(); });
			actionButton.setIcon(
					IconLoader2.loadIconFromDirAndName
					(
						imagesFromDir, 
						strings[0], 20
				)
			);
			actionButton.setSelectedIcon(
					IconLoader2.loadIconFromDirAndName
					(
						imagesFromDir, 
						strings[5], 20
				)
			);
			actionButton.setRolloverIcon(
					IconLoader2.loadIconFromDirAndName
					(
						imagesFromDir, 
						strings[4], 20
				)
			);
			controlPanel.add(actionButton, strings[17]);
			
			// Stays empty until initProfiles or reloadProfiles installs a model.
			profileBox = new JComboBox<Profile>();
			profileBox.setEditable(false);
			controlPanel.add(profileBox, strings[6]);
			profileBox.setRenderer(new ProfileRenderer());
			
			String comboText = strings[8];
			redField   = new JTextField(comboText); 
			applyFieldStyle(redField);
			contentPanel.add(redField, strings[3]);
			
			greenField = new JTextField(comboText);
			applyFieldStyle(greenField);
			contentPanel.add(greenField, strings[7]);
			
			blueField  = new JTextField(comboText);
			applyFieldStyle(blueField);
			contentPanel.add(blueField, strings[23]);

			// The fields are display-only. Callers change their text through the getters, and
			// handleToggle and updateState change only their font and border.
			redField.setEditable(false);
			greenField.setEditable(false);
			blueField.setEditable(false);
			this.add(contentPanel, strings[25]);
		}
		catch (Exception ex) 
		{
			Log.log.error(ex);
		}
	}
	
	private JToggleButton redToggle;
	private JToggleButton greenToggle;
	private JToggleButton blueToggle;
	JComboBox<Profile> profileBox;
	private JButton actionButton;
	private JPanel controlPanel;
	private JTextField redField;
	private JTextField greenField;
	private JTextField blueField;
	private JPanel contentPanel;
	
	private static final Color redColor   = Color.RED;
	private static final Color greenColor = Color.GREEN;
	private static final Color blueColor  = Color.BLUE;
	private static final Color grayColor  = Color.GRAY;
	
	/**
	 * Resting border for every field: one pixel of gray on each side. It is shared because borders
	 * hold no per-component state.
	 */
	private static final Border matteBorder = BorderFactory.createMatteBorder
	(
		1, 1, 1, 1, grayColor
	);
	private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
	private static final Font plainFont;
	private static final Font boldFont;
	
	/**
	 * Gives a field its resting look: plain font, right-aligned text, a fixed margin and the thin
	 * gray border inside an empty outer border.
	 */
	private void applyFieldStyle(JTextField field) 
	{
		field.setFont(plainFont);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
	}
	
	/**
	 * Holds a dialog only while openProgressDialog is inside its show call. At all other times it
	 * is null.
	 */
	private ProgressDialog2 dialog;
	private Context2 handler;
	private AppContext2 owner = null;
	
	/**
	 * Static, so one setting governs every ChannelPanel and is also read by StatusPanel.
	 */
	private static boolean compactMode;
	
	public void setOwner(AppContext2 owner) 
	{
        this.owner = owner;
    }
	
	private void openProgressDialog() 
	{
        DialogOwner ownerDialog = owner.getMainView().getDialogOwner();
        dialog = new ProgressDialog2(
			ownerDialog, 
			Localizer.format(strings[20], new Object[0]),
			true
		);
        dialog.show();
        // Cleared once show returns, so reloadProfiles refreshes the dialog only while this call
        // is still in progress.
        dialog = null;
    }
	
	/**
	 * setSelected does not fire action events. handleToggle therefore does not run, and neither
	 * the session nor the field highlight is updated here. A disabled toggle is left unchanged.
	 */
	public void toggleRed() 
	{
		if (redToggle.isEnabled()) {
			redToggle.setSelected(!redToggle.isSelected());
		}
	}

	public void toggleGreen() {
		if (greenToggle.isEnabled()) {
			greenToggle.setSelected(!greenToggle.isSelected());
		}
	}

	public void toggleBlue() {
		if (blueToggle.isEnabled()) {
			blueToggle.setSelected(!blueToggle.isSelected());
		}
	}
	
	public JTextField getRedField() {
		return redField;
	}
	
	public JTextField getGreenField() {
		return greenField;
	}
	
	public JTextField getBlueField() {
		return blueField;
	}
	
	/**
	 * Sets the button's visible text despite the parameter's name.
	 */
	public void setRedText(String toolTip){
		redToggle.setText(toolTip);
	}
	
	public void setGreenText(String toolTip){
		greenToggle.setText(toolTip);
	}
	
	public void setBlueText(String toolTip){
		blueToggle.setText(toolTip);
	}

    /**
     * Re-syncs the toggles from the current session. It does nothing while no owner is set.
     */
    public void updateState() 
	{
        if (owner == null) 
		{
			return;
		}
        
        AppSession sp = AppSession.current();
        // A locked session clears and disables all three toggles without restyling the fields.
        if (sp.isLocked()) 
		{
            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);
            
            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);
        } 
		else 
		{
            redToggle.setSelected(sp.isRedSelected());
            greenToggle.setSelected(sp.isGreenSelected());
            blueToggle.setSelected(sp.isBlueSelected());
            
            applyFieldHighlight(redField,   redToggle.isSelected(),   redColor);
            applyFieldHighlight(greenField, greenToggle.isSelected(), greenColor);
            applyFieldHighlight(blueField,  blueToggle.isSelected(),  blueColor);
            
            // A toggle stays enabled unless both of the other two are selected. For example, with
            // red and green on and blue off, blue is disabled while red and green stay clickable,
            // so a third channel cannot be added.
            redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
            greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
            blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
        }
    }

	/**
	 * Runs after a user click has already flipped the toggle. It stores that state in the session
	 * and re-applies the at-most-two rule for the other buttons.
	 */
	private void handleToggle(JToggleButton toggle) 
	{
        boolean compactFlag = isCompactMode();
        
        if (owner == null) 
		{
			return;
		}
        
        AppSession sp = AppSession.current();
        // Unlike updateState, the locked case here also writes false for all three channels into
        // the session.
        if (sp.isLocked()) 
		{
            redToggle.setSelected(false);
            greenToggle.setSelected(false);
            blueToggle.setSelected(false);
            
            redToggle.setEnabled(false);
            greenToggle.setEnabled(false);
            blueToggle.setEnabled(false);
            sp.setRedSelected(false);
            sp.setGreenSelected(false);
            sp.setBlueSelected(false);
            return;
        }
        
        if (toggle == redToggle) 
		{
            // Only the two other toggles are re-evaluated. The clicked toggle stays enabled, which
            // lets the user turn it back off.
            blueToggle.setEnabled(!redToggle.isSelected() || !greenToggle.isSelected());
            greenToggle.setEnabled(!redToggle.isSelected() || !blueToggle.isSelected());
            sp.setRedSelected(redToggle.isSelected());
            applyFieldHighlight(redField, redToggle.isSelected(), redColor);
            // The clicked button matches exactly one of the three identity checks, so returning
            // here only ends the method early.
            if (compactFlag) 
			{
				return;
			}
        }
        
        if (toggle == greenToggle) 
		{
            blueToggle.setEnabled(!greenToggle.isSelected() || !redToggle.isSelected());
            redToggle.setEnabled(!greenToggle.isSelected() || !blueToggle.isSelected());
            sp.setGreenSelected(greenToggle.isSelected());
            applyFieldHighlight(greenField, greenToggle.isSelected(), greenColor);
            if (compactFlag) 
			{
				return;
			}
        }
        
        if (toggle == blueToggle) 
		{
            redToggle.setEnabled(!blueToggle.isSelected() || !greenToggle.isSelected());
            greenToggle.setEnabled(!blueToggle.isSelected() || !redToggle.isSelected());
            sp.setBlueSelected(blueToggle.isSelected());
            applyFieldHighlight(blueField, blueToggle.isSelected(), blueColor);
        }
    }

    /**
     * In compact mode an active field keeps the bold font and a two-pixel border in the channel's
     * colour. In every other case, including an active field in expanded mode, the method ends
     * with the plain font and the thin gray border.
     */
    private void applyFieldHighlight(JTextField field, boolean active, Color color) 
	{
        boolean expandedFlag = isExpanded();
        if (active) 
		{
            field.setFont(boldFont);
            field.setBorder(new CompoundBorder(
				emptyBorder, 
				BorderFactory.createMatteBorder(2, 2, 2, 2, color)
			));
            if (!expandedFlag) 
			{
				return;
			}
        }
        field.setFont(plainFont);
        field.setBorder(new CompoundBorder
		(
			emptyBorder, 
			matteBorder
		));
    }
	
	/**
	 * Attaches the listener before installing the model, so the initial selection below already
	 * reaches ComboListener.
	 */
	public void initProfiles(App app) 
	{
        profileBox.addActionListener(new ComboListener(this));
        Profile[] activeProfiles = ActiveSelection.getProfiles(true);
        profileBox.setModel(new DefaultComboBoxModel<Profile>(activeProfiles));
        // JComboBox rejects index 0 on an empty model, so at least one active profile must exist.
        profileBox.setSelectedIndex(0);
    }
	
	/**
	 * Replaces the model wholesale, which drops the old selection. selectActiveProfile then
	 * re-selects the entry matching the active profile.
	 */
	public void reloadProfiles() 
	{
        Profile[] activeProfiles = ActiveSelection.getProfiles(true);
        profileBox.setModel(new DefaultComboBoxModel<Profile>(activeProfiles));
        if (dialog != null) 
		{
            dialog.refresh();
        }
        selectActiveProfile();
    }
	
	/**
	 * Selects the combo entry that matches the session's active profile and returns early if that
	 * entry is already selected.
	 */
	public void selectActiveProfile() 
	{
        boolean expandedFlag = isExpanded();
        ActiveSelection ps = ActiveSelection.getInstance();
        Profile active = ps.getActiveProfile();
        int prevSelection = profileBox.getSelectedIndex();
        int i = 0;
        // in expanded mode the first item is compared before the bounds check
        boolean skipBoundsCheck = expandedFlag;
        while (true) 
		{
            if (!skipBoundsCheck && i >= profileBox.getItemCount()) 
			{
				return;
			}
            skipBoundsCheck = false;
            // Example with items A, B, A, where the active profile matches A and index 2 is
            // selected: compact mode selects 0 and returns. Expanded mode also selects 0 but keeps
            // scanning, then stops at i = 2 because it equals the previous index.
            if (active.matches(profileBox.getItemAt(i))) 
			{
                if (prevSelection == i) 
				{
                    return;
                }
                profileBox.setSelectedIndex(i);
                // In compact mode the first match wins. In expanded mode the scan continues until
                // the bounds check ends it.
                if (!expandedFlag) 
				{
                    return;
                }
            }
            i++;
        }
    }
	
	/**
	 * Affects every panel at once, and only on later calls. Nothing here restyles or re-syncs
	 * existing panels.
	 */
	public static void setCompactMode(boolean value) 
	{
		compactMode = value;
	}
	
	public static boolean isCompactMode() 
	{
		return compactMode;
	}
	
	/**
	 * Exact inverse of compact mode. No third state exists.
	 */
	public static boolean isExpanded() 
	{
		return !isCompactMode();
	}
	
	// decodes the string table in two passes with different keys
	static 
	{
		// One slot per string the class uses. Indices 0 to 34 are referenced above.
		String[] decodedStrings = new String[35];
		int decodedStringsInd = 0;
			String toDecode = "";
			int toDecodeLength = "".length();
			char numberOfBytesToDecode = '\n';
		
		// Compact mode is the default once the class is loaded.
		setCompactMode(true);
			int indexInString = -1;
			int byteArrayKey = 101;
			boolean secondPass = false;
	
		while (toDecodeLength > 0) 
		{
			indexInString++;
			char[] byteArray = toDecode.substring
			(
				indexInString, indexInString + numberOfBytesToDecode
			).toCharArray();
			int currentPlaceInByteArray = 0;
			do 
			{
				int mod = currentPlaceInByteArray % 7;
				// Each character is XORed with the pass key combined with one of seven values,
				// chosen by the character's position modulo 7.
				byteArray[currentPlaceInByteArray] ^= byteArrayKey ^ 
						(mod == 0 ? 49 : (mod == 1 ? 59 : (mod == 2 ? 69 : (mod == 3 ? 22 : (mod == 4 ? 44 : (mod == 5 ? 29 : 22))))));
				currentPlaceInByteArray++;
			}
			while (currentPlaceInByteArray < byteArray.length);
			
			// Interned so equal table entries share one String instance.
			decodedStrings[decodedStringsInd++] = new String(byteArray).intern();
			// Skips past the chunk just processed. The character found there gives the length of
			// the next chunk.
			if ((indexInString += numberOfBytesToDecode) < toDecodeLength)
			{
				numberOfBytesToDecode = toDecode.charAt(indexInString);
				continue;
			}
			if (secondPass) 
			{
				break;
			}
			// Switches to the second source, which has its own first chunk length and key.
			// secondPass makes the loop stop after that source.
			toDecode = "";
			toDecodeLength = "".length();
			numberOfBytesToDecode = '#';
			indexInString = -1;
			byteArrayKey = 26;
			secondPass = true;
		}
		
		strings   = decodedStrings;
		// Both fonts take their family names from the table and use size 11. applyFieldStyle and
		// applyFieldHighlight switch between them.
		plainFont = new Font(decodedStrings[1],  Font.PLAIN, 11);
		boldFont  = new Font(decodedStrings[30], Font.BOLD,  11);
	}
	
	private static final String[] strings;
}
