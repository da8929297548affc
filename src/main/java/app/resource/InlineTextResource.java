package app.resource;

import java.io.IOException;

import unnamed.Log;

class InlineTextResource extends Resource {

	public InlineTextResource(Source value, Context context) {
		super(context);
		if (value.isInline() && value.value instanceof String) {
			setText((String) value.value);
		} else {
			throw new IllegalArgumentException(messages[1]);
		}
	}

	@Override
	public StorageType getStorageType() {
		return StorageType.RAM;
	}

	@Override
	protected <R> boolean matchesResource(Event2<R> resource) {
		if (resource instanceof InlineTextResource) {
			InlineTextResource other = (InlineTextResource) resource;
			if (!getText().equals(other.getText()))
				return false;
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String readContent() throws IOException {
		throw new UnsupportedOperationException(messages[0]);
	}

	@Override
	public long getByteLength(boolean cache) {
		return getText() != null? getText().getBytes().length : 0;
	}

	@Override
	public String toString() {
		return new StringBuilder(messages[2]).append(super.toString()).append(getText() != null ? (new StringBuilder(messages[3]).append(getText()).toString()) : messages[4]).toString();
	}

	@Override
	public int getCharLength() {
		return getText().length();
	}

	@Override
	void reset() {

	}

	@Override
	public boolean hasContent() {
		return getText() != null;
	}

	@Override
	public Source asSource() {
		return new Source(getText());
	}

	@Override
	public synchronized void setDeprecated(boolean deprecated) {
		if (deprecated) {
			Log.log.warn(messages[5]);
		}
	}

	
	private static final String[] messages;

	static {
		// decodes the message table from its two encoded parts
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '+';
		int pos = -1;
		int key = 109;
		boolean lastPart = false;
		while (length > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: {
					mask = 49;
					break;
				}
				case 1: {
					mask = 36;
					break;
				}
				case 2: {
					mask = 77;
					break;
				}
				case 3: {
					mask = 37;
					break;
				}
				case 4: {
					mask = 40;
					break;
				}
				case 5: {
					mask = 33;
					break;
				}
				default: {
					mask = 89;
					break;
				}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = '\u000e';
			pos = -1;
			key = 99;
			lastPart = true;
		}
		messages = decoded;
	}
}
