package unnamed;

// answers the questions the share buttons ask about a document: is the user its owner, what is its state label
public interface ActionHandler3 {

	boolean isOwner(Document2 document);

	/**
	 * The state label of the document as the share buttons show it.
	 */
	String getStatusLabel(Document2 document);
}
