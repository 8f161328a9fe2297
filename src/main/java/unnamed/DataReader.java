/*
 * Holds one byte buffer. readEntry consumes it line by line from a cursor, while the write methods
 * append whole lines to its end without moving that cursor. The constructors either start empty or
 * fill the buffer from a stream, and setBytes swaps in new data and rewinds. Each entry is one
 * line split on '|', with its first part also parsed as an int and a flag that is true when that
 * int is nonzero.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Entries of the resource files and record stores: UTF-8 text, one entry per line, its parts
 * separated by '|'. Reading past the end gives an empty entry.
 */
public final class DataReader {
	/**
	 * Each writeString replaces this array with a longer copy instead of growing it in place.
	 */
	public byte[] bytes;
	private int position;

	public DataReader() {
		bytes = new byte[0];
		position = 0;
	}

	/**
	 * Reads the whole stream; size is only the expected length.
	 */
	public DataReader(InputStream stream, int size) throws IOException {
		byte[] buffer = new byte[size];
		int length = 0;
		int read;
		// Reads fill from length up to capacity and double the buffer whenever it is full, so a
		// stream longer than size still fits. With size 4 and 10 bytes, the buffer goes 4 to 8 to
		// 16 and length ends at 10.
		while ((read = stream.read(buffer, length, buffer.length - length)) != -1) {
			length += read;
			if (length == buffer.length) {
				byte[] larger = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, larger, 0, length);
				buffer = larger;
			}
		}
		// Trims the spare capacity so bytes.length is exactly the data read.
		bytes = new byte[length];
		System.arraycopy(buffer, 0, bytes, 0, length);
		position = 0;
	}

	public final void setBytes(byte[] data) {
		bytes = data;
		position = 0;
	}

	public final StringEntry readEntry() {
		StringEntry entry = new StringEntry();
		// At or past the end, the entry is returned as newly constructed, without parsing.
		if (position >= bytes.length) {
			return entry;
		}
		int end = position;
		while (end < bytes.length && bytes[end] != '\n') {
			++end;
		}
		String line;
		try {
			line = new String(bytes, position, end - position, "UTF-8");
		} catch (IOException e) {
			line = "";
		}
		// Skips the '\n'. On a last line with no newline the cursor lands past the end, which the
		// next call treats as end of data.
		position = end + 1;
		// Drops the '\r' of CRLF line endings so it does not stick to the last part.
		if (line.endsWith("\r")) {
			line = line.substring(0, line.length() - 1);
		}
		Vector parts = new Vector();
		int start = 0;
		int bar;
		// For "3|a|" the parts are "3", "a" and "", so value is 3 and flag is true.
		while ((bar = line.indexOf('|', start)) != -1) {
			parts.addElement(line.substring(start, bar));
			start = bar + 1;
		}
		parts.addElement(line.substring(start));
		entry.glyphs = new String[parts.size()];
		parts.copyInto(entry.glyphs);
		// A first part that is not a number, such as a name, gives value 0 and flag false.
		try {
			entry.value = Integer.parseInt(entry.glyphs[0]);
		} catch (NumberFormatException e) {
			entry.value = 0;
		}
		entry.flag = entry.value != 0;
		return entry;
	}

	public final void writeInt(int value) {
		writeString("" + value);
	}

	public final void writeBoolean(boolean value) {
		writeString(value ? "1" : "0");
	}

	public final void writeString(String text) {
		byte[] line;
		try {
			// The trailing '\n' is what lets readEntry split appended values back into separate
			// entries.
			line = (text + "\n").getBytes("UTF-8");
		} catch (IOException e) {
			line = (text + "\n").getBytes();
		}
		byte[] joined = new byte[bytes.length + line.length];
		System.arraycopy(bytes, 0, joined, 0, bytes.length);
		System.arraycopy(line, 0, joined, bytes.length, line.length);
		bytes = joined;
	}
}
