/*
 * Drives the puck and both paddles. update sets a paddle's velocity from the keys or from think,
 * collideWith resolves puck–paddle contact, step moves bodies and handles walls and goal mouths,
 * and project and draw place the sprite. All of them read the scene's objects, goals, flow and
 * indicator. While frozen() is true, update, collideWith and step do nothing. The power-up setters
 * switch on inverted controls, boost, curve and pull.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The puck (type 0) and the two paddles (type 1 far end, type 2 near end).
 */
public final class Puck extends Entity {
    static final int HALF_WIDTH = 409600, LENGTH = 1310720, CENTRE = 655360;
    // modes 0/1 keys: bits, dx, dy (up/2, down/8, left/4, right/6, 1, 3, 7, 9)
    static final int[] KEYS = {0x84, 0, 1, 0x2008, 0, -1, 0x201, -1, 0, 0x802, 1, 0,
        0x40, -1, 1, 0x100, 1, 1, 0x1000, -1, -1, 0x4000, 1, -1};
    // mode 2: left column for objects[1] (1, 7, 4, *), right column for objects[2] (3, 9, 6, #)
    static final int[] KEYS2 = {0x40, 1, 0, 0x1000, -1, 0, 0x200, 0, -1, 0x8000, 0, 1,
        0x100, 1, 0, 0x4000, -1, 0, 0x800, 0, 1, 0x10000, 0, -1};

    public int goals;
    public int side;        // paddle that shot last: 1/2, 0 none
    public int hitCount;    // shot path: 1 direct, 2/3 one bank off -x/+x, 4/5 two banks
    public boolean serving, guarded, held;
    /**
     * control 0 reads keys, 1 runs think, and 2 ignores input. boostFor holds the paddle type
     * whose hits speed the puck up, or 0 for none.
     */
    private int control, boostFor, curveGoal, rally;
    private boolean swapped, pull;
    /**
     * A snapshot of the puck that the computer acts on until aiTimer runs out.
     */
    private int aiTimer, aiAge, seenX, seenY, seenVx, seenVy, plan;

    public final void setup(int state, int x, int y, int radius, int size, int bounce, int friction, int speed, int maxSpeed, int type, ImageSet sprite, int control, Table trail) {
        super.setup(state, x, y, radius, size, bounce, friction, speed, maxSpeed, type, sprite, trail);
        this.control = control;
        goals = 0;
    }

    // home, at rest, every effect off
    public final void reset() {
        super.reset();
        side = hitCount = rally = boostFor = aiTimer = 0;
        curveGoal = -1;
        serving = guarded = held = swapped = pull = false;
    }

    private boolean frozen() {
        return scene.indicator.isActive() || scene.flow.isShowing();
    }

    private void event(int code) {
        if (scene.flow.index != 0) {
            scene.flow.pressKey(code);
        }
    }

    /**
     * The squared components are 24.24, so their root is 20.12 again. Longs keep the squares from
     * overflowing.
     */
    private static int length(int dx, int dy) {
        return FixedMath.isqrt((long) dx * dx + (long) dy * dy);
    }

    /**
     * Scales both components by the same factor to keep the direction: (3.0, 4.0) capped at 2.5
     * becomes (1.5, 2.0).
     */
    private void cap(int max) {
        int s = length(vx, vy);
        if (s > max) {
            vx = (int) ((long) vx * max / s);
            vy = (int) ((long) vy * max / s);
        }
    }

    public final void update(int keys, int pressed) {
        if ((state & 1) == 0 || control == 2 || frozen()) {
            return;
        }
        // A held paddle is pinned, and the swapped inversion is skipped as well.
        if (held) {
            vx = vy = 0;
            return;
        }
        if (control == 1) {
            think();
        } else {
            int[] k = KEYS;
            // In modes 0/1, bits 0x410 in keys select maxSpeed instead of speed.
            int i = 0, n = 24, dx = 0, dy = 0, s = (keys & 0x410) != 0 ? maxSpeed : speed;
            // In two-player mode, type 1 reads the first four triples of KEYS2 and type 2 the last
            // four, always at speed.
            if (scene.state == 2) {
                k = KEYS2;
                i = type == 1 ? 0 : 12;
                n = i + 12;
                s = speed;
            }
            for (; i < n; i += 3) {
                if ((keys & k[i]) != 0) {
                    dx += k[i + 1];
                    dy += k[i + 2];
                }
            }
            // Only the sign is kept, so opposite keys cancel. 2896 is about 0.707, so a diagonal
            // moves 2.83 per axis at speed 4.0, the same overall pace.
            dx = dx < 0 ? -1 : dx > 0 ? 1 : 0;
            dy = dy < 0 ? -1 : dy > 0 ? 1 : 0;
            if (dx != 0 && dy != 0) {
                s = FixedMath.mul(s, 2896);
            }
            vx = dx * s;
            vy = dy * s;
        }
        // Applied after think too, so the inversion also affects the computer.
        if (swapped) {
            vx = -vx;
            vy = -vy;
        }
    }

