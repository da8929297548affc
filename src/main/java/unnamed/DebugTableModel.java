/*
 * Serves a fixed five-by-five table of sample rows whose text cells and headers come from a static
 * label table built once when the class loads. JTable reads cell types from the first row, so the
 * Integer column gets a number editor and the Boolean column gets a check box. Edits go through
 * setValueAt, which stores the value in place and notifies listeners. When the shared config's
 * debug flag is set, each edit and the full table contents are printed to standard output.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class DebugTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;
    /**
     * Read on every edit; only its debug flag is consulted, to switch console tracing on or off.
     */
    final DebugTableConfig config;
    private String[] columnNames;

    /**
     * Every row has as many cells as there are column names, with text in columns 0 to 2, an
     * Integer in column 3 and a Boolean in column 4.
     */
    private Object[][] data;

    DebugTableModel( DebugTableConfig config)
    {
        super();
        this.config = config;
        // The static initializer runs before any constructor, so the labels table is already
        // filled when headers and cells pick entries by index here.
        columnNames = new String[] {DebugTableModel.labels[4], DebugTableModel.labels[10], DebugTableModel.labels[12], DebugTableModel.labels[23], DebugTableModel.labels[14]};

        data = new Object[][]
            {
                {DebugTableModel.labels[8], DebugTableModel.labels[18],DebugTableModel.labels[1], new Integer( 5), new Boolean( false)},
                {DebugTableModel.labels[26], DebugTableModel.labels[15], DebugTableModel.labels[7], new Integer( 3), new Boolean( true)},
                {DebugTableModel.labels[11], DebugTableModel.labels[2], DebugTableModel.labels[16], new Integer( 2), new Boolean( false)},
                {DebugTableModel.labels[20], DebugTableModel.labels[13], DebugTableModel.labels[17], new Integer( 20), new Boolean( true)},
                {DebugTableModel.labels[0], DebugTableModel.labels[19], DebugTableModel.labels[24], new Integer( 10), new Boolean( false)}
            };
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public String getColumnName(final int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        return data[row][col];
    }

    /*
     * JTable uses this method to determine the default renderer/
     * editor for each cell.  If we didn't implement this method,
     * then the last column would contain text ("true"/"false"),
     * rather than a check box.
     */
    @Override
    public Class< ? extends Object > getColumnClass(final int c) {
        // The runtime class of the row-0 value is used for the whole column, which only holds
        // because each column keeps one type in every row, e.g. column 4 reports Boolean.class.
        return getValueAt(0, c).getClass();
    }

    /*
     * Don't need to implement this method unless your table's
     * editable.
     */
    @Override
    public boolean isCellEditable(final int row, final int col) {
        // Columns 0 and 1 are read-only; columns 2, 3 and 4 accept edits.
        if ( col < 2)
            return false;
        else
            return true;
    }

    /*
     * Don't need to implement this method unless your table's
     * data can change.
     */
    @Override
    public void setValueAt(final Object value, final int row, final int col) {
        if ( config.debug)
            System.out.println(DebugTableModel.labels[3]
                               + row + "" + col
                               + DebugTableModel.labels[22] + value
                               + DebugTableModel.labels[6] + value.getClass() + "");
        // Stores the value without checking its type, so the editor for the column must supply the
        // same class as getColumnClass reports.
        data[row][col] = value;
        // Tells listeners such as the JTable to repaint just this cell.
        fireTableCellUpdated(row, col);

        if ( config.debug)
        {
            System.out.println(DebugTableModel.labels[25]);
            dumpData();
        }
    }

    /**
     * Prints one line per row, starting with a label and the row index, followed by each cell
     * preceded by a separator label, then a closing label.
     */
    private void dumpData() {
        int rows = this.getRowCount(), cols = this.getColumnCount();
        for ( int i = 0; i < rows; i++)
        {
            System.out.print( DebugTableModel.labels[21] + i + "");
            for ( int j = 0; j < cols; j++)
            {
                System.out.print(DebugTableModel.labels[9] + data[i][j]);
            }
            System.out.println();
        }
        System.out.println(DebugTableModel.labels[5]);
    }
    /**
     * Filled once by the static initializer below, and every index used in this class must stay
     * below its size of 27.
     */
    private static final String[] labels;
    
    // decodes the texts used by this model
    static
    {
        // Sized to 27 to match the highest label index used above, 26.
        final String[] dec = new String[27];
        int decPos = 0;
        String enc = "";
        int encLen = enc.length();
        int chunkLength = 3;
        int encPos = -1;
        int key = 36;
        boolean secondPart = false;
        // Each pass skips one character and takes the next chunkLength characters as one label.
        // The character right after that chunk gives the next chunk's length. When the first
        // string runs out, the loop switches once to a second string with key 46 and a first chunk
        // of 18, and it stops when that one runs out as well.
        while ( encLen > 0 )
        {
            encPos++;
            final char[] buffer = enc.substring( encPos, encPos + chunkLength ).toCharArray();
            int ofs = 0;
            do
            {
                final int modulus;
                // Picks one of seven masks by the character's position within the chunk, so the
                // pattern repeats every seven characters.
                switch ( ofs % 7 )
                {
                case 0:
                    modulus = 17;
                    break;
                case 1:
                    modulus = 67;
                    break;
                case 2:
                    modulus = 37;
                    break;
                case 3:
                    modulus = 121;
                    break;
                case 4:
                    modulus = 35;
                    break;
                case 5:
                    modulus = 13;
                    break;
                default:
                    modulus = 69;
                    break;
                }
                // Each character is XORed with key ^ modulus, e.g. with key 36 and modulus 17 this
                // is 36 ^ 17 = 53.
                buffer[ ofs] = (char) (buffer[ ofs] ^ (key ^ modulus));
                ofs++;
            }
            while ( ofs < buffer.length );
            // Interning lets equal label texts share a single String instance.
            dec[ decPos++] = new String( buffer).intern();
            encPos += chunkLength;
            if ( encPos < encLen )
            {
                // The character's numeric code is taken as the length of the next chunk.
                chunkLength = enc.charAt( encPos);
                continue;
            }
            if ( secondPart )
            {
                break;
            }
            secondPart = true;
            enc = "";
            encLen = enc.length();
            chunkLength = 18;
            encPos = -1;
            key = 46;
        }
        labels = dec;
    }
}
