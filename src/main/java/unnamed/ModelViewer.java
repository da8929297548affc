/*
 * Hosts a manual-mode view of a single selected model object and keeps an overlay, a tool bar and
 * the camera in step with that selection. The constructor sets view defaults, reads the window
 * size and position from the document properties, and builds a scene graph in which the overlay
 * sits under a pickable branch group. Selection events set the selected field, then update the
 * overlay, recenter the camera, refresh the tool bar and notify the info panel and the controller.
 * Picks are answered by the overlay, and the hit point is mapped through the object's transform.
 * User-visible names and layout keys come from a string table filled by the static initializer.
 */
package unnamed;

import geometry.Matrix3;
import geometry.Normal3;
import geometry.Point3;
import geometry.Point32;
import geometry.ScreenPoint;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

/**
 * Represents a view of the model.
 */
public class ModelViewer extends AudioDevice implements ActionListener, ViewEventListener, HighlightListener {

    /**
     * Replaced in the constructor by the array fetched from the document properties; its first two
     * entries are used as the window position in setBounds.
     */
    private int[] windowBounds = new int[2];

    /**
     * Overwritten in the constructor from the document properties, falling back to 500 when
     * nothing is stored.
     */
    private int windowWidth = 500;

    /**
     * Height counterpart of windowWidth, with the same 500 fallback.
     */
    private int windowHeight = 500;

    /**
     * Child of the canvas root group with a writable transform; it parents the pick group.
     */
    private TransformGroup sceneGroup;

    /**
     * Pickable branch that holds the overlay; its children may be written and extended after it
     * goes live, and it may be detached.
     */
    private BranchGroup pickGroup;

    private SelectionOverlay overlay;

    /**
     * Optional; each path that changes or commits the selection checks it for null before pushing
     * the selected object to it.
     */
    ItemInfoPanel selectionListener;

    private ToolBarPanel toolBarController;

    private EditorController controller;
    
    private CanvasListener viewListener;

    /**
     * The one object the view reacts to, set by selection-change events; null means nothing is
     * shown, and most actions return early on it.
     */
    private ModelObject selected = null;

    /**
     * Either VIEW_SIDE_FRONT or VIEW_SIDE_BACK; consulted only in the 2D dimension, where it
     * chooses the view name.
     */
    private int viewSide = VIEW_SIDE_FRONT;

    private int viewDimension;

    /**
     * Only the value 2 is distinguished: in 3D it selects one view name, and any other value
     * selects the other. The canvas stays orthographic regardless.
     */
    private int projectionType;

    private boolean snapEnabled;

    private boolean tiltEnabled;

    private boolean zoomEnabled;

    private boolean gridEnabled;

    private boolean showDetails;

    @Override
    public void highlightChanged(HighlightEvent event) {
        // Events for any object other than the current selection are ignored; with no selection,
        // only an event whose item is null gets past this check.
        ModelObject item = event.getItem();
        if (selected != item) {
            return;
        }
        
        DetectionState state = event.getState();
        switch(state) {
            case DETECTION_FINISHED:
                // A finished detection rebuilds the overlay rather than updating it, then
                // recenters the camera on the frame computed for the object.
                overlay.rebuild(selected, getViewName(), getTiltEnabled(), getGridEnabled(), getZoomEnabled(), getShowDetails());
                recenterCamera();
                return;
                
            case DETECTION_STARTING:
            case UNDEFINED:
            default:
                return;
        }
    }
    
    @Override
    public void viewChanged(ViewChangeInfo changeInfo) {
    }

    @Override
    public NodeRef pick(int x, int y, PickType pickType,
            boolean exact, boolean wholeObject, int level, boolean extended) {
        // Returns null unless the calculator is ready, an overlay and a selection exist, and the
        // overlay reports a hit under the screen point through the flag entry of its property map.
        // The pick type, exactness, level and other flags are not consulted.
        ViewCalculator calc = new ViewCalculator(canvas);
        if(!calc.isReady()) {
            return null;
        }
        
        ScreenPoint viewPoint = new ScreenPoint(x, y);

        if(overlay == null) {
            return null;
        }

        if(selected == null) {
            return null;
        }
        
        PropertyMap map = overlay.pickAt(getCanvasPanel(), x, y);
        
        boolean found = false;
        if(map != null) {
            // A map without the flag counts as no hit, because the default of false is used.
            found = map.getBoolean(strings[6], false);
        }
        if(!found) {
            return null;
        }
        
        Point32 point = (Point32)map.get(strings[0]);
        
        // The picked point is in the object's local space; applying a copy of the object's
        // transform gives the world point that is wrapped in the returned reference.
        Matrix3 transform = new Matrix3(selected.getTransform());
        point = Artifact.transform(point, transform);
        return new NodeRef(new ItemFactory(point));
    }
    
    
    final static public String defaultTitle;

