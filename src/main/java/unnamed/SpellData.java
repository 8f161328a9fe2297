package unnamed;

/**
 * A power-up: how many times it may appear, and the text entry of its name.
 */
public final class SpellData {
	public final int charges;
	public final char textId;

	public SpellData(int charges, char textId) {
		this.charges = charges;
		this.textId = textId;
	}
}
