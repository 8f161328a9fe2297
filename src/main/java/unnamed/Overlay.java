package unnamed;

/**
 * Circle overlap in table space between two active bodies.
 */
public final class Overlay {
    public TableScene scene;

    public Overlay(TableScene scene) {
        this.scene = scene;
    }

    public final boolean collides(Entity a, Puck b) {
        if ((a.state & b.state & 1) == 0) {
            return false;
        }
        long dx = a.x - b.x, dy = a.y - b.y, r = a.radius + b.radius;
        return dx * dx + dy * dy < r * r;
    }
}
