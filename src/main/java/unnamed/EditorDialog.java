package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import form.FormModel;
import net.miginfocom.swing.MigLayout;

/**
 * A dialog that edits something of the data hub: a header, the settings, the items with the panel that edits
 * one, the table of the items, and OK and Cancel. Subclasses lay out the header and fill the parts in; they
 * call initialize once their own fields are set.
 */
public abstract class EditorDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected final MainWindow mainWindow;
	protected final Project2 project;
	// what the dialog edits (a kind number of its subclass)
	protected final byte kind;
	protected final JPanel contentPanel = new JPanel(new MigLayout("wrap 1", "[grow,fill]", ""));
	protected JPanel headerPanel;
	protected JButton okButton;
	protected JButton cancelButton;
	// the panels that show parts of what is edited
	protected final List<JComponent> annotations = new ArrayList<>();
	private final List<EditorListener> editorListeners = new ArrayList<>();

	/**
	 * A subclass calls initialize only after setting its own fields, because initLayout runs from
	 * there.
	 */
	public EditorDialog(String title, MainWindow mainWindow, byte kind) {
		super(mainWindow, title);
		this.mainWindow = mainWindow;
		this.project = mainWindow.getDataHub();
		this.kind = kind;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setContentPane(new JScrollPane(contentPanel));
	}

	// builds the dialog: the subclass's layout, then OK and Cancel
	protected void initialize() {
		initLayout();
		JPanel buttons = new JPanel(new MigLayout("insets 0", "push[][]", ""));
		okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			// Over a copy, so a listener may add listeners without a
			// ConcurrentModificationException.
			for (EditorListener l : new ArrayList<>(editorListeners)) {
				l.editorSaving(this);
			}
			// Listeners run first, so their values are in place when save reads them.
			save();
		});
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> cancel());
		buttons.add(okButton);
		buttons.add(cancelButton);
		contentPanel.add(buttons);
		// Pack after the buttons are added so the size covers them; placing after pack centres the
		// final size.
		pack();
		setLocationRelativeTo(mainWindow);
	}

	// lays out the dialog's parts into the content panel
	protected abstract void initLayout();

	// the settings, then the items with the panel that edits one, then the table of the items
	protected void buildContent() {
		JPanel settings = new JPanel();
		buildSettingsPanel(settings);
		contentPanel.add(settings);
		JPanel items = new JPanel(new MigLayout("insets 0", "[grow,fill]", ""));
		JPanel entry = new JPanel();
		// The entry panel is only passed on; adding it is up to the subclass.
		addEntryPanel(items, entry);
		contentPanel.add(items);
		buildTablePanel(contentPanel, new JPanel());
	}

	/**
	 * Empty by default; buildContent calls the three hooks in this order.
	 */
	public void buildSettingsPanel(JPanel panel) {
	}

	public void addEntryPanel(JPanel itemsPanel, JPanel entryPanel) {
	}

	public void buildTablePanel(JPanel parent, JPanel tablePanel) {
	}

	protected abstract void save();

	protected abstract void cancel();

	// the help text of the dialog
	public abstract String getSummary();

	public void addEditorListener(EditorListener listener) {
		editorListeners.add(listener);
	}

	// the scene items of the data hub that entries can pose
	public Object[] getItems() {
		// A snapshot array of the hub's items.
		return project.getItems().toArray();
	}

	// the form of the dialog: its title and help text
	public FormModel getFormModel() {
		return new FormModel(getTitle(), getSummary());
	}
}
