package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One group of the pages window: the pages of one type, as a count followed by each label with its page
 * numbers (runs of numbers shortened to first-last).
 */
public class PageGroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final PageType type;
	private final JLabel content = new JLabel();

	public PageGroupPanel(PageType type) {
		super(new BorderLayout());
		this.type = type;
		setBorder(BorderFactory.createTitledBorder(type.name()));
		add(content, BorderLayout.CENTER);
	}

	public PageType getType() {
		return type;
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public String getContent() {
		return content.getText();
	}

	/**
	 * One gives "1 page"; every other count, zero included, takes the plural, e.g. 0 gives "0
	 * pages".
	 */
	public static String formatCount(int count) {
		return count + (count == 1 ? " page" : " pages");
	}

	/**
	 * The leading "; " lets the label follow the count directly, e.g. "3 pages; Scan: 1-3".
	 */
	public static String formatLabel(String label) {
		return "; " + label + ": ";
	}

	// the numbers in their order, runs of consecutive numbers as first-last
	public static String formatNumbers(List<Integer> numbers) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < numbers.size()) {
			int first = numbers.get(i);
			int last = first;
			// Only a step of exactly one extends a run, so repeated or falling numbers each start
			// a new entry: [3, 3] gives "3, 3".
			while (i + 1 < numbers.size() && numbers.get(i + 1) == last + 1) {
				// Advancing the outer index here keeps a run's numbers from being visited twice.
				last = numbers.get(++i);
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(first);
			if (last != first) {
				sb.append('-').append(last);
			}
			i++;
		}
		return sb.toString();
	}
}
