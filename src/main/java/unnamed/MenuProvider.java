package unnamed;

import java.util.Collection;

// gives the menu entries of something shown (an entry of the tree, a model object) for the view it is shown in
public interface MenuProvider {

	// the menu entries for the view (or other client) the menu opens in
	Collection<MenuEntry> createItems(Object view);
}
