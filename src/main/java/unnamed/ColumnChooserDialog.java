package unnamed;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ColumnChooserDialog extends JDialog implements Dismissible {

    private static final long serialVersionUID = 2627537664082565699L;
    private AppContext2 settings = null;

    private final JPanel optionsPanel = new JPanel();
    static ResourceLocator sharedContext;
    private Preferences context;
    
    private boolean loaded = false;
    private boolean updating = false;
    private JDialog parentDialog;
    private JTable columnTable;
    private JPanel tablePanel;
    private JPanel buttonPanel;
    private JButton addButton;
    private ProjectTable tableModel;
    ActionListener escapeAction = (event) -> {
        handleEscape(event);
    };
    private final ButtonGroup buttonGroup = new ButtonGroup();

    private JLabel infoLabel;
    private static final String[] strings;

    static {
        // Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a seven-value mask
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0006';
        int position = -1;
        int key = 61;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0010';
            position = -1;
            key = 55;
            lastPart = true;
        }
        strings = decoded;
        sharedContext = new ResourceLocator();
    }

    /**
     * @return the tableModel
     */
    public ProjectTable getTableModel() {
        return tableModel;
    }
    public ColumnChooserDialog(Window owner, AppContext2 settings,
        Preferences context) {
        super(owner, ModalityType.APPLICATION_MODAL);
        
        setModalExclusionType( ModalExclusionType.TOOLKIT_EXCLUDE );
        setTitle( Translator.translate(strings[2]) );
        this.settings = settings;

        try {

            this.context = context;
            this.parentDialog = this;
            
        // ESCAPE Action
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            
            setType(Type.UTILITY);
            setSize(800, 486);
            getContentPane().setLayout(
                    new MigLayout(
                            strings[11],
                            strings[4],strings[8]));
            optionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            this.getContentPane().add(optionsPanel, strings[6]);
            optionsPanel.setLayout(
                    new MigLayout(
                            strings[16],
                            strings[8],
                            strings[3]));
            
            infoLabel = new JLabel( Translator.translate(strings[12]) );
            optionsPanel.add(infoLabel, strings[1]);

            tablePanel = new JPanel();
            tablePanel.setBounds(0,115,584,326);
            optionsPanel.add(tablePanel, strings[18]);
            tablePanel.setLayout(
                    new MigLayout(
                            strings[16],
                            strings[10],
                            strings[9]));
                    

            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, strings[17]);
            
            tableModel = new ProjectTable(this.settings);
                
            long start=Log.now();
            tableModel.build();
            columnTable = tableModel.table;
            scrollPane.setViewportView(columnTable);
            Log.timing( Translator.translate(strings[5]), start);
            
            tableModel.hideColumn(ProjectColumn.keyColumn.getIndex()); 
            tableModel.hideColumn(ProjectColumn.idColumn.getIndex());
            tableModel.hideColumn(ProjectColumn.partageColumn.getIndex()); 
            tableModel.hideColumn(ProjectColumn.projectNameColumn.getIndex()); 
            tableModel.hideColumn(ProjectColumn.originUserColumn.getIndex()); 
            tableModel.hideColumn(ProjectColumn.originDateColumn.getIndex());
            columnTable.getColumnModel().getColumn( ProjectColumn.etatColumn.getIndex()).setMinWidth(50);
            
            columnTable.getColumnModel().getColumn( ProjectColumn.selectedColumn.getIndex()).setPreferredWidth(20);
            
            columnTable.setAutoCreateRowSorter(true);
            
            buttonPanel = new JPanel();
            tablePanel.add(buttonPanel, strings[14]);
            buttonPanel.setLayout(
                    new MigLayout(
                            strings[16],
                            strings[7],
                            strings[8]));
            
            addButton = new JButton( Translator.translate(strings[13]) );
            addButton.addActionListener( (event) -> {
                
                List<Dataset> models = new ArrayList<>();
                boolean forceRefresh = DocumentManager.isForceRefresh();
                // with the flag set, the first row is read before the row count is checked
                for ( int i=0; forceRefresh || i < tableModel.getRowModel().getRowCount(); i++ ) {
                    forceRefresh = false;
                    if ( tableModel.getRowModel().getRow(i).isSelected() ) {
                        models.add( tableModel.getDataset(i) );
                    }
                }
                
                if ( models.size() > 0 ) {
                    openAll(parentDialog, models);
                }
                
            });
            addButton.setFont(new Font(strings[0], Font.BOLD, 11));
            addButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[20], strings[19], 16));
            addButton.setFocusPainted( false );
            buttonPanel.add(addButton, strings[15]);

            loaded = true;
            clearFlags();
            
        } catch (Exception e) {
            Log.log.debug(Log.stackTrace(e));
        }

    }

    public void showAtFrame( JFrame parent, boolean force ) {
        
        boolean forceRefresh = DocumentManager.isForceRefresh();
        
        if ( parentDialog.isVisible() ) {
            parentDialog.setVisible(false);
            if ( !forceRefresh ) return;
        }
        
        showAt(parent);
        
    }
    
    public void showAt( JFrame parent ) {
        
        parentDialog.setLocationRelativeTo(parent);
        parentDialog.setVisible(true);
        parentDialog.toFront();
        
    }

    private void clearFlags() {
        updating = true;
        updating = false;
    }

    public void hideDialog() {
        setVisible( false );
    }

    public void dismiss() {
        setVisible( false );
    }

    @Override
    public void setVisible(boolean visible) {
        
        boolean forceRefresh = DocumentManager.isForceRefresh();
        
        if ( visible ) {
            settings.onDialogShown();
            if ( forceRefresh ) {
                settings.onDialogHidden();
            }
        } else {
            settings.onDialogHidden();
        }
        
        super.setVisible(visible);
        
    }

    public void openAll( Window owner, List<Dataset> dwgList ) {
      
        boolean enabled = DocumentManager.isEnabled();
        
        // while the flag is off, the first entry is imported before the size is checked
        for ( int i=0; !enabled || i < dwgList.size(); i++ ) {
            
            enabled = true;
            Dataset dwg = dwgList.get( i );
            
            ModelImporter.importFile(owner, dwg, context.getAppInfo(), settings);

        }
        
    }

    @Override
    public void onImport( ImportEvent event ) {
        tableModel.refresh();
    }
    
    private void handleEscape( ActionEvent event ) {
        hideDialog();
    }

}
