package unnamed;

import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerFrame extends JFrame {

              ClockTask listener = null;
		MainWindow translator = null;
	
	private final JPanel contentPanel = new JPanel();
	    private final JPanel toolbarPanel = new JPanel();

		JButton firstModeButton = null;
		JButton secondModeButton = null;
	private JButton thirdModeButton = null;
		JButton fourthModeButton = null;
		JButton defaultModeButton = null;
		private JButton helperButtonA = null;
		private JButton helperButtonB = null;
		private JButton fifthModeButton = null;

	final String valueTextPrefix = strings[7];
	final String valueTextSuffix = strings[28];

	private static final String[] strings = decodeStrings();

	/**
	 * Launch the application.
	 */
    public static void main(String[] args) {
		EventQueue.invokeLater(new LaunchTask());
    }

    /**
     * Create the frame.
     */
    public TimerFrame(ClockTask listen, MainWindow translate, String title) {
	super();
        Project2.flags();
	
	listener = listen;
	translator = translate;

	setAlwaysOnTop(true);

	setTitle(title);
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	setBounds(100, 100, 450, 300);
	contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	setContentPane(contentPanel);
	contentPanel.setLayout(new MigLayout("", strings[34],
		strings[13]));
	
	JPanel filler = new JPanel();
	
	contentPanel.add(filler, strings[8]);
	filler.setLayout(new MigLayout("", strings[42], strings[25]));

	JToolBar toolbar = createToolBar();
	toolbarPanel.add(toolbar);
	contentPanel.add(toolbarPanel, strings[29]);

	{
	    
	    DurationUnit[] units = DurationUnit.values();
        String[] unitNames = new String[units.length];
	    
	    for (int i = 0; i < units.length; i++) {
		unitNames[i] = units[i].name();
	     }
	    
	    valueSpinner = new SliderField(strings[39], 1, 60, 1);
	    
	    valueSpinner.setActionListener(e -> {
	    	int value = valueSpinner.getValue();
	    	if (listener != null) listener.setValue(value);
	    	
	            String text = strings[7];
	            
	            text += (unitSpinner.getValue() == 0 ? value / 1000.0 : value);
	            
	            text += " "+unitDescription()+" "+strings[28];

	            statusLabel.setText(text);
	    });
	    
	    contentPanel.add(valueSpinner, strings[15]);
	    
	    unitSpinner = new SliderField(strings[30], unitNames, 
	    		DurationUnit.SECONDS.ordinal());
	    
	    if (listener != null) listener.setUnit(DurationUnit.SECONDS);

	    unitSpinner.setActionListener(e -> {
	    	int index = unitSpinner.getValue();
	    	Project2.flags();
	    	DurationUnit unit = units[index];
	    	
	    	valueSpinner.setValue(1);
	    	
	    	if (unit == DurationUnit.MILLISECONDS) {
	    		valueSpinner.setMaximum(1000);
	    	} else if (unit == DurationUnit.SECONDS 
	    			|| unit == DurationUnit.MINUTES) {
	    		valueSpinner.setMaximum(60);
	    	} else if (unit == DurationUnit.HOURS) {
	    		valueSpinner.setMaximum(24);
	    	} else if (unit == DurationUnit.DAY) {
	    		valueSpinner.setMaximum(31);
	    	}
	    	
	 	if (listener != null) listener.setUnit(unit);
	    	
		    	String text = strings[26];
	    	
		    	text += (unitSpinner.getValue() == 0 
		    			? valueSpinner.getValue() / 1000.0 
		    					: valueSpinner.getValue());
	    	
		    	text += " "+unitDescription()+" "+strings[9];

		    	statusLabel.setText(text);
	    });
	    
	    contentPanel.add(unitSpinner, strings[45]);
	    
	    statusLabel = new JLabel(strings[5]);
	    contentPanel.add(statusLabel, strings[19]);
	}
	
	// buttons
	{
	    JPanel buttonPane = new JPanel();
	    buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    getContentPane().add(buttonPane, strings[14]);
	    {
		JButton okButton = new JButton(strings[35]);
		okButton.setActionCommand(strings[43]);
		okButton.addActionListener(e -> {
		        setVisible(false);
		});
		
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
	    }
	    {
		JButton cancelButton = new JButton(strings[47]);
		cancelButton.setActionCommand(strings[27]);
		cancelButton.addActionListener(e -> {
		        setVisible(false);
		});
		buttonPane.add(cancelButton);
	    }
	}
    }
    
    private JLabel statusLabel = null;
    private SliderField unitSpinner = null;
    private SliderField valueSpinner = null;
    
    public String unitDescription() {
 	   String[] arr = Project2.flags();
 	   String text = "";
 	   String[] nots = arr;
 	   
 	   if (unitSpinner.getValue() == 0) {
 		   text = (valueSpinner.getValue() == 1 
 				   ? strings[40] 
 				   : strings[41]);
 		   if (nots != null) return text;
 	   }
 	   
 	   if (unitSpinner.getValue() == 1) {
 		   text = (valueSpinner.getValue() == 1 
 				   ? strings[17] 
 				   : strings[18]);
 		   if (nots != null) return text;
 	   }
 	   
 	   if (unitSpinner.getValue() == 2) {
 		   text = (valueSpinner.getValue() == 1 
 				   ? strings[6] 
 				   : strings[38]);
 		   if (nots != null) return text;
 	   }
 	   
 	   if (unitSpinner.getValue() == 3) {
 		   text = (valueSpinner.getValue() == 1 
 				   ? strings[46] 
 				   : strings[12]);
 		   if (nots != null) return text;
 	   }
 	   
 	   if (unitSpinner.getValue() == 4) {
 		   text = (valueSpinner.getValue() == 1 
 				   ? strings[44] 
 				   : strings[21]);
 	   }
	   
	   return text;
    }
    
    /*
     * Start of ToolBar button creation code
     */
    
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        String imgLocation = "";

        String tooltip = "";

        int size = 32;

        imgLocation = translator.getLastToken(strings[36]);
        tooltip = translator.cleanText(strings[22]);
        Localizer firstLocalizer = new Localizer(strings[48]);

        firstModeButton = ButtonFactory.createButton(null, 
        	imgLocation, 
        	imgLocation, 
        	imgLocation, 
        	imgLocation, 
        		tooltip, null, new ModeAction(this, ""), 
        		firstLocalizer, size);

        firstModeButton.setSelected(false);
        toolBar.add(firstModeButton);

        imgLocation = translator.getLastToken(strings[0]);
        tooltip = translator.cleanText(strings[20]);
        Localizer secondLocalizer = new Localizer(strings[31]);

        secondModeButton = ButtonFactory.createButton(null, 
        	imgLocation,
        	imgLocation, 
        	imgLocation, 
        	imgLocation,
                tooltip, null, new ModeAction(this, ""), 
        		secondLocalizer, size);

        secondModeButton.setSelected(false);
        toolBar.add(secondModeButton);

        imgLocation = translator.getLastToken(strings[10]);
        tooltip = translator.cleanText(strings[23]);
        Localizer thirdLocalizer = new Localizer(strings[2]);

        thirdModeButton = ButtonFactory.createButton(null, 
        	imgLocation, imgLocation, 
        	imgLocation, imgLocation,
                tooltip, null, new ModeAction(this, ""), 
        		thirdLocalizer, size);

        thirdModeButton.setSelected(false);
        toolBar.add(thirdModeButton);
        
        imgLocation = translator.getLastToken(strings[24]);
        tooltip = translator.cleanText(strings[33]);
        Localizer fourthLocalizer = new Localizer(strings[32]);

        fourthModeButton = ButtonFactory.createButton(null, 
        	imgLocation, 
        	imgLocation,
        	imgLocation, 
        	imgLocation,
                tooltip, null, new ModeAction(this, ""), 
        		fourthLocalizer, size);

        fourthModeButton.setSelected(false);
        toolBar.add(fourthModeButton);

        imgLocation = translator.getLastToken(strings[3]);
        tooltip = translator.cleanText(strings[11]);
        Localizer defaultLocalizer = new Localizer(strings[37]);

        defaultModeButton = ButtonFactory.createButton(null, 
        	imgLocation, 
        	imgLocation,
        	imgLocation, 
        	imgLocation,
                tooltip, 
                null, new ModeAction(this, ""), 
        defaultLocalizer, size);

        defaultModeButton.setSelected(true);
        toolBar.add(defaultModeButton);

        imgLocation = translator.getLastToken(strings[16]);
        tooltip = translator.cleanText(strings[4]);
        Localizer fifthLocalizer = new Localizer(strings[1]);

        fifthModeButton = 
        		ButtonFactory.createButton(null, 
        				imgLocation, 
        				imgLocation, 
        				imgLocation, 
        				imgLocation,
                tooltip, 
                null, new ModeAction(this, ""), 
        fifthLocalizer, size);

        fifthModeButton.setSelected(false);
        toolBar.add(fifthModeButton);

        return toolBar;
    }
      
      /**
       * Decodes the obfuscated string table.
       */
      private static String[] decodeStrings() {
    	  String[] decoded = new String[49];
    	  int count = 0;
    	  String data = "";
    	  int length = data.length();
    	  char chunkLength = '\n';
    	  int position = -1;
    	  int key = 76;
    	  int mode = -1;
    	  if (length == 0) return decoded; while (true) {
    		  position++;
    		  String chunk = data.substring(position, position + chunkLength);
    		  char[] chars = chunk.toCharArray();
    		  int index = 0;
    		  do {
    			  int m = index % 7;
    			  int p = (m == 0 ? 53 : m == 1 ? 59 : m == 2 ? 73 : m == 3 ? 11 : m == 4 ? 51 : m == 5 ? 114 : 102);
    			  chars[index] = (char) (chars[index] ^ (key ^ p));
    			  index++;
    		  } while (index < chars.length);
    		  decoded[count++] = new String(chars).intern();
    		  position += chunkLength;
    		  if (position < length) {
    			  chunkLength = data.charAt(position);
    			  continue;
    		  }
    		  if (mode == 0) {
    			  return decoded;
    		  }
    		  // switch to the second encoded block
    		  data = "";
    		  length = data.length();
    		  chunkLength = '\u0006';
    		  position = -1;
    		  key = 126;
    		  mode = 0;
    	  }
      }
}
