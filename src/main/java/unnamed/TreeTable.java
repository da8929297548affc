package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.JXTable;

/**
 * The dataset tree as a table: one row for each node the tree shows (the children of expanded bundles),
 * the first column indented by the node's depth, one column for each column key. Column kinds, alignment,
 * header texts, widths and sort order come from the settings; a filter bar narrows the rows.
 */
public class TreeTable extends JXTable implements FilterListener {

	private static final long serialVersionUID = 1L;

	private final TreeBuilder builder;
	private final TreeModel model;
	private final PropertyMap columnSettings;
	private final PropertyMap typeMap;
	private final PropertyMap distributionMap;
	private final List<String> sortingRules;
	private final PropertyMap defaultProperties;
	private final int indent;
	private final Rows rows = new Rows();
	private Object source;

	// the rows: the shown nodes in tree order
	private final class Rows extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private List<DefaultMutableTreeNode> nodes = new ArrayList<>();

		@Override
		public int getRowCount() {
			return nodes.size();
		}

		@Override
		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			String key = model.getColumnKeys()[column];
			Object header = defaultProperties == null ? null : defaultProperties.get(key);
			return header == null ? key : header.toString();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			Object info = typeMap == null ? null : typeMap.get(model.getColumnKeys()[column]);
			return info instanceof ColumnInfo c && c.isNumeric() ? Integer.class : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			DefaultMutableTreeNode node = nodes.get(row);
			Object value = model.getValue(node, model.getColumnKeys()[column]);
			if (column == 0 && indent > 0) {
				return " ".repeat(indent * Math.max(0, node.getLevel() - 1)) + value;
			}
			return value;
		}
	}

	public TreeTable(TreeBuilder builder, TreeModel model, PropertyMap columnSettings, boolean expandAll, int indent,
		PropertyMap typeMap, PropertyMap distributionMap, List<String> sortingRules, PropertyMap defaultProperties) {
		this.builder = builder;
		this.model = model;
		this.columnSettings = columnSettings;
		this.typeMap = typeMap;
		this.distributionMap = distributionMap;
		this.sortingRules = sortingRules == null ? new ArrayList<>() : new ArrayList<>(sortingRules);
		this.defaultProperties = defaultProperties;
		this.indent = Math.max(0, indent);
		setModel(rows);
		if (expandAll) {
			expandAll();
		} else {
			reload();
		}
		builder.addChangeListener(() -> SwingUtilities.invokeLater(this::reloadTree));
	}

	// the data the table shows
	public void setSource(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public TreeBuilder getBuilder() {
		return builder;
	}

	// shows every node
	public void expandAll() {
		Object root = model.getRoot();
		if (root instanceof Bundle b) {
			b.expandAll();
		}
		reload();
	}

	private void reloadTree() {
		model.reload(builder.getRootBundle());
		Bundle root = builder.getRootBundle();
		root.expandAll();
		reload();
	}

	// rebuilds the rows from the tree
	public void reload() {
		List<DefaultMutableTreeNode> shown = new ArrayList<>();
		if (model.getRoot() instanceof DefaultMutableTreeNode root) {
			collect(root, shown);
		}
		rows.nodes = shown;
		rows.fireTableStructureChanged();
		applyColumnSettings();
		applySortingRules();
	}

	private static void collect(DefaultMutableTreeNode parent, List<DefaultMutableTreeNode> shown) {
		if (parent instanceof Bundle b && !b.isExpanded() && parent.getParent() != null) {
			return;
		}
		Enumeration<TreeNode> children = parent.children();
		while (children.hasMoreElements()) {
			TreeNode child = children.nextElement();
			if (child instanceof DefaultMutableTreeNode node) {
				shown.add(node);
				collect(node, shown);
			}
		}
	}

	private void applyColumnSettings() {
		String[] keys = model.getColumnKeys();
		for (int i = 0; i < keys.length && i < getColumnModel().getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			Object width = columnSettings == null ? null : columnSettings.get(keys[i] + Settings3.WIDTH_SUFFIX);
			if (width instanceof Number n) {
				column.setPreferredWidth(n.intValue());
			}
			Object alignment = distributionMap == null ? null : distributionMap.get(keys[i]);
			if (alignment instanceof Integer a) {
				DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
				renderer.setHorizontalAlignment(a);
				column.setCellRenderer(renderer);
			}
		}
	}

	// sort rules are column keys, a leading - sorts that column downwards
	private void applySortingRules() {
		RowSorter<?> sorter = getRowSorter();
		if (sorter == null || sortingRules.isEmpty()) {
			return;
		}
		List<RowSorter.SortKey> keys = new ArrayList<>();
		List<String> columns = List.of(model.getColumnKeys());
		for (String rule : sortingRules) {
			boolean down = rule.startsWith("-");
			int index = columns.indexOf(down ? rule.substring(1) : rule);
			if (index >= 0) {
				keys.add(new RowSorter.SortKey(index, down ? javax.swing.SortOrder.DESCENDING : javax.swing.SortOrder.ASCENDING));
			}
		}
		sorter.setSortKeys(keys);
	}

	@Override
	public void setAutoCreateRowSorter(boolean autoCreateRowSorter) {
		super.setAutoCreateRowSorter(autoCreateRowSorter);
		applySortingRules();
	}

	// the rows that pass the rules stay
	@Override
	public void filterChanged(FilterEvent event) {
		RuleGroup rules = event == null ? null : event.getRules();
		if (rules == null) {
			setRowFilter(null);
			return;
		}
		String[] keys = model.getColumnKeys();
		setRowFilter(new RowFilter<Object, Integer>() {
			@Override
			public boolean include(Entry<? extends Object, ? extends Integer> entry) {
				DefaultMutableTreeNode node = rows.nodes.get(entry.getIdentifier());
				return rules.matches(key -> {
					for (String k : keys) {
						if (k.equals(key)) {
							return model.getValue(node, k);
						}
					}
					return null;
				});
			}
		});
	}

	@Override
	public void filterCleared(FilterEvent event) {
		setRowFilter(null);
	}

}
