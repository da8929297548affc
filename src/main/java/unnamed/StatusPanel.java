/*
 * Builds a status row containing a StatusField and a cancel button that is created hidden and
 * disabled. Text goes to the field through setStatusText. When ChannelPanel is not in compact
 * mode, building a panel raises the shared Counter by one. All layout constraints, the font family
 * and the icon names come from a static table filled at class load.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class StatusPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;

	public CancelToken getStatus() {
		return status;
	}
	
	public StatusField getStatusField() {
	    return statusField;
	}
	
	public void setStatusText(String label){
		statusField.setText(label);
	}

	/**
	 * Nests innerPanel inside this panel, so the status field and the cancel button share the
	 * inner layout.
	 */
	public StatusPanel(AppContext2 owner) 
	{
    	this.owner = owner;
		this.setLayout(new MigLayout
    	(
			strings[8], 	    
			strings[6], 	    
			strings[10]
    	));

		this.innerPanel = new JPanel();
		add(this.innerPanel, strings[12]);
		this.innerPanel.setLayout(new MigLayout(strings[2], strings[4], strings[5]));

		statusField = new StatusField("");
		statusField.applyFont(new Font(strings[7], Font.PLAIN, fontSize));
		this.innerPanel.add(statusField, strings[0]);

		JButton cancelButton = new JButton("");
		// Reading ChannelPanel's static flag loads that class if needed, and its initializer sets
		// compact mode by default.
		boolean state = ChannelPanel.isCompactMode();
		// The button starts hidden and disabled. Its listener does nothing, so a click has no
		// effect even if the button is shown later.
		cancelButton.setEnabled(false);
		cancelButton.setVisible(false);
		cancelButton.setSize(30, 50);
		
		cancelButton.setIcon(IconLoader2.loadIconFromDirAndName
		(
			strings[1], strings[11], 12
		));
		this.innerPanel.add(cancelButton, strings[9]);
		cancelButton.addActionListener
		(
			e -> {}	
		);
		
		// The counter is read, raised by one and written back. Constructing two panels in compact
		// mode leaves it unchanged.
		if(!state) 
		{
			int progresses = Counter.getCount(); 
			progresses++;
			Counter.setCount(progresses);
		}
    }

    public void setOwner(AppContext2 owner) 
    {
        this.owner = owner;
    }

	private CancelToken status = null;
	private AppContext2 owner;
	 private JPanel innerPanel;
	private StatusField statusField;
	
	/**
	 * Shared by the status field's font. It matches the size ChannelPanel uses for its fonts.
	 */
	private static final int fontSize = 11;
    private static final String title;
    
    // decodes the string table in two passes with different keys
    static 
    {
    	// Thirteen slots, matching the indices 0 to 12 used in this class.
    	String[] decodedStrings = new String[13];
		int decodedStringsInd = 0;
			String toDecode = "";
			int toDecodeLength = "".length();
			char numberOfBytesToDecode = '\u001a';
			int indexInString = -1;
			int byteArrayKey = 35;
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
				// Uses the same per-character XOR as ChannelPanel, with its own cycle of seven
				// values and its own keys for each pass.
				byteArray[currentPlaceInByteArray] ^= byteArrayKey ^ 
						(mod == 0 ? 52 : (mod == 1 ? 112 : (mod == 2 ? 28 : (mod == 3 ? 49 : (mod == 4 ? 36 : (mod == 5 ? 4 : 108))))));
				currentPlaceInByteArray++;
			}
			while (currentPlaceInByteArray < byteArray.length);
			
			decodedStrings[decodedStringsInd++] = new String(byteArray).intern();
			if ((indexInString += numberOfBytesToDecode) < toDecodeLength)
			{
				numberOfBytesToDecode = toDecode.charAt(indexInString);
				continue;
			}
			if (secondPass) 
			{
				break;
			}
			toDecode = "";
			toDecodeLength = "".length();
			numberOfBytesToDecode = '\u0010';
			indexInString = -1;
			byteArrayKey = 122;
			secondPass = true;
		}
		
		strings = decodedStrings;
		// Taken from the table at class load. No code in this class reads it.
		title   = decodedStrings[3];
    }
    
    private static final String[] strings;
}
