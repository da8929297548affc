/*
 * Collects settings for producing an image through an ImageSession and then runs it. The settings
 * are a source image, an output name, notes and folder, three coordinates, an angle and a path
 * choice. The constructor builds the panels in a fixed order and then pulls current values from
 * the session with updateFromModel(true). The start, stop and run buttons go through processImage
 * or startProcess, which call the session's asynchronous methods. Each then returns to the Swing
 * event thread through SwingUtilities.invokeLater to re-enable controls, refresh fields and, on
 * success, dispose the dialog. The fields state, matrix, coords and selectedIndex are shared by
 * these handlers and decide both what the start button does and what is passed to the session.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.resource.Context;
import app.resource.Format;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Modeless dialog that also takes key events as a KeyHandler, so Escape can cancel work or close
 * the dialog while it is active.
 */
public class ImageDialog extends JDialog implements KeyHandler {

    private static final long   serialVersionUID = 2980663771578329442L;
    /**
     * Table of UI texts and layout constraints, looked up by index across the whole class; it is
     * filled once in the static initializer before any instance exists.
     */
    private static final String[] strings;
    /**
     * Extension filter built from table entries; chooseFile adds it to the chooser only for the
     * image file type.
     */
    private static final FileNameExtensionFilter imageFilter;
    
    private final JPanel mainPanel = new MainPanel(this);
    
    /**
     * Holds every setting and does the processing; created in the constructor and read or written
     * by nearly every method below.
     */
    private ImageSession session;
    
    private int dialogHeight = 450;
    private int dialogWidth  = 400;
    /**
     * Width given to the preview viewer; when the first image arrives the minimum dialog width
     * grows to previewWidth + dialogWidth, for example 800 + 400 = 1200.
     */
    private int previewWidth;

    /**
     * Current x, y, z in display coordinates. updateFromModel fills them from the session result,
     * validateInput fills them from the text fields, and getCoords wraps them for applyTransform.
     */
    private double[] coords = {0,0,0};
    /*package*/ double angle = Math.PI;
    
    private JButton         browseButton;
    private JButton         folderButton;
    private JButton         startButton;
    private JButton         stopButton;
    private JComboBox<Path> pathComboBox;
    
    private JPanel          settingsPanel;
    private JPanel          outputPanel;
    /*package*/ JPanel      optionsPanel;
    
    private JLabel          notesLabel;
    private JLabel          folderLabel;
    private JLabel          angleLabel;
    
    /*package*/ JTextField  sourceField;
    private JTextField      fileField;
    private JTextField      nameField;
    
    /**
     * Three formatted fields for x, y and z, in that order, kept in step with coords.
     */
    private JTextField[]    coordFields = new JTextField[3];
    private JTextField      folderField;
    
    private JTextArea       notesArea;
    
    private ImageViewer     viewer;
    
    /**
     * Last image accepted by setImage, passed with file to session.start when processing is
     * applied.
     */
    private BufferedImage   image        = null;
    private File            file         = null;
    /**
     * Progress marker for virtual mode: startProcess stores its target value (1 for run, 2 for
     * start) only when the session result is complete, and refresh lowers 2 back to 1. While it is
     * below 2, the start button runs startProcess instead of processImage.
     */
    private int             state        = 0;
    /**
     * Guards adding the viewer to the content pane, so it is added and the dialog widened only
     * once.
     */
    private boolean         viewerAdded  = false;
    /**
     * Starting directory for the choosers; after a selection it holds the selected file itself.
     */
    private File            lastDir = Paths.get( strings [107]).toFile();
    
    protected  JButton           browseFilesButton;
    private JButton           runButton;
    private JCheckBox       autoCheck;
    private JComboBox<String> formatCombo;
    
    /**
     * Mouse listener for the viewer; it is replaced on each user-loaded image and removed before
     * the dialog is disposed.
     */
    private MouseAdapter    mouseHandler;

    /**
     * Shared drop target and input verifier instances, attached to several fields and given this
     * dialog as their owner.
     */
    private final DropTarget dropTarget = new DropHandler( this);
    private final InputVerifier verifier = new InputCheck( this);
    
    private JCheckBox       closeSourceCheck;
    private SourceDocument          source;
    /**
     * Transform handed to the session by startProcess. It is set from a loaded matrix file or from
     * the session result at construction.
     */
    private geometry.Matrix4 matrix;
    /*package*/ Overlay overlay;
    private JButton dialogButton;
    /**
     * Index into session.getScenes(), kept in step with pathComboBox by its action listener; -1
     * means no scene.
     */
    private int selectedIndex;
    /**
     * Scene given at construction. When it is non-null it is preselected in the path combo, and
     * selectMatchingItem leaves the selection alone.
     */
    private Scene2 target;

