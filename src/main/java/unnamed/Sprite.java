package unnamed;

/**
 * An asset group: the image sets of a run of SpriteBank layouts. Group 0 is the menu, 1 the
 * perspective table, 2 the two-player table and 3 the fonts.
 */
public final class Sprite {
	private static final int[] FIRST_LAYOUT = { 0, 11, 23, 35, 39 };
	private ImageSet[] sets;

	public Sprite(int group) {
		sets = new ImageSet[FIRST_LAYOUT[group + 1] - FIRST_LAYOUT[group]];
		for (int i = 0; i < sets.length; ++i) {
			sets[i] = new ImageSet();
			sets[i].setLayout(GameEngine.getInstance().layouts.getSprite((char) (FIRST_LAYOUT[group] + i)));
		}
	}

	public final boolean load() {
		boolean loaded = true;
		for (int i = 0; i < sets.length; ++i) {
			loaded &= sets[i].load();
		}
		return loaded;
	}

	public final void unload() {
		for (int i = 0; i < sets.length; ++i) {
			sets[i].unload();
		}
	}

	public final ImageSet get(int index) {
		return sets[index];
	}
}
