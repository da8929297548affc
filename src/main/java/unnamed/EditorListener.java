package unnamed;

// told when an editor dialog is about to save, to put its values into what it edits
public interface EditorListener {

	/**
	 * Called on OK, before the dialog's save, in order of registration.
	 */
	void editorSaving(EditorDialog dialog);
}