    final static public String fallbackTitle;

    final static public int PAN_MARGIN = 5;

    /**
     * Same value that buildScene passes as a literal to the view's screen scale.
     */
    final static public double DEFAULT_SCREEN_SCALE = 0.25;

    final static public int VIEW_SIDE_FRONT = 1;

    final static public int VIEW_SIDE_BACK = 2;

    final static public int VIEW_DIMENSION_2D = 1;

    final static public int VIEW_DIMENSION_3D = 2;

    /**
     * Distance along the transformed frame normal by which recenterCamera backs the eye off its
     * target; for example, a normal of (0,0,1) puts the eye 10 units above the target.
     */
    private final static double OFFSET_FACTOR = 10;
    
    public boolean getShowDetails() {
        return showDetails;
    }
    
    /**
     * Only a real change triggers work: the overlay is updated before the camera is recentered,
     * and both read this flag.
     */
    public void setShowDetails(boolean value) {
        if(showDetails == value) {
            return;
        }
        
        showDetails = value;
        updateOverlay();
        recenterCamera();
    }
    
    public int getProjectionType() {
        return projectionType;
    }
    
    public ModelObject getSelected() {
        return this.selected;
    }
    
    public boolean getDoubleBuffer() {
        return ViewSettings.doubleBuffer;
    }

    public boolean getSnapEnabled() {
        return this.snapEnabled;
    }

    public boolean getTiltEnabled() {
        return this.tiltEnabled;
    }

    public boolean getZoomEnabled() {
        return this.zoomEnabled;
    }

    public boolean getGridEnabled() {
        return this.gridEnabled;
    }

    public int getViewSide() {
        return this.viewSide;
    }

    public int getViewDimension() {
        return this.viewDimension;
    }

    /**
     * Unlike setShowDetails, these setters only store the value; the overlay reads them on its
     * next update, so callers must call refreshView or updateOverlay for a change to show.
     */
    public void setSnapEnabled(boolean value) {
        this.snapEnabled = value;
    }

    public void setTiltEnabled(boolean value) {
        this.tiltEnabled = value;

    }

    public void setZoomEnabled(boolean value) {
        this.zoomEnabled = value;
    }

    public void setGridEnabled(boolean value) {
        this.gridEnabled = value;
    }

    /**
     * Stores the side without redrawing; applyViewState is the path that sets side, dimension and
     * projection together and then refreshes.
     */
    public void setViewSide(int value) {
        this.viewSide = value;
    }

    public void setViewDimension(int value) {
        this.viewDimension = value;
    }

    public void setSelectionListener(ItemInfoPanel listener) {
        this.selectionListener = listener;
    }
    
    /**
     * The flag lives in the shared ViewSettings, so it affects every reader of that setting and
     * not only this viewer; the selection is invalidated before the controller is asked to refresh
     * it.
     */
    public void setDoubleBuffer(boolean value) {
        ViewSettings.doubleBuffer = value;
        if(this.selected != null)
            this.selected.invalidate();
        
        controller.refreshItem(this.selected);
    }
 
    /**
     * False until an overlay exists; after that, the overlay's own active state.
     */
    public boolean hasActiveOverlay() {
        if(overlay == null) {
            return false;
        }
        return overlay.isActive();
    }
    
    public SelectionOverlay getOverlay() {
        return this.overlay;
    }