    // the computer on objects[1]; it defends y = 320 and shoots toward y = 0
    private void think() {
        GameEngine ge = GameEngine.getInstance();
        Puck p = scene.objects[0];
        if (--aiTimer <= 0) {
            // The puck is resampled after a delay of reactionDelay plus a random part. Between
            // samples its position is extrapolated from the stale velocity times aiAge.
            aiTimer = ge.reactionDelay + ge.nextRandom(ge.reactionDelayMax - ge.reactionDelay + 1);
            seenX = p.x;
            seenY = p.y;
            seenVx = p.vx;
            seenVy = p.vy;
            plan = ge.nextBonusRoll();
            aiAge = 0;
        }
        aiAge++;
        int px = seenX + seenVx * aiAge, py = seenY + seenVy * aiAge, s = speed, tx, ty;
        // The computer attacks when the predicted puck is past the centre (160.0). Under plan 4 it
        // attacks only once the puck is also within 80.0 of the paddle; otherwise it defends.
        if (py > CENTRE && (plan != 4 || py > y - 327680)) {
            // plan 1 straight, 2/3 bank off the -x/+x wall (goal mirrored in the line the puck's centre bounces at)
            int dx = px - (plan == 2 ? -2 * (HALF_WIDTH - p.radius) : plan == 3 ? 2 * (HALF_WIDTH - p.radius) : 0), d = length(dx, py) + 1;
            // Unit vector from the aim point to the puck. The +1 keeps d from being zero.
            int nx = FixedMath.div(dx, d), ny = FixedMath.div(py, d), reach = radius + p.radius;
            // along is how far the paddle sits behind the puck on the shot line, and across is its
            // sideways offset.
            int along = FixedMath.mul(x - px, nx) + FixedMath.mul(y - py, ny);
            int across = FixedMath.mul(x - px, ny) - FixedMath.mul(y - py, nx);
            // Lined up behind the puck within half the reach: the paddle charges straight at it at
            // aimOffset.
            if (along > 0 && FixedMath.abs(across) < reach >> 1) {
                tx = px;
                ty = py;
                s = ge.aimOffset;
            } else {
                // Otherwise it heads for a spot reach + 16.0 behind the puck, stepping sideways by
                // reach while still in front of it.
                tx = px + FixedMath.mul(nx, reach + 65536);
                ty = py + FixedMath.mul(ny, reach + 65536);
                if (along < reach) {
                    int off = across < 0 ? -reach : reach; // go round the puck
                    tx += FixedMath.mul(ny, off);
                    ty -= FixedMath.mul(nx, off);
                }
                s = ge.speedLimit;
            }
        } else {
            // guard the goal line where the puck will cross it
            ty = homeY;
            // The crossing point is projected onto homeY. Puck at y 200 with velocity (2.0, 4.0)
            // and homeY 300 gives tx = px + 50. The result is then clamped to the normal mouth of
            // ±72.
            tx = seenVy > 0 ? px + (int) ((long) seenVx * (homeY - py) / seenVy) : px;
            tx = Math.max(-Goal.MOUTH[0], Math.min(Goal.MOUTH[0], tx));
        }
        // The target becomes an offset that is limited to s per tick.
        tx -= x;
        ty -= y;
        int d = length(tx, ty);
        if (d > s) {
            tx = (int) ((long) tx * s / d);
            ty = (int) ((long) ty * s / d);
        }
        vx = tx;
        vy = ty;
    }

    public final void prepare() {
        // A boosted puck may reach 15.0 per tick instead of maxSpeed.
        cap(type == 0 && boostFor != 0 ? 61440 : maxSpeed);
    }

    public final void project(Camera camera) {
        advance(camera.view);
    }

    // puck against a paddle o
    public final void collideWith(Puck o) {
        if (o == this || frozen() || !scene.overlay.collides(o, this)) {
            return;
        }
        int dx = x - o.x, dy = y - o.y, d = length(dx, dy), before = vy, reach = radius + o.radius;
        // When the centres coincide, the puck is pushed along +y.
        if (d == 0) {
            dy = d = 1;
        }
        int nx = FixedMath.div(dx, d), ny = FixedMath.div(dy, d);
        // Places the puck exactly at touching distance from the paddle.
        x = o.x + FixedMath.mul(nx, reach);
        y = o.y + FixedMath.mul(ny, reach);
        // The impulse is applied only when closing. A puck at vy −8.0 onto a still paddle below it
        // gets rel −14.0 and leaves at +6.0.
        int rel = FixedMath.mul(vx - o.vx, nx) + FixedMath.mul(vy - o.vy, ny);
        if (rel < 0) {
            rel = FixedMath.mul(rel, 7168); // 1 + restitution 0.75
            vx -= FixedMath.mul(rel, nx);
            vy -= FixedMath.mul(rel, ny);
        }
        if (boostFor == o.type) {
            vx += vx >> 1;
            vy += vy >> 1;
        }
        // A weak hit still leaves along the contact normal at speed.
        if (length(vx, vy) < speed) {
            vx = FixedMath.mul(nx, speed);
            vy = FixedMath.mul(ny, speed);
        }
        serving = false;
        // a shot sends the puck toward o's opponent; a deflection keeps the shooter's credit
        if (o.type == 2 ? vy > 0 : vy < 0) {
            // rally grows when shots alternate between the two paddles, restarts at 1 after no
            // shooter, and is unchanged on a repeat by the same side. The record is kept only in
            // scene state 1.
            rally = side == 3 - o.type ? rally + 1 : side == 0 ? 1 : rally;
            side = o.type;
            hitCount = 1;
            GameEngine ge = GameEngine.getInstance();
            if (scene.state == 1 && rally > ge.bonusCounts[7]) {
                ge.bonusCounts[7] = rally;
            }
        }
        if (o.type == 2) {
            // Code 2 when the puck was moving toward −y before the hit, code 1 otherwise.
            event(before < 0 ? 2 : 1);
        }
    }

