/*
 * Builds a panel of navigation and display buttons for a device. create makes the group, sets
 * fraction to 1 and hands a list of NavAction values to populate, which calls one add-method per
 * value to append Curve buttons, frames or nested groups in list order. Each button loads its
 * icons from ICON_DIR at ICON_SIZE, takes a Localizer title from the static strings table, and
 * gets a PickEvent action that calls the device, the current dataset or DialogRegistry. Two-state
 * buttons get their icons through bindToggle, which ties them to a BooleanSupplier. The static
 * initializer must fill strings before ICON_DIR is built, because that path comes from two table
 * entries.
 */
package unnamed;

import annotations.NotNull;

import gui.Control;
import gui.ControlGroup;
import gui.Curve;
import gui.Frame;
import gui.Icon;
import gui.Icons;
import gui.ToggleControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Inherits from ControlGroup the device, items, position and paint fields, and the addCurve,
 * addControl and addFrame calls that every builder below relies on.
 */
public class NavigationControls extends ControlGroup {
    /**
     * Passed to every Icons.loadIcon call and to the icon-only Curve constructor, so all buttons
     * in this group share one icon size.
     */
    private static final int ICON_SIZE = 30;
    /**
     * Base directory that each icon file name from strings is resolved against; it is assigned in
     * the static initializer only after strings is filled.
     */
    private static final Path ICON_DIR;
    /**
     * The three paints share one gray; FILL and DIM differ only in alpha (250 against 150), and
     * HIGHLIGHT is a lighter gray at alpha 250.
     */
    private static final Paint FILL_PAINT;
    private static final Paint DIM_PAINT;
    private static final Paint HIGHLIGHT_PAINT;
    /**
     * Scales the vertical offset in getShape: at 0 the shape sits at y 0, at 1 it is centred. Only
     * create sets it to 1, and the copy constructor leaves copies at 0.
     */
    private float fraction = 0.0f;
    /**
     * Table of 63 entries filled by the static initializer; the indexes used below supply icon
     * file names, title keys, title prefixes and log messages.
     */
    private static final String[] strings;

    /**
     * A fresh group starts with the class default paints; create and addButtonOrCreate build their
     * groups through this constructor.
     */
    NavigationControls(AudioDevice audioDevice) {
        super(audioDevice);
        this.fillPaint = FILL_PAINT;
        this.highlightPaint = HIGHLIGHT_PAINT;
        this.dimPaint = DIM_PAINT;
    }

    /**
     * Copies device, paints and position from the source group but none of its items, so
     * copyWithActions starts from an empty group and adds only the direction buttons.
     */
    NavigationControls(NavigationControls navigationControls) {
        super(navigationControls.device);
        this.fillPaint = navigationControls.fillPaint;
        this.highlightPaint = navigationControls.highlightPaint;
        this.dimPaint = navigationControls.dimPaint;
        this.position = navigationControls.position;
    }

