/*
 * Presents a list of Obstacle elements as a ListIterator of the Items they hold. Movement, index
 * queries and remove pass straight through to the wrapped iterator. set and add always throw, so
 * the only change allowed through this view is removing the current element.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

class UnwrappingListIterator implements ListIterator<Item>
{
    
    /**
     * The constructor takes a raw List, so an element that is not an Obstacle fails with
     * ClassCastException only when next or previous reaches it.
     */
    ListIterator<Obstacle> delegate;

    UnwrappingListIterator( List delegate )
    {
        this.delegate = delegate.listIterator();
    }

    @Override
    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    @Override
    public Item next()
    {
        // Each call moves the wrapped cursor, then unwraps the Obstacle it passed, so navigation
        // follows the ListIterator contract.
        return delegate.next().getItem();
    }

    @Override
    public boolean hasPrevious()
    {
        return delegate.hasPrevious();
    }

    @Override
    public Item previous()
    {
        return delegate.previous().getItem();
    }

    @Override
    public int nextIndex()
    {
        return delegate.nextIndex();
    }

    @Override
    public int previousIndex()
    {
        return delegate.previousIndex();
    }

    @Override
    public void remove()
    {
        // Removes the Obstacle from the underlying list, following the rules of that list's
        // iterator about when remove is allowed.
        delegate.remove();
    }

    @Override
    public void set( Item e )
    {
        // The message comes from table entry 0.
        throw new UnsupportedOperationException(messages[0]); 
    }

    @Override
    public void add( Item e )
    {
        throw new UnsupportedOperationException(messages[1]);
    }

    /**
     * Two messages, filled by the static initializer below and used by set and add.
     */
    private static final String[] messages;
    // decodes the message table
    static
    {
        // Same chunk-and-mask scheme as the resource table, but with a single part and the fixed
        // key 46.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '!';
        int position = -1;
        while (length > 0)
        {
            position++;
            char[] cs = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                // Worked case: the character at index 0 is XORed with 46 ^ 8 = 38.
                cs[index] = (char) (cs[index] ^ (46 ^ mask));
                index++;
            }
            while (index < cs.length);
            decoded[count++] = new String(cs).intern();
            // Stops when the advanced position is at or past the end. Otherwise the character at
            // that position gives the next chunk's length.
            if ( (position += chunkLength) >= length )
            {
                break;
            }
            chunkLength = data.charAt(position);
        }
        messages = decoded;
    }

}
