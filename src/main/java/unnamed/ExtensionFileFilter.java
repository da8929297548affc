/*
 * File-chooser filter that accepts directories, and any file whose name maps through
 * ExtensionFilter.fromFileName to a value equal to one of its stored filters. The filters come
 * either from an explicit varargs list or from a FilterGroup's options. When no description is
 * given, the first filter's text is used instead.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {

    protected String description;

    protected FileFilter2[] filters;
    protected FilterGroup filterGroup;


    public ExtensionFileFilter(String description, FileFilter2... filters) {
        // The delegated constructor gets a null group, so it leaves filters unset; the fallback
        // description is worked out here from filters[0], before that field exists.
        this(null, description != null ? description : filters[0].toString());
        this.filters = filters.clone();
    }
    
    public ExtensionFileFilter(FilterGroup filterGroup, String description) {
    	String key = SceneLoader.getKey();
        this.filterGroup = filterGroup;
        if (filterGroup != null) {
            this.filters = filterGroup.getOptions();
        }
        if (description == null) {
            this.description = filters[0].toString();
            if (key != null) return;
        }
        this.description = description;
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }
    
    @Override
    public String getDescription() {
        return description;
    }

    public FileFilter2[] getFilters() {
		return filters;
	}
    
    @Override
    public boolean accept(File file) {
        // Directories always pass so the chooser can still move into them.
        if (file.isDirectory()) return true;
        ExtensionFilter filter = ExtensionFilter.fromFileName(file.getName());
        int n = filters.length;
        // An empty filter array rejects every plain file.
        for (int i = 0; i < n; i++) {
            if (filter.equals(filters[i])) {
                return true;
            }
        }
        return false;
    }
    
}
