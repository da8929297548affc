/*
 * Shows a modeless window with a results table on the left and, on the right, a 3D viewer above a
 * measurement detail panel, laid out in nested split panes. The constructor builds the table panel
 * and the viewer, adds this dialog as a listener on the controller's node group and registers the
 * viewer with the controller. visit casts its target to a Layer, stores it through applyModel,
 * then rebuilds the visible scene groups and zooms to the model's extent. Imports mark the dialog
 * dirty unless suppressChanges is set, and Escape goes through confirmClose, which asks for
 * confirmation only when the dialog is dirty.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

public class ResultsDialog extends JDialog implements Dismissible, Node2, PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    ActionListener escapeAction = (event) -> {
        handleEscape(event);
    };
    
    /**
     * Set by onImport and cleared by reloadSettings and confirmClose; only this flag decides
     * whether confirmClose shows a prompt.
     */
    private boolean dirty = false;
    private AppContext2 controller = null;
    static ResourceLocator sharedContext;
    private Preferences settings;
    /**
     * While true, any onImport call leaves dirty unchanged; reloadSettings sets it around its path
     * chooser updates.
     */
    boolean suppressChanges = false;
    private PathChooserPanel pathChooser;
    JPanel tablePanel;
    private MeasurementPanel detailPanel;
    /**
     * Starts at the default path; applyModel replaces it with the project path only while it still
     * equals that default, and onPathChanged compares against it so an unchanged path is not
     * opened again.
     */
    private Path currentPath = Files2.DEFAULT_PATH;
    protected NodeGroup sceneHolder = null;
    private Layer model = null;
    /**
     * True after applyModel succeeds; false after applyModel throws or after confirmClose closes
     * the dialog.
     */
    private boolean loaded = false;
    private FilterPanel filterPanel = null;
    private JPanel tableHolder = null;
    private AudioDevice viewer;
    
    public static final String DIALOG_ID;
    
    private JRadioButton selectedButton = null;
    private CancelToken selection = new CancelToken();
    private Dataset currentScene;
    private static final String[] strings;

    static {
        // Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a seven-value mask
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\r';
        int position = -1;
        int key = 75;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 'U';
            position = -1;
            key = 38;
            lastPart = true;
        }
        strings = decoded;
        // DIALOG_ID is read from the decoded table, so it is assigned only after the loop above
        // has filled strings.
        DIALOG_ID = strings[12];
    }

	public ResultsDialog(Window owner, AppContext2 controller, Preferences settings,
        ResourceLocator resourceLocator
    ) {
        
        // Modeless, so the owner window stays usable while results are shown.
        super(owner, ModalityType.MODELESS);
        
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResultsDialog.class.getResource(strings[5])));
        addWindowListener(new ResultsWindowListener(this));
        addComponentListener(new ResultsComponentListener(this));
        // The static sharedContext is overwritten on each construction, so the most recently built
        // dialog's locator is the one every instance sees.
        sharedContext = resourceLocator;
        
        this.controller = controller;
        this.settings = settings;

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        setTitle(strings[7]);
        sceneHolder = controller.getNodeGroup();
        sceneHolder.addListener(this);
        

        // The viewer has to exist before the detail splitter below is built, because it is that
        // splitter's top component.
        viewer = createViewer();
        controller.registerViewer(viewer);
        
        JPanel dataPanel = buildTablePanel();
        detailPanel = new MeasurementPanel( this );
        
        
        JSplitPane detailSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, detailPanel);
        detailSplitter.addPropertyChangeListener(strings[2], new DetailSplitListener(this));
        detailSplitter.setOneTouchExpandable(true);
        detailSplitter.setContinuousLayout(true);
            
        JSplitPane contentSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, dataPanel, detailSplitter );
        contentSplitter.addPropertyChangeListener(strings[14], new ContentSplitListener(this));
        contentSplitter.setOneTouchExpandable(true);
        contentSplitter.setContinuousLayout(true);
        contentSplitter.setDividerLocation( 0.6 );
        // A resize weight of 0.25 gives the table side a quarter of any extra width when the
        // window grows and the viewer side the rest.
        contentSplitter.setResizeWeight( 0.25 );
        
        
        Container contentPane = getContentPane();
        contentPane.add(strings[8], contentSplitter);
        
        // The frame neither hides nor disposes itself on close; closing is left to the registered
        // window listener and to confirmClose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();

        // Runs after pack, so the packed size is replaced by a fixed 800 by 500.
        setSize( 800, 500 );
        setLocationRelativeTo( controller.getFrame() );
    }
	
	private JPanel buildTablePanel() {

        // The flags are read only to decide what happens when there is no results table.
        String[] flags = EditorController.getFlags();
        ResultsTable viewer = controller.getResultsTable();

        JPanel resultsPanel = new JPanel(new BorderLayout());

        // With no results table an error is logged, and if flags is non-null an empty BorderLayout
        // panel is returned.
        if (viewer == null) {
            Log.log.error(strings[10]);
            if (flags != null) {
                return resultsPanel;
            }
        }
        
        
        
        viewer.setData(controller.getResultsModel());
        viewer.setAutoCreateRowSorter(true);
        
        
        String[] headers = controller.getColumnHeaders();
        FilterPanel toolBar = new FilterPanel(controller, headers);
        // The table is added as a filter listener, so changes in the filter toolbar reach it.
        toolBar.addFilterListener(viewer);
        resultsPanel.add(toolBar, strings[16]);
        resultsPanel.add(new JScrollPane(viewer), strings[9]);
               
        return resultsPanel;
    }
	
	private AudioDevice createViewer() {
        
        // Builds a read-only viewer: toolbar, grid, legend, ruler and info are hidden, and all
        // three scan qualities are passed false.
        BaseHighlighter viewer = new ResultsViewerPanel(
            this, 
            controller,
            ViewMode.MANUAL, 
            true, 
            null
        );

        viewer.setViewName(strings[4]);
        viewer.setToolbarVisible(false );
        viewer.setQualityEnabled(
            ScanQuality.SCAN, 
            false, 
            true
        );
        viewer.setQualityEnabled(
            ScanQuality.UHD, 
            false,
            true
        );
        viewer.setQualityEnabled(
            ScanQuality.SCANUHD, 
            false,
            true 
        );
        viewer.setGridVisible( false );
        viewer.setLegendVisible( false );
        viewer.setRulerVisible(false);
        viewer.setInfoVisible(false);
        viewer.setMinimumSize( new Dimension(300, 300) );
        viewer.setStatusText(strings[13]);
        viewer.setHintText( strings[0]);
        viewer.setEditable(false);
        

        
        // Reads model and currentScene when the button is pressed, not when the viewer is built;
        // with no model or an invalid extent it returns without zooming.
        Consumer<PickEvent> zoom = (event) -> {
            BoundingBox box = model != null ? model.getExtent() : null;
            if ( ! BoundingBox.isValid(box)) return;
            this.viewer.getCanvas().zoomTo(
                box, 
                currentScene.getViewTransform(), 
                true
            );
        };
        
        // Adds or creates a navigation button bound to the zoom action and docks it.
        NavigationControls.addButtonOrCreate(null, viewer,
            strings[11],
            strings[1],
            strings[3],
            zoom
        ).setDocked(true);
           
        viewer.getCanvas().setInteractionMode( InteractionMode.ESON );
        viewer.getCanvas().setSelectionEnabled(false);
        
        return viewer;
    }
	
	/**
	 * Does nothing unless both a model and its scene are present; pushes the detail panel's
	 * selection, display and filter options into the model, then rebuilds the groups with a zoom.
	 */
	public void updateSelection() {
        
        if ((model != null) && (currentScene != null)) {        

            this.model.apply(detailPanel.getSelection());
            this.model.apply(this.detailPanel.getDisplayOptions());
            this.model.apply(this.detailPanel.getFilterOptions());
            applyVisibleGroups(true);
            
        }
        
    }

	/**
	 * Turns each item of the current scene into a SceneNode on the viewer canvas and collects its
	 * group; null nodes or groups are skipped, and the set keeps a group that appears twice only
	 * once.
	 */
	private void applyVisibleGroups(boolean absoluteZoom) {
        
        Set<BranchGroup> visible = new HashSet<>();
        
        if (currentScene != null) currentScene.forEachItem((attr) -> {
            SceneNode scene = SceneFactory.create(attr, viewer.getCanvas());
            
            if ((scene != null) && (scene.group != null)) {
                visible.add(scene.group);
            }
            
        });
        
        geometry.Matrix4 modelTransform = null;
        // The default model transform is used when there is no model or the model has no transform
        // of its own; otherwise null is passed.
        if ( model == null || ! model.hasOwnTransform()) {
            modelTransform = TransformDefaults.MODEL_TRANSFORM;
        }
        
        applyGroups(
            visible,
            modelTransform,
            absoluteZoom
        );
        
    }
	
	private void applyGroups(Collection<BranchGroup> visible, geometry.Matrix4 modelTransform, boolean absoluteZoom) {
        
        this.viewer.getCanvas().getSceneManager().showGroups(
            visible,
            modelTransform
        );

        // Zooms only when asked and the model's extent is valid, using the current scene's view
        // transform.
        if (absoluteZoom == true) {
            BoundingBox box = model != null ? model.getExtent() : null;
            if ( ! BoundingBox.isValid(box)) return;
            this.viewer.getCanvas().zoomTo(
                box, 
                currentScene.getViewTransform(), 
                true 
            );
        }

    }
	
	 
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * @return the model
     */
    public Layer getModel() {
        return model;
    }
    
    public void onPathChanged() {
        // Opens a path only when it differs from the last one, for example moving from the default
        // path to a project path; the same path chosen again triggers nothing.
        if ( ! pathChooser.getPath().equals( currentPath ) ) {
            currentPath = pathChooser.getPath();
            this.setPath( currentPath );
        }        
    }
    
    public void setPath( Path path ) {
        controller.openPath( path );
    }

    final void reloadSettings() {
        
        try {
            
            // Raised first so that imports caused while the chooser is updated do not mark the
            // dialog dirty.
            suppressChanges = true;
            dirty = false;
            pathChooser.setAppendProjectName( false );
            pathChooser.setPath( this.settings.getProjectPath() );
            suppressChanges = false;

        } catch ( Exception e ) {
            // Failures are logged at debug level and not rethrown.
            Log.log.debug( Log.stackTrace(e) );
        }

    }

    final void confirmClose()  {
        
        // result starts at 0, the value of JOptionPane.YES_OPTION and OK_OPTION, so a clean dialog
        // closes without a prompt; a dirty one closes only when OK is chosen, and Cancel (2) or
        // closing the prompt (-1) keeps it open.
        int result=0;
        if ( dirty ) {
            result = JOptionPane.showConfirmDialog( 
                    this,
                    strings[15], 
                    strings[6], 
                    JOptionPane.OK_CANCEL_OPTION);
        } 
        
        if ( result == JOptionPane.YES_OPTION )  {

            dirty = false;
            loaded = false;
            
            if ( tablePanel != null) tablePanel.setVisible( false );
            
            // State is saved before the viewer is deactivated and the dialog disposed.
            settings.saveState( 
                App.getInstance().getState() 
            );

            if (filterPanel != null) filterPanel.reset();
            
            showViewer( false );
            
            // The controller is notified before dispose releases the window.
            controller.dialogClosed();
            
            dispose();
        }
        
    }
    
    public void showViewer( boolean visible ) {
        // The viewer is deactivated or activated together with the window's visibility.
        viewer.setActive(visible);
        setVisible( visible );
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }

    @Override
    public void onImport( ImportEvent event ) {
        
        // Marks unsaved changes unless a settings reload is in progress, then opens the path if it
        // changed.
        if ( ! suppressChanges ) {
            dirty = true;
        }
        
        onPathChanged();
                
        
    }

    private void applyModel( Layer model ) {

        try {
            Path projectPath = settings.getProjectPath();
            
            // Only the initial default path is replaced; a path already chosen by the user is
            // kept.
            if ( currentPath.equals( Files2.DEFAULT_PATH ) ) {
                currentPath = projectPath;
            }
            
            this.model = model;
            detailPanel.setLayer( this.model );
            // A null model leaves no current scene, so updateSelection and the zoom actions do
            // nothing.
            currentScene = model != null ? model.getDataset() : null;
        
            loaded = true;
            
        } catch ( Exception e ) {
            // If a step throws, loaded is cleared, but fields assigned before that step keep their
            // new values.
            Log.log.debug( Log.stackTrace(e) );
            loaded = false;
        }
        
    }

    @Override
    public void visit(Visitor visitor) {
        
        // The target must be a Layer, or the cast throws ClassCastException; the groups are
        // rebuilt with a zoom right after the model is stored.
        applyModel( (Layer)visitor.getTarget() );  
        applyVisibleGroups(true);

    }

    @Override
    public void visitEnd(Visitor visitor) {
        
    }

    @Override
    public void visitLeaf(Visitor visitor) {
        
    }
    
    private void handleEscape( ActionEvent event ) {
        // Escape goes through confirmClose instead of hiding the window, so unsaved imports still
        // prompt before closing.
        confirmClose();
    }
}
