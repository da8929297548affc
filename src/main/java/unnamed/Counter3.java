package unnamed;

// the indentation of printed tree lines: a level, each level two spaces
public class Counter3 {

	public int level;

	public Counter3(int level) {
		this.level = level;
	}

	// the spaces of the current level
	public String padding() {
		// a negative level gives no spaces; level 3 gives six
		return "  ".repeat(Math.max(0, level));
	}

	// prints the spaces of the current level to standard output (without a line end)
	public void indent() {
		System.out.print(padding());
	}
}
