package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A goal mouth: goals[0] at the far end (y = 320), goals[1] at the near end (y = 0).
 * Mode 0 normal, 1 much wider, 2 wider, 3 closed; the graphic frame is the mode.
 */
public final class Goal {
    static final int[] MOUTH = {294912, 393216, 344064, 0}; // half-widths 72, 96, 84, 0

    public TableScene scene;
    private ImageSet sprite;
    private int mode, half, frame, left, right, top, bottom;

    public final void setup(int state, int x, int length, int index, ImageSet sprite) {
        this.sprite = sprite;
        reset();
    }

    public final void reset() {
        mode = 0;
        half = MOUTH[0];
        frame = -1;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    // ease the mouth toward its mode's width, 4.0 per tick
    public final void update(int dt) {
        int t = MOUTH[mode];
        half = half < t ? Math.min(t, half + 16384) : Math.max(t, half - 16384);
    }

    public final boolean admits(int x, int r) {
        return FixedMath.abs(x) + r <= half;
    }

    // into the table's back buffer, only when the frame changes; the table is repainted under the old frame
    public final void draw(int view, Graphics g) {
        if (frame != mode) {
            frame = sprite.drawClipped(g, scene.camera.sprites, frame, 0, 0, mode, frame < 0 ? mode : frame);
            left = sprite.getDrawX(mode, 0);
            right = sprite.getRight(mode, 0);
            top = sprite.getDrawY(mode, 0);
            bottom = sprite.getBottom(mode, 0);
        }
    }

    public final int getLeft() {
        return left;
    }

    public final int getRight() {
        return right;
    }

    public final int getTop() {
        return top;
    }

    public final int getBottom() {
        return bottom;
    }
}
