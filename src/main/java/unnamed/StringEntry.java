package unnamed;

/**
 * One entry read by DataReader: its parts, and the first part as a number and a flag.
 */
public final class StringEntry {
	public String[] glyphs = null;
	public int value = 0;
	public boolean flag = false;
}
