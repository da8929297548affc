package unnamed;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;

// a choice of the languages the platform knows, shown by name and given as ISO code
public class LanguageSelector extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	public LanguageSelector() {
		// Keyed by each language's name in its own language, case-insensitively, so each name is
		// listed once and in that order.
		Map<String, String> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Locale locale : Locale.getAvailableLocales()) {
			String code = locale.getLanguage();
			if (!code.isEmpty()) {
				// Locales with no language are skipped; the first code found for a name wins.
				byName.putIfAbsent(locale.getDisplayLanguage(locale), code);
			}
		}
		for (String code : byName.values()) {
			// The items are ISO codes; the renderer shows their names.
			addItem(code);
		}
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value,
					int index, boolean selected, boolean focus) {
				// A null item renders as empty text.
				String text = value == null ? "" : Locale.of(value.toString()).getDisplayLanguage(Locale.of(value.toString()));
				return super.getListCellRendererComponent(list, text, index, selected, focus);
			}
		});
	}

	// selects the language of the ISO code; an unknown code leaves the choice as it is
	public void setLanguage(String code) {
		if (code == null) {
			return;
		}
		// Locale normalises the code, so "EN" becomes "en" and matches the item.
		String language = Locale.of(code).getLanguage();
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equals(language)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	// the ISO code of the chosen language
	public String getSelected() {
		return (String) getSelectedItem();
	}
}
