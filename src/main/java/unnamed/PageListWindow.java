/*
 * Builds a Swing frame that lists the visible pages of a controller's sections, grouped by
 * PageType. The constructor lays out a header with a text label and a file label, a scrolling
 * column filled by addSections, and an OK button that hides the frame. addSections drops hidden
 * pages for each type and passes each non-empty list to addGroup, which joins runs of equal labels
 * into one text per group. The loops in addSections, addGroup and setText read MainWindow2's test
 * mode to decide whether the first element is used before the bound is checked.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class PageListWindow implements Supplier<JFrame> {
	private JPanel contentPanel;
	private JLabel textLabel;
	final JFrame frame;
	private JLabel fileLabel;
	/**
	 * Nineteen texts filled once by the static initializer and indexed directly by the constructor
	 * and addSections.
	 */
	private static final String[] strings;

	public PageListWindow(Component parent, ActionController ac) {
		// Read before anything is built so that the last step of the constructor can set test mode
		// from the value it had at entry.
		boolean live = MainWindow2.isLive();
		frame = new JFrame(strings[11] + ac.getName() + strings[14]);
		frame.setContentPane(contentPanel = new JPanel());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[6], strings[3]));
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", strings[16], strings[4]));
		contentPanel.add(topPanel, strings[1]);

		textLabel = new JLabel(strings[8]);
		topPanel.add(textLabel, strings[5]);

		Path file = ac.getPath();
		Path fileName = file.getFileName();
		fileLabel = new JLabel(strings[7] + fileName + strings[10] + strings[12]);
		fileLabel.setToolTipText(ac.getPath().toString());
		topPanel.add(fileLabel, strings[0]);
		fileLabel.addMouseListener(new FileLabelListener(this, ac));

		JPanel scrollContent = new JPanel();
		JScrollPane scrollPane = new JScrollPane(scrollContent);
		scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
		// Each scroll step moves ten times the scroll bar's default unit.
		verticalScrollBar.setUnitIncrement(10 * verticalScrollBar.getUnitIncrement());
		scrollContent.setLayout(new BoxLayout(scrollContent, BoxLayout.Y_AXIS));
		setText(strings[9] + ac.getName());
		addSections(ac.getSections(), scrollContent);
		scrollContent.add(Box.createVerticalGlue());
		contentPanel.add(scrollPane, strings[18]);
		JLabel jL = new JLabel(strings[15]);
		jL.setHorizontalAlignment(SwingConstants.CENTER);
		scrollPane.setColumnHeaderView(jL);
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[17]);
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		JButton okButton = new JButton(Localizer.get(strings[13], new Object[0]));
		okButton.addActionListener(event -> frame.setVisible(false));
		buttonPane.add(okButton);
		// pack lays the components out first, and setLocationRelativeTo places the frame by its
		// packed size. setSize then sets the frame to a third of the screen width and two thirds
		// of its height, so a 1920x1080 screen gives 640x720, keeping the top-left corner already
		// chosen.
		frame.pack();
		frame.setLocationRelativeTo(parent);
		frame.setSize(new Dimension(d.width / 3, 2 * d.height / 3));
		// When Counter reports zero, test mode is set to the opposite of the live flag read at
		// entry.
		if (Counter.getCount() == 0)
			MainWindow2.setTestMode(!live);
	}

	public void show() {
		frame.setVisible(true);
		frame.toFront();
		frame.repaint();
		frame.requestFocus();
	}

	/**
	 * Visits PageType values in declaration order, so group panels appear in that order, and a
	 * type with no visible pages adds no panel.
	 */
	private void addSections(Section2 sections, JPanel scrollContent) {
		boolean testMode = MainWindow2.isTestMode();
		PageType[] types = PageType.values();
		int index = 0;
		// unless the flag is set, the first element is handled before the bound is checked
		boolean checkBound = testMode;
		while (!checkBound || index < types.length) {
			PageType type = types[index];
			if (sections == null) {
				Log.log.error(strings[2]);
				if (testMode)
					return;
			}
			List<Page> list = sections.getPages(type);
			// Only pages that are not hidden are kept, so pageCount always equals the size of this
			// list.
			List<Page> filteredPage2s = new ArrayList<>();
			int pageCount = 0;
			Iterator<Page> iterator = list.iterator();
			// unless the flag is set, the first page (if any) is handled before hasNext is checked
			boolean checkNext = testMode || !iterator.hasNext();
			while (!checkNext || iterator.hasNext()) {
				Page p = iterator.next();
				if (!p.isHidden()) {
					pageCount++;
					filteredPage2s.add(p);
				}
				checkNext = true;
			}

			if (pageCount != 0)
				addGroup(scrollContent, type, pageCount, filteredPage2s);
			index++;
			checkBound = true;
		}
	}

	/**
	 * Builds the group text as the formatted count followed by one label-and-numbers pair per run
	 * of equal labels. For example, labels A, A, B with numbers 1, 2, 5 collect [1, 2] under A.
	 * The change to B appends A with [1, 2] and restarts the list as [5], and the lines after the
	 * loop append B with [5].
	 */
	private void addGroup(JPanel scrollContent, PageType type, int count, List<Page> filteredPage2s) {
		PageGroupPanel jp = new PageGroupPanel(type);
		StringBuilder sb = new StringBuilder();
		List<Integer> nums = new ArrayList<>();
		sb.append(PageGroupPanel.formatCount(count));
		String prev = "";
		boolean testMode = MainWindow2.isTestMode();
		Iterator<Page> iterator = filteredPage2s.iterator();
		// unless the flag is set, the first element is handled before hasNext is checked
		boolean checkNext = testMode;
		while (!checkNext || iterator.hasNext()) {
			Page p = iterator.next();
			if (!Strings.isEmpty(prev) && !prev.equals(p.getLabel())) {
				if (Strings.isNotEmpty(prev)) {
					sb.append(PageGroupPanel.formatLabel(prev));
					sb.append(PageGroupPanel.formatNumbers(nums));
				}
				nums.clear();
			}
			nums.add(p.getNumber());
			prev = p.getLabel();
			checkNext = true;
		}

		// The last run is never appended inside the loop, because a run is only flushed when a
		// different label follows, so it is added here.
		sb.append(PageGroupPanel.formatLabel(prev));
		sb.append(PageGroupPanel.formatNumbers(nums));
		jp.setContent(sb.toString());
		scrollContent.add(jp);
	}

	public void setText(String text) {
		setText(new String[] { text });
	}

	public String getText() {
		return textLabel.getText();
	}

	/**
	 * Joins the paragraphs with a newline after each, so {"a", "b"} gives "a\nb\n".
	 */
	public void setText(String[] paragraphs) {
		boolean testMode = MainWindow2.isTestMode();
		String text = "";
		int index = 0;
		// unless the flag is set, the first element is handled before the bound is checked
		boolean checkBound = testMode;
		while (!checkBound || index < paragraphs.length) {
			text += paragraphs[index] + "\n";
			index++;
			checkBound = true;
		}

		textLabel.setText(text);
		textLabel.repaint();
	}

	@Override public JFrame get() { return frame; }

	static {
		// Fills the table chunk by chunk. Each character is XORed with key XOR a salt chosen by
		// its position modulo seven. When the first data runs out, a second pass starts with a new
		// key and first chunk length, and the loop stops after that pass.
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		int key = 39;
		boolean secondPart = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			// a chunk of at most one character is decoded before its length is checked
			boolean checkLength = chars.length > 1;
			while (!checkLength || j < chars.length) {
				int salt;
				switch (j % 7) {
				case 0:
					salt = 6;
					break;
				case 1:
					salt = 123;
					break;
				case 2:
					salt = 115;
					break;
				case 3:
					salt = 9;
					break;
				case 4:
					salt = 113;
					break;
				case 5:
					salt = 1;
					break;
				default:
					salt = 14;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ salt));
				j++;
				checkLength = true;
			}
			decoded[count++] = new String(chars).intern();
			// Moves past the chunk. If data remains, the character there is the next chunk's
			// length, and the increment at the top of the loop skips over it.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\r';
			pos = -1;
			key = 65;
			secondPart = true;
		}

		strings = decoded;
	}
}
