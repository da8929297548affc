/*
 * Tests the context menu of a model object: an ItemGroup holding one Part hands out the entries,
 * and each entry is clicked through the Swing menu item it creates. The tests check the number and
 * order of entries when the object is locked, limited to viewing, linked to another object or
 * given alias names. They also check what each click does to an EditorController's queue and
 * objects, to the application-wide selection and to views. Static and global state (alias names,
 * the selection, view links) is reset after each test so the next test starts from nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The context menu of a model object, as its group hands it out (ItemGroup.getMenuProvider(item).createItems(view)):
 * its entries are shown as menu items and clicked. Runs under Xvfb (the views are Java 3D canvases).
 */
class ItemMenuProviderTest {

	/**
	 * A model object that is a cube from −1 to 1 on each axis, with type id 1.
	 */
	static class Part extends ModelObject {
		Part(DialogRegistry registry, Context context, String name) {
			super(registry, context);
			setName(name, false);
			BoundingBox box = new BoundingBox();
			box.include(-1, -1, -1);
			box.include(1, 1, 1);
			setBounds(box);
		}

		@Override
		public int getTypeId() {
			return 1;
		}
	}

	private AppContext registry;
	private Context context;
	private ItemGroup group;
	private Part item;
	private Part other;
	private EditorController editor;
	/**
	 * Windows that a test opens; they are disposed on the event thread after the test.
	 */
	private final List<Window> opened = new ArrayList<>();

	@BeforeEach
	void makeGroup() {
		registry = new AppContext();
		context = new Context(null, null);
		group = new ItemGroup(context);
		item = new Part(registry, context, "a");
		// The other object gets its own Context, so highlighting it must switch the view to that
		// context rather than the group's.
		other = new Part(registry, new Context(null, null), "b");
		group.add(item);
		editor = new EditorController();
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Remove the link, the alias names and the selection, which live beyond this test
		// instance.
		if (item != null) {
			ViewSettings.link(item, null);
		}
		ModelObject.aliasNames = null;
		Application.getSelection().setItems(List.of());
		SwingUtilities.invokeAndWait(() -> opened.forEach(Window::dispose));
	}

	/**
	 * The provider is asked without a view, and the entries are copied into a new list for the
	 * test to index.
	 */
	private List<MenuEntry> menu() {
		return new ArrayList<>(group.getMenuProvider(item).createItems(null));
	}

	// clicks the menu item that shows the entry
	private static void click(MenuEntry entry) {
		((JMenuItem) entry.createComponent()).doClick();
	}

	@Test
	void queuesTakesInAndLocksTheObject() {
		// Flag 2 is set so the test can see the process entry clear it.
		item.setFlagged((byte) 2, true);
		List<MenuEntry> menu = menu();
		// open, edit, -, process all, process, -, lock
		assertEquals(7, menu.size());
		assertInstanceOf(MenuSeparator.class, menu.get(2));
		assertInstanceOf(MenuSeparator.class, menu.get(5));
		assertTrue(((ActionItem) menu.get(1)).isDefault());

		// Process all puts the object in the editor's queue; process then empties the queue and
		// moves the object to the editor's objects.
		click(menu.get(3));
		assertEquals(List.of(item), editor.getQueue());
		click(menu.get(4));
		assertEquals(List.of(), editor.getQueue());
		assertEquals(List.of(item), editor.getObjects());
		assertFalse(item.isFlagged((byte) 2));

		click(menu.get(6));
		assertTrue(item.isLocked());
		// a locked object offers no edits: open, process all, -, unlock
		menu = menu();
		assertEquals(4, menu.size());
		// In the locked menu, index 3 is unlock.
		click(menu.get(3));
		assertFalse(item.isLocked());
	}

	@Test
	void anObjectThatMayNotBeChangedIsNotProcessed() {
		// With view-only permission, process all is shown but disabled, and clicking it queues
		// nothing.
		item.setPermissions(ModelObject.VIEW);
		List<MenuEntry> menu = menu();
		assertEquals(4, menu.size());
		ActionItem processAll = (ActionItem) menu.get(1);
		assertFalse(processAll.isEnabled());
		click(processAll);
		assertEquals(List.of(), editor.getQueue());
	}

	@Test
	void selectsAndHighlightsTheLinkedObject() throws Exception {
		registry.prepare();
		BaseHighlighter[] view = new BaseHighlighter[1];
		// The view is built on the event thread because it is a Swing component.
		SwingUtilities.invokeAndWait(() -> view[0] = new BaseHighlighter(registry, ViewMode.MANUAL, true, "view"));
		// Linking to the other object adds entries to select, open and highlight it.
		ViewSettings.link(item, other);
		List<MenuEntry> menu = menu();
		// open, highlight, -, select b, open b, highlight b, -, edit, -, process all, process, -, lock
		assertEquals(13, menu.size());

		click(menu.get(3));
		assertEquals(List.of(other), Application.getSelection().getItems());

		// Highlighting the object shows only it in the view, in the group's context, and leaves
		// the selection on it.
		click(menu.get(1));
		assertEquals(Set.of(item), view[0].getItems());
		assertSame(context, view[0].getContext());
		assertEquals(List.of(item), Application.getSelection().getItems());

		click(menu.get(5));
		assertEquals(Set.of(other), view[0].getItems());
		assertSame(other.getContext(), view[0].getContext());
	}

	@Test
	void opensTheObjectInAViewOfItsOwn() throws Exception {
		// Opening is clicked on the event thread; the dialog it shows becomes the registry's top
		// window, titled with the object's name.
		SwingUtilities.invokeAndWait(() -> click(menu().get(0)));
		Window window = registry.getTopWindow();
		opened.add(window);
		assertTrue(window.isShowing());
		assertEquals("a", ((JDialog) window).getTitle());
		BaseHighlighter view = (BaseHighlighter) ((JDialog) window).getContentPane().getComponent(0);
		assertEquals(Set.of(item), view.getItems());
		assertSame(context, view.getContext());
	}

	@Test
	void offersTheAliasesThatHaveNames() {
		// The empty alias name is skipped, so only x and y get entries, both unchecked.
		ModelObject.aliasNames = new String[] { "x", "", "y" };
		List<MenuEntry> menu = menu();
		// open, edit, -, process all, process, -, alias x, alias y, lock
		assertEquals(9, menu.size());
		assertFalse(((ActionItem) menu.get(6)).isChecked());
		assertFalse(((ActionItem) menu.get(7)).isChecked());
	}
}
