/*
 * Stores non-negative integer indices as flags in a size by size/2 boolean grid, with index v at
 * cells[v % n][v / n]. parse fills a fresh grid from a space-separated list, orWith merges another
 * grid in, and getSetIndices and describe turn the flags back into indices with the inverse
 * formula i + j * size.
 */
package unnamed;

public class BoolGrid {
    private boolean[][] cells = null;

	public int getRowCount() {
        if (this.cells != null) {
            return this.cells.length;
        }

        return 0;
    }

    public void setCell(int x, int y, boolean b) {
        if (this.cells != null) {
            this.cells[x][y] = b;
        }
    }

    public boolean getCell(int x, int y) {
        if (this.cells != null) {
            return this.cells[x][y];
        }

        return false;
    }

    public String describe() {
        return "'" + getSetIndices() + "'";
    }

    public BoolGrid(int size) {
        // The second dimension truncates: size 5 gives 5 x 2 cells, so valid indices run from 0 to
        // size * (size / 2) - 1.
        this.cells = new boolean[size][(int) (0.5 * size)];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < (int) (0.5 * size); j++) {
                this.cells[i][j] = false;
            }
        }
    }

    /**
     * Reads bb using this grid's bounds, so bb must be at least as large; a bb with no cells adds
     * nothing.
     */
    public void orWith(BoolGrid bb) {
        if (this.cells == null) {
            return;
        }

        int size = this.cells.length;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < (int) (0.5 * size); j++) {
                if (bb.getCell(i, j)) {
                    this.cells[i][j] = true;
                }
            }
        }
    }

    public static BoolGrid parse(final String s, final int n) {
        final BoolGrid boolGrid = new BoolGrid(n);
        if (!s.trim().isEmpty()) {
            // Tokens must be separated by single spaces, because an empty token makes
            // Integer.parseInt throw.
            final String[] split = s.split(" ");
            for (int i = 0; i < split.length; ++i) {
                final int value = Integer.parseInt(split[i].trim());
                // With n = 4, value 5 gives row 1 and column 1; 8 or more overruns a 4 x 2 grid.
                final int row = (int) ((float) value / n);
                final int column = value - n * row;
                boolGrid.setCell(column, row, true);
            }
        }
        return boolGrid;
    }

    public String getSetIndices() {
        String result = "";
        if (this.cells != null) {
            int size = this.cells.length;
            int columns = this.cells[0].length;
            // Output is not sorted: with size 4 and indices 1 and 4 set, cells[0][1] is reached
            // first and "4 1" is returned.
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < columns; j++) {
                    if (this.cells[i][j]) {
                        if (result.equals("")) {
                            result = Integer.toString(i + j * size);
                        }
                        else {
                            result = result + " " + Integer.toString(i + j * size);
                        }
                    }
                }
            }
        }
        return result;
    }
}
