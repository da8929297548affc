package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import geometry.Category;
import geometry.Matrix4;

/**
 * The window of the schedule application: the tree of sequences and entries with their node actions and the
 * timeline of the data hub, each in a tab, the controller, and the clock that moves the timeline on. It shows the
 * notification cards the user adds and handles what they report.
 */
public class MainWindow extends JFrame implements ActionHandler2 {

	private static final long serialVersionUID = 1L;

	// the files sequences are exported to, the data files and the configuration files
	public static final FileFilter fileFilter = new FileNameExtensionFilter("Sequence export (*.txt)", "txt");
	public static final FileFilter dataFileFilter = new FileNameExtensionFilter("Data (*.csv)", "csv");
	public static final FileFilter configFileFilter = new FileNameExtensionFilter("Configuration (*.cfg)", "cfg");
	// pixels the timeline scrolls by per wheel step
	public static int scrollUnitIncrement = 16;
	// the names of the tabs: the tree of sequences and entries, and the timeline
	public static final String ENTRIES = "Entries";
	public static final String TIMELINE = "Timeline";

	// the data hub
	Project2 dataHub;
	// the view of the data (the timeline)
	JComponent contentView;
	// true once the window is built and shows its data
	boolean initialized;

	private final ClockTask clockTask;
	private final SummaryPanel summaryPanel;
	private final JScrollPane contentScroll;
	private final JTabbedPane tabs = new JTabbedPane();
	private final HashMap<String, Integer> tabIndexByName = new HashMap<>();
	private final DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel = new DefaultTreeModel(treeRoot);
	private final JTree tree = new JTree(treeModel);
	private final KeyEventDispatcher keyDispatcher;
	// the selector panel that lists the notification cards
	private final SelectorPanel cards = new SelectorPanel();

	public MainWindow(Project2 dataHub) {
		super("Schedules");
		this.dataHub = dataHub;
		// the model the application works on: the run's context, without a project file (world coordinates)
		Application.setCurrent(new Context(null, null));
		// Closing calls dispose, which stops the clock and removes the key dispatcher.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(new Dimension(1200, 700));

		summaryPanel = new SummaryPanel(this, null);
		contentView = summaryPanel;
		contentScroll = new JScrollPane(summaryPanel);
		// The static value is read once here; changing it later affects only new windows.
		contentScroll.getVerticalScrollBar().setUnitIncrement(scrollUnitIncrement);
		summaryPanel.setScrollPane(contentScroll);
		// the tree first: the timeline is drawn only when its tab is chosen
		tabs.addTab(ENTRIES, new JScrollPane(tree));
		// These indexes must follow the addTab order: Entries is 0, Timeline 1.
		tabIndexByName.put(ENTRIES, 0);
		tabs.addTab(TIMELINE, contentScroll);
		tabIndexByName.put(TIMELINE, 1);

		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// what is selected in the tree is the controller's selection, that items are attached to
		tree.addTreeSelectionListener(e -> getController().setSelection(getSelectedRecord()));
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger comes on press on some platforms and on release on others, so
				// both are checked.
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
		getContentPane().add(tabs, BorderLayout.CENTER);
		setJMenuBar(createMenuBar());

		// Started here and stopped only in dispose.
		clockTask = new ClockTask(summaryPanel::repaint);
		clockTask.start();

		// the key events of the window go to the timeline while it shows
		keyDispatcher = e -> {
			// Only presses while this window is active and the timeline shows; false lets the
			// focused component still get the event.
			if (e.getID() == KeyEvent.KEY_PRESSED && isActive() && summaryPanel.isShowing()) {
				summaryPanel.handleKeyEvent(e);
			}
			return false;
		};
		// The focus manager holds this dispatcher, and through it the window, until dispose
		// removes it.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);

		refreshUi();
		// Set only after the first refresh, so it is still false while refreshUi runs here.
		initialized = true;
	}

	@Override
	public void dispose() {
		clockTask.stop();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
		super.dispose();
	}

	public Project2 getDataHub() {
		return dataHub;
	}

	public Controller2 getController() {
		return dataHub.getController();
	}

	public ClockTask getClockTask() {
		return clockTask;
	}

	public SummaryPanel getSummaryPanel() {
		return summaryPanel;
	}

