package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.Matrix4;

class ContentPanelTest {

	private MainWindow window;
	private Entry entry;

	// a window whose timeline shows one sequence of one entry from the 1st to the 20th of March
	private SummaryPanel timeline() throws Exception {
		Project2 project = new Project2("p");
		Matrix4 t = new Matrix4();
		t.setIdentity();
		Calendar start = Calendar.getInstance();
		start.set(2030, Calendar.MARCH, 1, 0, 0, 0);
		EntryRegistry r = new EntryRegistry(project, "1", "build", start.getTimeInMillis(), t);
		entry = new Entry(r, project);
		entry.setName("walls");
		entry.setTimes(start.getTimeInMillis(), start.getTimeInMillis() + 19L * 86400000L);
		r.getEntries().add(entry);
		project.addSequence(r);
		SwingUtilities.invokeAndWait(() -> {
			window = new MainWindow(project);
			window.setVisible(true);
			window.getTabs().setSelectedIndex(window.getTabIndexByName().get(MainWindow.TIMELINE));
		});
		SummaryPanel panel = window.getSummaryPanel();
		SwingUtilities.invokeAndWait(() -> {
			panel.setSize(1200, 600);
			Calendar from = Calendar.getInstance();
			from.set(2030, Calendar.JANUARY, 1, 0, 0, 0);
			panel.getCurrentDate().setTime(from.getTime());
		});
		return panel;
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	private static int xOf(ContentPanel panel, Calendar date) {
		return ContentPanel.sideWidth + ContentPanel.toPixelOffset(date, panel.getCurrentDate(), panel.getState().unit,
				panel.getWidth() - ContentPanel.sideWidth);
	}

	// with Ctrl held, the wheel turned towards the user shows finer cells: months, then weeks, then days
	@Test
	void zoomsWithTheWheelWhileCtrlIsHeld() throws Exception {
		SummaryPanel panel = timeline();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(DateFormat2.MONTHLY, panel.getState().unit);
			for (int i = 0; i < 2; i++) {
				panel.handleKeyEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK,
						KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
				panel.mouseWheelMoved(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 700, 300, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			}
			assertEquals(DateFormat2.HALF_DAY, panel.getState().unit);
			assertEquals(7, panel.getState().cellCount);
		});
	}

	// the pointer over an entry's bar shows the entry in a tooltip popup
	@Test
	void showsTheEntryUnderThePointerInATooltip() throws Exception {
		SummaryPanel panel = timeline();
		SwingUtilities.invokeAndWait(() -> {
			int x = (xOf(panel, entry.getStart()) + xOf(panel, entry.getEnd())) / 2;
			int y = ContentPanel.headerBottom + ContentPanel.rowBaseHeight + ContentPanel.rowHeight / 2;
			panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			assertSame(entry, panel.selection.activeTarget);
			ModuleNode shown = TooltipWindow.getShown();
			assertNotNull(shown);
			assertTrue(shown.getEntries().get(0).getName().contains("walls"));
		});
	}

	// a right click on an entry keeps the button pressed and the number of clicks apart
	@Test
	void rightClickOnAnEntryRecordsButtonAndClickCount() throws Exception {
		SummaryPanel panel = timeline();
		SwingUtilities.invokeAndWait(() -> {
			int x = xOf(panel, entry.getStart()) + 5;
			int y = ContentPanel.headerBottom + ContentPanel.rowBaseHeight + ContentPanel.rowHeight / 2;
			panel.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
			assertEquals(MouseEvent.BUTTON3, panel.selection.pressButton);
			assertEquals(1, panel.selection.clickCount);
			assertSame(entry, panel.selection.current);
		});
	}

	// the week view labels its 14 day cells with the days of the week, going round
	@Test
	void labelsEveryDayCellOfTheWeekViewWithAWeekday() throws Exception {
		SummaryPanel panel = timeline();
		SwingUtilities.invokeAndWait(() -> {
			panel.getState().unit = DateFormat2.HALF_DAY;
			panel.getState().currentIndex = Calendar.SATURDAY;
			for (int i = 0; i < 14; i++) {
				int day = panel.getLabelValue(i);
				assertTrue(day >= 1 && day <= 7, "cell " + i + ": " + day);
			}
			assertEquals(Calendar.SATURDAY, panel.getLabelValue(7));
		});
	}

	// a date brought to the middle of the week view starts the view at the Monday two weeks before its own week;
	// in the year view, at the 1st of January five years before
	@Test
	void centresADateByGoingBackHalfTheCellsInWeekAndYearViews() throws Exception {
		SummaryPanel panel = timeline();
		SwingUtilities.invokeAndWait(() -> {
			Calendar date = Calendar.getInstance();
			date.set(2030, Calendar.MARCH, 13, 12, 0, 0);
			panel.scrollTo(date, DateFormat2.WEEKLY, 0);
			Calendar expected = Calendar.getInstance();
			expected.set(2030, Calendar.FEBRUARY, 25, 0, 0, 0);
			assertEquals(expected.getTimeInMillis() / 1000, panel.getCurrentDate().getTimeInMillis() / 1000);
			panel.scrollTo(date, DateFormat2.YEAR, 0);
			expected.set(2025, Calendar.JANUARY, 1, 0, 0, 0);
			assertEquals(expected.getTimeInMillis() / 1000, panel.getCurrentDate().getTimeInMillis() / 1000);
		});
	}
}
