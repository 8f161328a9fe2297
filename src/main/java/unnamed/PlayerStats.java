package unnamed;

/**
 * One career profile: name, difficulty level (avatar, 0 to 2), whether the slot is empty, and 15
 * stats. points, the ranking key, is worked out from the stats by resetStats.
 */
public final class PlayerStats {
	public String name = "";
	public boolean empty = true;
	public int avatar = 0;
	public int points = 0;
	private int[] stats = new int[15];

	/**
	 * Clears the profile and names it; the level is kept.
	 */
	public final void setName(String name) {
		this.name = name;
		empty = true;
		for (int i = 0; i < 15; ++i) {
			stats[i] = 0;
		}
		points = 0;
	}

	public final int getStat(int id) {
		return stats[id];
	}

	public final int setStat(int id, int value) {
		stats[id] = value;
		return stats[id];
	}

	/**
	 * Works out points: 100 a win, 50 a shutout win and 10 a goal.
	 */
	public final void resetStats() {
		points = stats[0] * 100 + stats[2] * 50 + stats[8] * 10;
	}

	public final void writeTo(DataReader writer) {
		writer.writeString(name);
		writer.writeBoolean(empty);
		writer.writeInt(avatar);
		for (int i = 0; i < 15; ++i) {
			writer.writeInt(stats[i]);
		}
	}

	public final void readFrom(DataReader reader) {
		name = reader.readEntry().glyphs[0];
		empty = reader.readEntry().flag;
		avatar = reader.readEntry().value;
		for (int i = 0; i < 15; ++i) {
			stats[i] = reader.readEntry().value;
		}
	}

	/**
	 * Text entries 218 to 232, each ending with its own separator.
	 */
	public static final String statLabel(int id) {
		return GameEngine.getInstance().textTable.getGlyphs((char) (218 + id))[0];
	}
}
