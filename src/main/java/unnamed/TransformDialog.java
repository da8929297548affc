package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that lets users define a transformation (position, offset, scale and
 * unit conversion) and apply it to an {@link Item2}.
 *
 * <p>The dialog is modeless in {@link DialogMode#FREE} mode and application modal
 * otherwise. The transformation itself is applied through
 * {@code Item2.applyTransform(...)}.
 */
public class TransformDialog extends JDialog implements   KeyHandler {

	private static final long serialVersionUID = -2448291289378697311L;



	/** Embedded coordinate editor component (displays X, Y, Z inputs). */
	private CoordinateField        vectorInput;	

	private JRadioButton      		altRadio;


	// Direct transform inputs
	/** Label for X-axis input. */
	private JLabel      	          xLabel;
	/** Text field for X value. */
	private JTextField                xInput;    	
	/** Label for Y-axis input. */
	private JLabel                    yLabel;
	/** Text field for Y value. */
	private JTextField                yInput;	
	/** Label for Z-axis input. */
	private JLabel                    zLabel;
	/** Text field for Z value. */
	private JTextField                zInput;

	

	// Offset  inputs
	/** Text field for X offset. */
	private JTextField                offsetXField;
	/** Text field for Y offset. */
	private JTextField                offsetYField;
	/** Text field for Z offset. */
	private JTextField                offsetZField;	

	private JRadioButton              singleRadio;
	private JRadioButton              rangeRadio;
	private JRadioButton              scaleRadio;
		
	/** Text field for scale value. */
	private JTextField                valueField;
	/** Second scale component field. */
	private JTextField                secondField;
	/** Third scale component field. */
	private JTextField                thirdField;
	
	
	private JLabel                    valueLabel ;

	/** Second component label. */
	private JLabel                    secondLabel;

	/** Third component label. */
	private JLabel                    thirdLabel ;


	/** Combo for selecting source unit profile. */
	private JComboBox<Profile> sourceCombo;
	/** Combo for selecting target unit profile. */
	private JComboBox<Profile> targetCombo;
	/** Combo for selecting source length unit. */
	private JComboBox<LengthUnit> fromUnitCombo;
	/** Combo for selecting target length unit. */
	private JComboBox<LengthUnit> toUnitCombo;

	/** Result code; starts at 2 and is set to 0 when the dialog is closed or a transformation is applied. */
	private int                           resultCode  = 2;
	/** Label for source unit combo. */
	private JLabel                    fromUnitLabel;
	/** Label for target unit combo. */
	private JLabel                      toUnitLabel;	
	
	/** The target object to which this dialog applies transformations. */
	private Item2 host;
	/** The current placement state of the host. */
	private Object             currentData;

	/** The placement state restored by {@link #applyIdentity()}. */
	private Object              savedData;

	/** Coordinate and unit context used for conversions. */
	private Context  context;

	/** Active mode for the dialog (export, import, or free). */
	private DialogMode mode;

	/**
	 * Escape key action, registered with ESC to trigger {@link #cancel()}.
	 */
	ActionListener escAction = event -> cancel();
	
	/** Button that applies identity transformation (reset). */
	private JButton applyButton;
	
	private JButton cancelButton;

	
	private static final String keyValue; 

	/**
	 * Constructs the Transform Dialog.
	 *
	 * @param parent The parent window.
	 * @param item   The item to transform, may be null.
	 * @param ctx    Coordinate and unit context.
	 * @param m      Dialog behavior mode (export, import, free).
	 */
	public TransformDialog(Window parent, Item2 item, Context  ctx, DialogMode m) {
		super(parent, m == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
		String s = DialogMode.getMarker();
		mode = m;			
		if (mode == DialogMode.FREE) {
			setType(Window.Type.UTILITY);
		}
		context = ctx; 
		if (item != null) {    
			host = item;    		
			currentData = host.getState();
			savedData  = host.getState();
		}

		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escAction, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Dialog characteristics
		String title  = host != null && host.getName() != null ? host.getName() + strings[21] :  "";
		
		setTitle(  title + Messages.get(strings[63], new Object[0]));


		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));

		//  Initialize main panel
		JPanel contentPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[75]);
		contentPanel.setLayout(new MigLayout("",strings[33],strings[5]));

		contentPanel.add(buildVectorPanel(),  strings[53]);
		contentPanel.add(buildModePanel(),   strings[10]);


		contentPanel.add(buildOffsetPanel(), strings[69]);
		contentPanel.add(buildScalePanel(), strings[49]);

		// source and target selection panel.
		contentPanel.add(buildSourcePanel(), strings[73]);


		JPanel closePanel = buildButtonPanel();
		getContentPane().add(closePanel, strings[36]);

		refreshFields(); 


		pack();
		if (s != null) return;

		int counter = Counter.getCount() + 1;	
		Counter.setCount(counter);	
	}
	


	private JPanel buildSourcePanel() {

		JPanel p = new JPanel();
		JLabel sourceTargetLabel = new JLabel(strings[48]);


		sourceTargetLabel.setOpaque(true);
		String s = DialogMode.getMarker();
		p.setBorder(new LabeledBorder(sourceTargetLabel, p, BorderFactory.createEtchedBorder()));
		p.setLayout(new MigLayout("",strings[42],strings[44]));

		p.add( new JLabel(Messages.get(strings[59], new Object[0])), strings[81] );
		boolean sourceEdit = mode == DialogMode.EXPORT;
		boolean targetFixed = mode == DialogMode.IMPORT;		

		sourceCombo = ImportDialog2.createDefaultTypeCombo();
		sourceCombo.setEnabled(!sourceEdit);

		p.add(sourceCombo, strings[37]);
		p.add( new JLabel(Messages.get(strings[67], new Object[0])), strings[34]);

		targetCombo = ImportDialog2.createDefaultTypeCombo();
		targetCombo.setEnabled(!targetFixed); 
		p.add(targetCombo, strings[54]);

		Profile source = context.getProfile();

		if (source != null) {
			setSourceUnit(source);
			
			setTargetUnit(source);
			
			if (s != null) return p;
		}

		sourceCombo.setEnabled(false);
		targetCombo.setEnabled(false); 

		return p;

	}




	private JPanel buildButtonPanel() {


		JPanel panel = new JPanel();
		String s;
		panel.setLayout(new MigLayout("",strings[88],strings[55]));

		s = mode == DialogMode.FREE ? strings[16] : strings[43];
		JButton okButton = new JButton(Messages.get(s, new Object[0]));
		if (mode != DialogMode.FREE) okButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[28], strings[7], 16));
		okButton.addActionListener((ActionEvent event) -> saveAndClose());

		panel.add(okButton, strings[14]);
		
		// Reset button - restores the saved placement

		applyButton = new JButton(Messages.get(strings[8], new Object[0]));
		applyButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[79], strings[9], 16));
		applyButton.addActionListener(event -> applyIdentity());

		applyButton.setVisible(mode == DialogMode.FREE); 

		panel.add(applyButton, strings[23]);

		// "Apply" button - applies changes but keeps dialog open (FREE mode only)

		JButton applyChangesButton = new JButton(Messages.get(strings[46], new Object[0]));
		applyChangesButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[79], strings[0], 24));
		applyChangesButton.addActionListener(event -> applyChanges());
		panel.add(applyChangesButton, strings[58]);

		applyChangesButton.setVisible(mode == DialogMode.FREE); 

		// Close button

		s = (mode == DialogMode.FREE) ? strings[84] : strings[56];

		cancelButton = new JButton(Messages.get(s, new Object[0]));
		cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[79],strings[83],16));
		cancelButton.addActionListener((ActionEvent event) -> closeDialog());
		panel.add(cancelButton, strings[47]);

		// The close button is the default button for Enter
		getRootPane().setDefaultButton(cancelButton); 

		setButtonsEnabled(false); 

		return panel; 


	}


	/**
	 * Closes the dialog; in FREE mode the host first gets a transformation applied
	 * against its current placement.
	 */
	private void closeDialog() {
		try {
			resultCode = 0;
			if (mode == DialogMode.FREE && host != null) {
				host.applyTransform(MatrixFactory.create(), currentData, true, false, true, false);
			}
		} catch(Exception e) {
			System.err.println( e.getMessage());
		}
		dispose();
	}


	/**
	 * Applies the transformation built from the inputs to the host.
	 *
	 * @param keepOpen Whether the apply buttons stay enabled; if false, the result
	 *                 becomes the new saved state.
	 */
	private void commitChanges(boolean keepOpen) {

		try {
			resultCode = 0;
			
			if (host == null) return; 
			geometry.Matrix4 matrix = buildTransform();

			host.applyTransform(matrix, currentData, true, false, true,  keepOpen);

			currentData = host.getState();

			setButtonsEnabled(keepOpen);

			if (!keepOpen) resetBaseline();
			// Update the coordinate editor in the alternate mode
			if (altRadio.isSelected()) refreshVector();

		} catch(Exception e) {
			System.err.println( e.getMessage());

		}
	}




	/**
	 * Constructs the 3D vector input panel using a CoordinateField.
	 *
	 * @return JPanel containing the coordinate editor.
	 */
	private JPanel buildVectorPanel() {

		JPanel panel = new JPanel();
		String labelKey = strings[3];
		JLabel label = new JLabel(Messages.get(labelKey, new Object[0]));
		label.setOpaque(true);		

    	panel.setToolTipText( Messages.get( labelKey + strings[71], new Object[0]));
		panel.setLayout(new MigLayout(strings[70],strings[29],strings[38]));
		vectorInput = new CoordinateField(new Messages(labelKey), true, MarkerPosition.POSITION3, mode == DialogMode.FREE ? ButtonState.ENABLED : ButtonState.READ_ONLY, null);
		refreshVector();  
		panel.add(vectorInput, strings[85]);
		return panel;

	}


	private void refreshVector() {
		
		String s = DialogMode.getMarker(); 
		
		if (mode != DialogMode.FREE) {

			// In modes other than FREE, the vector acts as a reference/display only
			vectorInput.setValue((org.jogamp.vecmath.Tuple3d) new geometry.ClipRegion());
			
			if (s != null) return;
		}
		// Show the host's position converted by the context

		geometry.ClipRegion clip = host == null ? new geometry.ClipRegion() : host.getGeometry().getCenter();  

		geometry.ClipRegion global = context.toGlobal(clip.x, clip.y, clip.z, Application.getInstance().getOptions());  		
		vectorInput.setValue((org.jogamp.vecmath.Tuple3d) global);

	}

	/**
	 * Constructs the coordinate mode panel with the mode radio buttons and
	 * the X/Y/Z input fields.
	 *
	 * @return JPanel with mode radio buttons and input fields.
	 */
	private JPanel buildModePanel() {

		JPanel panel = new JPanel();
		JLabel panelLabel = new JLabel(Messages.get(strings[72], new Object[0]));

		panelLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(panelLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("",strings[26],strings[6]));

		JRadioButton directRadio = new JRadioButton(Messages.get( strings[66], new Object[0]));
		directRadio.addActionListener(event -> refreshFields());


		ButtonGroup group = new ButtonGroup();
		group.add(directRadio);		
		directRadio.setSelected(true);
		panel.add(directRadio, strings[89]);

		altRadio = new JRadioButton(Messages.get( strings[60], new Object[0]));

		altRadio.addActionListener(event -> refreshFields());

		altRadio.setEnabled(mode == DialogMode.FREE);

		group.add(altRadio);

		altRadio.setSelected(false);
		panel.add(altRadio, strings[45]);


		xLabel = new JLabel("");
		panel.add( xLabel, strings[2]);

	
		xInput = new JTextField(""); 
		panel.add(xInput, strings[39]);

		yLabel = new JLabel("");
		panel.add( yLabel, strings[74]);
		
		yInput = new JTextField(""); 
		panel.add(yInput, strings[64]);

		zLabel = new JLabel("");
		panel.add( zLabel, strings[19]);

		zInput = new JTextField(""); 
		panel.add(zInput, strings[77]);

		return panel;
	}

	private JPanel buildOffsetPanel() {



		JPanel panel = new JPanel();

		JLabel label = new JLabel(Messages.get(strings[51], new Object[0]));
	
		label.setOpaque(true);

		panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("",strings[22],strings[27]));

		JLabel leftHeader = new JLabel(Messages.get(strings[20], new Object[0]));
		leftHeader.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(leftHeader, strings[4]);

		JLabel rightHeader = new JLabel(strings[35]);

		rightHeader.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(rightHeader, strings[11]);

		panel.add( new JLabel(""), strings[62]);
		offsetXField = new JTextField();
		offsetXField.setText("");
		panel.add(offsetXField, strings[18]);

		panel.add(new JLabel(""), strings[12]);
		offsetYField = new JTextField();
		offsetYField.setText("");
		panel.add(offsetYField, strings[61]);

		panel.add(new JLabel(""), strings[52]);
		offsetZField = new JTextField();
		offsetZField.setText("");
		panel.add(offsetZField, strings[78]);



		
		
		if (mode == DialogMode.EXPORT) {
			label.setEnabled(false);
			ChangeBinder.setEnabled(panel, false);
		}
		
		return panel;
	}

	/**
	 * Constructs the scale panel that provides input for a uniform or per-axis scale.
	 * Also includes unit conversion support.
	 *
	 * @return JPanel containing scale UI controls.
	 */
	private JPanel buildScalePanel() {


		JPanel panel = new JPanel();
		JLabel label = new JLabel(Messages.get(strings[15], new Object[0]));


		label.setOpaque(true);

		panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("",strings[91],strings[6]));

		// Mode selection

		ButtonGroup group = new ButtonGroup();

		singleRadio = new JRadioButton(Messages.get(strings[1], new Object[0]));
		singleRadio.addActionListener(event -> refreshFields());

		singleRadio.setSelected(true);
		panel.add(singleRadio, strings[41]);

		group.add(singleRadio);

		rangeRadio = new JRadioButton(Messages.get(strings[82], new Object[0]));
		rangeRadio.addActionListener(event -> refreshFields());

		panel.add(rangeRadio, strings[87]);
		group.add(rangeRadio);

		scaleRadio = new JRadioButton(Messages.get( strings[65], new Object[0]));
		scaleRadio.addActionListener(event -> refreshFields());

		panel.add(scaleRadio, strings[87]);

		group.add(scaleRadio);

		// Value labels and fields

		valueLabel = new JLabel(Messages.text(strings[30], ""));
		panel.add(valueLabel, strings[2]);

		valueField = new JTextField(strings[57]);
		panel.add(valueField, strings[76]);

		secondLabel = new JLabel(Messages.text(strings[30], ""));
		panel.add(secondLabel, strings[24]);

		secondField = new JTextField(strings[25]);
		panel.add(secondField, strings[31]);

		thirdLabel = new JLabel(Messages.text(strings[30], ""));
		panel.add(thirdLabel, strings[50]);

		thirdField = new JTextField(strings[25]);
		panel.add(thirdField, strings[13]);


		// Units selection

		fromUnitLabel = new JLabel(Messages.get(strings[86], new Object[0]));

		panel.add(fromUnitLabel, strings[32]);

		fromUnitCombo = new  JComboBox<>();
		fromUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values())); 
		fromUnitCombo.setSelectedItem(LengthUnit.METRE);
		fromUnitCombo.addActionListener(event -> updateScaledValue()); 
		panel.add(fromUnitCombo, strings[68]);

		toUnitLabel = new JLabel(Messages.get( strings[90], new Object[0]));

		panel.add(toUnitLabel, strings[40]);

		toUnitCombo = new  JComboBox<>();
		toUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values())); 
		toUnitCombo.setSelectedItem(LengthUnit.METRE);
		toUnitCombo.addActionListener(event -> updateScaledValue()); 	

		// Source unit is fixed in EXPORT mode
		fromUnitLabel.setEnabled(mode != DialogMode.EXPORT);  
		fromUnitCombo.setEnabled(mode != DialogMode.EXPORT); 

		// Target unit is fixed in IMPORT mode
		toUnitLabel.setEnabled(mode != DialogMode.IMPORT);  // EXPORT or FREE. 
		toUnitCombo.setEnabled(mode != DialogMode.IMPORT);  // EXPORT or FREE.
		panel.add(toUnitCombo, strings[80]);


		if (mode != DialogMode.FREE) { 


			singleRadio.setEnabled(false); 
			rangeRadio.setEnabled(false); 

			scaleRadio.setSelected(true);   

			refreshFields();

		}


		return panel;
	}


	/**
	 * Update value field to reflect the equivalent scale in new units.
	 */
	private void updateScaledValue() {
		LengthUnit source   = (LengthUnit) fromUnitCombo.getSelectedItem();
		LengthUnit  target = (LengthUnit) toUnitCombo.getSelectedItem();
		Measure measure  = new Measure<>( source,  1.0).convert( target);  // Scale factor: convert 1 unit of source to target
		String           numText = Double.toString(measure.getValue()); 
		valueField.setText(numText);

	}



	/**
	 * Update UI fields based on current mode selection.
	 */
	private void refreshFields() {

		String s = DialogMode.getMarker();
		
		boolean   useLocal    = !altRadio.isSelected();

		String direction = useLocal ? ""  :  "";
		xLabel.setText( direction + "");
		yLabel.setText( direction + "");
		zLabel.setText( direction + "");


		boolean   isRange   = rangeRadio.isSelected();

		boolean  isScale   = scaleRadio.isSelected();

		valueField.setEnabled(!isScale);

		valueLabel.setEnabled(!isScale);

		secondField.setVisible(isRange);

		secondLabel.setVisible(isRange);

		thirdField.setVisible(isRange);

		thirdLabel.setVisible(isRange);

		// Scale units
		fromUnitLabel.setVisible(isScale);
		fromUnitCombo.setVisible(isScale);		
		toUnitLabel.setVisible(isScale);
		toUnitCombo.setVisible(isScale);		
		if (isScale)  updateScaledValue(); 

		if (!isRange) {
			valueLabel.setText(Messages.text( strings[17],""));
		
			if (s != null) return;
		}
		valueLabel.setText(Messages.text( strings[30],""));
	} 




	  /**
     * Show or hide the dialog and keep the dialog registry informed.
     */
    @Override
	public void setVisible(final boolean visible) {
	
    	String s = DialogMode.getMarker();
    	if (visible) {
    		// Register with the DialogRegistry
    		DialogRegistry.getInstance().register(this);
    		// Center the dialog relative to the registry's window
    		setLocationRelativeTo(DialogRegistry.getInstance().getTopWindow());    		

			if (s == null) DialogRegistry.getInstance().update(this);
    	}
    	else {			
			DialogRegistry.getInstance().update(this);
    	}
 
        super.setVisible(visible);
     
    }

	/**
	 * @return The result code indicating user dialog dismissal status.
	 */
	public int getResultCode() {
		return resultCode;
	}
	/**
	 * Applies the current transformation and keeps the dialog open.
	 */
	protected void applyChanges() {

		commitChanges( true);
		
	} 


	/**
	 * Applies an identity transformation against the saved placement and makes
	 * it the current one.
	 */
	protected void applyIdentity() {
		try {
			geometry.Matrix4 identity = new geometry.Matrix4();
			identity.setIdentity(); 
			if (host != null) {

				host.applyTransform(identity, savedData, true, false, true, true);
				// Restore placement

				currentData = savedData; 
			}
			setButtonsEnabled(false); 
			
		} catch(Exception e) {
			System.err.println( e.getMessage());

		}

	}
	

	/**
	 * Enables or disables transformation buttons based on interaction state.
	 *
	 * @param enabled Whether apply buttons should be enabled.
	 */
	private void setButtonsEnabled(boolean enabled) {

		applyButton.setEnabled(enabled);
		if (mode == DialogMode.FREE)  cancelButton.setEnabled(enabled);		

	}



	/**
	 * Commit the transformation as the new saved state and close the dialog.
	 */
	protected void saveAndClose() {

		commitChanges( false);


		dispose();

	}
	

	/**
	 * Restore the saved placement and dispose the dialog.
	 */
	protected void cancel() {
		applyIdentity();
		dispose();

	}


	/**
	 * Set the current transformation state as new baseline.
	 */
	protected void resetBaseline() {
	
		// Save the current placement as the new "original" state

		savedData = currentData;
		// Reset result code and disable apply buttons
		resultCode = 0;
		setButtonsEnabled(false);
	}



	/**
	 * Compose transformation from input values (position, offset, scale, units).
	 *
	 * @return A 4x4 transformation matrix.
	 */
	protected geometry.Matrix4 buildTransform() {
		return Crs.createTransform(altRadio.isSelected(), getInputVector(), readVector(), readOffset(), computeScaled(), context, getTargetUnit(), getSourceUnit());  


	}


	/**
	 * @return the position shown in the coordinate editor.
	 */
	protected geometry.ClipRegion getInputVector() {
		return vectorInput.getValue();  
		
	}

	
	public void setVector(final  geometry.Vector3 vec) {
		
		xInput.setText(Double.toString(vec.x));
		yInput.setText(Double.toString(vec.y));
		zInput.setText(Double.toString(vec.z));

	}    

	
	/**
	 * Retrieve user input from X/Y/Z fields; unparsable values become 0.
	 *
	 * @return Vector3 of current values.
	 */
	public geometry.Vector3 readVector() {
		
		geometry.Vector3 vec = new  geometry.Vector3();		
		
		Double v = LengthUnit.parse( xInput.getText());
		vec.x =  v == null      ? 0.0 : v.doubleValue();
		v = LengthUnit.parse( yInput.getText());
		vec.y =  v == null ? 0.0 : v.doubleValue();
		v = LengthUnit.parse( zInput.getText());
		vec.z = v == null      ? 0.0 : v.doubleValue();
		return vec;
	}

	
	public void setOffset(final geometry.Vector3 vec) {
		
		offsetXField.setText(Double.toString(vec.x));
		offsetYField.setText(Double.toString(vec.y));
		offsetZField.setText(Double.toString(vec.z));

	}


	public geometry.Vector3 readOffset() {
		
		geometry.Vector3 vec = new  geometry.Vector3();		
		
		String s = DialogMode.getMarker(); 
		
		Double v = LengthUnit.parse( offsetXField.getText());
		
		vec.x =  v == null      ? 0.0 : v.doubleValue();
		v = LengthUnit.parse(offsetYField.getText());
		vec.y =  v == null ? 0.0 : v.doubleValue();
		v = LengthUnit.parse( offsetZField.getText());
		vec.z = v == null      ? 0.0 : v.doubleValue();
		final int counter = Counter.getCount();  
		if (counter == 0) DialogMode.setMarker("");  
		return vec;
		
	}


	public Profile getSourceUnit() {
		return (Profile) sourceCombo.getSelectedItem();
	}

	
	public Profile getTargetUnit() {
		return (Profile) targetCombo.getSelectedItem();
	}



	public void setSourceUnit(final Profile unit) {

		sourceCombo.setSelectedItem(unit);
	}

	
	public void setTargetUnit(final Profile unit) {

		targetCombo.setSelectedItem(unit);	
	}

	public LengthUnit getFromUnit() {
		return (LengthUnit) fromUnitCombo.getSelectedItem();
	}

	
	public LengthUnit  getToUnit() {
		return (LengthUnit) toUnitCombo.getSelectedItem();
	}


	public void setFromUnit(final  LengthUnit unit) {

		fromUnitCombo.setSelectedItem(unit);
	}

	
	public void setToUnit(final  LengthUnit unit) {

		toUnitCombo.setSelectedItem(unit);	
	}
	/**
	 * Parse current scale fields and compute scale vector.
	 * Returns a uniform or per-axis scale based on mode.
	 *
	 * @return Scale vector.
	 */
	private geometry.Vector3 computeScaled() {

		// Vector factor
		
		Double v1 = LengthUnit.parse(valueField.getText());	//x
		
		Double v2 =  v1 ;   //y
		Double v3 =  v1 ;   //z	

		v1 = v1 == null  ? 1.0 :v1;			
		if (rangeRadio.isSelected()) 	v2 = LengthUnit.parse( secondField.getText());
		v2 = v2 == null ?  1.0   : v2;		
		if (rangeRadio.isSelected()) 	v3 = LengthUnit.parse(thirdField.getText());
		v3 = v3 == null  ? 1.0   : v3; 				
		// Scale directions are required to be positive
		final Options2 options    = Application.getInstance().getOptions();  		 
		final  geometry.Vector3 scale =   Artifact.convert(
				new  geometry.Vector3(v1.doubleValue(), v2.doubleValue(), v3.doubleValue()), options, context);
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);
				
		return scale;
	}
	

	/**
	 * Key handling hook.
	 *
	 * @param keyEvent KeyEvent.
	 * @return whether this dialog is active.
	 */
	@Override
	public boolean handleKeyEvent(final KeyEvent keyEvent) {		
		return isActive();
	}
    
	
    private static final String[] strings;
    
    private static Exception passThrough(Exception cause) {
        return cause;
    }
    
    static {
              
    	String[] decoded = new String[92];
    	int count = 0;
    	String data = "";
    	int dataLength = "".length();
    	char chunkLength = '\u0010';
    	int index = -1;
    	int key = 60;
    	boolean secondBlock = false;
    	while (dataLength > 0) {
    		index++;
    		char[] chars = data.substring(index, index + chunkLength).toCharArray();
    		int pos = 0;
    		do {
    			int mask;
    			switch (pos % 7) {
    			case 0:
    				mask = 76;
    				break;
    			case 1:
    				mask = 2;
    				break;
    			case 2:
    				mask = 101;
    				break;
    			case 3:
    				mask = 91;
    				break;
    			case 4:
    				mask = 33;
    				break;
    			case 5:
    				mask = 46;
    				break;
    			default:
    				mask = 54;
    				break;
    			}
    			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    			pos++;
    		} while (pos < chars.length);
    		decoded[count++] = new String(chars).intern();
    		if ((index += chunkLength) < dataLength) {
    			// The next chunk length is stored in front of each chunk
    			chunkLength = data.charAt(index);
    			continue;
    		}
    		if (secondBlock) {
    			break;
    		}
    		// Continue with the second block
    		data = "";
    		dataLength = "".length();
    		chunkLength = '%';
    		index = -1;
    		key = 10;
    		secondBlock = true;
    	}
    	strings = decoded;
    	keyValue = strings[30];

    }


}
