package unnamed;

/**
 * A body on the table (puck, paddle or power-up). Table space is fixed point: x across
 * (-100..100), y along (0 = near end, 320 = far end).
 */
public class Entity {
    public static final int PLANE = 524288; // 128.0, height of the table surface for the projection

    public TableScene scene;
    public int state;       // bit 0: active
    public int type;        // 0 puck, 1 far paddle, 2 near paddle, 5 power-up
    public int x, y, lastX, lastY, vx, vy;
    public int radius;
    public int target = -1;
    public ImageSet sprite;
    public Table trail;
    public Projector owner = new Projector();
    int bounce, friction, speed, maxSpeed, homeX, homeY;

    public void setup(int state, int x, int y, int radius, int size, int bounce, int friction, int speed, int maxSpeed, int type, ImageSet sprite, Table trail) {
        this.state = state;
        this.homeX = x;
        this.homeY = y;
        this.radius = radius;
        this.bounce = bounce;
        this.friction = friction;
        this.speed = speed;
        this.maxSpeed = maxSpeed;
        this.type = type;
        this.sprite = sprite;
        this.trail = trail;
        reset();
    }

    // back home, at rest
    public void reset() {
        x = lastX = homeX;
        y = lastY = homeY;
        vx = vy = 0;
    }

    public void step() {
        lastX = x;
        lastY = y;
        x += vx;
        y += vy;
    }

    public void advance(int view) {
        owner.setPosition(x, PLANE, y);
        owner.project(view);
    }
}
