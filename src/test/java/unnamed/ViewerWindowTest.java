package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.ClipRegion;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector3;

/**
 * The 3D viewer's window as the main window opens it on the open model (View > 3D viewer) and the results browser
 * (View > Results). Runs under Xvfb (Java 3D views).
 */
class ViewerWindowTest {

	@TempDir
	Path dir;
	private AppContext context;
	private ContentPane frame;

	// Java 3D's own answer to a rendering error ends the test run (a view closed before its drawing context was made):
	// the error is printed instead
	@BeforeAll
	static void keepRunningOnRenderingErrors() {
		org.jogamp.java3d.VirtualUniverse.addRenderingErrorListener(org.jogamp.java3d.RenderingError::printVerbose);
	}

	@BeforeEach
	void openModel() throws Exception {
		context = new AppContext();
		context.setDocument(new Document(dir, "model"));
		SwingUtilities.invokeAndWait(() -> frame = new ContentPane(null));
	}

	@AfterEach
	void closeWindows() throws Exception {
		Application.getSelection().setItems(List.of());
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	// presses an item of the main window's View menu on the event thread; what it throws is returned
	private Throwable press(String label) throws Exception {
		Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			JMenuItem item = find(frame.getJMenuBar(), JMenuItem.class, i -> label.equals(i.getText()));
			thrown[0] = assertThrows(RuntimeException.class, item::doClick);
		});
		return thrown[0];
	}

	// opens the viewer on a model of the items: the window shows and draws them, then the model viewer stops; waits
	// till its view has drawn once (Java 3D ends the run when a view closes before its drawing context is made)
	private ViewerWindow openViewer(Attribute... items) throws Exception {
		for (Attribute item : items) {
			context.getDocument().getDefaultDataset().add(item);
		}
		Throwable stop = press("3D viewer");
		assertTrue(stop.getMessage().contains("IconLoader2.strings[8]"), stop.getMessage());
		assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(e -> e.getClassName().equals("unnamed.ToolBarPanel")));
		ViewerWindow window = (ViewerWindow) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof ViewerWindow && w.isDisplayable()).findFirst().orElseThrow();
		for (int i = 0; i < 100 && !window.view.getCanvas().isRendered(); i++) {
			Thread.sleep(100);
		}
		return window;
	}

	// View > 3D viewer: the window shows the open model's items; the model viewer stops at its tool bar's icons
	@Test
	void viewerOpensOnTheOpenModel() throws Exception {
		ItemMenuProviderTest.Part part = new ItemMenuProviderTest.Part(context, new Context(null, null), "a");
		ViewerWindow window = openViewer(part);
		assertTrue(window.isShowing());
		assertEquals(Set.of(part), window.view.getItems());
	}

	// the view is the one items are drawn in and picked from: a sphere is placed with the pointer on a drawn box
	@Test
	void pointerPlacesTheSelectedSphereOnTheBoxDrawn() throws Exception {
		ExtrudedPolygon box = new ExtrudedPolygon(null, null);
		box.setSize(2.0, 3.0, 1.5);
		box.updateGeometry();
		ViewerWindow window = openViewer(box);
		Sphere sphere = new Sphere(context, null);
		Application.getSelection().setItems(List.of(sphere));
		SwingUtilities.invokeAndWait(() -> window.view.getCanvas().lookAt(new Point32(0, 0, 10), null,
				new Point32(0, 0, 0), null, new Vector3(0, 1, 0), null, true, true));
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> {
			Point2 top = window.view.toScreen(new ClipRegion(0, 0, 1.5));
			Component canvas = window.view.getCanvas();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					(int) Math.round(top.x), (int) Math.round(top.y), 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(0.0, sphere.getCenter().x, 0.01);
		assertEquals(0.0, sphere.getCenter().y, 0.01);
		assertEquals(1.5, sphere.getCenter().z, 0.01);
	}

	// a press in the view gives the selected circle its click: its selected vertex moves by the pointer's travel since
	// the press (none yet) and the circle is marked changed
	@Test
	void pressGivesTheSelectedCircleItsClick() throws Exception {
		ViewerWindow window = openViewer();
		CircleFeature circle = new CircleFeature(context, new Context(null, null));
		circle.setFrame(new CameraFrame());
		circle.width = 0.1;
		assertTrue(circle.initializeVertices());
		circle.setSelectedHandle(0);
		Application.getSelection().setItems(List.of(circle));
		Component canvas = window.view.getCanvas();
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(leftButton(canvas, MouseEvent.MOUSE_PRESSED, 40)));
		assertTrue(circle.isModified());
	}

	// a drag in the view (its pointer listener; the canvas turns the camera too) drags the selected face region: it is
	// marked changed, then the drag stops at the hidden name of its action (FaceRegion strings[9]); once the left button
	// is released, a drag with another button leaves the region alone
	@Test
	void dragDragsTheSelectedFaceRegionToItsHiddenAction() throws Exception {
		ViewerWindow window = openViewer();
		FaceRegion region = new FaceRegion(context, new Context(null, null));
		Application.getSelection().setItems(List.of(region));
		Component canvas = window.view.getCanvas();
		Throwable[] stop = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			canvas.dispatchEvent(leftButton(canvas, MouseEvent.MOUSE_PRESSED, 40));
			stop[0] = assertThrows(NullPointerException.class,
					() -> window.view.mouseDragged(leftButton(canvas, MouseEvent.MOUSE_DRAGGED, 60)));
			canvas.dispatchEvent(leftButton(canvas, MouseEvent.MOUSE_RELEASED, 60));
			window.view.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON3_DOWN_MASK, 80,
					80, 1, false, MouseEvent.BUTTON3));
		});
		assertEquals("processAction", stop[0].getStackTrace()[0].getMethodName());
		assertNotNull(region.getModificationDate());
	}

	// an event of the left button at (at, at) on the view's canvas
	private static MouseEvent leftButton(Component canvas, int id, int at) {
		return new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, at, at, 1, false, MouseEvent.BUTTON1);
	}

	// the view's right click gives the menu of the selected object: "process all" queues it in the editor
	@Test
	void rightClickGivesTheSelectedObjectsMenu() throws Exception {
		ItemMenuProviderTest.Part part = new ItemMenuProviderTest.Part(context, new Context(null, null), "a");
		ViewerWindow window = openViewer(part);
		Application.getSelection().setItems(List.of(part));
		SwingUtilities.invokeAndWait(() -> {
			Component canvas = window.view.getCanvas();
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					20, 20, 1, true, MouseEvent.BUTTON3));
		});
		JPopupMenu menu = Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.map(w -> find(w, JPopupMenu.class, m -> true)).filter(m -> m != null).findFirst().orElseThrow();
		// open, edit, -, process all, process, -, lock
		assertEquals(7, menu.getComponentCount());
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) menu.getComponent(3)).doClick());
		assertEquals(List.of(part), window.editor.getQueue());
	}

	// the first component of a type within a container (menus included) that passes the test, or null
	private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		Component[] parts = container instanceof JMenu menu ? menu.getMenuComponents() : container.getComponents();
		for (Component c : parts) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			T inner = c instanceof Container k ? find(k, type, test) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	// batch confirm runs on the groups shown with their options: it reaches the flagged circle and stops at its
	// hidden label text (BatchConfirmAction strings[19]); without them it found nothing and asked to confirm nothing
	@Test
	void batchConfirmReachesTheFlaggedCircleShown() throws Exception {
		CircleFeature circle = new CircleFeature();
		circle.setName("c1", false);
		circle.setFlagged((byte) 2, true);
		context.getDocument().getDefaultDataset().add(circle);
		ViewerWindow[] window = new ViewerWindow[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new ViewerWindow(frame));
		AbstractButton confirm = find(window[0], AbstractButton.class, b -> "Confirm all".equals(b.getText()));
		Throwable stop = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertThrows(NullPointerException.class, confirm::doClick));
		assertEquals("unnamed.BatchConfirmAction", Arrays.stream(stop.getStackTrace())
				.filter(e -> e.getClassName().startsWith("unnamed.")).findFirst().orElseThrow().getClassName());
	}

	// a bar panel's button reports its command to the window: the option panel chooses it
	@Test
	void barPanelCommandIsChosenInTheOptionPanel() throws Exception {
		AppHost.of(frame).setEnabledMode(false);
		ViewerWindow[] window = new ViewerWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new ViewerWindow(frame);
			window[0].actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "pan"));
		});
		assertEquals("pan", window[0].options.selectedCommand);
	}

	// a host in its enabled mode locks the option panel as it is made: the panel builds the locked buttons, which stop
	// at the hidden icon folder (IconLoader2 strings[22]); it had built the settings' buttons, with no listener yet
	@Test
	void optionPanelOfAnEnabledHostBuildsTheLockedButtons() throws Exception {
		AppHost host = AppHost.of(frame);
		host.setEnabledMode(true);
		List<LogEvent> events = new ArrayList<>();
		AbstractAppender appender = HelpMenuTest.collect(events);
		try {
			SwingUtilities.invokeAndWait(() -> new OptionPanel(host, 1));
		} finally {
			((Logger) Log.log).removeAppender(appender);
		}
		assertEquals("Cannot invoke \"String.isEmpty()\" because \"dir\" is null",
				events.get(events.size() - 1).getMessage().getFormattedMessage());
	}

	// the camera is saved into a scan container: the container is read, and the job stops at its hidden camera tag
	// name (OrientationWriter strings[22]), the container as it was
	@Test
	void cameraSaveReadsTheContainerAndStopsAtItsHiddenTags() throws Exception {
		byte[] xml = "<scan><nodes/></scan>".getBytes();
		FileHeader header = new FileHeader();
		header.prefix = FileHeader.SIZE;
		header.contentLength = xml.length;
		header.fileLength = FileHeader.SIZE + xml.length;
		Path container = dir.resolve("scan.cnt");
		Files.write(container, new byte[FileHeader.SIZE + xml.length]);
		FileReader2.writeHeader(container.toFile(), header);
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(container.toFile(), "rw")) {
			file.seek(FileHeader.SIZE);
			file.write(xml);
		}
		byte[] before = Files.readAllBytes(container);
		ViewerWindow[] window = new ViewerWindow[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new ViewerWindow(frame));
		Throwable stop = assertThrows(NullPointerException.class, () -> window[0].saveCamera(container));
		assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(e -> e.getMethodName().equals("saveOrientation")));
		assertArrayEquals(before, Files.readAllBytes(container));
	}

	// View > Results: the results browser stops at its hidden icon name (ResultsDialog strings[5])
	@Test
	void resultsBrowserStopsAtItsIcon() throws Exception {
		Throwable stop = press("Results");
		assertNotNull(stop);
		assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(e -> e.getClassName().equals("unnamed.ResultsDialog")
				&& e.getMethodName().equals("<init>")));
	}
}
