package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The puck's trail: its last 5 screen positions, frame = age (0 newest).
 */
public final class Table {
    private ImageSet sprites;
    private Puck puck;
    private int[] px = new int[5], py = new int[5];
    private int count;

    public final void init(ImageSet sprites, int view) {
        this.sprites = sprites;
        count = 0;
    }

    public final void attach(Puck puck) {
        this.puck = puck;
    }

    // cleared while the puck is inactive or serving, or when it jumps (a new serve)
    public final void update() {
        if ((puck.state & 1) == 0 || puck.serving) {
            count = 0;
            return;
        }
        int x = FixedMath.toInt(puck.owner.screenPos.x), y = FixedMath.toInt(puck.owner.screenPos.y);
        if (count > 0 && FixedMath.abs(x - px[0]) + FixedMath.abs(y - py[0]) > 32) {
            count = 0;
        }
        for (int i = 4; i > 0; i--) {
            px[i] = px[i - 1];
            py[i] = py[i - 1];
        }
        px[0] = x;
        py[0] = y;
        if (count < 5) {
            count++;
        }
    }

    public final void draw(Graphics g) {
        for (int i = count - 1; i >= 0; i--) {
            Gfx.drawPoint(g, sprites, px[i], py[i], i);
        }
    }
}