    /**
     * buildScene runs before setBounds and the birds-eye preset, so the canvas panel is already in
     * the layout when the window is sized. The bounds array fetched from the properties must hold
     * at least two entries.
     */
    public ModelViewer(EditorController controller, DialogRegistry dialogs, boolean addToolBar) {

        super(dialogs, false, true, ViewType.VIEW3D);
        // The returned markers are discarded here; buildScene reads them again, and there a null
        // result changes the layout.
        EditorController.getMarkers();

        viewDimension = VIEW_DIMENSION_2D;
        projectionType = 2;
        snapEnabled = true;
        tiltEnabled = true;
        zoomEnabled = false;
        gridEnabled = false;
        showDetails = false;
        
        // A single false value turns off both the simulation and the read-only overlays.
        boolean showOverlay = false;
        setShowSimulationOverlay(showOverlay);
        setShowReadOnlyOverlay(showOverlay);
        autoSelectRelevant = false;
        setSurfaceRestriction(false);
        setShowHoverSelection(false);
        setShowHoverSurface(false);
        viewMode = ViewMode.MANUAL;

        String[] strings = ModelViewer.strings;
        setDialogName(strings[2]);
        setDialogSuffix(strings[1]);
        contextMenu = null;

        this.controller = controller;
        PropertyMap props = this.getDocument().getProperties();

        // get window attributes
        this.windowBounds = props.fetch(strings[14], int[].class);
        
        // get window width and height
        this.windowWidth = props.getInt(strings[10], 500);
        this.windowHeight = props.getInt(strings[13], 500);
        
        getCanvasPanel().setInteractionMode(InteractionMode.ESON);
        getCanvasPanel().setNavigatorVisible(false);
        setSelectionEnabled(true);
        setMeasureEnabled(false);
        setScaleEnabled(true);
        setEditEnabled(false);
        
        this.enableOption(ViewOption.CHANGE_SCREEN_SCALE);
        
        viewListener = new CanvasListener(this);
        DialogRegistry.getDispatcher().addListener(viewListener);
        
        this.buildScene(addToolBar);

        setBounds(windowBounds[0], windowBounds[1],
                windowWidth, windowHeight);
        
        this.applyPreset(ViewPreset.BIRDS_EYE);
        
        // When the counter reports zero, the markers are replaced with a four-slot array whose
        // entries are all null.
        if(Counter.getCount() == 0) {
            EditorController.setMarkers(new String[4]);
        }
    }

    private void buildScene(boolean addToolBar) {
        // Builds the chain root group, scene group, pick group, overlay; sets clipping, an
        // orthographic projection and the screen scale; lays out the panel; registers mouse
        // listeners; and finally aims the camera.
        TransformGroup worldGroup = this.canvas.getRootGroup();

        String[] strings = ModelViewer.strings;
        this.sceneGroup = SceneFactory.createGroup(strings[15], true);
        this.sceneGroup.setCapability(
                TransformGroup.ALLOW_TRANSFORM_WRITE);
        worldGroup.addChild(this.sceneGroup);

        this.pickGroup = new BranchGroup();
        String[] markers = EditorController.getMarkers();
        this.pickGroup.setPickable(true);
        this.pickGroup.setCapability(BranchGroup.ALLOW_DETACH);
        this.pickGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        this.pickGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        this.sceneGroup.addChild(this.pickGroup);

        this.overlay = new SelectionOverlay();
        this.pickGroup.addChild(this.overlay);

        this.canvas.setNearClip(0.01);
        this.canvas.setFarClip(1000);
        this.canvas.setSceneBackground(ViewSettings.defaultBackground);
        this.canvas.setProjection(ProjectionType.ORTHOGRAPHIC);
        this.canvas.getView().setScreenScale(0.25);

        getCanvasPanel().setAxesVisible(false);
        getCanvasPanel().reset();

        this.toolBarController = new ToolBarPanel(this);

        // With a tool bar, the tool bar and the canvas panel are added under layout keys taken
        // from the string table.
        if(addToolBar) {
            this.setLayout(new BorderLayout());
            JToolBar toolBar = this.toolBarController.getToolBar();
            this.add(strings[17], toolBar);
            this.add(strings[11], this.getCanvasPanel());
            this.toolBarController.refreshState();
        }
        // without markers the tool bar layout is replaced by the plain one
        if(!addToolBar || markers == null) {
            this.setLayout(new BorderLayout());
            this.add(strings[9], this.getCanvasPanel());
        }

        if(getLegendPanel() != null) {
            getLegendPanel().setVisible(false);
        }

        // Refreshed on every path, so the tool bar state matches the initial flags even when the
        // tool bar was never added to the layout.
        this.toolBarController.refreshState();
        this.canvas.addMouseListener(this);
        this.canvas.addMouseMotionListener(this);
        this.canvas.addMouseWheelListener(this);

        // The frame puts right along +x and forward along -z; it is applied as the view transform
        // before lookAt reads the camera vectors back.
        CameraFrame frame = new CameraFrame();
        Vector3 right = new Vector3(1, 0, 0);
        Vector3 front = new Vector3(0, 0, -1);
        frame.setAxes(right, front, false, false);
        canvas.setViewTransform(frame.getTransform(), null, false);
        
        // set up camera
        Point32 p0 = new Point32();
        Vector3 offset = new Vector3();
        Vector3 up = new Vector3();
        canvas.getCameraVectors(offset, p0, up, null);
        // The target is the eye position plus the current view offset, so lookAt keeps the same
        // viewing direction while the up vector gets its z component set to 1.
        Point32 p1 = new Point32(p0);
        p1.add(offset);
        up.z = 1;
        canvas.lookAt(p0, null, p1, null, up, null, true, true);
    }
    
