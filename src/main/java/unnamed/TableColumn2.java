package unnamed;

// the columns of the data folder's import table, in their order
public enum TableColumn2 {
	selectionColumn(Boolean.class),
	stateColumn(ChangeKind.class),
	fileNameColumn(String.class),
	nameColumn(String.class),
	originColumn(String.class),
	dateColumn(String.class),
	idColumn(Long.class),
	chargeColumn(Boolean.class),
	projectNameColumn(String.class),
	projectIdColumn(Long.class),
	initialStateColumn(ChangeKind.class),
	originUserColumn(String.class),
	originDateColumn(String.class),
	importedIdColumn(Long.class),
	filteredColumn(Boolean.class),
	refreshColumn(Boolean.class),
	ignoredColumn(Boolean.class);

	private final Class<?> columnClass;

	TableColumn2(Class<?> columnClass) {
		this.columnClass = columnClass;
	}

	public int getIndex() {
		// The index is the declaration position, e.g. fileNameColumn is 2, so reordering constants
		// moves table columns.
		return ordinal();
	}

	public Class<?> getColumnClass() {
		return columnClass;
	}

	// the header: the translation of the column's name
	public String getName() {
		// The constant's name is the translation key.
		return Translator.translate(name());
	}
}
