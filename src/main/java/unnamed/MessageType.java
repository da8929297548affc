package unnamed;

import javax.swing.JOptionPane;

// kind of a message shown to the user, with the matching JOptionPane message type
public enum MessageType {
	/**
	 * The int passed is a JOptionPane message type constant, even though the field is named
	 * optionType.
	 */
	ERROR(JOptionPane.ERROR_MESSAGE),
	WARNING(JOptionPane.WARNING_MESSAGE),
	QUESTION(JOptionPane.QUESTION_MESSAGE),
	// a notification of a subscription (a list card)
	SUBSCRIPTIONNOTIFICATION(JOptionPane.INFORMATION_MESSAGE),
	// a message that offers an action (a message card)
	MESSAGEWITHACTION(JOptionPane.INFORMATION_MESSAGE);

	/**
	 * SUBSCRIPTIONNOTIFICATION and MESSAGEWITHACTION both hold INFORMATION_MESSAGE, so this value
	 * alone can't tell them apart.
	 */
	private final int optionType;

	MessageType(int optionType) {
		this.optionType = optionType;
	}

	// the JOptionPane message type (ERROR_MESSAGE, WARNING_MESSAGE, ...)
	public int getOptionType() {
		return optionType;
	}
}