    /**
     * The group itself is never reported as selectable.
     */
    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    protected int eventMask() {
        // Only mouse pressed and released events are handled
        return EventType.EVT_TYPE_MOUSE_PRESSED.or(EventType.EVT_TYPE_MOUSE_RELEASED);
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    /**
     * Widest child control by getWidth; Lists.findMax is given 0 as its fallback value, which
     * covers a group with no items.
     */
    private Integer maxItemWidth() {
        return Lists.findMax(this.items, Control::getWidth, 0);
    }

    /**
     * The rectangle has 10-pixel corner arcs and starts one pixel right of the widest item.
     * Example: with fraction 1, a container height of 600 and a group height of 200, y is (600 -
     * 200) / 2 = 200; with fraction 0, y is 0.
     */
    @Override
    public RoundRectangle2D getShape(Dimension dimension) {
        final int n = this.getHeight();
        final int width = this.getWidth();
        final int x = this.maxItemWidth() + 1;
        final int y = (int) (this.fraction * (dimension.height - n) / 2.0f);
        return new RoundRectangle2D.Double(x, y, width, n, 10.0, 10.0);
    }

    /**
     * Builds the sub-panel for MOVE_AROUND or MOVE_LEGACY: a copy that shares the parent's device
     * and paints, starts unchecked, and holds only the curves from buildActions.
     * addMoveAroundButton and addMoveLegacyButton toggle its checked state.
     */
    private static NavigationControls copyWithActions(final NavigationControls navigationControls, final NavAction navAction) {
        final NavigationControls navigationControls2 = new NavigationControls(navigationControls);
        navigationControls2.setChecked(false);
        for (final Curve obj : buildActions(navigationControls.getDevice(), navAction)) {
            navigationControls2.addCurve(obj);
        }
        return navigationControls2;
    }

    /**
     * Returns a fresh list for each call. MOVE_AROUND gives eight rotate buttons, MOVE_LEGACY
     * gives six move buttons (four of its own plus the two from ZOOM through the fall-through),
     * and ZOOM gives two. Any other value gives an empty list.
     */
    private static List<Curve> buildActions(final AudioDevice device, final NavAction navAction) {
        final ArrayList<Curve> list = new ArrayList<Curve>();
        switch (navAction) {

            case MOVE_AROUND: {
                list.add(createRotateButton(device, ViewDirection.FRONT, NavigationControls.strings[36]));
                list.add(createRotateButton(device, ViewDirection.RIGHT, NavigationControls.strings[35]));
                list.add(createRotateButton(device, ViewDirection.BACK, NavigationControls.strings[41]));
                list.add(createRotateButton(device, ViewDirection.LEFT, NavigationControls.strings[19]));
                list.add(createRotateButton(device, ViewDirection.UP, NavigationControls.strings[14]));
                list.add(createRotateButton(device, ViewDirection.DOWN, NavigationControls.strings[59]));
                list.add(createRotateButton(device, ViewDirection.LEFT_45, NavigationControls.strings[50]));
                list.add(createRotateButton(device, ViewDirection.RIGHT_45, NavigationControls.strings[56]));
                break;
            }
            case MOVE_LEGACY: {
                list.add(createMoveButton(device, MoveDirection.MOVE_RIGHT, NavigationControls.strings[6]));
                list.add(createMoveButton(device, MoveDirection.MOVE_LEFT, NavigationControls.strings[61]));
                list.add(createMoveButton(device, MoveDirection.MOVE_UP, NavigationControls.strings[7]));
                list.add(createMoveButton(device, MoveDirection.MOVE_DOWN, NavigationControls.strings[24]));
                // falls through: legacy movement also gets the forward/backward buttons
            }
            case ZOOM: {
                list.add(createMoveButton(device, MoveDirection.MOVE_FORWARD, NavigationControls.strings[27]));
                list.add(createMoveButton(device, MoveDirection.MOVE_BACKWARD, NavigationControls.strings[12]));
                break;
            }
        }
        return list;
    }

    /**
     * The same icon is used for both states. The title key is strings[4] followed by the enum
     * constant's name, so renaming a ViewDirection constant changes the key that is looked up. On
     * press the action calls audioDevice.rotate with the captured direction.
     */
    private static Curve createRotateButton(final AudioDevice audioDevice, final ViewDirection viewDirection, final String s) {
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(s), NavigationControls.ICON_SIZE, audioDevice);
        final Curve curve = new Curve(loadIcon, loadIcon, Color.DARK_GRAY.brighter(), new Localizer(NavigationControls.strings[4].concat(viewDirection.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        curve.setAction(pickEvent -> audioDevice.rotate(viewDirection));
        return curve;
    }

    /**
     * Built like createRotateButton, but the title prefix is strings[8] and the press hands the
     * device to the MoveDirection constant's own apply method.
     */
    private static Curve createMoveButton(final AudioDevice audioDevice, final MoveDirection moveDirection, final String s) {
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(s), NavigationControls.ICON_SIZE, audioDevice);
        final Curve curve = new Curve(loadIcon, loadIcon, Color.DARK_GRAY.brighter(), new Localizer(NavigationControls.strings[8].concat(moveDirection.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        curve.setAction(pickEvent -> moveDirection.apply(audioDevice));
        return curve;
    }

    /**
     * fraction is set before populate runs, so every group built here is centred vertically by
     * getShape. A null list yields an empty but usable group.
     */
    public static NavigationControls create(@NotNull final AudioDevice audioDevice, final List<NavAction> list) {
        final NavigationControls navigationControls = new NavigationControls(audioDevice);
        navigationControls.fraction = 1.0f;
        populate(navigationControls, list);
        return navigationControls;
    }

    /**
     * A null group or list returns with nothing added. Buttons appear in the order of the list, a
     * repeated value adds its buttons again, and a value with no case adds nothing. Several
     * builders below log an error and add nothing when the device is of the wrong type.
     */
    private static void populate(final NavigationControls navigationControls, final List<NavAction> list) {
        if (navigationControls == null || list == null) {
            return;
        }
        for (final NavAction navAction : list) {
            switch (navAction) {

                case MOVE_AROUND: {
                    addMoveAroundButton(navigationControls);
                    break;
                }

                case MOVE_LEGACY: {
                    addMoveLegacyButton(navigationControls);
                    break;
                }

                case FLY_WALK: {
                    addFilterButton(navigationControls);
                    break;
                }

                case HUMAN_HEIGHT: {
                    addResetSelectionButton(navigationControls);
                    break;
                }

                case PROJECTION_CAMERA: {
                    addProjectionToggle(navigationControls);
                    break;
                }

                case RESET_VIEW: {
                    addResetCameraButton(navigationControls);
                    break;
                }

                case DISPLAY_POINT_CLOUD: {
                    addViewButton(navigationControls);
                    break;
                }

                case DISPLAY_STATIONS: {
                    addTerrainButton(navigationControls);
                    break;
                }

                case DISPLAY_AUTOLOAD: {
                    addAutoloadButton(navigationControls);
                    break;
                }

                case SEPARATOR: {
                    addBorder(navigationControls);
                    break;
                }

                case LOCALIZE_ON_2D: {
                    addImageButton(navigationControls);
                    break;
                }

                case SCREENSHOT: {
                    addMenuButton(navigationControls);
                    break;
                }

                case SWITCH_STATIONS: {
                    addZoomControls(navigationControls);
                    break;
                }

                case ZOOM: {
                    addZoomButtons(navigationControls);
                    break;
                }

                case FOREIGN_STATIONS: {
                    addShowHideButton(navigationControls);
                    break;
                }
            }
        }
    }

    /**
     * Unlike the movement actions, the forward and backward buttons go straight into this group
     * rather than into a nested copy.
     */
    private static void addZoomButtons(final NavigationControls navigationControls) {
        for (final Curve obj : buildActions(navigationControls.getDevice(), NavAction.ZOOM)) {
            navigationControls.addCurve(obj);
        }
    }

    /**
     * The device is read again at each press rather than captured, and a null device makes the
     * press do nothing.
     */
    private static void addZoomControls(@NotNull final NavigationControls navigationControls) {
        addButton(navigationControls, NavigationControls.strings[46], NavigationControls.strings[42], NavigationControls.strings[30], pickEvent -> {
            final AudioDevice state = navigationControls.getDevice();
            if (state != null) {
                state.zoomIn();
            }
        });
        addButton(navigationControls, NavigationControls.strings[17], NavigationControls.strings[45], NavigationControls.strings[2], pickEvent -> {
            final AudioDevice device = navigationControls.getDevice();
            if (device != null) {
                device.zoomOut();
            }
        });
    }

    /**
     * The device is read at press time and passed to openMenu without a null check.
     */
    private static void addMenuButton(final NavigationControls navigationControls) {
        addButton(navigationControls, NavigationControls.strings[54], NavigationControls.strings[11], NavigationControls.strings[32], pickEvent -> DialogRegistry.getInstance().openMenu(navigationControls.getDevice()));
    }

    /**
     * The dialog opens only if the group has a device and that device returns a non-null image
     * reader; otherwise the press does nothing.
     */
    private static void addImageButton(final NavigationControls navigationControls) {
        addButton(navigationControls, NavigationControls.strings[16], NavigationControls.strings[5], NavigationControls.strings[26], pickEvent -> {
            final AudioDevice state = navigationControls.getDevice();
            final ImageReader2 imageReader2 = ((state != null) ? state.getImageReader() : null);
            if (imageReader2 != null) {
                DialogRegistry.getInstance().openImage(imageReader2, true, true);
            }
        });
    }

    /**
     * Creates the group on first use; the null list makes populate return at once, so a new group
     * holds only this button. Callers keep the returned group for later calls. Arguments follow
     * addButton: title key, then two icon file names.
     */
    public static NavigationControls addButtonOrCreate(NavigationControls create, final AudioDevice audioDevice, final String s, final String s2, final String s3, final Consumer<PickEvent> consumer) {
        if (create == null) {
            create = create(audioDevice, null);
        }
        addButton(create, s, s2, s3, consumer);
        return create;
    }

    /**
     * Uses two different icons, unlike the single-icon rotate and move buttons. The device is read
     * at press time without a null check.
     */
    private static void addResetCameraButton(final NavigationControls navigationControls) {
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[31]), NavigationControls.ICON_SIZE, navigationControls);
        final Icon loadIcon2 = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[57]), NavigationControls.ICON_SIZE, navigationControls);
        final Curve curve = new Curve(loadIcon, loadIcon2, Color.DARK_GRAY, new Localizer(NavigationControls.strings[18]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        curve.setAction(pickEvent -> navigationControls.getDevice().resetCamera());
        navigationControls.addCurve(curve);
    }

    /**
     * s is the title key; s2 and s3 are icon file names resolved against ICON_DIR and passed to
     * Curve as its first and second icons. The consumer becomes the press action as given.
     */
    public static void addButton(final NavigationControls navigationControls, final String s, final String s2, final String s3, final Consumer<PickEvent> consumer) {
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(s2), NavigationControls.ICON_SIZE, navigationControls);
        final Icon loadIcon2 = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(s3), NavigationControls.ICON_SIZE, navigationControls);
        final Curve curve = new Curve(loadIcon, loadIcon2, Color.DARK_GRAY, new Localizer(s), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        curve.setAction(consumer);
        navigationControls.addCurve(curve);
    }

    /**
     * Separator entry: a black Frame added with addFrame rather than a Curve, so it has no action.
     */
    private static void addBorder(final ControlGroup controlGroup) {
        final Frame frame = new Frame();
        Icons.setColor(frame, Color.BLACK);
        controlGroup.addFrame(frame);
    }

    /**
     * The icons follow the device's projection through the supplier, and each press switches
     * between PERSPECTIVE and ORTHOGRAPHIC based on the current value. Any value other than
     * PERSPECTIVE is switched to PERSPECTIVE.
     */
    private static void addProjectionToggle(final NavigationControls navigationControls) {
        final Curve curve = new Curve(NavigationControls.ICON_SIZE, new Localizer(NavigationControls.strings[40]));
        bindToggle(curve, Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[13]), NavigationControls.ICON_SIZE, navigationControls), Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[21]), NavigationControls.ICON_SIZE, navigationControls), () -> navigationControls.getDevice().getProjection() == ProjectionType.PERSPECTIVE);
        curve.setAction(pickEvent -> {
            final AudioDevice device = navigationControls.getDevice();
            if (device.getProjection() == ProjectionType.PERSPECTIVE) {
                device.setProjection(ProjectionType.ORTHOGRAPHIC);
            } else {
                device.setProjection(ProjectionType.PERSPECTIVE);
            }
        });
        navigationControls.addCurve(curve);
    }

    /**
     * Adds nothing when the ImportAutoload setting is off. Otherwise a button is always added, but
     * it gets the replacement title, toggle icons and an action only when the current project has
     * an enabled autoload dataset and the device is a BaseHighlighter or a Site. In every other
     * case it keeps the plain single icon and no action is set here.
     */
    private static void addAutoloadButton(final NavigationControls navigationControls) {
        if (!Config.ImportAutoload.isEnabled()) {
            return;
        }
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[52]), NavigationControls.ICON_SIZE, navigationControls);
        final Curve curve = new Curve(loadIcon, loadIcon, Color.DARK_GRAY, new Localizer(NavigationControls.strings[9]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        final Artifact currentArtifact = App.getInstance().getCurrentProject();
        if (currentArtifact != null) {
            final Dataset dataset = currentArtifact.getDatasets().getDataset(ElementType.AutoloadFiles);
            final AudioDevice audioDevice = navigationControls.getDevice();
            if (dataset != null && dataset.isEnabled()) {
                curve.setTitle(new Localizer(NavigationControls.strings[49]));
                final Icon loadIcon2 = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[39]), NavigationControls.ICON_SIZE, navigationControls);
                if (audioDevice instanceof BaseHighlighter) {
                    // For a BaseHighlighter the icon follows the dataset's 3D autoload state, and
                    // the press flips the DRAWN_IN_3D flag to the opposite of isDrawn for this
                    // device.
                    bindToggle(curve, loadIcon2, loadIcon, dataset::isAutoloadIn3D);
                    curve.setAction(pickEvent -> dataset.setDrawFlag(DrawFlag.DRAWN_IN_3D, !dataset.isDrawn(audioDevice), true));
                } else if (audioDevice instanceof Site) {
                    // For a Site the same pattern uses the map autoload state and the DRAWN_IN_MAP
                    // flag.
                    bindToggle(curve, loadIcon2, loadIcon, dataset::isAutoloadInMap);
                    curve.setAction(pickEvent -> dataset.setDrawFlag(DrawFlag.DRAWN_IN_MAP, !dataset.isDrawn(audioDevice), true));
                }
            }
        }
        navigationControls.addCurve(curve);
    }

    private static void addShowHideButton(final NavigationControls navigationControls) {
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[0]), NavigationControls.ICON_SIZE, navigationControls);
        final Icon loadIcon2 = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[34]), NavigationControls.ICON_SIZE, navigationControls);
        final Curve curve = new Curve(loadIcon, loadIcon2, Color.DARK_GRAY, new Localizer(NavigationControls.strings[20]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        // The visible flag lives in the DialogRegistry singleton, so every group built with this
        // button reads and flips the same flag.
        curve.setAction(pickEvent -> DialogRegistry.getInstance().setFlag(!DialogRegistry.getInstance().isVisibleFlag(), true));
        bindToggle(curve, loadIcon, loadIcon2, () -> DialogRegistry.getInstance().isVisibleFlag());
        navigationControls.addCurve(curve);
    }

    private static void addTerrainButton(final NavigationControls navigationControls) {
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[25]), NavigationControls.ICON_SIZE, navigationControls);
        final Curve curve = new Curve(loadIcon, loadIcon, Color.DARK_GRAY.brighter(), new Localizer(NavigationControls.strings[60]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        // The device is read again at each press, and the press sets the terrain to the opposite
        // of its current state.
        curve.setAction(pickEvent -> {
            final AudioDevice state = navigationControls.getDevice();
            state.setTerrainShown(!state.isTerrainShown(), true);
        });
        // A bound method reference evaluates its receiver at once, so the icon stays tied to the
        // device present when the button was built; a null device there throws.
        bindToggle(curve, loadIcon, Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[43]), NavigationControls.ICON_SIZE, navigationControls), navigationControls.getDevice()::isTerrainShown);
        navigationControls.addCurve(curve);
    }

    /**
     * If the registry instance is null, an error is logged and no button is added.
     */
    private static void addViewButton(final NavigationControls navigationControls) {
        final DialogRegistry instance = DialogRegistry.getInstance();
        if (instance == null) {
            Log.log.error(NavigationControls.strings[3]);
            return;
        }
        final Curve curve = new Curve(NavigationControls.ICON_SIZE, new Localizer(NavigationControls.strings[48]));
        // The press passes the opposite of the device's current 3D state to setView, so each press
        // switches between 3D and the other view.
        curve.setAction(pickEvent -> instance.setView(!navigationControls.getDevice().isViewing3D(), ViewType.VIEW3D));
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[53]), NavigationControls.ICON_SIZE, navigationControls);
        // Like the terrain button, the supplier is bound to the device held when the button is
        // built.
        bindToggle(curve, Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[22]), NavigationControls.ICON_SIZE, navigationControls), loadIcon, navigationControls.getDevice()::isViewing3D);
        navigationControls.addCurve(curve);
    }

    /**
     * The filter lives on BaseHighlighter, so any other device type gets a logged error and no
     * button. The cast below is checked by this test.
     */
    private static void addFilterButton(final NavigationControls navigationControls) {
        if (!(navigationControls.getDevice() instanceof BaseHighlighter)) {
            Log.log.error(NavigationControls.strings[28]);
            return;
        }
        final BaseHighlighter highlighter = (BaseHighlighter) navigationControls.getDevice();
        final Curve curve = new Curve(NavigationControls.ICON_SIZE, new Localizer(NavigationControls.strings[37]));
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[47]), NavigationControls.ICON_SIZE, navigationControls);
        // The supplier is read to pick the icon, while toggleFilter does the state change on
        // press.
        bindToggle(curve, Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[23]), NavigationControls.ICON_SIZE, navigationControls), loadIcon, () -> highlighter.isFilterActive());
        curve.setAction(pickEvent -> highlighter.toggleFilter());
        navigationControls.addCurve(curve);
    }

    /**
     * Same guard as addFilterButton: the selection reset exists only on BaseHighlighter, so other
     * devices get an error log and no button.
     */
    private static void addResetSelectionButton(final NavigationControls navigationControls) {
        if (!(navigationControls.getDevice() instanceof BaseHighlighter)) {
            Log.log.error(NavigationControls.strings[1]);
            return;
        }
        final BaseHighlighter highlighter = (BaseHighlighter) navigationControls.getDevice();
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[38]), NavigationControls.ICON_SIZE, navigationControls);
        final Curve curve = new Curve(loadIcon, loadIcon, Color.DARK_GRAY.brighter(), new Localizer(NavigationControls.strings[58]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        curve.setAction(pickEvent -> highlighter.resetSelection());
        navigationControls.addCurve(curve);
    }

    /**
     * Both state icons use the same supplier, but the two paints are swapped between them, so the
     * curve's checked and unchecked icons are mirror images of each other.
     */
    private static void bindToggle(@NotNull final Curve curve, @NotNull final Paint checkedPaint, @NotNull final Paint uncheckedPaint, @NotNull final BooleanSupplier booleanSupplier) {
        Icons.setCheckedIcon(curve, Icons.createStateIcon(checkedPaint, uncheckedPaint, booleanSupplier));
        Icons.setUncheckedIcon(curve, Icons.createStateIcon(uncheckedPaint, checkedPaint, booleanSupplier));
    }

    /**
     * Adds two controls per call: first the nested group of rotate buttons, then a ToggleControl
     * whose press flips that group's checked state. The group is captured by the lambda, so each
     * toggle controls only the copy made in this call.
     */
    private static void addMoveAroundButton(final NavigationControls navigationControls) {
        final NavigationControls copyWithActions = copyWithActions(navigationControls, NavAction.MOVE_AROUND);
        navigationControls.addControl(copyWithActions);
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[10]), NavigationControls.ICON_SIZE, navigationControls);
        final Icon loadIcon2 = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[55]), NavigationControls.ICON_SIZE, navigationControls);
        final ToggleControl toggleControl = new ToggleControl(loadIcon, loadIcon, loadIcon2, Color.DARK_GRAY.brighter(), new Localizer(NavigationControls.strings[44]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        toggleControl.setAction(pickEvent -> copyWithActions.setChecked(!copyWithActions.isChecked()));
        navigationControls.addControl(toggleControl);
    }

    /**
     * Same pattern as addMoveAroundButton, pairing the six move buttons from buildActions with
     * their own ToggleControl and icons.
     */
    private static void addMoveLegacyButton(final NavigationControls navigationControls) {
        final NavigationControls copyWithActions = copyWithActions(navigationControls, NavAction.MOVE_LEGACY);
        navigationControls.addControl(copyWithActions);
        final Icon loadIcon = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[29]), NavigationControls.ICON_SIZE, navigationControls);
        final Icon loadIcon2 = Icons.loadIcon(NavigationControls.ICON_DIR.resolve(NavigationControls.strings[62]), NavigationControls.ICON_SIZE, navigationControls);
        final ToggleControl toggleControl = new ToggleControl(loadIcon, loadIcon, loadIcon2, Color.DARK_GRAY.brighter(), new Localizer(NavigationControls.strings[15]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
        toggleControl.setAction(pickEvent -> copyWithActions.setChecked(!copyWithActions.isChecked()));
        navigationControls.addControl(toggleControl);
    }

    static {
        // Decodes the string table: two encoded blocks of length-prefixed chunks, each XOR-masked
        final String[] decoded = new String[63];
        // Next free slot in decoded; each decoded chunk fills one entry, in order.
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Length of the first chunk; each later length is read from the character that follows the
        // chunk before it.
        char chunkLength = 31;
        int pos = -1;
        // Per-block key; it is combined with the position-based mask, and the second block uses a
        // different key.
        int key = 83;
        // Set once the first block is done, so the loop stops after the second block instead of
        // starting over.
        boolean secondBlock = false;
        // The loop runs only while the current block has characters.
        while (encodedLength > 0) {
            // pos starts at -1, so this step moves to the first character of a chunk; on later
            // chunks it steps past the length character read at the end of the previous pass.
            pos++;
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends only on the character's position in its chunk and repeats every
                // 7 positions; for example, position 9 uses the case 2 mask because 9 % 7 is 2.
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                // Each character is XORed with key ^ mask, so the same character value is changed
                // differently at different positions and in different blocks.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are interned, so equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk, where the next chunk's length character sits if the block has
            // more data.
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // When the first block is used up, the state is reset to the second block's key and
            // first chunk length; the second block's end leaves the loop.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = 13;
            pos = -1;
            key = 116;
        }
        strings = decoded;
        // Runs after strings is assigned, because the icon directory is built from two of its
        // entries.
        ICON_DIR = Paths.get(NavigationControls.strings[33], NavigationControls.strings[51]);
        FILL_PAINT = new Color(160, 160, 160, 250);
        DIM_PAINT = new Color(160, 160, 160, 150);
        HIGHLIGHT_PAINT = new Color(180, 180, 180, 250);
    }
}
