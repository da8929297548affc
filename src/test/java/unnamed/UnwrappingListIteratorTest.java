/*
 * Checks an iterator over a list of obstacles that returns each obstacle's item rather than the
 * obstacle. It walks both ways, removes through to the list, and refuses add and set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UnwrappingListIteratorTest
{
	@Test
	void walksTheItemsOfTheSourcesBothWaysAndRemovesFromTheList()
	{
		Item a = new PageSet("a");
		Item b = new PageSet("b");
		List<Obstacle> sources = new ArrayList<>();
		for (Item item : new Item[] { a, b })
		{
			Obstacle source = new Obstacle(null, null);
			source.setItem(item);
			sources.add(source);
		}
		UnwrappingListIterator it = new UnwrappingListIterator(sources);
		assertSame(a, it.next());
		assertSame(b, it.next());
		assertFalse(it.hasNext());
		// After the end, previous returns the last item again, and remove then drops that obstacle
		// from sources.
		assertSame(b, it.previous());
		it.remove();
		assertEquals(1, sources.size());
		assertThrows(UnsupportedOperationException.class, () -> it.add(a));
		assertThrows(UnsupportedOperationException.class, () -> it.set(a));
	}
}
