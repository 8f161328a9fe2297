package unnamed;

/**
 * Boot scene between the splash and the menu. It draws no text: the engine builds the text table
 * only after this scene's first frame has been shown. Then it opens the sound question, stage 37.
 */
public final class GameScene extends InputState {
	public final int update(int dt) {
		super.update(dt);
		if (GameEngine.getInstance().textTable != null) {
			GameEngine.getInstance().stage = 37;
			GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
		}
		return 0;
	}
}
