package unnamed;

// the events of the validation workflow: a document is offered for validation, validated or refused
public enum WorkflowEvent {
	ASK_FOR_VALIDATION,
	VALIDATION,
	REFUSAL;

	// the notice of the event about the document
	public Event2 createEvent(Document2 document) {
		// A null document is allowed: the text is then empty and the subject null.
		Event2 event = EventFactory.create(name(), document == null ? "" : document.getDisplayName(), 0.0F);
		event.setSubject(document);
		return event;
	}
}
