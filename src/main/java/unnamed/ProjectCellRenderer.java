/*
 * Draws a change-state cell as a centred icon with a tooltip and no text, both taken from the
 * ChangeKind value in the cell. Any failure while reading them is logged with a prefix string that
 * a static initializer builds, and the cell is still drawn.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ProjectCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    final ProjectTable owner;

    ProjectCellRenderer(ProjectTable owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent( final JTable table, final Object item, final boolean isSelected, final boolean hasFocus, final int row, final int column )
    {
        try
        {
            String text = ""; 
            String tooltip = "";
            String imagePath = "";

            // Casts the cell value to ChangeKind; any other value or null throws, and the catch
            // below logs the problem.
            tooltip = ((ChangeKind) item).getTooltip();
            imagePath = ((ChangeKind) item).getImagePath();

            // Adds 5 pixels of empty space on the left side only.
            setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0)); //top, left, bottom, right
            setToolTipText( tooltip);  
            // Loads the icon named by the ChangeKind, passing 20 as the scale size.
            setIcon( IconLoader2.loadScaledIcon( imagePath, 20));  
            setHorizontalAlignment( SwingConstants.CENTER);  
        
        }
        catch ( final Exception e )
        {
            Log.log.error(errorPrefix + e.toString());
        }     
        
        // Passes an empty value so the base renderer applies selection colours and focus handling
        // without putting any text next to the icon.
        super.getTableCellRendererComponent( table, "", isSelected, hasFocus, row, column);
        return this;
    }
    private static final String errorPrefix;
    
    // decodes the error prefix
    static
    {
        // Each character of the string is XORed with 87 ^ modulus, where the modulus cycles
        // through seven values by position, and the result is interned as the error prefix.
        final char[] buffer = "".toCharArray();
        int ofs = 0;
        while (buffer.length > 0) do
        {
            final int modulus;
            switch ( ofs % 7 )
            {
            case 0:
                modulus = 103;
                break;
            case 1:
                modulus = 89;
                break;
            case 2:
                modulus = 105;
                break;
            case 3:
                modulus = 9;
                break;
            case 4:
                modulus = 10;
                break;
            case 5:
                modulus = 27;
                break;
            default:
                modulus = 67;
                break;
            }
            buffer[ ofs] = (char) (buffer[ ofs] ^ (87 ^ modulus));
            ofs++;
        }
        while ( ofs < buffer.length );
        errorPrefix = new String( buffer).intern();
    }
}
