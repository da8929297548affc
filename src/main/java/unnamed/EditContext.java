package unnamed;

// the state of an item taken when an edit of it begins (its points, its normal, its transforms), by name
public class EditContext extends PropertyMap<String, Object> {
}
