package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the scenes. A scene is entered with reset() and left with tick(); showing the current
 * scene again leaves and re-enters it. Each frame draws paintOverlay (background) before paint.
 */
public final class ScreenManager {
	private InputState[] scenes = new InputState[4];
	private int count = 0;
	public int currentScreen = -1;
	/**
	 * Bounds drawn on in the current frame.
	 */
	public DirtyRegion clip = new DirtyRegion();
	public boolean repaintNeeded = false;

	public final int addScreen(InputState scene) {
		scenes[count] = scene;
		return count++;
	}

	public final void showScreen(int id) {
		if (currentScreen >= 0) {
			scenes[currentScreen].tick();
		}
		currentScreen = id;
		GameEngine.getInstance().needsClear = true;
		scenes[id].reset();
	}

	public final void update(int dt) {
		scenes[currentScreen].update(dt);
	}

	public final void draw(Graphics g) {
		scenes[currentScreen].paintOverlay(g);
		scenes[currentScreen].paint(g);
	}

	/**
	 * Marks the drawn frame for copying and starts the next frame's region.
	 */
	public final void render() {
		repaintNeeded = true;
		clip.reset();
	}

	public final boolean isPressed(int key) {
		return scenes[currentScreen].pressKey(key);
	}

	public final boolean isReleased(int key) {
		return scenes[currentScreen].releaseKey(key);
	}
}
