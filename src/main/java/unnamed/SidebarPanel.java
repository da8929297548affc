package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SidebarPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private AppContext2 context;
    private StatusPanel topPanel;
    private ChannelPanel middlePanel;
    private BottomPanel bottomPanel;
    private static final String[] texts;

    static {
        // decodes the string table: length-prefixed chunks, each masked with a key and a 7-value cycle
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int offset = -1;
        int key = 24;
        boolean lastBlock = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            offset = -1;
            key = 21;
            lastBlock = true;
        }
        texts = decoded;
    }

    public StatusPanel getTopPanel() {
        return topPanel;
    }

    public ChannelPanel getMiddlePanel() {
        return middlePanel;
    }

    public BottomPanel getBottomPanel() {
        return bottomPanel;
    }

    public void setContext(AppContext2 context) {
        this.context = context;
        getTopPanel().setOwner(this.context);
        getMiddlePanel().setOwner(this.context);
        getBottomPanel().setOwner(this.context);
    }

    public SidebarPanel(AppContext2 context) {
        super();
        boolean collapsed = ChannelPanel.isExpanded();
        this.context = context;
        setLayout(new MigLayout(texts[5], texts[2], texts[4]));
        /* Layout */
        topPanel = new StatusPanel(this.context);
        add(topPanel, texts[0]);

        middlePanel = new ChannelPanel(this.context);
        add(middlePanel, texts[3]);

        bottomPanel = new BottomPanel(this.context);
        bottomPanel.setBorder(null);
        add(bottomPanel, texts[6]);
        PanelFactory factory = PanelFactory.getInstance();
        factory.setSidebar(this);
        factory.setContext(this.context);

        add(factory.getPanel(), texts[1]);
        if (Counter.getCount() != 0)
            ChannelPanel.setCompactMode(!collapsed);
    }
}
