package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The static table picture and the view: 0 perspective (modes 0/1), 3 top-down (two players).
 */
public final class Camera {
    public int view;
    public ImageSet sprites;

    public final void init(ImageSet sprites, int n) {
        this.sprites = sprites;
        view = GameEngine.getInstance().gameMode == 2 ? 3 : 0;
    }

    public final void draw(Graphics g) {
        Gfx.setClipBounds(0, 127, 0, 127);
        for (int i = 0; i < sprites.getFrameCount(); i++) {
            sprites.drawFrame(g, 0, 0, i);
        }
    }
}