    @Override
    public ManipulatorMode getDefaultManipulatorMode() {
        return ManipulatorMode.TRANSLATE;
    }

    @Override
    protected ManipulatorMode getManipulatorMode(PickEvent event) {
        // A null event yields null; any other event yields translation, the same as the default
        // mode.
        if(event == null) {
            return null;
        }
        
        return ManipulatorMode.TRANSLATE;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
    }
    
    public void queueSelected() {
        // queueSelected, addSelected and removeSelected share the same guards: a selection, a
        // controller, and flag value 2 set on the object. If any is missing, the call does
        // nothing.
        if(selected == null) {
            return;
        }
        
        if(controller == null) {
            return;
        }
        
        if(!selected.isFlagged((byte) 2)) {
            return;
        }
        
        // The single object is wrapped in a list because enqueue takes a collection.
        ArrayList shapes = new ArrayList<>();
        shapes.add(selected);
        controller.enqueue(shapes);
    }
    
    public void addSelected() {
        if(selected == null) {
            return;
        }
        
        if(controller == null) {
            return;
        }
        
        if(!selected.isFlagged((byte) 2)) {
            return;
        }
        
        controller.add(selected);
    }
    
    public void removeSelected() {
        if(selected == null) {
            return;
        }
        
        if(controller == null) {
            return;
        }
        
        if(!selected.isFlagged((byte) 2)) {
            return;
        }
        
        controller.remove(selected);
    }
    
    public void expandSelected() {
        if(selected == null) {
            return;
        }
        
        // An object that is not expandable is left as it is, with no notice to the user.
        if(selected.isExpandable()) {
            selected.expand();
        }
    }
    
    public void confirmSelectedAction() {
        if(selected == null) {
            return;
        }
        
        String[] strings = ModelViewer.strings;
        Localizer prompt = new Localizer(strings[3]);
        Localizer title = new Localizer(strings[8]);
        
        // Blocks on a modal OK/Cancel dialog with a localized prompt and title; only OK marks the
        // object confirmed, while Cancel or closing the dialog changes nothing.
        int response = JOptionPane.showConfirmDialog(this,
                prompt.toString(),
                title.toString(),
                JOptionPane.OK_CANCEL_OPTION);

        if(response == JOptionPane.OK_OPTION) {
            selected.setConfirmed(true);
        }
    }
    
    public void applyViewState(int viewDimension, int viewSide, int projectionType) {
        // Sets all three view parameters together, then updates the overlay before recentering,
        // since both read the resulting view name; the projection value affects only that name,
        // and the canvas stays orthographic.
        this.viewDimension = viewDimension;
        this.viewSide = viewSide;
        this.projectionType = projectionType;
        canvas.setProjection(ProjectionType.ORTHOGRAPHIC);
        
        updateOverlay();
        recenterCamera();
        
        if(selectionListener != null) {
            selectionListener.setItem(selected);
        }
    }
    
    public void refreshView() {
        updateOverlay();
        recenterCamera();
    }
    
    public void updateOverlay() {
        // Relies on buildScene having created the overlay; it is called on each selection change,
        // even when the selection is null.
        overlay.update(selected, getViewName(), getTiltEnabled(),
                getGridEnabled(), getZoomEnabled(),
                getShowDetails());
    }

    public void commitSelection() {
        // Unlike updateOverlay, this rebuilds the overlay, then syncs the tool bar and the info
        // panel, and finally passes a non-null selection to the application instance.
        overlay.rebuild(selected,
                getViewName(),
                getTiltEnabled(),
                getGridEnabled(),
                getZoomEnabled(),
                getShowDetails());

        
        toolBarController.refreshState();
        
        if(selectionListener != null) {
            selectionListener.setItem(selected);
        }
        
        if(selected != null) {
            Application app = Application.getInstance();
            app.select(selected);
        }
    }
    