    public final void step() {
        if ((state & 1) == 0 || frozen()) {
            return;
        }
        int lim = HALF_WIDTH - radius;
        // Paddles have no friction or bounce. Each is kept to its own half: the near one from
        // radius to 160.0, the far one from 160.0 to 320 − radius. Hitting a bound zeroes that
        // axis.
        if (type != 0) {
            super.step();
            int lo = type == 2 ? radius : CENTRE, hi = type == 2 ? CENTRE : LENGTH - radius;
            if (x < -lim || x > lim) {
                x = x < 0 ? -lim : lim;
                vx = 0;
            }
            if (y < lo || y > hi) {
                y = y < lo ? lo : hi;
                vy = 0;
            }
            return;
        }
        if (curveGoal >= 0) {
            // The curve draws x toward the middle by 1/128 per tick and adds 0.25 per tick toward
            // the chosen goal.
            vx -= x >> 7;
            vy += curveGoal == 0 ? 1024 : -1024;
        }
        if (pull && side != 0) {
            // Pull draws the puck 1/256 of the way toward the last shooter's paddle each tick.
            vx += (scene.objects[side].x - x) >> 8;
            vy += (scene.objects[side].y - y) >> 8;
        }
        if (!serving) {
            // The integer part of friction, negated, is the shift: friction −6.0 removes 1/64 of
            // the speed per tick. A serve coasts without friction.
            int shift = -FixedMath.toInt(friction);
            vx -= vx >> shift;
            vy -= vy >> shift;
        }
        prepare();
        super.step();
        if (x < -lim || x > lim) {
            // side walls: -x gives code 4, +x code 5
            int wall = x < 0 ? 4 : 5;
            // Mirrors the overshoot back inside: x 105 with lim 95 gives 85.
            x = x < 0 ? -2 * lim - x : 2 * lim - x;
            vx = -FixedMath.mul(vx, bounce);
            // Path tracking: a first bank sets 2 or 3, a bank off the opposite wall adds 2, and
            // banking twice off the same wall leaves it unchanged.
            if (hitCount == 1) {
                hitCount = wall == 4 ? 2 : 3;
            } else if (hitCount == 2 && wall == 5 || hitCount == 3 && wall == 4) {
                hitCount += 2;
            }
            event(wall);
        }
        // end walls stop the puck except through an open goal mouth
        if (y < radius && !scene.goals[1].admits(x, radius) || y > LENGTH - radius && !scene.goals[0].admits(x, radius)) {
            y = y < radius ? radius : LENGTH - radius;
            // Reverses only when moving outward, so a puck already heading back in is not flipped
            // again.
            if (y < CENTRE ? vy < 0 : vy > 0) {
                vy = -FixedMath.mul(vy, bounce);
                event(8);
            }
        }
    }

    public final void draw(Graphics g, int view) {
        // While guarded, the puck is shown in one of every four 100-unit periods of elapsed.
        if ((state & 1) == 0 || guarded && (scene.elapsed / 100 & 3) != 0) {
            return;
        }
        // In perspective view the frame steps from 0 to 7 per 40.0 of distance from the far end;
        // the top-down view always uses frame 0.
        int f = view == 0 ? Math.max(0, Math.min(7, (LENGTH - y) / 163840)) : 0;
        Gfx.drawPoint(g, sprite, FixedMath.toInt(owner.screenPos.x), FixedMath.toInt(owner.screenPos.y), f);
    }

    public final void setSwapped(boolean on) {
        swapped = on;
    }

    public final void setBoost(int paddle, boolean on) {
        // 0 means off, since the paddle types are 1 and 2.
        boostFor = on ? paddle : 0;
    }

    public final void setSideEffect(int goalIndex, boolean on) {
        // −1 means no curve.
        curveGoal = on ? goalIndex : -1;
    }

    public final void setPull(boolean on) {
        pull = on;
    }
}
