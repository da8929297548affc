package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ListEditorPanel extends JPanel implements NotificationCard {
	private static final long serialVersionUID = 7318150672720215839L;
	private static final String iconPrefix;
	private static final String layoutConstraints;
    private List<String> items = new ArrayList<>();
    private ListEditorPanel self;
    private JPanel detailPanel;
    @NotNull
    private ActionHandler2 listener;
    private int position = -1;
    private static final MessageType kind;
    private JLabel titleLabel;
    private JLabel detailLabel;
    private JButton firstButton;
    private JButton secondButton;
    private JButton mainButton;
    private JTextArea textArea;
    private JLabel statusLabel;
    private JButton thirdButton;
    private DisplayMode mode = DisplayMode.HOVER;
    private static final String[] texts;

    static {
        // decodes the string table: length-prefixed chunks, each masked with a key and a 7-value cycle
        String[] decoded = new String[42];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        int key = 38;
        boolean lastBlock = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 7;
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
            chunkLength = '\n';
            offset = -1;
            key = 12;
            lastBlock = true;
        }
        texts = decoded;
        layoutConstraints = texts[2];
        iconPrefix = texts[32];
        kind = MessageType.SUBSCRIPTIONNOTIFICATION;
    }

    public ListEditorPanel(@NotNull ActionHandler2 listener) {
        super();
        setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.listener = listener;
        int collapsed = SelectorPanel.getSpacing();
        this.self = this;
        items.add(texts[0]);
        items.add(texts[40]);
        LineBorder border = new LineBorder(new Color(0, 0, 0), 2, true);
        EtchedBorder normalBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
        self.setBorder(normalBorder);

        setLayout(new MigLayout(texts[13], texts[41], texts[30]));

        JPanel descPanel = new JPanel();
        descPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        add(descPanel, texts[18]);
        descPanel.setLayout(new MigLayout(layoutConstraints, texts[20], texts[34]));

        JLabel loadedImageLabel = new JLabel();
        loadedImageLabel.setIcon(IconLoader2.loadIconFromDirAndName(texts[35], texts[17], 14));
        descPanel.add(loadedImageLabel, texts[26]);

        titleLabel = new JLabel(texts[31]);
        titleLabel.setFont(new Font(texts[14], Font.BOLD, 11));
        descPanel.add(titleLabel, texts[36]);

        mainButton = new JButton();
        mainButton.addActionListener((ActionEvent evt) -> listener.createListener(self));
        mainButton.setIcon(IconLoader2.loadIconFromDirAndName(iconPrefix, texts[29], 16));
        mainButton.setMaximumSize(new Dimension(40, 40));
        if (this.listener != null)
            mainButton.addActionListener(this.listener.createListener(self));
        descPanel.add(mainButton, texts[16]);

        JLabel generalLabel = new JLabel();
        String dateFormat = DateTimeUtil.formatNowWithDatePattern();
        thirdButton = new JButton("");
        thirdButton.addActionListener((ActionEvent evt) -> {
        });
        thirdButton.setIcon(IconLoader2.loadIconFromDirAndName(texts[8], texts[1], 16));
        thirdButton.setMaximumSize(new Dimension(40, 40));
        thirdButton.setMargin(new Insets(0, 0, 0, 0));
        descPanel.add(thirdButton, texts[10]);
        generalLabel.setText(dateFormat);
        descPanel.setBackground(null);
        descPanel.add(generalLabel, texts[9]);

        statusLabel = new JLabel(texts[7]);
        descPanel.add(statusLabel, texts[22]);

        JToggleButton toggleDetail = new JToggleButton();

        toggleDetail.setIcon(IconLoader2.loadIconFromDirAndName(iconPrefix, texts[11], 16));
        toggleDetail.setMaximumSize(new Dimension(40, 30));
        toggleDetail.addActionListener((ActionEvent evt) -> {
            int alt = SelectorPanel.getLayoutFlag();
            detailPanel.setVisible(toggleDetail.isSelected());
            if (toggleDetail.isSelected()) {
                self.setBorder(border);
                if (alt != 0) {
                    self.setBorder(normalBorder);
                }
            } else
                self.setBorder(normalBorder);

            if (this.mode == DisplayMode.HOVER) {
                AppContext2.getInstance().getHoverView().update(self);
            }
        });
        descPanel.add(toggleDetail, texts[6]);

        detailPanel = new JPanel();

        add(detailPanel, texts[15]);
        detailPanel.setLayout(new MigLayout(layoutConstraints, texts[27], texts[5]));
        JPanel infoPanel = new JPanel();
        detailPanel.add(infoPanel, texts[24]);
        infoPanel.setLayout(new MigLayout(layoutConstraints, texts[33], texts[23]));
        detailLabel = new JLabel(texts[19]);
        infoPanel.add(detailLabel, texts[28]);
        secondButton = new JButton();
        secondButton.setIcon(IconLoader2.loadIconFromDirAndName(iconPrefix, texts[12], 16));
        firstButton = new JButton();
        firstButton.setIcon(IconLoader2.loadIconFromDirAndName(iconPrefix, texts[37], 16));
        infoPanel.add(firstButton, texts[3]);
        infoPanel.add(secondButton, texts[38]);
        JScrollPane detailScrollPane = new JScrollPane();
        detailScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        detailPanel.add(detailScrollPane, texts[4]);
        textArea = new JTextArea();
        textArea.setRows(1);
        textArea.setColumns(1);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setText(texts[21]);
        textArea.setEditable(true);
        detailScrollPane.setViewportView(textArea);

        textArea.getDocument().addDocumentListener(new TextChangeListener(this));

        detailPanel.setVisible(mainButton.isSelected());
        if (collapsed == 0)
            Counter.setCount(Counter.getCount() + 1);
    }

    @Override
    public void setTitle(String newText) {
        if (newText.length() > 50) {
            newText = newText.substring(0, 24);
        }
        titleLabel.setText(newText.toUpperCase());
        refreshView();
    }

    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    public void setDetail(String text) {
        detailLabel.setText(texts[39] + text);
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    public void setText2(String text) {
        textArea.setText(text);
    }

    public void addFirstActionListener(ActionListener x) {
        firstButton.addActionListener(x);
    }

    public void setFirstToolTip(String str) {
        firstButton.setToolTipText(str);
    }

    public Component getFirstComponent() {
        return firstButton;
    }

    public void addSecondActionListener(ActionListener x) {
        secondButton.addActionListener(x);
    }

    public void setSecondToolTip(String str) {
        secondButton.setToolTipText(str);
    }

    public Component getSecondComponent() {
        return secondButton;
    }

    public void addThirdActionListener(ActionListener x) {
        thirdButton.addActionListener(x);
    }

    public void setThirdToolTip(String str) {
        thirdButton.setToolTipText(str);
    }

    public Component getThirdComponent() {
        return thirdButton;
    }

    @Override
    public void setIndex(int position) {
        this.position = position;
    }

    @Override
    public int getIndex() {
        return position;
    }

    @Override
    public MessageType getType() {
        return kind;
    }

    @Override
    public Component applyMode(DisplayMode mode) {
        int alt = SelectorPanel.getSpacing();
        this.mode = mode;
        switch (this.mode) {
            case LIST:
                getMainButton().setText("");
                getMainButton().setIcon(IconLoader2.loadIconFromDirAndName(iconPrefix, texts[25], 16));
                break;
            case HOVER:
                getMainButton().setText("");
                getMainButton().setIcon(null);
                if (alt == 0) {
                    // with this flag the hover mode ends up with the list icon
                    getMainButton().setText("");
                    getMainButton().setIcon(IconLoader2.loadIconFromDirAndName(iconPrefix, texts[25], 16));
                    break;
                }
            default:
                self.setAlignmentX(0f);
                self.getPreferredSize();
                self.setOpaque(false);
                return self;
        }
        self.setAlignmentX(0f);
        self.getPreferredSize();
        self.setOpaque(false);
        return self;
    }

    @Override
    public void refreshView() {
        listener.refreshAll();
    }

    @Override
    public AbstractButton getMainButton() {
        return mainButton;
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public void addItem(String item) {
        items.add(item);
    }

    @Override
    public void addItems(String[] strings) {
        int alt = SelectorPanel.getSpacing();
        int index = 0;
        // with this flag the first element is taken without a bounds check
        if (alt == 0)
            items.add(strings[index++]);
        for (; index < strings.length; index++)
            items.add(strings[index]);
    }

    @Override
    public void removeItems(String[] strings) {
        int alt = SelectorPanel.getLayoutFlag();
        int index = 0;
        // with this flag the first element is taken without a bounds check
        if (alt != 0)
            items.remove(strings[index++]);
        for (; index < strings.length; index++)
            items.remove(strings[index]);
    }

    @Override
    public void removeItem(String item) {
        items.remove(item);
    }

    @Override
    public void notifyOwner() {
        listener.handleNotification(this);
    }

    @Override
    public AuxComponent getAuxComponent() {
        return null;
    }

	@Override
	public void setLabels(String e, String date) {
		
	}

	@Override
	public void showMessage(String message) {
		setText2(message);
		
	}

}
