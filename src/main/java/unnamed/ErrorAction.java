/*
 * Swing action that writes one fixed message to the error log each time it fires. The message is
 * built once in the static initializer by XOR-ing each character with a mask picked by its
 * position modulo seven, and every instance shares it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ErrorAction extends AbstractAction {
    
    private static final long serialVersionUID = 1L;

	ErrorAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
		Log.log.error(errorMessage);
    }
    
	private static final String errorMessage;

	static {
		// Decodes the XOR-masked error message.
		char[] chars = "".toCharArray();
		int j = 0;
		if (chars.length > 0) do {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 68;
					break;
			}
			// The mask is combined with 95 before the XOR, so running the same step again on the
			// result gives back the input.
			chars[j] = (char) (chars[j] ^ (95 ^ mask));
			j++;
		} while (j < chars.length);
		errorMessage = new String(chars).intern();
	}

}
