package unnamed;

/**
 * One tutorial step: the puck's place (x, y) and speed (vx, vy; vx == -1 keeps the puck still, and
 * x == -1 ends the tutorial), its text and prefix entries, the event it waits for, whether closing
 * its text starts it, and how many times it may be repeated.
 */
public final class Spawn {
	public final int x;
	public final int y;
	public final int vx;
	public final int vy;
	public final char textKey;
	public final char prefixKey;
	public final int expectedInput;
	public final boolean waitsForInput;
	public final int repeats;

	public Spawn(int x, int y, int vx, int vy, char textKey, char prefixKey, int expectedInput, boolean waitsForInput, int repeats) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.textKey = textKey;
		this.prefixKey = prefixKey;
		this.expectedInput = expectedInput;
		this.waitsForInput = waitsForInput;
		this.repeats = repeats;
	}
}