    public String getViewName() {
        // Chooses one of four table entries: in 2D by side (front versus any other value), in 3D
        // by projection type (2 versus any other value). The constructor defaults, 2D and front,
        // give strings[4].
        String[] strings = ModelViewer.strings;
        if(this.viewDimension == VIEW_DIMENSION_2D) {
            if(this.viewSide == VIEW_SIDE_FRONT) {
                return strings[4];
            } else {
                return strings[5];
            }
        } else {
            if(this.projectionType == 2) {
                return strings[7];
            } else {
                return strings[16];
            }
        }
    }
    
    private void moveCameraTo(Point32 p0, Point32 target) {
        // Aborts silently when there is no selection, no frame or no look-at transform; the frame
        // is recomputed here only for its up vector, and the look-at is computed relative to the
        // object's transform.
        if(selected == null) {
            return;
        }

        CameraFrame frame = ViewCalculator.computeFrame(selected,
                getViewName(), getShowDetails());

        if(frame == null) {
            return;
        }

        Matrix3 transform = canvas.computeLookAt(p0, null, target, null, new Vector3(frame.getUpVector()), selected.getTransform());

        if(transform == null) {
            return;
        }

        canvas.setViewTransform(transform, null, false);
    }
    
    public void recenterCamera() {
        // Both the target and the eye start from the frame centre mapped through the object's
        // transform; the eye is then pushed OFFSET_FACTOR along the transformed frame normal. A
        // centre that maps to (1,2,3) with a transformed normal of (0,0,1) puts the eye at
        // (1,2,13), looking at (1,2,3).
        if(selected == null) {
            return;
        }

        CameraFrame frame = ViewCalculator.computeFrame(selected,
                getViewName(), getShowDetails());
        
        if(frame == null) {
            return;
        }

        // calculate camera angle
        Point3 center = frame.getCenter();
        Normal3 up = frame.getNormal();
        Point32 p0 = new Point32(center);
        
        Point32 p1 = Artifact.transform(center, selected.getTransform());

        Point32 p2 = Artifact.transform(p0, selected.getTransform());

        Vector3 upNew = Artifact.transform(up, selected.getTransform());
        p2.x += OFFSET_FACTOR * upNew.x;
        p2.y += OFFSET_FACTOR * upNew.y;
        p2.z += OFFSET_FACTOR * upNew.z;
        
        moveCameraTo(p2, new Point32(p1));
    }
    
    @Override
    protected void onInitialized() {
        // The task is queued on the Swing event thread, so it runs after initialization has
        // returned rather than during it.
        super.onInitialized();
        
        // schedule deferred update
        SwingUtilities.invokeLater(new DeferredTask(this));
    }
    
    /**
     * View event.
     */
    @Override
    public void handleEvent(ViewEvent args) {
        ViewEventKind kind = args.getKind();
        switch(kind) {
            
            case SELECTION_CHANGED:
                // Only the first item of the event counts; anything that is not a model object
                // clears the selection, and the rest of the refresh still runs with null.
                Attribute attribute = Lists.first(args.getItems());
                selected = (attribute instanceof ModelObject) ? (ModelObject) attribute : null;
                updateOverlay();
                recenterCamera();
                this.toolBarController.refreshState();
                
                if(this.selectionListener != null) {
                    this.selectionListener.setItem(selected);
                }
                
                // The tree refresh comes last, after the overlay, camera, tool bar and info panel
                // have caught up.
                this.controller.refreshTree();
                return;
                
            case HOVER_CHANGED:
            case VIEW_CHANGED:
            case UNDEFINED:
            default:
                return;
        }
    }
    
    /**
     * Eighteen slots filled by the static block; any slot the loop does not reach stays null.
     */
    private static final String[] strings;
    
    static {
        String[] decoded = new String[18];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        // Decoding runs in at most two passes, each with its own source, key and first chunk
        // length. Every character of a chunk is XORed with key ^ mask, where mask cycles through
        // seven values by index modulo 7, and the chunk is interned into the next slot.
        int key = 120;
        boolean secondPass = false;
        // each chunk is preceded by its length and xor-decoded in place
        while(sourceLength > 0) {
            offset++;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // The character after each chunk gives the next chunk's length; once the first source
            // is used up, the second is loaded with key 110, and when it is used up too the loop
            // ends.
            if(offset < sourceLength) {
                chunkLength = source.charAt(offset);
                continue;
            }
            if(secondPass) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0011';
            offset = -1;
            key = 110;
            secondPass = true;
        }
        strings = decoded;
        // Both public titles are read from the table, so they are set only after the loop has
        // finished.
        defaultTitle = strings[12];
        fallbackTitle = strings[1];
    }
}
