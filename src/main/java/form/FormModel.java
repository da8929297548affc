package form;

import java.util.ArrayList;
import java.util.List;

// a form: its title, a description of it, and its items in order
public class FormModel {

	private final Object title;
	private final Object description;
	private final List<FormItem> items = new ArrayList<>();

	public FormModel(Object title, Object description) {
		this.title = title;
		this.description = description;
	}

	public Object getTitle() {
		return title;
	}

	public Object getDescription() {
		return description;
	}

	public List<FormItem> getItems() {
		// This is the live list, so a change to it changes the form. Items keep the order they
		// were added in, and duplicates are kept.
		return items;
	}

	public FormModel add(FormItem item) {
		items.add(item);
		return this;
	}
}
