package unnamed;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;

// switches the language of the texts to the one its button names (the button's command is a language tag)
public class LocalizeAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final ViewFactory owner;

	public LocalizeAction(ViewFactory owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The language comes from the event's command, not the action's name; without a command
		// nothing changes.
		String tag = e.getActionCommand();
		if (tag != null && !tag.isEmpty()) {
			Translator.setLocale(Locale.forLanguageTag(tag));
		}
	}
}
