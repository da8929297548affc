/*
 * Builds, shows and writes to a file a matrix of each Config entry against each LicenseStatus,
 * marking each pair where the config is enabled once Connectivity has been set to that license
 * type. In the window, populateColumns fills the table model and adds one checkbox per license
 * column, setColumnWidths narrows unchecked columns to zero width, and the export button goes
 * through chooseOutputFile to writeTableCsv, which writes every model column. main either runs
 * exportColumns without a window when its first argument matches a fixed command word, or sets the
 * look and feel and starts the frame on the event thread. Most fixed texts, layout constraints and
 * property keys are read by index from the STRINGS table filled by the static initializer.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

/**
 * Dialogue d'exportation d'un tableau de donnees
 */
public class ColumnExportFrame extends JFrame {
	private static final long serialVersionUID = -1385175209613859822L;

	// Styles de texte
	public Style titleStyle, headerStyle, noteStyle;
	private HeaderPanel inputPanel;
	private JPanel buttonPanel;
	private JPanel checkBoxPanel;

	private JButton exportButton;

	/**
	 * Starts as CANCEL and closeWindow sets it to CANCEL again; no code here sets any other value.
	 */
	public int dialogResult = JOptionPane.CANCEL_OPTION;

	public String statusText = "";
	/**
	 * Bound to the Escape key in the constructor, so Escape anywhere in the focused window hides
	 * the frame through closeWindow.
	 */
	ActionListener closeListener = ae-> closeWindow();
	private JXTable table;
	private JScrollPane tableScrollPane;
	/**
	 * Set to this in the constructor; populateColumns and setColumnWidths call validate and
	 * toFront through it, so they rely on the constructor having run.
	 */
	private ColumnExportFrame mainFrame;
	/**
	 * Indexed like the table columns: slots 0 and 1 (label and description) stay null, and slot i
	 * from 2 on holds the checkbox for the license shown in column i.
	 */
	private JCheckBox[] columnCheckBoxes;
    private final int defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE;
    /**
     * Filled once by the static initializer and read only by fixed index everywhere else.
     */
    private static final String[] STRINGS;