	public HashMap<String, Integer> getTabIndexByName() {
		return tabIndexByName;
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	public JScrollPane getContentScroll() {
		return contentScroll;
	}

	public JTree getTree() {
		return tree;
	}

	public boolean isInitialized() {
		return initialized;
	}

	// the last part of a path (what follows its last separator); null for null
	public String getLastToken(String path) {
		if (path == null) {
			return null;
		}
		// Both separators count: "a/b\c.txt" gives "c.txt"; with no separator i is -1 and the
		// whole text is returned.
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	// the text without spaces at its ends and with each run of white space made one space; null for null
	public String cleanText(String text) {
		if (text == null) {
			return null;
		}
		// strip also removes Unicode white space, which trim keeps; unlike Lists.normalize, null
		// stays null.
		return text.strip().replaceAll("\\s+", " ");
	}

	// shows the data hub again: the tree of sequences and entries, and the timeline
	public void refreshUi() {
		// Rebuilt from scratch each time, so any selection is dropped and every node is expanded
		// again below.
		treeRoot.removeAllChildren();
		for (EntryRegistry r : dataHub.getSequences()) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(r);
			for (EntryRecord e : r.getEntries()) {
				node.add(new DefaultMutableTreeNode(e));
			}
			treeRoot.add(node);
		}
		treeModel.reload();
		// getRowCount grows as rows open, so nested rows are reached too.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		summaryPanel.revalidate();
		summaryPanel.repaint();
	}

	// the record of the selected tree node, or null
	public Object getSelectedRecord() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	private JMenuItem item(String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		// Every menu item refreshes after its action, even when the action was cancelled.
		item.addActionListener(e -> {
			action.run();
			refreshUi();
		});
		return item;
	}

	// a menu item that runs the action, then shows the data hub again
	private JMenuItem action(javax.swing.Action action) {
		// The event carries no command; a missing NAME value leaves the item without text.
		return item((String) action.getValue(javax.swing.Action.NAME),
				() -> action.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, null)));
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu data = new JMenu("Data");
		data.add(item("New sequence...", this::newSequence));
		data.add(item("New entry in the selected sequence...", this::newEntry));
		data.add(item("New scene item...", this::newItem));
		data.add(item("New section...", () -> new SectionFrame(dataHub, null).setVisible(true)));
		// the data actions: each picks files and imports them into the data hub
		data.addSeparator();
		data.add(action(new OpenFilesAction(this, "Open configuration files...", this)));
		data.add(action(new LoadDataAction(this, "Load configuration...", this)));
		data.add(action(new LoadAltDataAction(this, "Load data...", this)));
		bar.add(data);
		JMenu windows = new JMenu("Windows");
		windows.add(item("Scene measurements...", () -> new SceneEditFrame(dataHub, null).setVisible(true)));
		windows.add(item("Clock...", () -> new TimerFrame(clockTask, this, "Clock").setVisible(true)));
		windows.add(item("Samples of a section...", this::showSection));
		windows.add(item("Notifications...", this::showCards));
		bar.add(windows);
		return bar;
	}

	// asks for a name and adds a sequence of that name starting now
	public EntryRegistry newSequence() {
		String name = JOptionPane.showInputDialog(this, "Name of the sequence");
		if (name == null) {
			return null;
		}
		Matrix4 t = new Matrix4();
		t.setIdentity();
		// The id is the count plus one as text: two sequences make the new one "3".
		EntryRegistry r = new EntryRegistry(dataHub, Integer.toString(dataHub.getSequences().size() + 1), name,
				System.currentTimeMillis(), t);
		dataHub.addSequence(r);
		return r;
	}

	// asks for a name and adds an entry of an hour to the selected sequence
	public Entry newEntry() {
		Object selected = getSelectedRecord();
		// A selected entry stands for its sequence, so the new entry joins that one.
		EntryRegistry r = selected instanceof EntryRegistry reg ? reg
				: selected instanceof Entry e ? e.getOwner() : null;
		if (r == null) {
			JOptionPane.showMessageDialog(this, "Select a sequence first.");
			return null;
		}
		String name = JOptionPane.showInputDialog(this, "Name of the entry");
		if (name == null) {
			return null;
		}
		Entry e = new Entry(r, dataHub);
		// Numbered before it is added: the first entry of a sequence gets "1".
		e.setId(Integer.toString(r.getEntries().size() + 1));
		e.setName(name);
		// Follows the last entry without a gap, or begins at the sequence start; 3600000 ms is one
		// hour.
		long start = r.getEntries().isEmpty() ? r.getStart().getTimeInMillis()
				: r.getEntries().get(r.getEntries().size() - 1).getEnd().getTimeInMillis();
		e.setTimes(start, start + 3600000L);
		r.getEntries().add(e);
		// The entry list is changed directly, so the data hub is told afterwards.
		dataHub.updateSequence(r);
		return e;
	}

	// asks for a name and adds a scene item at the origin
	public Item2 newItem() {
		String name = JOptionPane.showInputDialog(this, "Name of the item");
		if (name == null) {
			return null;
		}
		SceneItem item = new SceneItem(name, 1.0, new Category());
		// Only added to the items; the tree does not show items.
		dataHub.getItems().add(item);
		return item;
	}

	private void showSection() {
		if (dataHub.getSections().isEmpty()) {
			JOptionPane.showMessageDialog(this, "There is no section yet.");
			return;
		}
		// The chosen section, or null on Cancel, which the instanceof below turns away.
		Object choice = JOptionPane.showInputDialog(this, "Section", "Samples", JOptionPane.QUESTION_MESSAGE, null,
				dataHub.getSections().toArray(), dataHub.getSections().get(0));
		if (choice instanceof Section s) {
			new ObjectListFrame(dataHub, s).setVisible(true);
		}
	}

	// shows the notification cards in a window of their own; the selector's add button adds a card of the kind chosen
	private void showCards() {
		// Filled and wired on the first opening only, so reopening adds no second listener.
		if (cards.getComboBox().getItemCount() == 0) {
			cards.getComboBox().addItem(MessageType.SUBSCRIPTIONNOTIFICATION.name());
			cards.getComboBox().addItem(MessageType.MESSAGEWITHACTION.name());
			cards.getAddButton().addActionListener(e -> {
				// Any kind but MESSAGEWITHACTION, here SUBSCRIPTIONNOTIFICATION, makes a
				// ListEditorPanel.
				NotificationCard card = MessageType.MESSAGEWITHACTION.name().equals(cards.getComboBox().getSelectedItem())
						? new MessagePanel(this) : new ListEditorPanel(this);
				// The index is the number of cards already listed, 0 for the first.
				card.setIndex(cards.getListPanel().getComponentCount());
				cards.getListPanel().add(card.applyMode(DisplayMode.LIST));
				refreshAll();
			});
		}
		JDialog dialog = new JDialog(this, "Notifications");
		// A new dialog each time; the one cards panel moves into the newest, as a component has
		// one parent.
		dialog.setContentPane(cards);
		dialog.pack();
		dialog.setVisible(true);
	}

	// the main button of a card toggles the card's state, and the card reports the change
	@Override
	public ActionListener createListener(NotificationCard card) {
		return e -> {
			card.getMainButton().setSelected(!card.getMainButton().isSelected());
			card.notifyOwner();
		};
	}

	@Override
	public void refreshAll() {
		cards.getListPanel().revalidate();
		cards.getListPanel().repaint();
	}

	@Override
	public void handleNotification(NotificationCard card) {
		refreshAll();
	}

	// the node actions offered for a record of the tree
	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		// Selecting first makes the controller's selection follow the node the menu is for.
		tree.setSelectionPath(path);
		Object record = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		JPopupMenu menu = createNodeMenu(record);
		menu.show(tree, e.getX(), e.getY());
	}

	// the menu of the node actions for a sequence or an entry
	public JPopupMenu createNodeMenu(Object record) {
		JPopupMenu menu = new JPopupMenu();
		// Any other record gives an empty menu, which is still shown.
		if (record instanceof EntryRegistry r) {
			menu.add(item("Options...", () -> NodeActions.showOptionTree(this, r)));
			menu.add(item("View...", () -> NodeActions.openViewWindow(this, r)));
			menu.add(item("Edit sequence...", () -> NodeActions.openSequenceEditor(this, r)));
			menu.add(item("Timeline...", () -> NodeActions.openSummaryWindow(this, r)));
			menu.add(item("Duplicate", () -> NodeActions.duplicateRegistry(dataHub, r)));
			menu.add(item("Export...", () -> NodeActions.exportRegistry(this, r)));
			menu.add(item("Enable", () -> NodeActions.setRegistryEnabled(this, r, true)));
			menu.add(item("Disable", () -> NodeActions.setRegistryEnabled(this, r, false)));
			menu.add(item("Purge...", () -> NodeActions.purgeRegistry(this, r)));
		} else if (record instanceof Entry en) {
			menu.add(item("Schedule...", () -> NodeActions.openScheduleFrame(this, en)));
			menu.add(item("Transactions...", () -> NodeActions.openTransactionPanel(this, en)));
			menu.add(item("Schedule editor...", () -> NodeActions.openScheduleEditor(this, en)));
			menu.add(item("Choices...", () -> NodeActions.openEntryDialog(this, en)));
			menu.add(item("Transform...", () -> new TransformEditor(this, en).setVisible(true)));
			menu.add(item("Pose...", () -> new AnimationPoseFrame(this, en).setVisible(true)));
			menu.add(item("Link to the selection", () -> NodeActions.linkToSelection(this, en)));
			menu.add(item("Show in the timeline", () -> NodeActions.scrollToEntry(this, en)));
			menu.add(item("Remove...", () -> NodeActions.removeEntry(this, en)));
			menu.add(item("Purge...", () -> NodeActions.purgeEntry(this, en)));
		}
		return menu;
	}
}
