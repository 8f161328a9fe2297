/*
 * Holds a fixed-point world position and converts it to screen coordinates in screenPos through
 * project(mode); only modes 0 and 3 write screenPos.
 */
package unnamed;

public final class Projector {
  public int posX;

  public int posY;

  public int posZ;

  public Point screenPos;

  private int k0;

  private int w0;

  private int h0;

  public Projector() {
    posX = posY = posZ = 0;
    screenPos = new Point();
  }

  public final void setPosition(int x, int y, int z) {
    posX = x;
    posY = y;
    posZ = z;
  }

  public final void setPosXZ(int x, int z) {
    posX = x;
    posZ = z;
  }

  public final void project(int mode) {
    switch (mode) {
      case 0:
        // Mode 0 is a perspective view: the divisor k0 grows with depth posZ, so x offsets from
        // the centre shrink as posZ grows, and y is shifted by a height h0 that scales with posZ.
        k0 = FixedMath.mul(posZ, 428);
        k0 += 294912;
        h0 = FixedMath.mul(posZ, 4064);
        w0 = FixedMath.mul(posX, 186368);
        w0 = FixedMath.div(w0, k0);
        screenPos.x = w0 + (FixedMath.toFixed(128) >> 1);
        w0 = FixedMath.mul(posY - h0, 150624);
        w0 = FixedMath.div(w0, k0);
        screenPos.y = w0 + (FixedMath.toFixed(128) >> 1) + 4096;
        break;

      case 3:
        // Mode 3 is a flat map: x comes from the distance to Puck.LENGTH scaled by 116/320 plus 6
        // units, and y from -posX plus 66 units.
        screenPos.x = (Puck.LENGTH - posZ) * 116;
        screenPos.x /= 320;
        screenPos.x += FixedMath.toFixed(6);
        screenPos.y = FixedMath.mul(-posX, 21);
        screenPos.y = (screenPos.y) * 68;
        screenPos.y += FixedMath.toFixed(66);
        break;
    }
  }
}
