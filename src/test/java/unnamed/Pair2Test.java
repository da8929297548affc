package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Pair2Test
{
	// the constructor once cleared both values before keeping them
	@Test
	void keepsBothValuesItIsMadeWith()
	{
		// The values are passed second first, so swapped storage would fail both asserts.
		Pair2 pair = new Pair2("second", "first");
		assertEquals("first", pair.getFirst());
		assertEquals("second", pair.getSecond());
	}
}
