/*
 * Runs a field pickup that appears at one of four spawn sites, stays on the field for a fixed
 * time, and applies a timed effect to a puck that touches it. tick drives a phase machine: 0 waits
 * and spawns, 1 counts a short lead-in and fetches the spell name, 2 keeps the pickup on the field
 * and animates it until it expires, and 3 holds the effect until cooldown reaches zero and then
 * undoes it. checkCollision passes a hit during phase 2 to applySpell, which either starts phase 3
 * or dismisses the pickup, depending on the puck's type. paint and paintHud read the same phase,
 * slot, stepTimer and cooldown to draw the pickup, its name and a countdown box. tick,
 * checkCollision, paint and paintHud all do nothing unless bit 0 of state is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpellController extends Entity {

    /**
     * Each array index is the spellIndex used by the switches in tick and applySpell, and each
     * entry's charges seeds the matching spellCharges counter.
     */
    public static final SpellData spells[] = {
        new SpellData(1, 'u'),
        new SpellData(1, 'r'),
        new SpellData(1, 'y'),
        new SpellData(1, 'x'),
        new SpellData(1, 'p'),
        new SpellData(1, 's'),
        new SpellData(1, 'z'),
        new SpellData(1, 'n'),
        new SpellData(1, 't')
    };
    /**
     * Pixel offsets for the four spawn sites, chosen by two bits of a random roll. Outside scene
     * state 2, indices 2 and 3 are the sites that keep slot equal to the spell index.
     */
    public static final int spawnOffsets[][] = {
        {-72, 268},
        {72, 268},
        {-72, 49},
        {72, 49}
    };
    /**
     * slot is the sprite frame drawn for the pickup. sideSlot and altSlot record which scene
     * object spells 3 and 6 changed, so phase 3 undoes the same object.
     */
    private int spellIndex, phase, stepTimer, angle, aimOffset, idleTimer, slot, cooldown, altSlot, sideSlot;
    /**
     * Phase 1 ends when stepTimer reaches chargeTicks, and phase 2 ends when it reaches castTicks.
     */
    private int chargeTicks, castTicks;
    /**
     * Per-spell countdown. A spell spawns only on the roll that brings its counter to zero, and
     * the counter is then refilled from spells.
     */
    private int spellCharges[] = new int[spells.length];
    public String spellName;
    public String label;
    public boolean ready;

    public SpellController() {
        int i = 0;

        while (i < spells.length) {
            spellCharges[i] = spells[i].charges;
            i++;
        }

        chargeTicks = 16;
        // With chargeTicks at 16 this is 256 - 106 + 16 = 166. stepTimer is not reset between
        // phases, so phase 2 lasts 166 - 16 = 150 ticks.
        castTicks = 256 - 106 + chargeTicks;
        cooldown = 0;
    }

    /**
     * Clears the phase machine and the idle count. cooldown, spellCharges, spellName and stepTimer
     * keep their values.
     */
    public final void reset() {
        super.reset();
        phase = 0;
        spellIndex = 0;
        idleTimer = 0;
        target = -1;
        slot = 0;
        ready = false;
    }

    public final void tick(int aTime) {
        int site, dir, i;

        // cooldown counts down by the elapsed aTime and is clamped at zero, and the phase 3 test
        // and the HUD countdown both rely on that floor.
        cooldown -= aTime;

        if (cooldown < 0) {
            cooldown = 0;
        }

        if ((state & 0x1) == 0x1) {
            switch (super.type) {
                case 5:
                    switch (phase) {
                        case 0: // waiting; every 128 idle ticks a spell may appear
                            // The idle count does not advance while the flow delay timer is
                            // nonzero or the indicator's state is not 0.
                            if (super.scene.flow.delayTimer != 0 || super.scene.indicator.state != 0) {
                                break;
                            }

                            idleTimer++;

                            if (idleTimer != 128) {
                                break;
                            }

                            idleTimer = 0;
                            // Two independent rolls in 0..255 pick the site and the spell.
                            site = GameEngine.getInstance().nextRandom(256);
                            dir = GameEngine.getInstance().nextRandom(256);
                            // Bits 3 and 4 of the roll choose the site; for example, 0x58 >> 3 =
                            // 11 and 11 & 3 = 3.
                            site = (site >> 3) & 3;
                            i = dir % spells.length;

                            // A spell with zero charges never spawns.
                            if (spells[i].charges == 0) {
                                break;
                            }

                            // With one charge, the counter drops from 1 to 0, so the spell spawns
                            // on the first roll that picks it.
                            if (--spellCharges[i] != 0) {
                                break;
                            }

                            // The spawn position is converted to fixed point and also copied to
                            // lastX and lastY, so both positions match at spawn.
                            x = FixedMath.toFixed(spawnOffsets[site][0]);
                            y = FixedMath.toFixed(spawnOffsets[site][1]);

                            // In scene state 2, slot is always the spell index. Otherwise y is
                            // increased, and sites 0 and 1 use the second frame set at i + 9; for
                            // example, spell 4 at site 1 draws frame 13.
                            if (super.scene.state == 2) {
                                slot = i;
                            } else if (site >= 2) {
                                y += FixedMath.toFixed(128) >> 7;
                                slot = i;
                            } else {
                                y += FixedMath.toFixed(128) >> 7;
                                slot = i + 9;
                            }

                            lastX = x;
                            lastY = y;
                            // Refilling the counter means the next appearance of this spell needs
                            // a full countdown again.
                            spellCharges[i] = spells[i].charges;
                            spellIndex = i;
                            phase = 1;
                            stepTimer = 0;
                            angle = 0;
                            break;

                        case 1:
                            // stepTimer is not reset on entering phase 2, so it carries on
                            // counting from chargeTicks.
                            stepTimer++;

                            if (stepTimer != chargeTicks) {
                                break;
                            }

                            // The first glyph string of the spell's text entry becomes the name
                            // that paintHud shows and the prefix of the countdown label.
                            spellName = GameEngine.getInstance().textTable.getGlyphs(spells[spellIndex].textId)[0];
                            phase = 2;
                            GameEngine.getInstance().sounds.play(15, false);
                            break;

                        case 2: // shown on the field, can be hit
                            // angle steps 136 per tick and wraps at 4096 through the 0xFFF mask.
                            angle += 136;
                            angle &= 0xFFF;

                            switch (super.scene.state) {
                                case 2:
                                    // The offset jitters only in the first 8 ticks of each 32-tick
                                    // window. Bit 0x20 picks the direction and bit 0x2 switches
                                    // between that direction and zero; for example, stepTimer 0x23
                                    // gives -1 and 0x01 gives 1.
                                    if ((stepTimer & 0x1F) < 8) {
                                        aimOffset = (stepTimer & 0x2) != 0 ? ((stepTimer & 0x20) != 0 ? -1 : 0) : ((stepTimer & 0x20) != 0 ? 0 : 1);
                                    } else {
                                        aimOffset = 0;
                                    }

                                    break;

                                default:
                                    // The absolute value of the scaled sine is never negative, so
                                    // the sprite only rises and bounces instead of swinging below
                                    // the owner point.
                                    aimOffset = FixedMath.sin(angle);
                                    aimOffset = FixedMath.mul(aimOffset, 6472);
                                    aimOffset = FixedMath.abs(aimOffset);
                                    break;
                            }

                            stepTimer++;

                            if (stepTimer != castTicks) {
                                break;
                            }

                            // The pickup expired without a hit, so control returns to waiting and
                            // no effect is applied.
                            phase = 0;
                            GameEngine.getInstance().sounds.play(16, false);
                            break;

                        case 3: // effect active until the cooldown runs out
                            // Waits for cooldown, which applySpell sets and the top of tick
                            // decreases.
                            if (cooldown != 0) {
                                break;
                            }

                            phase = 0;

                            // Each case reverses the change made by the matching case in
                            // applySpell, and spells 3 and 6 use the object slot stored at apply
                            // time.
                            switch (spellIndex) {
                                case 0:
                                    super.scene.objects[0].guarded = false;
                                    break;

                                case 1:
                                    super.scene.goals[1].setMode(0);
                                    super.scene.goals[0].setMode(0);
                                    break;

                                case 2:
                                    super.scene.goals[1].setMode(0);
                                    super.scene.goals[0].setMode(0);
                                    break;

                                case 3:
                                    super.scene.objects[sideSlot].setSwapped(false);
                                    break;

                                case 4:
                                    super.scene.goals[1].setMode(0);
                                    super.scene.goals[0].setMode(0);
                                    break;

                                case 5:
                                    super.scene.objects[0].setBoost(0, false);
                                    break;

                                case 6:
                                    super.scene.objects[altSlot].held = false;
                                    break;

                                case 7:
                                    super.scene.objects[0].setSideEffect(0, false);
                                    break;

                                case 8:
                                    super.scene.objects[0].setPull(false);
                                    break;
                            }

                        default:
                    }
            }
        }
    }

    /**
     * A puck whose type is not 0 only removes the pickup. A type 0 puck starts phase 3 and
     * receives the effect.
     */
    public final void applySpell(Puck puck) {
        int enemyGoalIndex, allyGoalIndex, spareSlot = 0;

        if (((Entity) puck).type != 0) {
            phase = 0;
            GameEngine.getInstance().sounds.play(17, false);
        } else {
            phase = 3;
            GameEngine.getInstance().sounds.play(14, false);

            // The indices depend on puck.side: side 1 gives enemy goal 0, ally goal 1 and spare
            // object 2, and any other side gives 1, 0 and 1.
            if (puck.side == 1) {
                enemyGoalIndex = 0;
                allyGoalIndex = 1;
                spareSlot = 2;
            } else {
                enemyGoalIndex = 1;
                allyGoalIndex = 0;
                spareSlot = 1;
            }

            // cooldown uses the same units that tick subtracts as aTime. paintHud shows cooldown
            // divided by 1000, so 10000 reads as 10 and 31680 as 31.
            switch (spellIndex) {
                case 0:
                    puck.guarded = true;
                    cooldown = 10000;
                    break;

                case 1:
                    super.scene.goals[enemyGoalIndex].setMode(3);
                    cooldown = 9960;
                    break;

                case 2:
                    super.scene.goals[allyGoalIndex].setMode(2);
                    cooldown = 31680;
                    break;

                case 3:
                    super.scene.objects[sideSlot = spareSlot].setSwapped(true);
                    cooldown = 10000;
                    break;

                case 4:
                    // 1 - enemyGoalIndex is the same goal as allyGoalIndex.
                    super.scene.goals[1 - enemyGoalIndex].setMode(1);
                    cooldown = 9960;
                    break;

                case 5:
                    puck.setBoost(puck.side, true);
                    cooldown = 10000;
                    break;

                case 6:
                    super.scene.objects[altSlot = spareSlot].held = true;
                    cooldown = 10000;
                    break;

                case 7:
                    puck.setSideEffect(allyGoalIndex, true);
                    cooldown = 10000;
                    break;

                case 8:
                    puck.setPull(true);
                    cooldown = 10000;
                    break;
            }
        }
    }

    /**
     * Only a pickup in phase 2 can be hit, and only by an active collider. applySpell always moves
     * phase out of 2, so one pickup applies at most once.
     */
    public final void checkCollision(Puck collider) {
        if (((state & 0x1) == 0x1)
                && ((collider.state & 0x1) == 0x1)
                && (phase == 2) && super.scene.overlay.collides(this, collider)) {
            applySpell(collider);
        }
    }

    /**
     * Draws nothing outside phase 2.
     */
    public final void paint(Graphics g, int viewportType, int cameraPitch) {
        int dx, dy, i;

        if (((state & 0x1) == 0x1) && (phase == 2)) {
            switch (viewportType) {
                case 0:
                    dx = FixedMath.toInt(super.owner.screenPos.x);
                    // aimOffset is in fixed point, and subtracting it raises the sprite above the
                    // owner's screen point.
                    dy = FixedMath.toInt(super.owner.screenPos.y) - FixedMath.toInt(aimOffset);
                    Gfx.drawPoint(g, sprite, dx, dy, slot);
                    break;

                case 3:

                    // Blink: during the first 2 ticks of each 32, frame 18 is drawn; otherwise bit
                    // 0x20 alternates between frames slot*2 and slot*2+1. For example, slot 4 at
                    // stepTimer 0x25 draws frame 8.
                    i = stepTimer & 0x1F;

                    if (i < 2) {
                        i = 18;
                    } else {
                        i = (stepTimer & 0x20) != 0 ? slot << 1 : (slot << 1) + 1;
                    }

                    Gfx.drawPoint(g, sprite, FixedMath.toInt(super.owner.screenPos.x), FixedMath.toInt(super.owner.screenPos.y), i);
                    break;
            }
        }
    }

    public final void paintHud(Graphics g, int viewportType, int cameraPitch) {
        int h2, h4, m, n;
        int halfHudHeight;

        if ((state & 0x1) == 0x1) {
            // This line height for cameraPitch sets the spacing of the name texts, which are
            // placed twice its value from the owner.
            halfHudHeight = GameEngine.getInstance().textRenderer.lineHeight(cameraPitch);

            switch (viewportType) {

                case 3:
                    switch (phase) {
                        case 2:
                            // The name is drawn twice, left and right of the owner point, with
                            // renderer modes 2 and 1.
                            GameEngine.getInstance().textRenderer.drawText(g, 2, spellName, FixedMath.toInt(super.owner.screenPos.x) - (halfHudHeight << 1), FixedMath.toInt(super.owner.screenPos.y), 2);
                            GameEngine.getInstance().textRenderer.drawText(g, 1, spellName, FixedMath.toInt(super.owner.screenPos.x) + (halfHudHeight << 1), FixedMath.toInt(super.owner.screenPos.y), 2);
                            break;

                        case 3:
                            // The countdown is cooldown / 1000 passed to padZeros with width 2;
                            // for example, 9960 gives 9.
                            label = spellName + " : " + Gfx.padZeros(cooldown / 1000, 2);
                            h2 = 2;

                            // box in the top left corner
                            m = GameEngine.getInstance().textRenderer.stringWidth(h2, label);
                            n = GameEngine.getInstance().textRenderer.lineHeight(h2);

                            // The box width comes from the line height and its height from the
                            // string width, so the box is narrow and tall. addBounds records the
                            // same area, with its far corner matching the drawRect outline.
                            g.setClip(0, 0, n + 2, m + 3);
                            GameEngine.getInstance().screenManager.clip.addBounds(0, 0, 0 + n + 1, 0 + m + 2);
                            g.setColor(0);
                            g.fillRect(0, 0, n + 2, m + 3);
                            g.setColor(16777215);
                            g.drawRect(0, 0, n + 1, m + 2);

                            GameEngine.getInstance().textRenderer.drawText(g, h2, label, 1, 2, 1);

                            // box in the bottom right corner
                            m = GameEngine.getInstance().textRenderer.stringWidth(h2, label);
                            n = GameEngine.getInstance().textRenderer.lineHeight(h2);
                            // The second box is placed against 128 on both axes by subtracting its
                            // own size.
                            h4 = 128 - n - 2;
                            int top = 128 - m - 3;

                            g.setClip(h4, top, n + 2, m + 3);
                            GameEngine.getInstance().screenManager.clip.addBounds(h4, top, h4 + n + 1, top + m + 2);
                            g.setColor(0);
                            g.fillRect(h4, top, n + 2, m + 3);
                            g.setColor(16777215);
                            g.drawRect(h4, top, n + 1, m + 2);

                            // This label is drawn at 127, 126 with renderer mode 1, inside the
                            // bottom-right box.
                            GameEngine.getInstance().textRenderer.drawText(g, 1, label, 127, 126, 1);
                            break;
                    }

                    // In this viewport the pickup's frame slot is drawn after the texts in every
                    // phase.
                    Gfx.drawPoint(g, sprite, FixedMath.toInt(super.owner.screenPos.x), FixedMath.toInt(super.owner.screenPos.y), slot);
                    break;

                case 0:
                    switch (phase) {
                        case 2:
                            GameEngine.getInstance().textRenderer.drawText(g, 0, spellName, FixedMath.toInt(super.owner.screenPos.x), FixedMath.toInt(super.owner.screenPos.y) - (halfHudHeight << 1), 2);
                            break;

                        case 3:
                            label = spellName + " : " + Gfx.padZeros(cooldown / 1000, 2);
                            h2 = 0;
                            // The box's top sits a line height plus 16 pixels above 128.
                            h4 = 128 - halfHudHeight - 2 + 0 - 14;
                            m = GameEngine.getInstance().textRenderer.stringWidth(h2, label);
                            n = GameEngine.getInstance().textRenderer.lineHeight(h2);

                            // Here the width comes from the string width and the height from the
                            // line height, giving a wide box on the left edge.
                            g.setClip(0, h4, m + 3, n + 2);
                            GameEngine.getInstance().screenManager.clip.addBounds(0, h4, 0 + m + 2, h4 + n + 1);
                            g.setColor(0);
                            g.fillRect(0, h4, m + 3, n + 2);
                            g.setColor(16777215);
                            g.drawRect(0, h4, m + 2, n + 1);

                            GameEngine.getInstance().textRenderer.drawText(g, h2, label, 2, h4 + 1, 1);
                            break;
                    }

                    break;
            }
        }
    }
}
