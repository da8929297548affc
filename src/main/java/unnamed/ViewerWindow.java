package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import geometry.Matrix4;

/**
 * The 3D viewer's window, opened from the main window on the open model. The model's items are drawn in a view (the
 * selection view) and its model objects shown as one group: the pointer places and drags the selected item through
 * the view, its right click gives the menu of the selected object, and its camera may be saved into a scan container.
 * Beside it the editor that confirms the objects (batch confirm runs on the groups shown), the main window's bar panels (the window is what
 * their buttons report to), and the step bar. Opening it adds the model viewer on the selected object with its
 * information panel, navigation, isolation view, point cloud, results layers, dockables and side panel.
 */
public class ViewerWindow extends JFrame implements PanelListener {

	private static final long serialVersionUID = 1L;

	private final transient AppHost host;
	/**
	 * Package-visible, as are view and options, unlike the other fields.
	 */
	final EditorController editor = new EditorController();
	// the open model's items, and its model objects as the group shown
	private final transient List<Attribute> items;
	private final transient ItemGroup group;
	final SelectionHighlighter view;
	private final SplitPaneToolbar splitBar;
	final OptionPanel options;
	private final JToolBar bar = new JToolBar();
	private ModelViewer viewer;

	public ViewerWindow(ContentPane owner) {
		super("3D viewer");
		AppContext context = AppContext.get();
		host = AppHost.of(owner);
		group = new ItemGroup(Application.getContext());
		items = context.getDocument().getDefaultDataset().getParts();
		for (Attribute item : items) {
			// Only model objects join the group; the view still draws all items, set in open.
			if (item instanceof ModelObject object) {
				group.add(object);
			}
		}
		// The record the editor gives for the group; windowClosed takes it out of
		// ViewSettings.records.
		PropertyMap record = editor.show(group);
		// MANUAL: the view draws only what setItems gives it, which open does.
		view = new SelectionHighlighter(editor, context, ViewMode.MANUAL, true, getTitle());
		view.setPreferredSize(new Dimension(800, 600));
		// The view handles its own canvas's pointer events, to place and drag the selected item.
		view.getCanvas().addMouseListener(view);
		view.getCanvas().addMouseMotionListener(view);
		// Both press and release are checked, because which one is the popup trigger differs by
		// platform.
		view.getCanvas().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showItemMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showItemMenu(e);
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, view, editor);
		splitBar = new SplitPaneToolbar(host, 0);
		options = new OptionPanel(host, 1);
		splitBar.setSplitPane(split);
		// Both bar panels report their button presses to this window (actionPerformed) and read
		// its getSettings.
		splitBar.setListener(this);
		options.setListener(this);
		splitBar.reload();
		options.reload();
		bar.add(splitBar);
		bar.add(options);
		bar.add(new JButton(new BatchConfirmAction(editor, "Confirm all")));
		bar.add(fileButton("Save camera to scan container", this::saveCamera));
		add(bar, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
		add(new TransformPanel(context, this, getTitle(), 0, 0), BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Only the record goes here; dispose releases the view.
				ViewSettings.records.remove(record);
			}
		});
	}

	/**
	 * Opens the window: it is shown, its view draws the model's items, and the model viewer on the object selected
	 * in the editor joins it with the parts that work on it.
	 */
	public void open() {
		// Shown first; the model viewer's parts are added below and the window packed again to fit
		// them.
		pack();
		setLocationRelativeTo(host.getOwner());
		setVisible(true);
		// The view is MANUAL, so it draws nothing until these items are set.
		view.setItems(items);
		AppContext context = AppContext.get();
		// Made here, not in the constructor; the layer button that needs it is only added below.
		viewer = new ModelViewer(editor, context, true);
		ItemInfoPanel info = new ItemInfoPanel(getTitle(), editor, viewer);
		// The info panel follows the viewer's selection.
		viewer.setSelectionListener(info);
		NavigationControls.create(viewer, List.of(NavAction.MOVE_AROUND, NavAction.ZOOM, NavAction.RESET_VIEW)).setDocked(true);
		// The isolation view asks the viewer for its selection each time it needs it.
		IsolationHighlighter isolation = new IsolationHighlighter(viewer::getSelected, context, ViewMode.MANUAL, false, getTitle());
		// The points picked at opening time; the list is not built again later.
		viewer.getCanvas().getRootGroup().addChild(new PointCloudNode(pickedPoints(), null));
		bar.add(fileButton("Open results layer", this::openLayer));
		host.addDock(new DockablePanel(host, null, null, -1, getTitle()));
		DockManager.of(host).add(new ViewControlDockable(host, 0, getTitle()));
		splitBar.reload();
		JSplitPane detail = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, isolation);
		JSplitPane side = new JSplitPane(JSplitPane.VERTICAL_SPLIT, info, new SidebarPanel(context));
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, detail, side), BorderLayout.EAST);
		add(DockManager.of(host).getStation().getComponent(), BorderLayout.WEST);
		// Packed again so the added east and west parts get their size.
		pack();
	}

	// a button that works on a file the user chooses
	private JButton fileButton(String label, Consumer<Path> action) {
		JButton button = new JButton(label);
		button.addActionListener(e -> {
			// The chooser starts in the input folder of the current preferences; cancelling does
			// nothing.
			JFileChooser chooser = new JFileChooser(Preferences.getCurrent().getInputDir());
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				action.accept(chooser.getSelectedFile().toPath());
			}
		});
		return button;
	}

	// the points picked in the application's selection: the point cloud the model viewer shows
	private static List<Hit> pickedPoints() {
		List<Hit> hits = new ArrayList<>();
		// Only PointInput items count; other selected items are left out.
		for (Object o : Application.getSelection().getItems()) {
			if (o instanceof PointInput point) {
				hits.add(point.getHit());
			}
		}
		return hits;
	}

	// the right click of the selection view gives the menu of the object selected in the editor
	private void showItemMenu(MouseEvent e) {
		ModelObject item = editor.getSelectedObject();
		// A menu only on a popup trigger while the editor's selected object belongs to this
		// window's group.
		if (!e.isPopupTrigger() || !group.getItems().contains(item)) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		// Heavyweight, so the menu shows above the 3D canvas.
		menu.setLightWeightPopupEnabled(false);
		for (MenuEntry entry : group.getMenuProvider(item).createItems(view)) {
			menu.add(entry.createComponent());
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	// saves the camera of the selection view (its orientation and position) into a scan container
	boolean saveCamera(Path container) {
		Matrix4 camera = new Matrix4();
		view.getCamera().getTransform().get(camera);
		// True when the writer saved the transform.
		return new OrientationWriter(container).saveTransform(camera);
	}

	// opens a results file as a layer: the results windows take it, and its dataset opens in the model viewer
	void openLayer(Path file) {
		// Needs viewer, which open sets; the button for this only exists after open.
		Layer layer = new Layer(AppContext.get().getNodeGroup());
		layer.configure(file.getFileName().toString(), file.toString(), true);
		layer.createDataset(viewer);
	}

	// a button of the bar panels was pressed: the option of its command is chosen
	@Override
	public void actionPerformed(ActionEvent e) {
		// The pressed button's action command picks the option of the same command.
		options.setSelectedCommand(e.getActionCommand());
	}

	// the settings the bar panels are built from: the preferences of the run
	@Override
	public Preferences getSettings() {
		return host.getPreferences();
	}

	@Override
	public void dispose() {
		// The view is released before the frame; closing then runs windowClosed, which takes the
		// record out.
		view.dispose();
		super.dispose();
	}
}
