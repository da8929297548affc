/*
 * Runs a confirmation step for the editor: when triggered it clears the owner's model, walks the
 * group of every record in ViewSettings.records, and for each item flagged with 2 builds a label
 * from its id and boolean properties, stores it in the model and queues the item with its
 * properties. Records are expected to be PropertyMaps shaped like those from record(), which hold
 * the group under strings[0]. The user must answer yes to a confirmation, and also to a second
 * warning when the counter is non-zero. Only then are the queued items and properties passed to
 * owner.applyChanges as two index-aligned lists.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class BatchConfirmAction extends AbstractAction {
	final EditorController owner;
	private static final String[] strings;

	static {
		// Sized for 21 entries, and strCount advances by one per decoded segment.
		String[] str = new String[21];
		int strCount = 0;
		// Decodes two packed sources of length-prefixed segments into the string table
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\t';
		int position = -1;
		int key = 7;
		boolean secondSource = false;

		// Each segment's chars are XORed with key ^ mask, where mask cycles through seven
		// constants by index % 7, and the char right after a segment gives the next segment's
		// length.
		while (packedLength > 0) {
			++position;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;

			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 75;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);

			str[strCount++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}

			// When the first source is exhausted the loop restarts on the second with key 115, and
			// this flag stops it once the second is exhausted too.
			if (secondSource) {
				break;
			}

			packed = "";
			packedLength = "".length();
			segmentLength = '\u0017';
			position = -1;
			key = 115;
			secondSource = true;
		}

		strings = str;
	}

	// the record of a group of items shown, as the action reads it: the group under its key
	static PropertyMap record(final ItemGroup group) {
		// The group goes under strings[0], the same key actionPerformed uses to read each record's
		// group back.
		PropertyMap record = new PropertyMap();
		record.put(strings[0], group);
		return record;
	}

	BatchConfirmAction(final EditorController owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		String[] names = EditorController.collectNames();
		int unflaggedCount = 0;
		this.owner.model.clear();
		// Kept in step, so index i of selectedProperties belongs to the item at index i of
		// selectedItems, and applyChanges receives both.
		ArrayList selectedItems = new ArrayList();
		ArrayList selectedProperties = new ArrayList();
		Iterator recordIterator = ViewSettings.records.iterator();

		// Without names, each loop runs its body once before testing its condition (when it has an element)
		boolean testRecord = names != null || !recordIterator.hasNext();
		while (true) {
			if (testRecord && !recordIterator.hasNext()) {
				break;
			}
			testRecord = true;

			// The casts throw if a record is not a PropertyMap holding an ItemGroup under
			// strings[0].
			List items = ((ItemGroup) ((PropertyMap) recordIterator.next()).get(strings[0])).getItems();
			if (items == null) {
				continue;
			}

			Iterator itemIterator = items.iterator();
			boolean testItem = names != null || !itemIterator.hasNext();
			while (true) {
				if (testItem && !itemIterator.hasNext()) {
					break;
				}
				testItem = true;

				ModelObject item = (ModelObject) itemIterator.next();
				// Properties come from the owner's model, and an item without any is neither
				// labelled, queued nor counted.
				PropertyMap properties = item.getProperties(this.owner.model);
				if (properties == null) {
					continue;
				}

				// With names set, flagged items skip the counter below, and otherwise they fall
				// through and are counted too.
				if (item.isFlagged((byte) 2)) {
					boolean firstOption = properties.getBoolean(strings[12], false);
					boolean secondOption = properties.getBoolean(strings[13], false);
					boolean extraOption = false;
					boolean[] slotOptions = new boolean[2];
					for (int slot = 0; slot < 2; ++slot) {
						slotOptions[slot] = false;
					}

					// Groups read two slot flags, keyed strings[14] plus 0 and plus 1, and read
					// extraOption only when names is null, while other items always read it.
					if (item.isGroup()) {
						for (int slot = 0; slot < 2; ++slot) {
							slotOptions[slot] = properties.getBoolean(new StringBuilder(strings[14]).append(slot).toString(), false);
						}

						if (names == null) {
							extraOption = properties.getBoolean(strings[9], false);
						}
					} else {
						extraOption = properties.getBoolean(strings[9], false);
					}

					String itemName = item.getName();
					boolean namedOption = itemName.equals(strings[16]) ? properties.getBoolean(strings[11], false) : false;
					// The label is strings[19], the id and strings[18], followed by one suffix per
					// true option in a fixed order; for example id 5 with only secondOption true
					// gives strings[19] + "5" + strings[18] + strings[2].
					String label = new StringBuilder(strings[19]).append(item.getId()).append(strings[18]).toString();
					label = (new StringBuilder()).append(label).append(firstOption ? strings[6] : "").toString();
					label = (new StringBuilder()).append(label).append(secondOption ? strings[2] : "").toString();
					if (item.isGroup()) {
						label = (new StringBuilder()).append(label).append(slotOptions[0] ? strings[8] : "").toString();
						label = (new StringBuilder()).append(label).append(slotOptions[1] ? strings[10] : "").toString();
						if (names == null) {
							label = (new StringBuilder()).append(label).append(extraOption ? strings[7] : "").toString();
						}
					} else {
						label = (new StringBuilder()).append(label).append(extraOption ? strings[7] : "").toString();
					}

					label = (new StringBuilder()).append(label).append(namedOption ? strings[15] : "").toString();
					this.owner.model.setLabel(item.getName(), label);
					selectedItems.add(item);
					selectedProperties.add(properties);
					if (names != null) {
						continue;
					}
				}

				// A non-zero count makes the second warning dialog appear after the first yes.
				++unflaggedCount;
			}
		}

		String message = Localizer.format(strings[1], new Object[0]);
		// Option type 0 is YES_NO_OPTION and a result of 0 is YES_OPTION, so only a yes goes on.
		int answer = JOptionPane.showConfirmDialog(this.owner, message, strings[20], 0);
		if (answer == 0) {
			if (unflaggedCount > 0) {
				String title = Localizer.format(strings[5], new Object[0]);
				String countText = (new StringBuilder()).append(Localizer.format(strings[17], new Object[0])).append(unflaggedCount).append(Localizer.format(strings[4], new Object[0])).toString();
				String warning = (new StringBuilder()).append(countText).append("\n").append(Localizer.format(strings[3], new Object[0])).toString();
				// Message type 3 is QUESTION_MESSAGE, and because answer is overwritten, a no here
				// cancels even after the first yes.
				answer = JOptionPane.showConfirmDialog(this.owner, warning, title, 0, 3);
			}

			if (answer == 0) {
				this.owner.applyChanges(selectedItems, selectedProperties);
			}
		}

	}
}
