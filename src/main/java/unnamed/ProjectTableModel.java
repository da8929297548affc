/*
 * Holds one TableRow per Dataset and exposes the rows to a JTable, with columns defined by the
 * ProjectColumn enum. addItem only accepts datasets that are not deleted and that are unlocked,
 * along with their parent. Every mutator fires a table event after changing the list. getValueAt
 * turns each column into a value from the row's dataset, such as an id, a formatted share date, a
 * file name or an OUTDATED/UP_TO_DATE state, and it returns null when anything fails. Only the
 * selection column is editable, and setValueAt writes into the row's selected flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ProjectTableModel extends AbstractTableModel
{

    private static final long serialVersionUID = -1849750454719642016L;

    //parent component
    private AppContext2 parent = null;

    /**
     * A row's table index is its position in this list; changing the list directly fires no event,
     * so refresh must be called afterwards.
     */
    List< TableRow > rows = new ArrayList<>();

    private static final String[] labels;

    // decodes the texts used by this model
    static
    {
        // Builds five labels using the same chunked XOR scheme as the other models: one character
        // is skipped, a chunk is taken, the next length is read from the character after it, and a
        // second string follows with key 70. Indices 0 to 4 are used in getValueAt.
        final String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 19;
        int position = -1;
        int key = 5;
        boolean secondPart = false;
        while ( encodedLength > 0 )
        {
            position++;
            final char[] chars = encoded.substring( position, position + chunkLength ).toCharArray();
            int pos = 0;
            do
            {
                final int mask;
                switch ( pos % 7 )
                {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 71;
                    break;
                }
                chars[ pos ] = (char) ( chars[ pos ] ^ ( key ^ mask ) );
                pos++;
            }
            while ( pos < chars.length );
            decoded[ count++ ] = new String( chars ).intern();
            position += chunkLength;
            if ( position < encodedLength )
            {
                chunkLength = encoded.charAt( position );
                continue;
            }
            if ( secondPart )
            {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 70;
            position = -1;
            key = 70;
        }
        labels = decoded;
    }

    /**
     * Constructor
     */
    public ProjectTableModel( AppContext2 parent)
    {
        super();
        this.parent = parent;
    }


    public void refresh()
	{
		// Makes listeners reread every row, for changes made outside this model, such as to the
		// datasets or to rows.
		this.fireTableDataChanged();
	}

    /**
     * Checks if the given item is already shown in a row of the table.
     */
    public boolean containsItem( final Dataset item)
    {
    	 // Matches by identity (==), not equals, so an equal but distinct Dataset is not found.
    	 for ( final TableRow r : rows )
         {
             //get row item
             final Object o = r.getItem();

             if ( o instanceof Dataset )
             {
                 if ( o == item )
                 {
                     return true;
                 }
             }
         }

         return false;
    }

    
    /**
     * Removes the row holding the given item.
     */
    public boolean removeItem( final Dataset dataset )
    {
    	// Removes only the first row whose item is the same instance; returns false and fires
    	// nothing when none matches.
    	final int rowIndex = indexOfItem( dataset );
        if (rowIndex == -1) return false;

        removeRow( rowIndex);
        return true;
    }

    /**
     * Method that searches for the row corresponding to the given item.
     */
    public int indexOfItem( final Dataset d )
    {
        for ( int ii = 0; ii < rows.size(); ii++ )
        {
            Object o = ( rows.get( ii ) ).getItem();
            if ( o instanceof Dataset )
            {
                if ( o == d ) return ii;
            }
        }

        return -1;
    }

    /**
     * Method that removes a row from the table model.
     */
    public void removeRow( final int rowNb )
    {
        // Later rows shift up by one; a full data change is fired because every row index after
        // this one has changed.
        rows.remove( rowNb );
        fireTableDataChanged();
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public int getColumnCount()
    {
        // One ProjectColumn constant has no visible column here, so the count is one less than the
        // number of enum values.
        return ProjectColumn.values().length - 1;
    }

    @Override
    public String getColumnName( int columnIndex )
    {
        return ProjectColumn.fromIndex( columnIndex).getName();
    }

    @Override
    public Class< ? > getColumnClass( int columnIndex )
    {
        return ProjectColumn.fromIndex( columnIndex).getColumnClass();
    } 
    
    @Override
    public Object getValueAt( final int rowNb, final int columnNb )
    {
        final String separator = "";

        //get item from row index
        final Dataset o = getItemAt( rowNb );
        // An out-of-range row index gives null from getItemAt, so the cell shows empty instead of
        // throwing.
        if ( o == null )
        {
            return null;
        }
        // A dataset without model info logs an error and yields null for every column, including
        // the selection box.
        if ( o.getModelInfo() == null )
        {
            Log.log.error( labels[ 2 ] );
            return null;
        }
        
        String result = "";
        final String marker = "";
        try
        {
            // Any parse error or runtime failure inside the switch is caught below and the cell
            // shows null.
            switch ( ProjectColumn.fromIndex( columnNb) )
            {
                //Button to select
                case selectedColumn:
                    return rows.get( rowNb).isSelected();

                //Project ID column
                case idColumn:
                    return o.getId();

                //Shared or not
                case partageColumn:
                    if ( o.getModelInfo() != null )
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }

                case etatColumn:
                    // A dataset with no share date has never been shared, so its state cell is
                    // left empty.
                    final String shared = o.getProperty( PreferenceKeys.SHARE_DATE );
                    Date d;
                    if ( shared == null )
                    {               
                        return null;
                    }

                    // A share date containing the marker is parsed with the default date format;
                    // otherwise it is read as milliseconds since the epoch, e.g. "0" gives 1
                    // January 1970 UTC.
                    if ( shared.contains( marker ) )
                    {
                        d = DateTimeUtil.createDefaultFormat().parse( shared );
                    }
                    else
                    {
                        d = new Date( Long.parseLong(shared) );
                    }

                    // A share date strictly before the last modification means OUTDATED; a share
                    // date equal to or after it means UP_TO_DATE.
                    if ( d.before( o.getModifiedDate()))
                    {
                        //data is not up to date
                        return ChangeKind.OUTDATED;
                    }
                    else
                    {
                        //data is up to date
                        return ChangeKind.UP_TO_DATE;
                    }

                case nameGroupColumn:
                    return o.getGroupName();

                case datePartageColumn:
                    final String dateString = o.getProperty( PreferenceKeys.SHARE_DATE );

                    if ( dateString == null )
                    {                
                        return null;
                    }

                    if ( dateString.contains( marker ) )
                    {
                        d = DateTimeUtil.createDefaultFormat().parse( dateString );
                        // Both storage forms of the share date are shown with the same pattern,
                        // labels[0].
                        result = DateTimeUtil.formatDateWithPattern( d, labels[ 0 ] );
                    }
                    else
                    {                
                        d = new Date( Long.parseLong(dateString));
                        result = DateTimeUtil.formatDateWithPattern( d, labels[ 0 ] );
                    }

                    return result;

                case projectNameColumn:
                    // Shows the current project's name, which is the same for every row.
                    return App.getInstance().getCurrentProject().getName();

                case fileNameColumn:
                    final String queryFile = o.getProperty( PreferenceKeys.SOURCE_FILE );
                    if ( queryFile == null )
                    {                
                        Log.log.error( labels[ 1 ] );
                    }

                    // Keeps only the text after the last separator; when the separator is absent,
                    // lastIndexOf gives -1 and the whole string is kept. A missing source file is
                    // logged and the cell falls back to result.
                    return ( queryFile != null ) ? queryFile.substring( queryFile.lastIndexOf( separator ) + 1 ) : result;

                case originUserColumn:
                    return o.getProperty( PreferenceKeys.ORIGIN_USER );

                case originDateColumn:                
                    return DateTimeUtil.formatDateWithPattern( o.getOriginDate(), labels[ 4 ] );

                case keyColumn:
                    final String origin = o.getProperty( PreferenceKeys.SOURCE_FILE );
                    if ( origin == null )
                    {              
                        Log.log.error( labels[ 3 ] );
                    }

                    // Same file-name trimming as the file column, but it logs a different message
                    // when the property is missing.
                    return ( origin != null ) ? origin.substring( origin.lastIndexOf( separator ) + 1 ) : result;

                case nbChildGroup:
                    return o.getChildGroupCount();     
                    
                case nbItemGroup:            
                    // A one-element array is used because the lambda cannot assign a local
                    // variable; the count is the number of times forEachItem calls back.
                    int[] c = {0};
                    o.forEachItem( group -> {
                        c[0]++;
                     });
                return c[0];


                default:
                    return null;
            }
        }
        catch ( final Exception e )
        {
            // Failures are logged only at debug level and the cell shows null.
            Log.log.debug( Log.stackTrace( e ) );
            return null;
        }
    }   

    private Dataset getItemAt( final int rowNb)
    {
        // The range check turns a bad index into null; the cast assumes each row holds a Dataset.
        final TableRow row = ( rowNb >= 0 && rowNb < rows.size()) ? rows.get( rowNb) : null;
        return row != null ? (Dataset) row.getItem() : null;
    }

    public TableRow getRow(int rowIndex) {
        // Has no range check, so a bad index throws IndexOutOfBoundsException.
        return rows.get(rowIndex);
    }

    public void addItem( final Dataset item)
    {
        // A deleted item, a locked item or an item with a locked parent is skipped without any
        // notice; the item and its parent must not be null.
        if ((!item.isDeleted()) && (!item.isLocked()) && (!item.getParent().isLocked()))
        {
            final TableRow row = new TableRow( item);
            rows.add( row);
            fireTableDataChanged();
        }
    }

    @Override
    public boolean isCellEditable( final int rowNb, final int columnNb)
    {
        // Only the selection check box can be edited.
        if ( columnNb == ProjectColumn.selectedColumn.getIndex() ) return true;
        else return false;
    }    

    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex )
    {
        try
        {
        	boolean tableContentModified = false;

            switch( ProjectColumn.fromIndex( columnIndex)) {
    	        case selectedColumn:
    	            // The value must be a Boolean; a wrong type or null throws, and the exception
    	            // is caught and logged below.
    	            rows.get(rowIndex).setSelected(Boolean.valueOf((Boolean) value).booleanValue());
    	            tableContentModified = true;
    	            break;
    	
    	        default:
    	            break;
            }

            // Repaints the single changed row only when a value was actually stored.
            if ( tableContentModified ) fireTableRowsUpdated( rowIndex, rowIndex);
        }
        catch ( final Exception e )
        {
            Log.log.debug( Log.stackTrace( e ) );
        }
    }

}
