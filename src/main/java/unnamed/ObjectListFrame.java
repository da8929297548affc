/*
 * A Swing window that lists the samples of one scene in a table, one row per Measurement: index,
 * x, y and z position, heading in degrees, type, formatted duration and comment. The window title,
 * column headers, button texts and MigLayout constraints all come from the static labels array,
 * which the static initializer fills during class initialization, before any constructor runs. The
 * constructor stores the project and scene it is given, attaches a WindowFocusHandler and a
 * TableClickListener built with this frame, and wires both buttons to hide the frame.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ObjectListFrame extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private JTextField inputField;
	private JTable table;
	/**
	 * Starts null and is set by the constructor; getRecords dereferences it, so it must not be set
	 * back to null through setProject.
	 */
	private Project2 project = null;			
	private Section scene = null;
	private DefaultTableModel tableModel;
	private HashMap<String, NamedItem> itemsByName = new HashMap<String, NamedItem>();
	private HashMap<String, Section> scenesByName = new HashMap<String, Section>();
	

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Launcher());
	}

	public Project2 getProject() {
		return project;
	}

	public void setProject(Project2 project) {
		this.project = project;
	}

	public HashMap<String, NamedItem> getItemsByName() {
		return itemsByName;
	}

	public HashMap<String, Section> getScenesByName() {
		return scenesByName;
	}

	

	
	public ArrayList<Folder> getRecords() {
		return project.getFolders();
	}

	/**
	 * Create the frame.
	 */
	public ObjectListFrame(Project2 project2, Section scene) {
		setTitle(labels[6]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", 
				labels[19], 
				labels[9]));

		// The handler receives the project2 argument directly, because this.project is only
		// assigned a few lines below.
		this.addWindowFocusListener(new WindowFocusHandler(this, project2));
		{
			JPanel detailPanel = new JPanel();
			contentPanel.add(detailPanel, labels[1]);
			detailPanel.setLayout(new MigLayout("", 
					labels[3], 
					labels[12]));
			this.project = project2;
			this.scene = scene;
			
			// The scene must be non-null, since its name is read immediately; its samples are also
			// iterated further down.
			JLabel sceneNameLabel = new JLabel(this.scene.getName());
			detailPanel.add(sceneNameLabel, labels[21]);
		}
		{
			JScrollPane scrollPane = new JScrollPane();
			contentPanel.add(scrollPane, labels[10]);
			{
				// This replaces the EmptyBorder set on the same panel earlier in the constructor.
				contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
				
				// Eight headers, in the same order as the values of each rowData array built
				// below.
				Object columnHeaders[] = {	labels[20],
											labels[18],
											labels[16],
											labels[4],
											labels[5],
											labels[8],
											labels[7],
											labels[22]
										};
				// The model starts without rows; every row is added by the loop over the scene's
				// samples.
				tableModel = new RowTableModel(this, null, columnHeaders);
				table = new ObjectTable(this, tableModel);
				Iterator<Measurement> iter = this.scene.getSamples().iterator();
				while (iter.hasNext()) {
					Measurement obj = iter.next();
					int index = obj.getIndex();
					double x = obj.getPosition().x;
					double y = obj.getPosition().y;
					double z = obj.getPosition().z;
					double heading = obj.getAngle();
					String name = obj.getType();
					long duration = obj.getDuration();
					String comment = obj.getComment();
					Object[] rowData = {	index,
											x,
											y, 
											z,
											heading*180/Math.PI,
											name,
											StringFormats.formatDuration(duration),
											comment
					};
					tableModel.addRow(rowData);
				}
				scrollPane.setViewportView(table);
				// Clicks are handled by TableClickListener; the MouseListener methods of this
				// class have empty bodies.
				table.addMouseListener(new TableClickListener(this));
			}
		}
		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane, labels[13]);
			{
				JButton okButton = new JButton(labels[14]);
				okButton.addActionListener(l -> finishDialog());
				buttonPane.setLayout(new MigLayout("", 
						labels[0], 
						labels[15]));
				buttonPane.add(okButton, labels[11]);
			}
			{
				JButton cancelButton = new JButton(labels[17]);
				cancelButton.addActionListener(l -> finishDialog());
				buttonPane.add(cancelButton, labels[2]);
			}
		}
	}

	/**
	 * Hides the frame without disposing it, so OK and Cancel have the same effect and the frame
	 * can be shown again.
	 */
	private void finishDialog() {
		this.setVisible(false);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Every key code, Control included, leads to a return value of true.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				return true;
			
		}
		return true;
		
	}

	
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	private static int[] keyTable;
	/**
	 * Holds 23 strings, filled in order by the static initializer; index keeps counting across
	 * both blocks, so the second block's strings follow the first block's.
	 */
	private static final String[] labels = new String[23];

	public static void setKeyTable(int[] keyTable) {
		ObjectListFrame.keyTable = keyTable;
	}

	public static int[] getKeyTable() {
		return keyTable;
	}

	static {
		// two encoded blocks, each a sequence of length-prefixed chunks with its own key
		String[] encoded = { "", "" };
		// Length of the first chunk in each block; every later chunk length is read from the
		// single char that follows the previous chunk.
		int[] firstLengths = { 12, 22 };
		int[] partKeys = { 124, 80 };

	    setKeyTable(null);
	    int index = 0;
	    for (int part = 0; part < encoded.length; part++) {
	    	String data = encoded[part];
	    	int cursor = 0;
	    	int length = firstLengths[part];
	    	// The loop condition only tests for a non-empty block, so leaving the loop relies on
	    	// the break once the cursor reaches the end.
	    	while (data.length() > 0) {
	    		char[] chars = data.substring(cursor, cursor + length).toCharArray();
	    		int i = 0;
	    		do {
	    			char c = chars[i];
	    			// Each char is XORed with the block key combined with one of seven values
	    			// chosen by position modulo 7, so positions 1 and 8 of a chunk use the same
	    			// key.
	    			int k2 = i % 7;
	    			int k3 = switch (k2) {
	    				case 0 -> 114;
	    				case 1 -> 74;
	    				case 2 -> 113;
	    				case 3 -> 2;
	    				case 4 -> 113;
	    				case 5 -> 14;
	    				default -> 43;
	    			};
	    			int key = (partKeys[part] ^ k3);
	    			chars[i] = (char) (c ^ key);
	    			i++;
	    		} while (i < chars.length);
	    		// Each chunk becomes one interned label.
	    		labels[index++] = new String(chars).intern();
	    		cursor += length;
	    		if (cursor >= data.length()) {
	    			break;
	    		}
	    		// The char read here is used as a number, the length of the next chunk, and is
	    		// skipped before that chunk is read.
	    		length = data.charAt(cursor);
	    		cursor++;
	    	}
	    }
	}
}
