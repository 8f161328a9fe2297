package unnamed;

/**
 * Registers the game's sounds in id order. Ids that no code plays share the silent file.
 */
public final class SoundSetup {
	private static final String[] NAMES = { "title", "silence", "silence", "silence", "silence", "silence",
			"silence", "silence", "silence", "move", "select", "silence", "silence", "error", "goal", "appear",
			"vanish", "pop", "score", "silence", "silence", "lose", "win", "start", "reward" };

	public SoundSetup(MenuList list) {
		for (int i = 0; i < NAMES.length; ++i) {
			list.addSound(NAMES[i], 4, 0, 100);
		}
	}
}
