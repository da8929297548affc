package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.io.FilenameUtils;

/**
 * The documents of the validation workflow, by their file, and the table of the data folder's files:
 * each file's state against the datasets of the model (new, outdated, deleted, up to date), the name it
 * is imported under, and the import of the chosen files. Each read of the folder updates the share buttons of the
 * model's datasets that come from a file.
 */
public final class DocumentManager {

	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static final DocumentManager instance = new DocumentManager();

	// one file of the data folder as the import table shows it
	private static final class Row {
		final Path file;
		/**
		 * New rows start selected, so import_() takes every file the user does not untick.
		 */
		boolean selected = true;
		ChangeKind state;
		String name;
		boolean ignored;

		Row(Path file, ChangeKind state) {
			this.file = file;
			this.state = state;
			// The file name without its extension, e.g. "sales.csv" becomes "sales".
			this.name = FilenameUtils.getBaseName(String.valueOf(file.getFileName()));
		}
	}

	/**
	 * Keys are absolute, normalised paths, so different spellings of one file map to the same
	 * document.
	 */
	private final Map<Path, Document2> documents = new LinkedHashMap<>();
	private final List<Row> rows = new ArrayList<>();
	/**
	 * Path string to the file's modification time at import. Insertion order decides the order of
	 * the DELETED rows.
	 */
	private final Map<String, Long> imported = new LinkedHashMap<>();
	private Window window;
	private Path folder;
	private boolean refreshing;

