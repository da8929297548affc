package unnamed;

// the columns of the project table, in their order; the last one is not shown
public enum ProjectColumn {
	selectedColumn(Boolean.class),
	idColumn(Long.class),
	partageColumn(Boolean.class),
	etatColumn(ChangeKind.class),
	nameGroupColumn(String.class),
	datePartageColumn(String.class),
	projectNameColumn(String.class),
	fileNameColumn(String.class),
	originUserColumn(String.class),
	originDateColumn(String.class),
	keyColumn(String.class),
	nbChildGroup(Integer.class),
	nbItemGroup(Integer.class),
	/**
	 * Last and never shown; fromIndex returns it for any index out of range, such as -1 or 14.
	 */
	noColumn(Object.class);

	private final Class<?> columnClass;

	ProjectColumn(Class<?> columnClass) {
		this.columnClass = columnClass;
	}

	// the column at the index, or noColumn when there is none
	public static ProjectColumn fromIndex(int index) {
		ProjectColumn[] columns = values();
		return index >= 0 && index < columns.length ? columns[index] : noColumn;
	}

	public int getIndex() {
		// The index is the declared position, so reordering the constants moves the columns.
		return ordinal();
	}

	// the header: the translation of the column's name
	public String getName() {
		return Translator.translate(name());
	}

	public Class<?> getColumnClass() {
		return columnClass;
	}
}
