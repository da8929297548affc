/*
 * Describes a dataset by checking a Definition and copying its file paths. The constructor makes
 * empty lists, then calls validate, which logs an info line and any warnings through the project
 * log. validate returns true when it finds a mismatch. The constructor then copies the
 * definition's paths. valid is true only when there was no mismatch and at least two paths were
 * copied. Log texts come from the static strings table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DatasetSpec {

	final Project project;
	public final List<Attribute> attributes;
	public final List<String> names;
	public final List<String> paths;
	public final List<String> keys;
	public final boolean valid;

	public String getPrimaryPath() {
		// Throws IndexOutOfBoundsException when the definition supplied no paths.
		return paths.get(0);
	}

	/**
	 * Returns true on a mismatch rather than on success, so the constructor negates it.
	 */
	private boolean validate(Definition definition) {
		boolean mismatch = false;
		Counter[] counters = JavaContext.getCounters();
		StringBuilder message = new StringBuilder(
				new Messages(strings[0]).toString());
		message.append(strings[1])
				.append(definition.getSource().toString());
		this.project.log.report(AuxComponent.INFO,
				message.toString());
		List<String> filePaths = definition.getPaths();
		// An empty path list, or one that contains null, counts as a mismatch before the count is
		// compared.
		if (filePaths.isEmpty() || filePaths.contains(null)) {
			this.project.log.report(AuxComponent.WARNING,
					new Messages(strings[2]).toString());
			mismatch = true;
			// The count check is skipped while counters are present.
			if (counters != null) {
				return mismatch;
			}
		}
		// For example, three paths with a declared count of two is a mismatch.
		if (filePaths.size() != definition.getCount()) {
			this.project.log.report(AuxComponent.WARNING,
					new Messages(strings[3]).toString());
			mismatch = true;
		}
		return mismatch;
	}

	public DatasetSpec(Project project, Definition definition) {
		this.project = project;
		this.attributes = new ArrayList<>();
		this.names = new ArrayList<>();
		this.paths = new ArrayList<>();
		this.keys = new ArrayList<>();
		// Runs before paths is filled, so validate reads the definition's list rather than
		// this.paths.
		boolean invalid = validate(definition);
		this.paths.addAll(definition.getPaths());
		// For example, two paths and no mismatch give true; one path gives false even without a
		// mismatch.
		this.valid = !invalid && this.paths.size() >= 2;
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[4];
		int count = 0;
		// Decodes two packed blocks; each chunk after the first is preceded by its length.
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 28;
		int key = 116;
		boolean lastBlock = false;
		int position = -1;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 14;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 122;
					break;
				}
				// Each char is XORed with key XOR a mask chosen by index mod 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 32;
			key = 108;
			lastBlock = true;
			position = -1;
		}
		strings = decoded;
	}
}