	private final AbstractTableModel model = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			// Columns follow the order of TableColumn2.values(); each constant's getIndex() has to
			// equal its position there.
			return TableColumn2.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return TableColumn2.values()[column].getName();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return TableColumn2.values()[column].getColumnClass();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == TableColumn2.selectionColumn.getIndex();
		}

		@Override
		public Object getValueAt(int rowIndex, int column) {
			Row row = rows.get(rowIndex);
			switch (TableColumn2.values()[column]) {
			case selectionColumn:
				return row.selected;
			case stateColumn:
			// Both state columns show the row's current state.
			case initialStateColumn:
				return row.state;
			case fileNameColumn:
				return String.valueOf(row.file.getFileName());
			case nameColumn:
				return row.name;
			case originColumn:
				return String.valueOf(row.file.getParent());
			case dateColumn:
				// File.lastModified() is 0 for a missing file, so a DELETED row shows the epoch.
				return new Date(row.file.toFile().lastModified()).toString();
			case ignoredColumn:
				return row.ignored;
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int column) {
			if (column == TableColumn2.selectionColumn.getIndex()) {
				// Only the selection column is written; any value other than TRUE clears the tick.
				rows.get(rowIndex).selected = Boolean.TRUE.equals(value);
			}
		}
	};

	public final JTable table = new JTable(model);

	private DocumentManager() {
	}

	public static DocumentManager getInstance() {
		return instance;
	}

	// the list tables read their first row before they check the row count when this is set: not set
	public static boolean isForceRefresh() {
		return false;
	}

	// the list of models to open is checked before each import when this is set: set
	public static boolean isEnabled() {
		return true;
	}

	// ---- documents of the workflow

	public synchronized Document2 findDocument(Path path) {
		// A null path finds nothing; lookups use the same normalisation as register().
		return path == null ? null : documents.get(path.toAbsolutePath().normalize());
	}

	public synchronized void register(Document2 document) {
		// A document with the same normalised path replaces the earlier one.
		documents.put(document.getPath().toAbsolutePath().normalize(), document);
	}

	// keeps the document's entry: it is registered and marked brought up to date
	public synchronized void save(Document2 document) {
		document.setUpdated(new Date());
		register(document);
	}

	public synchronized List<Document2> getDocuments() {
		return new ArrayList<>(documents.values());
	}

	// an event of the workflow about the document: it changes the document's state
	public void handleEvent(Document2 document, Event2 event) {
		// valueOf throws for a kind with no WorkflowEvent constant; kinds without a case leave the
		// state unchanged.
		switch (WorkflowEvent.valueOf(event.getKind())) {
		case ASK_FOR_VALIDATION:
			document.setState(DocumentState.PENDING);
			break;
		case VALIDATION:
			document.setState(DocumentState.VALIDATED);
			break;
		case REFUSAL:
			document.setState(DocumentState.REFUSED);
			break;
		}
		event.setMessage(document.getStatus());
		save(document);
	}

	public void setChangeKind(Document2 document, ChangeKind kind) {
		document.setChangeKind(kind);
		save(document);
	}

	// the window the workflow's messages belong to
	public Window getWindow() {
		return window;
	}

	public void setWindow(Window window) {
		this.window = window;
	}

	// the documents whose file is gone are marked deleted
	public synchronized void refresh() {
		for (Document2 d : documents.values()) {
			if (!Files.exists(d.getPath())) {
				d.setChangeKind(ChangeKind.DELETED);
			}
		}
		// updateFileState is synchronized too; the lock is already held and is re-entrant.
		updateFileState();
	}

	// ---- the data folder's import table

	public void setFolder(Path folder) {
		this.folder = folder;
		updateFileState();
	}

	public Path getFolder() {
		return folder;
	}

	// takes the column of the model index out of the table's view
	public void hideColumn(int modelIndex) {
		// Only the first matching column is removed; if none matches, the view is unchanged.
		for (int i = table.getColumnModel().getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = table.getColumnModel().getColumn(i);
			if (column.getModelIndex() == modelIndex) {
				table.removeColumn(column);
				return;
			}
		}
	}

	/**
	 * The names the files are imported under: the prefix, then the table name (every file the same,
	 * when keep is off) or the file's base name.
	 */
	public void applyNaming(String prefix, String tableName, boolean keep) {
		for (Row row : rows) {
			String base = FilenameUtils.getBaseName(String.valueOf(row.file.getFileName()));
			// An empty table name falls back to the base name. For example, prefix "t_" with table
			// "sales" and keep off gives "t_sales" for every file; with keep on, "a.csv" gives
			// "t_a". updateFileState rebuilds the rows with base names, so the naming has to be
			// applied again after each read. The table is not notified here.
			row.name = prefix + (keep || tableName.isEmpty() ? base : tableName);
		}
	}

	// reads the data folder again: one row per file, its state against the files imported before
	public synchronized void updateFileState() {
		// Rows are rebuilt from scratch, so selections and names set earlier are lost.
		rows.clear();
		if (folder != null && Files.isDirectory(folder)) {
			List<Path> files = new ArrayList<>();
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder)) {
				for (Path p : stream) {
					if (Files.isRegularFile(p)) {
						files.add(p);
					}
				}
			} catch (IOException e) {
				// If listing fails part way, the files found so far still get rows.
				Log.log.error(Log.stackTrace(e));
			}
			// null sorts by the paths' natural order.
			files.sort(null);
			for (Path p : files) {
				Long time = imported.get(p.toString());
				// A file imported at time 1000 and now modified at 1500 is OUTDATED; at exactly
				// 1000 it is UP_TO_DATE.
				ChangeKind state = time == null ? ChangeKind.NEW
						: p.toFile().lastModified() > time ? ChangeKind.OUTDATED : ChangeKind.UP_TO_DATE;
				rows.add(new Row(p, state));
			}
		}
		// Every imported file that is gone gets a DELETED row, including files outside the current
		// folder.
		for (String name : imported.keySet()) {
			Path p = Path.of(name);
			if (!Files.exists(p)) {
				rows.add(new Row(p, ChangeKind.DELETED));
			}
		}
		updateTable();
		updateShareButtons();
	}

	// the model's datasets that come from a file get their share button, which the run's handler sets to the state of
	// the file's document (nothing before the run has a handler and a model)
	private void updateShareButtons() {
		// There is no handler until the run has set one; then nothing is updated.
		FileRequestHandler handler = AppContext2.getExportFormat().getRequestHandler();
		if (handler != null && Application.getContext() != null) {
			Application.getContext().getDatasetFactory().getAll().visitDatasets(d -> {
				if (d.getSource() != null) {
					// The button is created once and kept across later reads.
					if (d.getProperty(ShareKey.SHARE) == null) {
						d.setProperty(ShareKey.SHARE, new ShareButton());
					}
					handler.updateMenu(d);
				}
			});
		}
	}

	public void updateTable() {
		model.fireTableDataChanged();
	}

	// the number of rows of each change kind (the ignored ones left out when hideIgnored is set)
	public synchronized int[] countChanges(boolean hideIgnored) {
		// One slot per ChangeKind; each kind's getIndex() has to lie in 0 to values().length - 1.
		int[] counts = new int[ChangeKind.values().length];
		for (Row row : rows) {
			if (!(hideIgnored && row.ignored)) {
				counts[row.state.getIndex()]++;
			}
		}
		return counts;
	}

	// the folder is read again from time to time while refreshing is on
	public void refresh(boolean enabled) {
		// This only sets the flag and reads the folder once.
		refreshing = enabled;
		updateFileState();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	// the selected new and outdated files are taken as imported now; deleted ones are forgotten
	public synchronized void import_() {
		// Unselected rows leave the imported map untouched.
		for (Row row : rows) {
			if (!row.selected) {
				continue;
			}
			if (row.state == ChangeKind.DELETED) {
				imported.remove(row.file.toString());
			} else {
				// Selected rows that are already up to date are stamped again with their current
				// time.
				imported.put(row.file.toString(), row.file.toFile().lastModified());
			}
		}
		// This read resets the names, so getImportNames() has to be called before import_().
		updateFileState();
	}

	// the names the selected files are imported under
	public synchronized List<String> getImportNames() {
		List<String> names = new ArrayList<>();
		for (Row row : rows) {
			if (row.selected) {
				names.add(row.name);
			}
		}
		return names;
	}

	// asks the user to go on with the import
	public CompletableFuture<Boolean> confirmImport() {
		// This blocks until the user answers; closing the dialog counts as no. The returned future
		// is already complete.
		int answer = JOptionPane.showConfirmDialog(window, Translator.translate("import.confirm"), "",
				JOptionPane.YES_NO_OPTION);
		return CompletableFuture.completedFuture(answer == JOptionPane.YES_OPTION);
	}

	public File getFile(int row) {
		// row indexes the model's rows, not the view's.
		return rows.get(row).file.toFile();
	}
}
