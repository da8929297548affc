/*
 * Prints each property a PropertyTable visitor hands it as one indented line on standard output,
 * made of the name, a separator and the value. Every Apply overload funnels into printValue, which
 * indents through the shared counter before printing, so the level set in the constructors decides
 * how deep the lines sit.
 */
package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_PropertyTable;

/**
 * This visitor prints all properties to standard output.
 */
class LoggingVisitor extends ModelData_PropertyTable.VoidVisitor {
        
    /**
     * Holds the indentation state; both constructors raise its level once, so property lines print
     * one step deeper than the starting value.
     */
    private final Counter3 counter;
    
    static private final String[] strings;

    // Decodes the string table: length-prefixed chunks, XOR-masked.
    static {
        String[] decodedStrings = new String[2];
        int i = 0;

        String data = "";
        int dataLength = "".length();
        int chunkLength = 16;
        int pos = -1;
        // Each pass takes the chunk starting at pos and XORs every char with 4 combined with a
        // mask that cycles every seven positions, then interns the result; the char after a chunk
        // gives the next chunk's length, and the pos++ at the loop top steps over it.
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (4 ^ mask));
                j++;
            } while (j < chars.length);
            decodedStrings[i++] = new String(chars).intern();
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decodedStrings;
    }

    /**
     * Creates a logging visitor
     */
    public LoggingVisitor() {
        counter = new Counter3(0);
        counter.indent();
        // The header is printed before level is raised, so it sits one step left of the property
        // lines that follow.
        System.out.println(strings[0]);
        counter.level++;
    }
    
    /**
     * Creates a logging visitor with a given start value for its counter
     * @param shift Start value of the counter
     */
    public LoggingVisitor(int shift) {
        counter = new Counter3(shift);
        ++counter.level;
    }
    
    @Override
    public void Apply(Base_UTF16String name, int value) {
        printValue(name, value);
    }
    
    @Override
    public void Apply(Base_UTF16String name, double value) {
        printValue(name, value);
    }
    
    @Override
    public void Apply(Base_UTF16String name, Base_UTF16String value) {
        printValue(name, value.toString());
    }

    protected <T> void printValue(Base_UTF16String name, T value) {
        counter.indent();
        // String concatenation turns value into text, so boxed int and double values print through
        // their own toString.
        System.out.println(name.toString() + strings[1] + value);
    }
    
}
