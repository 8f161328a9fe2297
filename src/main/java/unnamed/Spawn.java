package unnamed;

/**
 * One tutorial step: the puck's place (a, b) and speed (c, d; c == -1 keeps the puck still, and
 * a == -1 ends the tutorial), its text and prefix entries, the event it waits for, whether closing
 * its text starts it, and how many times it may be repeated.
 */
public final class Spawn {
	public final int a;
	public final int b;
	public final int c;
	public final int d;
	public final char textKey;
	public final char prefixKey;
	public final int expectedInput;
	public final boolean waitsForInput;
	public final int repeats;

	public Spawn(int a, int b, int c, int d, char textKey, char prefixKey, int expectedInput, boolean waitsForInput, int repeats) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.textKey = textKey;
		this.prefixKey = prefixKey;
		this.expectedInput = expectedInput;
		this.waitsForInput = waitsForInput;
		this.repeats = repeats;
	}
}
