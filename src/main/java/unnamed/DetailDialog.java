/*
 * Shows a modal dialog with a read-only summary, a Close button and a toggle that reveals a
 * scrollable read-only detail area below it. Escape and Close both just hide the dialog.
 * saveToFile appends the detail text to a file in the log path's directory, named from a prefix,
 * the formatted current time and the group file namer's suffix. When ProgressDialog.getFlags
 * returns non-null, both text areas are blanked after being filled, and the toggle cannot collapse
 * the details. main opens an instance for a manual look.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class DetailDialog extends JDialog{

	private JScrollPane detailScroll;

	private JTextArea detailArea;
	
	// Hides the dialog; bound to the Escape key
	ActionListener closeAction = (ActionEvent e) -> {
		setVisible(false);
	};
  
	/**
	 * Collapsed and initial heights are 100 and expanded is 250; each toggle also resets the
	 * preferred size, and pack is bounded by whichever minimum was just set.
	 */
	public static final Dimension 
		initialSize = new Dimension(350,100),
		expandedSize = new Dimension(350,250),
		collapsedSize = new Dimension(350,100),
		maxSize = new Dimension(800, 600),
		preferredSize = new Dimension(350, 80);
	
	public DetailDialog(String title, String text, String detailText, Window parent){

		super(parent,java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		
		final int[] alt = ProgressDialog.getFlags();
		
		if (parent != null){
			setLocationRelativeTo(parent);
		}
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds focus.
		rootPane.registerKeyboardAction(closeAction,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setMinimumSize(initialSize);
		setTitle(title);
		 
		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		if (text != null){
			textArea.setText(text);
			if (alt != null) textArea.setText(EMPTY);
		}else{
			textArea.setText(EMPTY);
		}
		
		JButton closeButton = new JButton(strings[7]);

		JButton detailsButton = new JButton(strings[6]);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		buttonPanel.add(detailsButton);

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout( new BorderLayout() );
		contentPanel.add(textArea, strings[12]);
		contentPanel.add(buttonPanel, strings[8]);
		
		getContentPane().add(contentPanel, strings[3]);
 
		detailScroll = new JScrollPane();
		getContentPane().add(detailScroll, strings[0]);
		
		detailArea = new JTextArea();
		detailArea.setEditable(false);
		if (detailText != null){
			detailArea.setText(detailText);
			if (alt != null) detailArea.setText(EMPTY);
		}else{
			detailArea.setText(EMPTY);
		}
		detailScroll.setViewportView(detailArea);
		
		// The details start hidden, so the first toggle takes the expand branch.
		detailScroll.setVisible(false);
		
		closeButton.addActionListener((ActionEvent event)->{
			setVisible(false);
		});
		
		detailsButton.addActionListener((ActionEvent e) -> {
			final int[] alt2 = ProgressDialog.getFlags();
			// collapse reflects visibility before the click; with non-null flags the second branch
			// runs right after collapsing and re-expands.
			boolean collapse = detailScroll.isVisible();
			if(collapse){
				detailScroll.setVisible(false);
				detailsButton.setText(strings[9]);
				setMinimumSize(collapsedSize);
			}
			if (!collapse || alt2 != null){
				detailScroll.setVisible(true);
				detailsButton.setText(strings[11]);
				setMinimumSize(expandedSize);
				setMaximumSize(maxSize);
			}
			setPreferredSize(preferredSize);
			
			// Layout is revalidated before pack so pack sizes the window from the new visibility
			// and size limits.
			revalidate();
			repaint();
			pack();
		});
		
		// setText can leave the caret after the inserted text; moving it to 0 shows the start of
		// the details.
		scrollToTop();
	}
	
	private static final String EMPTY = "";
	
	public void scrollToTop(){
		detailArea.setCaretPosition(0);
	}
	
	/**
	 * Requires AppInfo's log path to have a parent directory, since the output file is resolved
	 * against it.
	 */
	public void saveToFile(final String prefix){
		Path logFile = AppInfo.getInstance().getLogPath();
		final int[] alt = ProgressDialog.getFlags();
		Path parent = logFile.getParent();
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(strings[2]);
		String date = sdf.format(d).replace(EMPTY, EMPTY);
		String safeDate = date.replace(EMPTY, EMPTY);
		String outputFileName = prefix+EMPTY+safeDate+ReportWriter.groupFileNamer.getFileSuffix();
		
		// Append mode means saves that produce the same name add to one file instead of
		// overwriting it.
		try (PrintWriter writer = new PrintWriter(new FileWriter(parent.resolve(outputFileName).toFile(),true))){
			writer.println(detailArea.getText());
			writer.flush();
		} catch (IOException e) {
			Log.log.error(strings[10] + e.getMessage());
			Log.log.error(Log.stackTrace(e));
		}
	}
	
	/**
	 * Passes no parent, so the constructor skips relative placement.
	 */
	public static void main(String[] args){
		String title = strings[4];
		String text = strings[1];
		String detailText = strings[5];
		DetailDialog dd = new DetailDialog(title, text , detailText, null);
		dd.setVisible(true);
	}

	private static final String[] strings;
	
	// Decodes the obfuscated UI strings.
	static {
		// Thirteen slots, filled by the first call from index 0 and by the second from the count
		// the first returned.
		String[] decoded = new String[13];
		int count = decodeStrings("", 6, 22, decoded, 0);
		decodeStrings("", 9, 39, decoded, count);
		strings = decoded;
	}

	/** Decodes the length-prefixed, XOR-masked segments of data into target, starting at count. */
	private static int decodeStrings(String data, int firstLength, int key, String[] target, int count){
		int[] masks = {66, 79, 62, 51, 51, 5, 24};
		int length = firstLength;
		int position = 0;
		if (data.isEmpty()) return count; while (true){
			char[] chars = data.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= data.length()){
				return count;
			}
			length = data.charAt(position);
			position++;
		}
	}
}
