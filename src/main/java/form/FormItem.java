package form;

// an item of a form: a field to fill in, or any other row
public interface FormItem {

	// the name the form shows for it
	String getName();
}