    // Decodes the string table: length-prefixed parts, each XORed with the block key and a 7-step mask
    static {
        String[] decoded = new String[116];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\r';
        int pos = -1;
        int key = 23;
        boolean secondBlock = false;
        // The loop handles one block, switches once to the second block with its own key and
        // starting part length, and stops after that block is used up.
        while (length > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 57; break;
                    case 1: mask = 31; break;
                    case 2: mask = 11; break;
                    case 3: mask = 83; break;
                    case 4: mask = 65; break;
                    case 5: mask = 23; break;
                    default: mask = 80; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                // The length of the next part is read from the character right after the current
                // part.
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '&';
            pos = -1;
            key = 76;
            secondBlock = true;
        }
        strings = decoded;
        // Built only after strings is assigned, because its description and extensions come from
        // the table.
        imageFilter = new FileNameExtensionFilter( strings [96], strings [22], strings [20], strings [37], strings [1], strings [72]);
    }

    public ImageDialog( Frame frame, geometry.Matrix4 tk, ImageType type, @Nullable Scene2 current, String title) {
        super(frame, "", false);
        dialogWidth = 400;
        previewWidth = 800;
        coords = new double[] {0,0,0};
        angle = Math.PI;
        coordFields = new JTextField[3];
        image = null;
        file = null;
        state = 0;
        viewerAdded =
                false;
        lastDir = Paths.get( strings [107]).toFile();

        // Uses the given scene's workspace when there is one, otherwise the application's
        // workspace.
        session = ImageSession.create( current != null?
                current.getWorkspace() : Application.getInstance().getWorkspace(), tk, type, title, false);
        mainPanel.setPreferredSize( new Dimension(dialogWidth, dialogHeight));
        mainPanel.setMinimumSize( new Dimension(dialogWidth, dialogHeight));
        target = current;
        // The extra 10 pixels of minimum width leave room beyond the main panel's own preferred
        // width.
        setMinimumSize( new Dimension(dialogWidth + 10, dialogHeight));
        
        updateTitle( type);
        
        getContentPane().setLayout( new BorderLayout());
        mainPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));
        getContentPane().add( mainPanel, strings [79]);
        mainPanel.setLayout( new MigLayout( "", strings [25], strings [17]));
        
        // Order matters: buildOptionsPanel enables browseFilesButton, which buildCoordFields
        // creates. updateFromModel needs the name, coordinate and path fields and the start
        // button, so it runs last.
        buildSettingsPanel();
        buildOutputPanel();
        buildCoordFields();
        
        viewer =
                new ImageViewer(null,"", strings [110],
                    new Color(128, 128, 128));
        
        viewer.setPreferredSize( new Dimension(previewWidth, dialogHeight));
        
        buildOptionsPanel();
        buildButtonPanel();
        
        updateFromModel(true);
        
        setDefaultCloseOperation( DISPOSE_ON_CLOSE);
        setLocationRelativeTo( getParent());
        // Showing the dialog here also registers it with DialogRegistry through the overridden
        // setVisible.
        setVisible( true);
    }

    public ImageDialog( Frame frame, geometry.Matrix4 tk, ImageType type, String title) {
        this(frame, tk, type, null, title);
    }

    /**
     * Opens in POI mode with the document's title. It keeps the document so finish can close it
     * after a successful run, but only after the dialog is already shown.
     */
    public ImageDialog(Frame frame, geometry.Matrix4 tk, SourceDocument file) {
        this( frame, tk, ImageType.POI, null, file.getTitle() );
        source = file;
    }

	@Override
	public boolean handleKeyEvent( KeyEvent e) {
		// Returns false while the dialog is inactive so other handlers can take the key. Otherwise
		// every key is consumed, and only Escape acts.
		if (!isActive()) {
            return false ;
        }
        
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            processImage( false);
        }
        return true ;
	}

    /**
     * Wraps the live coords array, so the result reflects the latest values parsed by
     * validateInput.
     */
    public geometry.ClipRegion getCoords() { return new geometry.ClipRegion(coords); }

    @NotNull
    private DialogRegistry  getManager() { return DialogRegistry.getInstance(); }

    /**
     * VIRTUAL and POI each get their own title text; every other type falls back to the third
     * entry.
     */
    private void updateTitle(ImageType type) {
        String message;
        switch (type) {
            case VIRTUAL:
                message =
                        strings [75];
                break;
            case POI:
                message =
                        strings [91];
                break;
            default:
                message =
                        strings [102];
                break;
        }
        setTitle(Translator.translate(message));
    }

    /**
     * Builds the settings section. POI mode has no source field or browse button, and it returns
     * after adding a close-source checkbox, so formatCombo stays null there. Later code checks for
     * that null.
     */
    private void buildSettingsPanel() {

        settingsPanel = new JPanel();
        settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate( strings [100]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(settingsPanel, strings [31]);
        settingsPanel.setLayout(new MigLayout("", strings [65], strings [82]));
        
        // In virtual mode the source label uses a table entry without translation.
        String labelText = session.isVirtual() ?
                strings [112] : Translator.translate( strings [54]);

        ImageType type = getMode();
        if (type != ImageType.POI) {
            
            JLabel sourceLabel = new JLabel( labelText);
            settingsPanel.add(sourceLabel, strings [13]);

            sourceField = new JTextField();
            sourceField.setToolTipText(Translator.translate(strings [109]));
            sourceField.setDropTarget(dropTarget);
            sourceField.setInputVerifier(verifier);
            sourceField.setFont(new Font( strings [63], Font.PLAIN, 11));
            sourceField.setColumns(10);
            // Read-only for typing; its text is set by setImage, updateFromModel or the drop
            // target, and the document listener reacts to those changes.
            sourceField.setEditable(false);
            settingsPanel.add( sourceField, strings [29] );
            sourceField.getDocument().addDocumentListener( new DocumentHandler( this) );

            browseButton = createBrowseButton();
            settingsPanel.add(browseButton, strings [60]);
        }

        JLabel fileLabel = new JLabel(Translator.translate(strings [71]));
        settingsPanel.add(fileLabel, strings [21]);

        // Shows the session's output file as it was when the panel was built.
        fileField = new JTextField( session.getOutputFile().toString());
        fileField.setToolTipText(Translator.translate(strings [61]));
        fileField.setEditable(false);
        fileField.setFont(new Font( strings [85], Font.PLAIN, 11));
        fileField.setColumns(10);
        settingsPanel.add(fileField, strings [113]);

        JLabel    nameLabel = new JLabel(Translator.translate(strings [67]));
        settingsPanel.add(  nameLabel, strings [51]);

        nameField = new JTextField( "");
        settingsPanel.add( nameField, strings [76]);
        nameField.setInputVerifier(verifier);
        nameField.setFont(new Font( strings [85], Font.PLAIN, 11));
        nameField.setColumns(10);

        if (    type == ImageType.POI) {
            
            closeSourceCheck = new JCheckBox(Localizer.format( strings [86], new Object[0]));
            settingsPanel.add(closeSourceCheck,  strings [106]);
            // Selected by default, so a successful run closes the source through the registry
            // unless the user clears it.
            closeSourceCheck.setSelected(true);
            return;
        }

        JLabel formatLabel = new JLabel( strings [33]);
        settingsPanel.add( formatLabel , strings [106]);

        // getSelectedFormat maps the combo index straight back to Format.values(), so these labels
        // must stay in the same order as the enum constants.
        formatCombo = new JComboBox<>(Format.labels());
        formatCombo.setToolTipText(Translator.translate( strings [4]));
        settingsPanel.add(formatCombo , strings [62]);
    }
    
    /**
     * Builds the notes area and folder field; applyTransform copies both into the session before
     * any processing is applied.
     */
    private void buildOutputPanel() {

        outputPanel = new JPanel();
        outputPanel.setBorder( new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate(strings [49]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add( outputPanel,  strings [98]);

        outputPanel.setLayout(new MigLayout("", strings [15], strings [40]));
        
        notesLabel = new JLabel(Translator.translate(strings [101]));
        outputPanel.add(notesLabel, strings [70]);

        notesArea = new JTextArea();
        outputPanel.add( notesArea, strings [27]);
        
        folderLabel = new JLabel(Translator.translate(strings [84]));
        outputPanel.add( folderLabel, strings [95]);
        
        folderField = new JTextField();
        outputPanel.add(folderField, strings [105]);

        folderField.setColumns(10);
        
        folderButton = createFolderButton();
        outputPanel.add( folderButton, strings [16]);
    }

    private void buildCoordFields() {

        // Starts from the default-locale number format, then forces '.' as the decimal separator
        // and turns off grouping, so 1234.5 shows as "1234.5" in every locale.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        format.setGroupingUsed(false);

        for (int i = 0; i < 3; i++) {
            coordFields[i] = new JFormattedTextField(format);
        }

        JPanel coordPanel = new JPanel();
        coordPanel.setLayout(new MigLayout("", strings [6], strings [38]));

        JLabel xLabel = new JLabel(Translator.translate( strings [41]));
        coordPanel.add( xLabel, strings [21]);
        coordPanel.add( coordFields[0], strings [68]);
        
        JLabel yLabel = new JLabel(Translator.translate( strings [14]));
        coordPanel.add( yLabel, strings [51]);
        coordPanel.add( coordFields[1], strings [0]);

        JLabel zLabel = new JLabel(Translator.translate( strings [32]));
        coordPanel.add( zLabel, strings [2]);
        coordPanel.add( coordFields[2], strings [99]);
        
        coordPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate( strings [93]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        
        browseFilesButton = new JButton(Translator.translate( strings [87]));
        
        coordPanel.add( browseFilesButton, strings [88]);
        // This button loads a transform file; buildOptionsPanel enables it only in virtual mode.
        browseFilesButton.addActionListener( event->  { openFileChooser(); });
        
        coordPanel.setBorder( new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate( strings [36]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

        mainPanel.add( coordPanel,  strings  [24]);
    }

    private void openFileChooser() {
        
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter( strings [92], strings [28]));
        // A null selection means the dialog could not be shown or was cancelled, and nothing
        // changes.
        FileSelection selection = FileDialogs.show( DialogMode2.OPEN_MULTIPLE, null, filters);
        if (selection == null ) { return; }

        if( selection.isApproved() ) {
        
            Path file = selection.getFile().toPath();
            if ( Lists.isEmpty( file)) return;
    
            // Combines the default transform for the application origin, the loaded matrix and the
            // inverse of the default transform, in that order, into the matrix used by the next
            // run.
            geometry.Matrix4 import_tk  = loadMatrix( file);
            geometry.Matrix4 default_tk = Artifact.getTransform( null, Application.getOrigin(), true);
            geometry.Matrix4 orientationTk = Angles.invert( default_tk);
            matrix = Angles.multiply( new geometry.Matrix4[] { default_tk, import_tk, orientationTk });
            
            // Passing false refreshes coordinates and preview without resetting the name or
            // format. refresh then drops a completed state so the start label asks for a new run.
            updateFromModel(false);
            refresh();
        }
    }
    
    /**
     * Reads up to four lines as the rows of a 4x4 matrix. A row with fewer than four fields is
     * logged with its count and yields null, and any exception is logged and also yields null. If
     * the file has fewer than four lines, the rows not read keep the values from the new Matrix4.
     */
    public static geometry.Matrix4 loadMatrix( Path path) {

        geometry.Matrix4 tk = new geometry.Matrix4();

        try (BufferedReader in = new BufferedReader(new FileReader( path.toFile()))) {
            for( int y = 0; y < 4; y++ ) {
                String line = in.readLine();
                if( line == null ) break;

                String[] split = line.split( "" );
    
                if( split.length < 4) {
                    
                    Log.log.error( strings [97]+split.length);
                    return null;
                }
    
                for( int x = 0; x < 4; x++ ) {
                    // A field that cannot be parsed becomes NaN rather than ending the load.
                    double value = FileSupport.parseDouble( split[x], Double.valueOf(Double.NaN) ).doubleValue();
                    tk.setElement(y, x, value);
                }
            }

            return tk;
        }
        catch( Exception e ) {
            
            Log.log.error(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * Builds the options section. The angle, auto-processing, patch dialog and transform file
     * controls are enabled by mode, and the path combo is added last.
     */
    private void buildOptionsPanel() {
        
        boolean isVirtual = session.isVirtual();
        
        optionsPanel = new JPanel();
        optionsPanel.setBorder( new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Translator.translate( strings [9]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(optionsPanel,  strings [94]);

        optionsPanel.setLayout(new MigLayout("", strings [12], strings [77]));
        
        // Virtual mode shows neither an angle caption nor an angle value. setAngleText also
        // returns early there, so the angle label stays empty.
        String angleString = isVirtual ? "" : Translator.translate( strings [47]);
        JLabel angleText = new JLabel(angleString);
        angleText.setEnabled(!isVirtual);
        optionsPanel.add( angleText, strings [66]);

        angleLabel = new JLabel("");
        angleLabel.setEnabled(!isVirtual);
        optionsPanel.add( angleLabel, strings [55]);
        setAngleText(
                Geometry2.displayAngle( angle) );
        

        JLabel autoLabel = new JLabel(Translator.translate(strings [73]));
        optionsPanel.add(autoLabel, strings [50]);
        
        autoCheck = new JCheckBox(Translator.translate(strings [114]), true);
        autoCheck.setToolTipText(Translator.translate(strings [64]));
        autoCheck.setEnabled(isVirtual);
        autoCheck.addActionListener( l -> refresh());
        autoCheck.setSelected(true);
        optionsPanel.add( autoCheck, strings [10]);
        
        dialogButton = new JButton(Translator.translate(strings [56]));
        // Refreshes the start label only when the patch dialog reports a change.
        dialogButton.addActionListener( l -> {
            if( PatchDialog.showDialog( SwingUtilities.getWindowAncestor( this), PatchMode.VIRTUAL, false )) {
                refresh();
            }
        });
        
        browseFilesButton.setEnabled(isVirtual);
        dialogButton.setEnabled(isVirtual);
        optionsPanel.add(dialogButton, strings [5]);
        autoCheck.addActionListener( l -> refresh());

        // setFileModel creates pathComboBox, so the listener and add that follow depend on this
        // call happening first.
        setFileModel( new PathComboModel( this, session.getPaths()));
        pathComboBox.addActionListener( l -> { selectedIndex = ((JComboBox<?>)l.getSource()).getSelectedIndex(); } );
        optionsPanel.add(pathComboBox, strings [35]);
    }
    
    /**
     * Replaces the path combo with one backed by the given model. An empty model leaves no
     * selection. Without a target the first entry is selected, and selectedIndex keeps its default
     * 0 to match. Otherwise the target's index in the scene list is selected.
     */
    protected void setFileModel( PathComboModel model) {
        pathComboBox = new JComboBox<>();
        pathComboBox.setModel(model);
        pathComboBox.setInputVerifier(verifier);
        if( model.getSize() == 0) { return; }
        if( target == null ) pathComboBox.setSelectedIndex(0);
        else selectItem( target);
    }

    private void buildButtonPanel() {

        // Captured once while the buttons are built, so the start button keeps this mode even if
        // loadImageFile later changes the session type.
        boolean isVirtual  = session.isVirtual();

        JPanel buttonPanel = new JPanel();
        mainPanel.add( buttonPanel,  strings [80]);

        startButton = new JButton();
        startButton.setIcon( IconLoader2.loadIconFromDirAndName( strings [104], strings[48], 12));
        updateStartLabel();

        startButton.addActionListener( event -> {
            // In virtual mode, until a full run has completed, start processes at the selected
            // format and aims for state 2. Otherwise it applies the result through processImage.
            if( isVirtual && state < 2 ) {
                
                startProcess( getSelectedFormat(), 2);
                return;
            }
            processImage( true);
        });
        buttonPanel.add( startButton,  strings [115] );
        
        stopButton = new JButton(Localizer.format( strings [42], new Object[0]));
        stopButton.setIcon( IconLoader2.loadIconFromDirAndName(  strings [45], strings[44], 12));
        stopButton.addActionListener( event -> { processImage( false); });
        buttonPanel.add( stopButton,  strings [58]);
        
        runButton = new JButton(Localizer.format( strings [30], new Object[0]));
        runButton.setToolTipText(Localizer.format( strings [23], new Object[0]));
        runButton.setIcon( IconLoader2.loadIconFromDirAndName(  strings [45], strings[18], 16));
        runButton.setEnabled(isVirtual);
        runButton.addActionListener( event -> {
            
            // Run processes at Format._2K and only aims for state 1, so the start button still
            // offers the full run afterwards.
            startProcess( Format._2K, 1);
        });
        buttonPanel.add(runButton);
        
        
    }
    
    /**
     * Called after any setting changes; a completed full run falls back to state 1 so its output
     * is not treated as current.
     */
    private void refresh() {
        
        if( state >= 2 ) {
            
            state = 1;
        }
        updateStartLabel();
    }

    private void updateStartLabel() {
        
        // Non-virtual sessions, and virtual ones after a full run, show the translated label.
        // Every path forwards the auto checkbox to the session.
        if( !session.isVirtual() || state == 2 ) {
            
            startButton.setText(Translator.translate(strings [69]));
            session.setAuto( autoCheck.isSelected());
            return;
        }
        else if( state < 2 ) {
            
            startButton.setText( strings [111]);
        }

        session.setAuto( autoCheck.isSelected());
    }
    
    /**
     * 0 means idle and any other value means busy. While busy, the window's close button does
     * nothing, and start, patch dialog, format, auto and run are disabled. The stop button's text
     * switches between its two forms.
     */
    private void setUiEnabled(int processState) {
        
        setDefaultCloseOperation(processState == 0 ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
        
        startButton.setEnabled(processState == 0);
        
        if( dialogButton != null )      dialogButton.setEnabled(processState == 0);
        if( formatCombo != null )       formatCombo.setEnabled(processState == 0);
        autoCheck.setEnabled(processState == 0);
        runButton.setEnabled(processState == 0);
        
        stopButton.setText(Localizer.format(processState == 0 ? strings [19] : strings [108], new Object[0]));
    }
    
    private Format getSelectedFormat() {
        
        // Relies on the combo index lining up with Format.values(); the combo exists only outside
        // POI mode.
        return Format.values()[formatCombo.getSelectedIndex()];
    }
    
    /**
     * Pushes format and matrix to the session, then runs it. After the UI has been restored, state
     * is set on the event thread only if the result is complete; a null result leaves everything
     * as it was.
     */
    private void startProcess( Format maxLevel, int state) {
        
        session.setFormat( maxLevel);
        session.setMatrix(matrix);
        
        // Both follow-up stages run through invokeLater, so onFinished finishes before this stage
        // reads the result.
        runAndWait().thenRunAsync( () -> {
            SessionResult result = session.getResult();
            if( result == null ) return;
            if( result.isComplete())this.state = state;
            updateStartLabel();
        }, SwingUtilities::invokeLater);
    }
    
    private CompletableFuture<Void> runAndWait() {
        
        // Disables the controls before processing starts, so the user cannot start a second run
        // meanwhile.
        setUiEnabled(1);
        
        return session.process().thenRunAsync(this::onFinished, SwingUtilities::invokeLater);
    }
    
    private void onFinished() {
        setUiEnabled(0);
        updateFromModel(false);
    }
    
    /**
     * Applies the current matrix to a new ClipRegion and, when offset is set, converts it to
     * display coordinates the same way updateFromModel does.
     */
    public geometry.ClipRegion buildResult( final boolean offset) {
        
        geometry.ClipRegion result = new geometry.ClipRegion();
        Angles.transform( result, matrix);
        if( offset ) result = Artifact.toDisplay( result, (Artifact) null, (Projection) null );

        return result;
    }
    
    /**
     * appearance is true only from the constructor. Then it prepares the session name, fills the
     * name, format and source fields, and takes the result's matrix. Every call refreshes
     * coordinates, preview and path selection from any session result, then revalidates and packs.
     */
    private void updateFromModel( boolean appearance) {
        
        boolean isVirtual = session.isVirtual();
        boolean poi       = getMode() == ImageType.POI;
        
        String name = session.getName();
        if( appearance ) {

            tryApply( false, name);
            // Joins the session directory, the name and the result file type's extension into the
            // path shown as the source in virtual mode.
            Path path = session.getDirectory().resolve( name + SessionResult.fileType.extension());
            nameField.setText( name );
            if( formatCombo != null ) {

                if( isVirtual ) {
            
                    formatCombo.setSelectedItem(session.getFormat().getLabel());
                    // Added only on the constructor call, so each format change triggers a single
                    // refresh.
                    formatCombo.addActionListener( event -> refresh());
                }
                else {
        
                    // Non-virtual sessions start on the first format, disabled; setImage later
                    // picks a format from the image height.
                    formatCombo.setSelectedIndex(0);
                    formatCombo.setEnabled(false);
                }
            }
            
            if( sourceField != null ) sourceField.setText( isVirtual? path.toString() : "");
        }
        
        if( browseButton != null ) browseButton.setEnabled(!isVirtual);
        
        SessionResult result = session.getResult();
        if( result != null ) {

            // The matrix is taken from the result only at construction, so later refreshes keep a
            // matrix loaded from a file.
            if( appearance ) matrix = result.getMatrix();

            geometry.ClipRegion affine = new geometry.ClipRegion();
            result.getMatrix().transform( affine);
            // The coordinates shown are in display terms; validateInput later overwrites coords
            // with whatever the fields hold.
            geometry.ClipRegion offset = Artifact.toDisplay( affine, (Artifact) null, (Projection) null );
            
            coords[0] = offset.x;
            coords[1] = offset.y;
            coords[2] = offset.z;
            
            // A preview is shown without an overlay or mouse handler, because async is false.
            if( result.getPreview() != null ) setImage( result.getPreview().getImage(), null, false);
            
            selectMatchingItem( affine);
        }

        for (int i = 0; i < 3; i++) {
            coordFields[i].setText( Double.toString( coords[i]));
            coordFields[i].setInputVerifier( verifier );
            // Coordinates can be edited only when the mode is neither virtual nor POI.
            coordFields[i].setEnabled(!isVirtual && !poi);
        }
        
        validateInput();
        pack();  
    }

    /**
     * Selects the scene matching the given region, but only when no target was supplied at
     * construction. The combo's listener then updates selectedIndex. Returns whether the selection
     * changed.
     */
    public boolean selectMatchingItem( geometry.ClipRegion offset ) {
       
        Scene2 item = session.findScene( offset);
        if( target == null && item != null) {
            
            pathComboBox.setSelectedItem( item.getPath( false ));
            return true;
        }
        
        return false;
    }
    
    /*package*/ final void resizeToFit() {
        
        // Keeps the current width and uses the layout's minimum height plus 35. The resize is
        // deferred to the event thread.
        Dimension size = mainPanel.getLayout().minimumLayoutSize( mainPanel);
        size.width = getSize().width;
        size.height += 35;
        SwingUtilities.invokeLater( () -> setSize( size));
    }
    
    /*package*/ final void validateInput() {
        
        // Parses the three coordinate fields into coords and stops at the first empty one, leaving
        // later values unchanged. Start is enabled only when the name is set, the angle is present
        // where required, the source path is non-empty and a path is selected.
        boolean valid = true;

        for (int i = 0; i < 3; i++) {
            String input = coordFields[i].getText();
            if (input.isEmpty()) {
                valid = false;
                break;
            }

            Number value = FileSupport.parseNumber( input );
            coords[i] = value.doubleValue();
        }
        
        String fileText = nameField.getText();
        // Without a source field (POI mode), a table entry stands in as the source path so the
        // source check is satisfied.
        Path sourceFile = Paths.get(sourceField != null? sourceField.getText() : strings [34]);

        // The name is pushed to the session on every check, even when the input is invalid.
        session.setName(fileText);
        
        // VIRTUAL and POI need no angle text, matching the modes in which setAngleText leaves the
        // label empty.
        boolean isHQ = (getMode() == ImageType.VIRTUAL
                || getMode() == ImageType.POI);
        if (   fileText.isEmpty()
            || (!isHQ && angleLabel.getText().isEmpty())
            || sourceFile.toString().isEmpty()
            ||  Lists.isEmpty( (Path ) pathComboBox.getSelectedItem())) valid = false;
        
        startButton.setEnabled( valid );
    }

    /**
     * The type tag passed to chooseFile decides whether the chosen file is loaded as an image or
     * written to the folder field.
     */
    private JButton createBrowseButton() {
        
        JButton button = new JButton( strings [81]);
        button.setToolTipText(Translator.translate(strings [59]));
        button.addActionListener( event -> { chooseFile( event, Translator.translate(strings [78]), lastDir, strings [89]); });
        return button;
    }

    private JButton createFolderButton() {
        
        JButton button = new JButton( strings [83]);
        button.setToolTipText(Translator.translate(strings [7]));
        button.addActionListener( event -> { chooseFile( event, Translator.translate(strings [26]), lastDir, strings [57]); });
        return button;
    }

    /**
     * Shows a file chooser. On approval it loads the file as an image or writes its path to the
     * folder field, according to fileType. Returns false only when the image load fails; a
     * cancelled dialog returns true. Multi-selection is on, but only the primary selected file is
     * used.
     */
    private boolean chooseFile( ActionEvent event, String title, File dir, String fileType) {

        ImageFileChooser chooser = new ImageFileChooser( dir);
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        // The image filter is added for the image type only, and the accept-all filter stays
        // available.
        if( fileType.equals( strings [39])) chooser.addChoosableFileFilter(imageFilter);
        chooser.setAcceptAllFileFilterUsed(true);
        
        int option = chooser.showDialog( this, Translator.translate( strings [103]));
        if( option == JFileChooser.APPROVE_OPTION ) {
            
            File selectedFile = chooser.getSelectedFile();
            
            if( fileType.equals( strings [39])) {
            
                if( !loadImageFile( selectedFile.toPath())) return false;
            }
            else if( fileType.equals( strings [53])) {
                
                String text = selectedFile.getAbsolutePath();
                folderField.setText(text);
            }
            
            // lastDir moves to the chosen file for both types, even when nothing was loaded.
            lastDir = selectedFile;
        }
        
        return true;
    }

    @Override
    public void setVisible( boolean visible) {

        DialogRegistry manager = getManager();
        
        // Registers before showing and unregisters before hiding, so the registry knows about the
        // dialog while it is on screen.
        if( visible) {
            
            manager.register( this);
        }
        else {
            
            manager.unregister( this);
        }

        super.setVisible( visible);
    }

    /*package*/ final boolean loadImageFile( Path path) {
        
        // An empty path is rejected before any loading is attempted.
        if (Lists.isEmpty(path)) {
            return false;
        }

        BufferedImage image = Context.loader.load( path).getImage();

        // The test uses >=, so an image exactly at the maximum width already counts as UHD. It is
        // refused with a message unless the registry allows UHD, and then the session type is left
        // unchanged.
        if (image.getWidth() >= DialogSettings.getMaxWidth()) {
            if (!getManager().isUhdAllowed()) {
                
                JOptionPane.showMessageDialog(this,  strings [3],  strings [90], JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            this.session.setType(ImageType.UHD);
        }
        else {
            this.session.setType(ImageType.PANO);
        }

        // async true gives the new image an overlay and mouse handler for user interaction.
        return setImage( image, path, true);
    }
    
    /*package*/ ImageType getMode() { return session.getType(); }
    
    private boolean setImage( @Nullable BufferedImage sourceImage, @Nullable Path imageFile, boolean async
    ) {
        // Returns false for a null image or one the session does not support. image and file are
        // assigned before the support check, so a rejected image still replaces them.
        if (sourceImage == null ) return false;
        
        if (imageFile != null) file = imageFile.toFile();
        
        image = sourceImage;

        if (!ImageSession.isSupported( sourceImage)) {
            
            JOptionPane.showMessageDialog(this,  strings [8],  strings [43], JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        if (!viewerAdded) {
            
            // The first image adds the viewer beside the main panel and widens the minimum size to
            // fit both.
            viewer.setSize( previewWidth, getHeight());
            setMinimumSize(new Dimension(previewWidth + dialogWidth, dialogHeight));
            getContentPane().add( viewer,  strings [52]);
            viewerAdded = true;
        }

        viewer.setImage( ImageWriter.convert( sourceImage));
        
        if (async) {
            if(overlay != null ) viewer.clearOverlays();
            overlay = new Overlay( sourceImage);
            // The overlay is centred using integer division, so a 1001 by 601 image is centred at
            // (500, 300).
            overlay.setCenter(new geometry.Point22(sourceImage.getWidth() / 2, sourceImage.getHeight() / 2));
            viewer.addOverlay(0, overlay, true);
            
            // The previous handler is removed before a new one is made, so the viewer never keeps
            // two of them.
            if (mouseHandler != null) viewer.removeMouseListener( mouseHandler);
            
            mouseHandler = new ViewerMouseListener( this, sourceImage);
        }
        else {
            // Previews from the model get no overlay or handler, and any existing overlays are
            // cleared.
            overlay = null;
            viewer.clearOverlays();
            mouseHandler = null;
        }
        
        viewer.addMouseListener( mouseHandler);

        // For a non-virtual session loading a file, the name field takes the base file name, so
        // "scene.jpg" becomes "scene". The format index comes from the resolution matching the
        // image height, shifted down by one from its ordinal.
        if (!session.isVirtual() && imageFile != null) {
            
            String name = FilenameUtils.getBaseName(imageFile.getFileName().toString());
            nameField.setText(name);
            
            
            formatCombo.setSelectedIndex( ImageResolution.forHeight( image.getHeight()).ordinal() - 1);
            sourceField.setText(imageFile.toString());
        }
        
        // Revalidates after the name and source fields change, so the start button reflects the
        // new image.
        validateInput();
        
        setLocationRelativeTo(getParent());
        revalidate();
        pack();
        return true;
    }
    
    private void setAngleText(double value) {
        
        // VIRTUAL and POI show no angle, which leaves the label empty as validateInput expects.
        if ( getMode() == ImageType.VIRTUAL 
          || getMode() == ImageType.POI)
            return;

        // Always two decimals with the separator shown, in the default locale, so 3.14159 becomes
        // "3.14" followed by a table suffix.
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        formatter.setDecimalSeparatorAlwaysShown(true);
        String text = formatter.format(value);
        
        if (angleLabel != null) 
            angleLabel.setText(
                    text + strings [74]);
    }
    
    /**
     * With apply false, pending work only re-enables the controls and the dialog stays open; with
     * nothing pending, the mouse handler is removed and the dialog disposed. With apply true, the
     * session starts with the current image, file and selected scene under a new progress monitor.
     * finish runs immediately when no future is returned, or on the event thread once the future
     * completes.
     */
    private CompletableFuture<Void> processImage(boolean apply) {
        
        boolean isProcessing = session.getPendingCount() != 0;

        if (!apply) {
            if (isProcessing) {
                setUiEnabled(0);
                return CompletableFuture.completedFuture( null);
            }
            
            if (viewer != null && mouseHandler != null) {
                viewer.removeMouseListener( mouseHandler);
            }
            dispose();
            return CompletableFuture.completedFuture( null);
        }

        Progress pm = ProgressFactory.create( strings [11]);
        Scene2 target = getSelectedItem();

        CompletableFuture<Void> future = session.start(image, file, target, apply, pm);

        // Busy state 2 disables the controls and blocks window closing until finish runs.
        setUiEnabled(2);
        applyTransform(); 
        
        if (future == null) {
            finish(pm);
            return future;
        }

        future.thenRunAsync(() -> finish(pm), SwingUtilities::invokeLater);
        return future;
    }

    private void applyTransform() {
        // Notes and folder are always copied; setDescription returns the object that receives the
        // folder.
        session.setDescription( notesArea.getText()).setFolder(folderField.getText());
        
        if ( session.isVirtual())
            return;

        // For non-virtual sessions it builds a Z rotation from angle, converts it through Crs, and
        // takes the translation from the displayed coordinates converted back out of display
        // space.
        geometry.Matrix4 rotation = new geometry.Matrix4(Angles.identity());
        rotation.rotZ(Geometry2.rotationAngle(angle));
        geometry.Matrix4 matrix = Crs.convert(rotation);
        
        geometry.ClipRegion offset = Artifact.fromDisplay( getCoords(), (Projection) null, (Artifact) null );
        matrix.setTranslation(new geometry.Vector3(offset));
        session.setMatrix(matrix);
    }

    /**
     * Uses the scene's index in session.getScenes() for the combo, so the combo model and scene
     * list must share an order. A scene that is not in the list gives -1 and clears the selection.
     */
    protected void selectItem( Scene2 target) {
        selectedIndex = session.getScenes().indexOf( target);
        pathComboBox.setSelectedIndex( selectedIndex);
    }
    
    protected Scene2 getSelectedItem() {
        
        List<Scene2> list = session.getScenes();
        // Returns null for -1 or for an index past the end of a scene list that has shrunk.
        if( selectedIndex >= list.size() || selectedIndex == -1 ) { 
            return null;
        }
        else {
            
            return list.get( selectedIndex );
        }
    }
    
    private void finish(@NotNull Progress pm) {
        
        // The controls and progress monitor are always restored. Only a SUCCESS outcome disposes
        // the dialog and closes the source document.
        boolean success = session.getOutcome() == PublishOutcome.SUCCESS;
        setUiEnabled(0);
        pm.setActive(false);
        if (!success) return;
        if (viewer != null && mouseHandler != null) {
            viewer.removeMouseListener(mouseHandler);
        }
        
        dispose();
        closeSource(source, closeSourceCheck != null && closeSourceCheck.isSelected());
    }

    /**
     * A null source does nothing. With closePano set and a registry present, the registry closes
     * the source; otherwise the source closes itself with the flags false and true. Always returns
     * true.
     */
    private static boolean closeSource(SourceDocument source, boolean closePano) {
        
        if (source == null) {
            return true;
        }

        DialogRegistry manager = DialogRegistry.getInstance();
        if( closePano && manager != null){
            
            manager.closeSource(source);
        } else {
            
            source.close( false, true );
        }
        
        return true;
    }

    /**
     * Asks the session to prepare with the given name and shows a message with no parent window
     * when it refuses. updateFromModel ignores the returned flag.
     */
    private boolean tryApply( boolean setHeight, String name) {

        if( session.prepare( setHeight, name)) return true;

                JOptionPane.showMessageDialog( null, strings [46]);
        return false;
    }
}
