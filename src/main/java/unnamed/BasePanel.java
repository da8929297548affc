package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class BasePanel extends JPanel implements ActionListener
{
    protected static final String pageTitle;
    protected Configurable target;
    protected boolean dirty = false;
    private boolean suspended = false;
    protected DialogRegistry host = null;

    /**
     * Map of the view factories available to create panels, keyed by the
     * {@link Configurable} class they handle.
     */
    protected static Map<Class<? extends Configurable>, ViewFactory> viewFactories;

    public DialogRegistry getHost()
    {
        return this.host;
    }

    /**
     * User interface code can invoke this method to suspend refreshing on change notifications.
     */
    public synchronized void setSuspended(boolean suspend)
    {
        suspended = suspend;
    }

    public boolean isSuspended()
    {
        return suspended;
    }

    public void setTarget(@Nullable Configurable entity)
    {
        if (entity != null)
        {
            Configurable tgt = this.target;
            entity = resolveTarget(entity);
            if (tgt != null && tgt == entity)
                return;
        }

        this.target = entity;
        dirty = true;
    }

    /**
     * Checks the specified target object and returns its source object if the source is
     * a derived dataset.
     * @param target the object to check
     * @return the target object, or the source object from which the target was derived
     */
    private Configurable resolveTarget(Configurable target)
    {
        SourcedEntity entity = (target instanceof SourcedEntity) ? ((SourcedEntity)target).getSource() : null;

        if (entity instanceof Dataset && ((Dataset)entity).isDerived())
        {
            // clear the list assembly property of the source dataset
            ((Dataset)entity).setProperty(ShareKey.LIST_ASSEMBLY, (Object)null);
            target = entity;
        }
        return target;
    }

    /**
     * If the target is something that we are viewing, switch it to something new.
     *
     * @param target - target to replace {@code this.target} with {@code newTarget}
     * @param newTarget - {@code newTarget} to use in place of {@code this.target}
     * @return returns {@code true} if a replacement was made, otherwise {@code false}.
     */
    public boolean replaceTarget(Configurable target, Configurable newTarget)
    {
        if (this.target == target)
        {
            this.setTarget(newTarget);
            return true;
        }

        return false;
    }

    /**
     * Registers a view factory for a class of objects.
     * @param target the class of objects to register
     * @param factory the factory to register
     */
    protected void registerFactory(Class<? extends Configurable> target, ViewFactory factory)
    {
        viewFactories.put(target, factory);
    }

    public BasePanel(DialogRegistry host)
    {
        int boot = getBootState();
        this.host = host;
        if (Counter.getCount() != 0)
        {
            boot++;
            setBootState(boot);
        }
    }

    public static JPanel createMessagePanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        int boot = initialBootState();
        panel.setOpaque(true);

        panel.setPreferredSize(new Dimension(300, 100));

        JPanel messagePanel = new JPanel(new GridBagLayout());
        messagePanel.setOpaque(true);

        panel.add(messagePanel);

        messagePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        JLabel message = new JLabel(Messages.get(strings[1], new Object[0]), SwingConstants.CENTER);
        message.setForeground(Color.red);

        messagePanel.add(message, Bindings.at(0, 0));

        if (boot == 0)
        {
            int value = Counter.getCount();
            value++;
            Counter.setCount(value);
        }

        return panel;
    }

    public abstract void refresh();

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    /**
     * Receives a notification indicating a Configurable has had its
     * properties modified.
     */
    public void onTargetChanged(final Configurable entity)
    {
        if (!this.isSuspended() && entity == this.target)
        {
            this.refresh();
        }
    }

    /**
     * Refreshes the view if the event refers to the current target.
     * @param info the event to respond to
     */
    public void onWidgetEvent(final ViewChangeInfo info)
    {
        if (!this.isSuspended() && info != null && !info.isAdjusting() && info.getTarget() == this.target)
        {
            this.refresh();
        }
    }

    public void onTreeEvent(final TreeEvent event)
    {
        if (!this.isSuspended() && event != null && event.getNode() != null && event.getNode().getEntity() == this.target)
        {
            this.refresh();
        }
    }

    /**
     * refresh the view
     */
    public void markDirtyAndRefresh()
    {
        this.dirty = true;
        this.refresh();
    }

    private static int bootState;

    public static void setBootState(int value)
    {
        BasePanel.bootState = value;
    }

    public static int getBootState()
    {
        return BasePanel.bootState;
    }

    public static int initialBootState()
    {
        if (getBootState() == 0)
            return 73;

        return 0;
    }

    private static final String[] strings;

    static
    {
        // decode the encoded string block, made of length-prefixed parts
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0007';
        int pos = -1;
        setBootState(0);

        while (dataLength > 0)
        {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int key = 14;
            int n = 0;
            do
            {
                int mask;
                switch (n % 7)
                {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 114;
                    break;
                }
                chars[n] = (char)(chars[n] ^ (key ^ mask));
                n++;
            }
            while (n < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength)
            {
                partLength = data.charAt(pos);
                continue;
            }
            break;
        }

        strings = decoded;
        pageTitle = strings[0];
        viewFactories = new HashMap<>();
    }
}