    // Dechiffrement des chaines de la classe
    static {
        // Each chunk of data is XORed character by character with seed ^ key and interned into the
        // next slot, where key cycles through seven constants by position in the chunk. The
        // character right after a chunk gives the next chunk's length. When the first string runs
        // out, the loop switches once to a second string with its own seed and first length, and
        // it stops at the end of that one.
        final String[] decoded = new String[60];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        int seed = 44;
        boolean firstPart = true;
        while (dataLength > 0) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 38;
                        break;
                    default:
                        key = 47;
                        break;
                }
                // Example: at index 8 the switch takes case 1, so with seed 44 the mask is 44 ^ 53
                // = 25.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (!firstPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '$';
            pos = -1;
            seed = 53;
            firstPart = false;
        }
        STRINGS = decoded;
    }

	public ColumnExportFrame() {
    super();
	setDefaultCloseOperation(defaultCloseOperation);
    mainFrame = this;
    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
    rootPane.registerKeyboardAction(closeListener, escapeKeyStroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
    Image icon = Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(STRINGS[28]));
    setIconImage(icon);
    this.addWindowListener(new FrameWindowListener(this));

    setTitle(STRINGS[30]);
    setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", STRINGS[44], STRINGS[5]));

		inputPanel = new HeaderPanel();
		getContentPane().add(inputPanel, STRINGS[4]);

		// Stays empty until populateColumns adds the license checkboxes.
		checkBoxPanel = new JPanel();
    checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));

    this.getContentPane().add(checkBoxPanel, STRINGS[23]);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

      tableScrollPane = new JScrollPane();
      this.getContentPane().add(tableScrollPane, STRINGS[21]);
      // Starts with no data; populateColumns installs the model, so the window must be populated
      // before an export writes anything useful.
      table = new JXTable();
      tableScrollPane.setViewportView(table);

      buttonPanel = new JPanel();
      buttonPanel.setBorder(null);
      getContentPane().add(buttonPanel, STRINGS[29]);
      buttonPanel.setLayout(new MigLayout(STRINGS[56], STRINGS[52], STRINGS[2]));

      JPanel btnPanel = new JPanel();
      buttonPanel.add(btnPanel, STRINGS[36]);
      btnPanel.setLayout(new MigLayout(STRINGS[37], STRINGS[11], STRINGS[47]));

          // closeButton
          JButton btnClose = new JButton(STRINGS[8]);
          btnClose.setActionCommand(STRINGS[41]);
          btnClose.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[27], STRINGS[24], 16));
          btnClose.addActionListener(ae -> closeWindow());
          btnPanel.add(btnClose, STRINGS[3]);

          // Bouton d'exportation
          exportButton = new JButton(STRINGS[14]);
          exportButton.setFont(new Font(STRINGS[49], Font.BOLD, 11));
          exportButton.setActionCommand(STRINGS[38]);
          exportButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[39], STRINGS[32], 16));
          exportButton.addActionListener(ae-> exportTable() );
          // As the root pane's default button, Enter starts an export even when focus is
          // elsewhere.
          getRootPane().setDefaultButton(exportButton);
          btnPanel.add(exportButton, STRINGS[7]);
	}

	/**
	 * Remplit le tableau des configurations par licence
	 */
	final void populateColumns() {
    // Column 0 holds each Config label, column 1 its description, and columns 2 onward one
    // LicenseStatus each in declaration order. i tracks the column index, so checkbox i and table
    // column i stay aligned. With three statuses, the model has five columns and the checkbox
    // array five slots, with slots 0 and 1 null.
    DefaultTableModel tableModel = new DefaultTableModel(0, 0);
		boolean discoverPlus;
    columnCheckBoxes = new JCheckBox[LicenseStatus.values().length + 2];
    int i = 0;
    tableModel.addColumn(STRINGS[59]);
		String[] newRow;
		i++;
		tableModel.addColumn(STRINGS[19]);
		// Licences cochees par defaut
		final LicenseStatus[] defaultStatuses = { LicenseStatus.DISCOVERPLUS, LicenseStatus.STANDARD, LicenseStatus.EXPERT, LicenseStatus.EDFAVANCEE };
		for (final LicenseStatus status : LicenseStatus.values()) {
			i++;
			// Set to true only when the status is one of the four defaults, so only those columns
			// start checked and visible.
			discoverPlus = false;
			for (final LicenseStatus licStatus : defaultStatuses) {
				if (status.equals(licStatus)) {
					discoverPlus = true;
				}
			}
      columnCheckBoxes[i] = new JCheckBox(status.getLabel());
			columnCheckBoxes[i].setSelected(discoverPlus);
			// Copy of i so that each listener keeps the index of its own column.
			final int columnIndex = i;
			columnCheckBoxes[i].addActionListener(
          new ColumnToggleListener(this, columnIndex));
			checkBoxPanel.add(columnCheckBoxes[i]);
      tableModel.addColumn(status.getLabel());
		}
		newRow = new  String[LicenseStatus.values().length + 2];
		for (final Config e : Config.values()) {
			i = 0;
			newRow[i] = e.getLabel();
			i++;
			newRow[i] = e.getDescription();
			for (final LicenseStatus status : LicenseStatus.values()) {
			  // The license type is set just before isEnabled is read, so each cell reflects the
			  // config's state under that status; enabled cells get the mark at index 1, others
			  // stay blank.
			  Connectivity.updateLicenseType(status);
			  if (status.equals(LicenseStatus.EXPERT)) {
				  if (e == Config.ExportFormat_STEP) {
            System.out.println(true);
				  }
			  }
				i++;
				newRow[i] = e.isEnabled() ? STRINGS[1] : "";
			}
			tableModel.addRow(newRow);
		}
      table.setModel(tableModel);
		// Label and description columns get fixed width ranges and have no checkbox to hide them.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setMinWidth(100);
		col.setMaxWidth(200);
		col.setPreferredWidth(150);
		col = table.getColumnModel().getColumn(1);
		col.setMinWidth(150);
		col.setMaxWidth(250);
		col.setPreferredWidth(200);
		// Applies the initial checkbox state to each license column, so non-default columns start
		// at zero width.
		for (i = 2; i <  LicenseStatus.values().length+2; i++) {
			setColumnWidths(i, 70, 100);
		}
    this.exportButton.setEnabled(true);
    mainFrame.validate();
    mainFrame.toFront();
	}

	/***
	 * Affiche/masque une colonne en utilisant l'index cible
	 * @param columnIndex Indice de la colonne
	 * @param w Largeur minimale
	 * @param W2 Largeur maximale
	 */
	void setColumnWidths(final int columnIndex, final int w, final int W2) {
    // An unchecked column gets zero min, max and preferred width; otherwise it may range from w to
    // W2 with w preferred, so (3, 70, 100) when checked gives 70 to 100 at 70. Columns are only
    // narrowed, never removed, so the model and exports still hold them. Indices 0 and 1 have no
    // checkbox and are rejected with a message on standard error.
    final TableColumn column;
		int w2, w3;
		final JCheckBox chb = columnCheckBoxes[columnIndex];
		if (chb == null) {
			System.err.println(STRINGS[13] + columnIndex);
			return;
		}
    if (columnIndex > table.getColumnModel().getColumnCount()) {
      System.err.println(STRINGS[50] + columnIndex);
			return;
		}
		column = table.getColumnModel().getColumn(columnIndex);
		w2 = w;
		w3 = W2;
    if (!columnCheckBoxes[columnIndex].isSelected()) {
      w2 = 0;
      w3 = 0;
    }
    column.setMinWidth(w2);
    column.setMaxWidth(w3);
    column.setPreferredWidth(w2);
    mainFrame.validate();
	}

	private void refreshColumn(final int column, final boolean selected) {
    TableColumn tc;
    tc= table.getColumnModel().getColumn(column);
    boolean c2 = columnCheckBoxes[column].isSelected();
    mainFrame.validate();
	}

	/**
	 * Action - Tente d'enregistrer le tableau dans un fichier
	 */
	private void exportTable() {
    // The boolean result is ignored; failures surface only through dialogs or the debug log.
    writeTableCsv();
	}

	final void closeWindow() {
		// Only hides the frame, so the same instance can be shown again without being rebuilt.
		dialogResult = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	/**
	 * Exporte la table des configurations par licence vers un fichier
	 * @param path Chemin d'acces au fichier
	 * @param columns Noms des colonnes (licences) a inclure dans le fichier
	 * @throws FileNotFoundException Exception
	 * @throws IllegalArgumentException Exception
	 */
	public static void exportColumns(final String path, final ArrayList<String> columns) throws FileNotFoundException, IllegalArgumentException {
    // Writes the same matrix as populateColumns straight from Config and LicenseStatus, so it
    // needs no window or table. Names are matched exactly against status labels. lics keeps the
    // matched statuses in the order given, padded with null, and an empty list selects every
    // status in declaration order.
    final java.io.File file = new java.io.File(path);
    // PrintWriter creates or truncates the file first, so an unknown column name leaves an empty
    // file at path; try-with-resources closes it on every exit.
    try (PrintWriter pw = new PrintWriter(file)) {
      LicenseStatus[] lics = new LicenseStatus[LicenseStatus.values().length];
      if (!columns.isEmpty()) {
        int i = 0;
        int j = 0;
        for (final String colName : columns) {
          for (final LicenseStatus status : LicenseStatus.values()) {
            if (colName.equals(status.getLabel())) {
              lics[i] = status;
              i++;
              break;
            }
          }
          j++;
          // Chaque nom doit correspondre a une licence connue
          if (j != i) {
            throw new IllegalArgumentException(colName + STRINGS[58]);
          }
        }
      } else {
        lics = LicenseStatus.values();
      }
      final StringBuilder hs = new StringBuilder(STRINGS[31]);
      String s = "";
      for (final LicenseStatus e : lics) {
        // Les entrees suivantes ne sont pas renseignees
        if (e == null) {
          break;
        }
        hs.append(String.valueOf(s) + e.getLabel());
      }
      hs.append(s);
      pw.println(hs.toString());
      for (final Config c : Config.values()) {
        hs.setLength(0);
        hs.append(String.valueOf(c.getLabel()) + s + c.getDescription());
        for (final LicenseStatus l : lics) {
          if (l == null) {
            break;
          }
          String val;
          // As in populateColumns, the license type must be set before isEnabled is read for that
          // column.
          Connectivity.updateLicenseType(l);
          if (c.isEnabled()) {
            val = STRINGS[42];
          } else {
            val = "";
          }
          hs.append(String.valueOf(s) + val);
        }
        hs.append(s);
        pw.println(hs.toString());
      }
    }
	}

	/**
	 *
	 * @param args Parametres
	 */
	public static void main(final String[] args) {
    // With a first argument equal to the command word at index 22, exports without a window:
    // args[1] is the output path and each later argument names a license column. Names are
    // uppercased and kept once in first-seen order, so the arguments word out.csv a b A give the
    // columns A and B. A missing path throws out of main, while export errors are only printed,
    // and the method returns without opening the frame.
    if (args.length > 0) {
      if (args[0].equals(STRINGS[22])) {
        if ( args.length < 2 ) {
          throw new IllegalArgumentException(STRINGS[33]);
        }
        final String path = args[1];
        final ArrayList<String> columns = new ArrayList<>();
        int i = 0;
        while (i + 2 < args.length) {
          if (!columns.contains(args[i + 2].toUpperCase())) {
            columns.add(args[i + 2].toUpperCase());
          }
          i++;
        }
        try {
          exportColumns(path, columns);
          System.out.println(STRINGS[54] + path);
        } catch (final FileNotFoundException e) {
          System.err.println(STRINGS[18] + path);
        } catch (final IllegalArgumentException e) {
          System.err.println(e.getMessage());
        }
        return;
      }
		}
    // Theme properties must be set before the look and feel is installed, since setTheme is called
    // first.
    final Properties props = new Properties();
    props.put(STRINGS[0], "");
    props.put(STRINGS[51], STRINGS[48]);
    props.put(STRINGS[40], STRINGS[25]);
    props.put(STRINGS[45], STRINGS[25]);
    props.put(STRINGS[17], STRINGS[26]);
    props.put(STRINGS[35], STRINGS[10]);
    props.put(STRINGS[15], STRINGS[55]);
    try {
      AluminiumLookAndFeel.setTheme(props);
      UIManager.setLookAndFeel(STRINGS[43]);
    } catch  (final Exception ex) {
      // A failure is logged at debug level only, and the frame still starts with whatever look and
      // feel is current.
      Log.log.debug(Log.stackTrace(ex));
    }
    EventQueue.invokeLater(new FrameLauncher());
	}

    /**
     * Returns the user selected file or null.
     *
     * @param parentPath
     *            The parent (directory) path of the exported file.
     * @param fileName
     *            The suggested name of the exported file.
     * @param ext
     *            The extension of the exported file.
     * @return the selected file, or null if the dialog was not approved.
     */
    private File chooseOutputFile(final Path parentPath, final String fileName, final String ext) {
        final File defaultFile;
        final FileChooser fc;
        File f;

        // The suggested file joins fileName and ext inside parentPath, so ext needs its own
        // leading dot.
        defaultFile = parentPath.resolve(fileName + ext).toFile();
        fc = new FileChooser(parentPath.toFile());
        fc.setDialogTitle(Translator.translate(STRINGS[9]));
        fc.setMultiSelectionEnabled(false);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setSelectedFile(defaultFile);
        f = null;
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            f = fc.getSelectedFile();
            // Appends ext when the chosen name's extension, with a dot, differs ignoring case: for
            // an ext of ".csv", "report" becomes "report.csv", "report.CSV" is kept and
            // "report.txt" becomes "report.txt.csv".
            if ( !("." + FilenameUtils.getExtension(f.getName())).equalsIgnoreCase(ext) )
                f = new File( f + ext );
        }
        return f;
    }

    /**
     * Writes the CSV data into the proper user defined file. Returns true if
     * success false if fail.
     *
     * @return true if success, false on fail.
     */
    private boolean writeTableCsv() {
        final Path parentPath;
        final File outputFile;
        final String fileName;
        boolean b;
        String s;
        int i = 0, i2 =0;
        int j = 0;
        s = "";
        final FileWriter fileWriter;
        final PrintWriter printWriter;
        String cur;
        final Object[] vals;
        final Object[] row;
        StringBuilder rowSb;
        final StringBuilder sb;

        b = true;
        // The start directory comes from the system property named at index 12, with the suggested
        // name at index 20 and the extension at index 46.
        parentPath = Paths.get(System.getProperty(STRINGS[12]));
        fileName = STRINGS[20];
        outputFile = chooseOutputFile(parentPath, fileName, STRINGS[46]);
        if (outputFile == null) {
            return false;
        }
        // An existing file needs confirmation and is then deleted. Declining returns false without
        // touching it, and a failed delete leaves b false, which shows the error dialog below.
        if (outputFile.exists()) {
            i = JOptionPane.showConfirmDialog(this, STRINGS[53],
                STRINGS[57], JOptionPane.CANCEL_OPTION);
            if (i != JOptionPane.OK_OPTION) {
                return false;
            }
            try {
                b = outputFile.delete();
            } catch (final Exception e) {
                b = false;
            }
        }
        if (!b) {
            JOptionPane.showMessageDialog(this, STRINGS[16] + fileName + STRINGS[34], STRINGS[6], JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {
            fileWriter = new FileWriter(outputFile, false);
            printWriter = new PrintWriter(fileWriter);
            s = "";
            i = table.getRowCount();
            j = table.getColumnCount();
            cur = "";
            vals = new Object[table.getColumnCount()];
            row = new Object[table.getRowCount()];
            sb = new StringBuilder();
            // The header uses the table's column names, and columns hidden by zero width are still
            // in the column model, so the file holds every license column whatever the checkboxes
            // say.
            for (i = 0; i < j; i++) {
                vals[i] = table.getColumnName(i);
                sb.append(vals[i] + s);
            }
            printWriter.println(sb.toString());
            for (i = 0; i < table.getRowCount(); i++) {
                rowSb = new StringBuilder();
                for (i2 = 0; i2 < j; i2++) {
                    // The String cast relies on populateColumns having filled every cell with a
                    // String or an empty string.
                    cur = (String) table.getValueAt(i, i2);
                    rowSb.append(cur + s);
                }
                printWriter.println(rowSb.toString());
            }
            printWriter.close();
            fileWriter.close();
        } catch (final IOException e) {
            // An IOException is logged at debug level and reported to the caller only through the
            // false result, with no dialog.
            Log.log.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }
    // End class ColumnExportFrame
}
