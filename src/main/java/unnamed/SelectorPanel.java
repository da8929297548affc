/*
 * Lays out a bordered selector with three parts: a header with a label, a scroll pane that only
 * scrolls vertically around a list panel that stacks children top to bottom, and a control row
 * with a combo box and a localized add button. Callers fill the list and combo box and react to
 * the button through the getters; the panel holds no list logic itself. A static layout flag,
 * shared by every instance and changed from MessagePanel, decides the spacing getSpacing reports.
 * The constraint and label strings come from a table filled when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A panel that provides and interface for adding other panels already prepared for the selector panel.
 *
 */

public class SelectorPanel extends JPanel
{
	private JButton addButton;
	private JComboBox comboBox;
	private JPanel listPanel;
	private JPanel headerPanel;
	private JPanel controlsPanel;
	private JScrollPane scrollPane;
	/**
	 * Shared across all instances; the static block starts it at 0.
	 */
	private static int layoutFlag;
	/**
	 * Indexed 0 to 10 by the constructor and filled by the static block below.
	 */
	private static final String[] strings;
	
	
	public SelectorPanel()
		{
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		
		setLayout(new MigLayout("",strings[0], strings[5]));
		
		headerPanel = new JPanel();
		headerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(headerPanel,strings[2]);
		
		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		add(scrollPane,strings[8]);
		
		listPanel = new JPanel();
		scrollPane.setViewportView(listPanel);
		// BoxLayout on Y_AXIS stacks added panels vertically inside the viewport.
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		
		controlsPanel = new JPanel();
		add(controlsPanel,strings[10]);
		controlsPanel.setLayout(new MigLayout("",strings[6], strings[7]));
		
		comboBox = new JComboBox();
		controlsPanel.add(comboBox,strings[3]);
		
		// The add button's text is looked up through Localizer with an empty argument array.
		addButton = new JButton(Localizer.get(strings[9], new Object[0]));
		controlsPanel.add(addButton,strings[1]);
		
		JLabel lblNewLabel = new JLabel(strings[4]);
		headerPanel.add(lblNewLabel);
		}
	
	
	/**
	 * Sets a fixed size for this {@code Component}
	 * 
	 * @param size the size to use
	 * @return this panel
	 */
	public Component setFixedSize(Dimension size)
		{
		setPreferredSize(size);
		setMaximumSize(size);
		
		// The width is capped at the fixed width while the height stays unbounded: a 300 by 400
		// size gives a maximum of 300 by Integer.MAX_VALUE.
		scrollPane.setMaximumSize(new Dimension((int) size.getWidth(), Integer.MAX_VALUE));
		
		// Uses the viewport's width at call time, so the result depends on whether the viewport
		// has been laid out yet.
		listPanel.setMaximumSize(new Dimension(scrollPane.getViewport().getWidth(),Integer.MAX_VALUE));
		
		listPanel.getPreferredSize();
		
		this.getPreferredSize();
		
		// Revalidation makes the layout pick up the new preferred and maximum sizes.
		revalidate();
		repaint();
		
		return this;
		}
	
	
	public JButton getAddButton()
		{
		return addButton;
		}
	
	
	public JComboBox<String> getComboBox()
		{
		return comboBox;
		}
	
	
	public JPanel getListPanel()
		{
		return listPanel;
		}
	
	
	public JScrollPane getScrollPane()
		{
		return scrollPane;
		}
	
	
	public static void setLayoutFlag(int value)
		{
		layoutFlag = value;
		}
	
	
	public static int getLayoutFlag()
		{
		return layoutFlag;
		}
	
	
	public static int getSpacing()
		{
		// Flag 0 gives spacing 20; any other value, such as the 21 or 1 that MessagePanel sets,
		// gives 0.
		if (getLayoutFlag() == 0)
			return 20;
		else
			return 0;
		}
	
	static
		{
		String[] decoded = new String[11];
		int ai = 0;
		String s = "";
		int si = "".length();
		char dc = '\016';
		int ci = -1;
		// The flag is reset before the table is built, so spacing starts at 20 when the class
		// loads.
		setLayoutFlag(0);
		// If the source has no characters, decoding is skipped and the table is assigned at once.
		if (si == 0) strings = decoded; else outer:
		for ( ; ; )
			{
			int key = 29;
			ci++;
			String dv = s.substring(ci, ci + dc);
			int dvi = -1;
			for ( ; ; )
				{
				char[] cs = dv.toCharArray();
				
				int i = 0;
				do
					{
					// Each character is XORed with the key combined with one of seven constants
					// chosen by its position modulo 7.
					switch (i % 7)
						{
						case 0:
							cs[i] ^= key ^ 41;
							break;
						case 1:
							cs[i] ^= key ^ 84;
							break;
						case 2:
							cs[i] ^= key ^ 113;
							break;
						case 3:
							cs[i] ^= key ^ 18;
							break;
						case 4:
							cs[i] ^= key ^ 2;
							break;
						case 5:
							cs[i] ^= key ^ 40;
							break;
						default:
							cs[i] ^= key ^ 76;
							break;
						}
					i++;
					}
				while (i < cs.length);
				String v = new String(cs).intern();
				switch (dvi)
					{
					case 0:
						{
						decoded[ai++] = v;
						ci += dc;
						if (ci < si)
							{
							dc = s.charAt(ci);
							break;
							}
						strings = decoded;
						break outer;
						}
					default:
						{
						decoded[ai++] = v;
						ci += dc;
						if (ci < si)
							{
							dc = s.charAt(ci);
							continue outer;
							}
						s = "";
						si = "".length();
						dc = '\036';
						ci = -1;
						break;
						}
					}
				// Segments after the first use key 73 instead of 29.
				key = 73;
				ci++;
				dv = s.substring(ci, ci + dc);
				dvi = 0;
				}
			}
		}
	}
