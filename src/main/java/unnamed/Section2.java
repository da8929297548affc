package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

// the imported pages by their type, each type's pages in label and number order
public class Section2 {

	private final Map<PageType, List<Page>> pages = new EnumMap<>(PageType.class);

	public synchronized void add(Page page) {
		List<Page> list = pages.computeIfAbsent(page.getType(), t -> new ArrayList<>());
		list.add(page);
		// The whole list is sorted again on every add, by label and then by number.
		list.sort(Comparator.comparing(Page::getLabel).thenComparingInt(Page::getNumber));
	}

	// the pages of one type (an empty list without any)
	public synchronized List<Page> getPages(PageType type) {
		// A copy, so callers can read it outside the lock and can't change the stored pages.
		return new ArrayList<>(pages.getOrDefault(type, List.of()));
	}

	public synchronized int size() {
		return pages.values().stream().mapToInt(List::size).sum();
	}

	public synchronized void clear() {
		pages.clear();
	}
}
