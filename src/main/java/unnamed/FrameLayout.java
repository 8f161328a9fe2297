/*
 * Reads one strip's geometry from a DataReader in a fixed order: name, frame count, orientation,
 * then eight lines of per-frame numbers. The count must be read before the arrays, because
 * readNumbers sizes each array by frameCount.
 */
package unnamed;

/**
 * Frame geometry of one image strip, read from resdata.data: name, frame count, orientation,
 * then one line per array with a number per frame.
 */
public final class FrameLayout {
	public String name;
	private int frameCount;
	private boolean horizontal;
	public int[] frameWidths;
	public int[] frameHeights;
	public int[] frameX;
	public int[] frameY;
	public char[] pivotX;
	public char[] pivotY;
	public int[] drawX;
	public int[] drawY;

	/**
	 * The order of the reads is the order of the lines in the data, and each array consumes
	 * exactly one line.
	 */
	public final void load(DataReader reader) {
		name = reader.readEntry().glyphs[0];
		frameCount = reader.readEntry().value;
		horizontal = reader.readEntry().flag;
		frameWidths = readNumbers(reader);
		frameHeights = readNumbers(reader);
		frameX = readNumbers(reader);
		frameY = readNumbers(reader);
		pivotX = readChars(reader);
		pivotY = readChars(reader);
		drawX = readNumbers(reader);
		drawY = readNumbers(reader);
	}

	private int[] readNumbers(DataReader reader) {
		String[] parts = reader.readEntry().glyphs;
		// Only the first frameCount parts are used. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		int[] numbers = new int[frameCount];
		for (int i = 0; i < frameCount; ++i) {
			numbers[i] = Integer.parseInt(parts[i]);
		}
		return numbers;
	}

	private char[] readChars(DataReader reader) {
		int[] numbers = readNumbers(reader);
		char[] chars = new char[frameCount];
		for (int i = 0; i < frameCount; ++i) {
			// The cast keeps the low 16 bits, so a negative number becomes a large char.
			chars[i] = (char) numbers[i];
		}
		return chars;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	public final boolean isHorizontal() {
		return horizontal;
	}
}
