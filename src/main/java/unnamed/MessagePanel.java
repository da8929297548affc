/*
 * Shows a notification card: a bordered panel with an uppercase title, a wrapping message text
 * area, a state button and an action button that has a normal and a selected icon. The constructor
 * connects the state button to a listener the controller builds for this panel. Each text change
 * goes through refreshView, which also asks the controller to refresh. A list of item strings,
 * seeded with two table entries, serves the NotificationCard interface, and applyMode restyles the
 * state button by display mode. The type and the label strings come from static tables filled when
 * the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements NotificationCard
{
	private static final long serialVersionUID = -6785104035489165107L;
	/**
	 * Receives refresh and notification calls from this panel and builds the state button's
	 * listener.
	 */
	private ActionHandler2 controller;
	/**
	 * Position assigned by the owner through setIndex; stays -1 until then.
	 */
	private int index = -1;
	private JLabel titleLabel;
	private JTextArea textArea;
	private static final MessageType type;
	private JButton actionButton;
	private MessagePanel self;
	private JButton stateButton;
	private List<String> items = new ArrayList<String>();
	private JPanel labelPanel;
	/**
	 * Constraint, text and resource strings, indexed 0 to 18 by the constructor and filled by the
	 * static block below.
	 */
	private static final String[] strings;
	
	
	public MessagePanel(ActionHandler2 controller)
		{
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		
		this.controller = controller;
		this.self = this;
		
		items.add(strings[5]);
		items.add(strings[3]);
		
		setLayout(new MigLayout("",strings[9], strings[16]));
		
		labelPanel = new JPanel();
		labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		labelPanel.setOpaque(false);
		add(labelPanel,strings[15]);
		
		labelPanel.setLayout(new MigLayout(strings[8],strings[14],strings[6]));
		
		titleLabel = new JLabel(strings[18]);
		
		// Spacing is 20 while the shared layout flag is 0 and 0 otherwise; here it is only reused
		// below to reset that flag.
		int f = SelectorPanel.getSpacing();
		titleLabel.setFont(new Font(strings[10], Font.BOLD, 11));
		
		labelPanel.add(titleLabel,strings[0]);
		
		stateButton = new JButton("");
		
		add(stateButton,strings[7]);
		
		stateButton.addActionListener(controller.createListener(this));
		
		textArea = new JTextArea();
		
		textArea.setMinimumSize(new Dimension(150,(int) self.getSize().getHeight()));
		
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(strings[12]);
		textArea.setOpaque(false);
		
		add(textArea,strings[11]);
		
		actionButton = new JButton("");
		actionButton.addActionListener(e ->
			{
			});
		
		actionButton.setIcon(new ImageIcon(MessagePanel.class.getResource(strings[17])));
		actionButton.setSelectedIcon(new ImageIcon(MessagePanel.class.getResource(strings[4])));
		
		add(actionButton,strings[2]);
		
		// When LayoutFlags reports a nonzero value, the shared flag becomes the spacing plus one,
		// so 21 or 1, and every later getSpacing call returns 0.
		if (LayoutFlags.current() != 0)
			SelectorPanel.setLayoutFlag(++f);
		}
	
	
	@Override
	public int getIndex()
		{
		// Any negative position, not only -1, reads back as -1.
		if (index < 0)
			return -1;
		else
			return index;
		}
	
	
	@Override
	public MessageType getType()
		{
		// Same for every instance: each path that completes the static block sets it to
		// MESSAGEWITHACTION.
		return type;
		}
	
	
	@Override
	public void setIndex(int position)
		{
		index = position;
		}
	
	
	@Override
	public void showMessage(String text)
		{
		textArea.setText(text);
		
		refreshView();
		}
	
	
	@Override
	public void setLabels(String key, String value)
		{
		}
	
	
	@Override
	public void setTitle(String text)
		{
		// Text must not be null. A title over 25 characters keeps its first 24, so a 30-character
		// title becomes 24 characters while a 25-character one stays whole; the result is then
		// uppercased.
		if (text.length() > 25)
			text = text.substring(0, 24);
		
		titleLabel.setText(text.toUpperCase());
		
		refreshView();
		}
	
	
	@Override
	public String getTitle()
		{
		return titleLabel.getText();
		}
	
	
	public void addActionListener(ActionListener l)
		{
		// The wrapper sets the event source to this panel, so l sees the card rather than the
		// action button; each call adds a new wrapper, so registering the same listener twice
		// fires it twice.
		ActionListener al = e ->
			{
			e.setSource(this);
			l.actionPerformed(e);
			};
		
		actionButton.addActionListener(al);
		}
	
	
	@Override
	public JPanel applyMode(DisplayMode d)
		{
		int f = SelectorPanel.getSpacing();
		// HOVER clears the state button; with spacing 0 the case falls through and also loads
		// LIST's icon, so HOVER ends up like LIST. Other modes change nothing.
		switch (d)
			{
			case HOVER:
				getMainButton().setText("");
				getMainButton().setIcon(null);
				if (f != 0)
					break;
				// with no spacing the list icon is applied as well
			case LIST:
				getMainButton().setText("");
				getMainButton().setIcon(IconLoader2.loadIconFromDirAndName(strings[13],strings[1], 16));
				break;
			default:
			}
		
		getPreferredSize();
		return self;
		}
	
	
	@Override
	public void refreshView()
		{
		textArea.revalidate();
		textArea.repaint();
		
		// The text area is revalidated and repainted first, then the controller's refreshAll runs,
		// then this panel repaints.
		controller.refreshAll();
		
		repaint();
		}
	
	
	@Override
	public AuxComponent getAuxComponent()
		{
		// No auxiliary component; callers get null.
		return null;
		}
	
	
	@Override
	public AbstractButton getMainButton()
		{
		return stateButton;
		}
	
	
	public AbstractButton getActionButton()
		{
		return actionButton;
		}
	
	
	public void setActionToolTipText(String t)
		{
		actionButton.setToolTipText(t);
		}
	
	
	public void setActionText(String str)
		{
		actionButton.setText(str);
		}
	
	
	public void setActionContent(String str, Icon icon)
		{
		actionButton.setText(str);
		actionButton.setIcon(icon);
		}
	
	
	@Override
	public List<String> getItems()
		{
		return items;
		}
	
	
	@Override
	public void addItem(String item)
		{
		// Duplicates are kept.
		items.add(item);
		}
	
	
	@Override
	public void addItems(String[] array)
		{
		for (String item : array)
			items.add(item);
		}
	
	
	@Override
	public void removeItem(String item)
		{
		// List.remove drops only the first equal entry; a missing item leaves the list unchanged.
		items.remove(item);
		}
	
	
	@Override
	public void removeItems(String[] array)
		{
		// Removes one occurrence per array element, so an item listed twice removes two copies.
		for (String item : array)
			items.remove(item);
		}
	
	
	@Override
	public void doLayout()
		{
		super.doLayout();
		
		// no preferred size is kept: it is worked out anew from the title and the message
		setPreferredSize(null);
		}
	
	
	@Override
	public void notifyOwner()
		{
		controller.handleNotification(self);
		}
	
	/**
	 * Builds the string table at class load: each segment of the source is as long as the char
	 * before it, its characters are XORed with the key combined with one of seven constants chosen
	 * by position modulo 7, and the interned result is stored in order.
	 */
	static
		{
		String[] decoded = new String[19];
		int ai = 0;
		String s = "";
		int si = "".length();
		char dc = '\016';
		int ci = -1;
		// If the source has no characters, decoding is skipped and the table and type are assigned
		// at once.
		if (si <= 0) { strings = decoded; type = MessageType.MESSAGEWITHACTION; } else outer:
		for ( ; ; )
			{
			int key = 45;
			ci++;
			String dv = s.substring(ci, ci + dc);
			int dvi = -1;
			for ( ; ; )
				{
				char[] cs = dv.toCharArray();
				
				int i = 0;
				do
					{
					switch (i % 7)
						{
						case 0:
							cs[i] ^= key ^ 27;
							break;
						case 1:
							cs[i] ^= key ^ 98;
							break;
						case 2:
							cs[i] ^= key ^ 108;
							break;
						case 3:
							cs[i] ^= key ^ 30;
							break;
						case 4:
							cs[i] ^= key ^ 9;
							break;
						case 5:
							cs[i] ^= key ^ 80;
							break;
						default:
							cs[i] ^= key ^ 7;
							break;
						}
					i++;
					}
				while (i < cs.length);
				String v = new String(cs).intern();
				// A dvi of -1 marks the first segment. After a later segment, the loop either
				// reads the next length or, at the end of the source, publishes the table and type
				// and leaves.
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
						type = MessageType.MESSAGEWITHACTION;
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
						dc = 'F';
						ci = -1;
						break;
						}
					}
				// Segments after the first use key 94 instead of 45.
				key = 94;
				ci++;
				dv = s.substring(ci, ci + dc);
				dvi = 0;
				}
			}
		}
	}
