package unnamed;

/**
 * Results of one side over a series of career matches.
 */
public final class SideStats {
	public int streak;
	public int bestStreak;
	public int currentRun;
	public int bestRun;
	public int goals;
	public int scored;
	public int side;
}
