/*
 * Holds one actor's position, hit points, vertical speed and place in its animation, and gives
 * LevelMap four tools: fall for gravity, moveX for wall-blocked steps, overlaps for contact, and
 * draw. Boxes and speeds are read on every call from LevelMap.spriteSets[type], through the frame
 * of the current animation step, so they can change from frame to frame. draw also advances the
 * animation, so an actor that is not drawn keeps its step. reset brings back the values given to
 * the constructor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One actor of a level: the player, an enemy, a boss, a diamond, or the player's attack in
 * flight. x and y are the actor's feet in map pixels; its look and boxes come from the LevelData of
 * its type.
 */
public final class Actor {
    public final int type;
    public int x;
    public int y;
    public int hp;
    private final int startX;
    private final int startY;
    private final int startHp;
    /**
     * LevelMap skips actors with live false in updates, contact checks and drawing.
     */
    public boolean live;
    /**
     * What the actor is doing: 0 stand, 1 walk, 2 jump, 3 crouch or slide, 4 special, 5 attack,
     * 19 run.
     */
    public int state;
    /**
     * Change it only through setAction, so step and stepTime restart with it.
     */
    public int anim;
    private int step;
    private int stepTime;
    /**
     * 1 facing right, -1 facing left.
     */
    public int facing;
    public int vy;
    public boolean onGround;
    /**
     * Frames left: of flight for an attack, of safety after a hit for the player.
     */
    public int timer;

    public Actor(final int type, final int x, final int y, final int hp) {
        this.type = type;
        this.startX = x;
        this.startY = y;
        this.startHp = hp;
        this.reset();
    }

    /**
     * Puts the actor back as it was loaded.
     */
    public final void reset() {
        this.x = this.startX;
        this.y = this.startY;
        this.hp = this.startHp;
        this.live = true;
        this.facing = 1;
        this.vy = 0;
        this.timer = 0;
        this.setAction(0, 0);
    }

    /**
     * Sets the state and starts the animation anim of this actor's type from its first step.
     */
    public final void setAction(final int newState, final int newAnim) {
        this.state = newState;
        this.anim = newAnim;
        this.step = 0;
        this.stepTime = 0;
    }

    private LevelData data() {
        return LevelMap.spriteSets[this.type];
    }

    /**
     * Steps are stored as pairs, so step 3's frame is at index 6 and its duration at index 7.
     */
    private int frame() {
        return this.data().animSteps[this.anim][this.step << 1];
    }

    /**
     * Part i of the current frame's body box: 0 x, 1 y, 2 width, 3 height, relative to the feet.
     */
    private int box(final int i) {
        return this.data().frameBoxes[(this.frame() << 3) + i];
    }

    /**
     * Speed in pixels per frame of the given animation.
     */
    final int speed(final int animation) {
        return this.data().animParams[animation << 2];
    }

    final boolean overlaps(final Actor other) {
        final int left = this.x + this.box(0);
        final int top = this.y + this.box(1);
        final int otherLeft = other.x + other.box(0);
        final int otherTop = other.y + other.box(1);
        // Each axis is compared with a strict <, so boxes that only touch do not overlap: one
        // covering 10 to 17 and one starting at 18 fail the test 18 < 18.
        return left < otherLeft + other.box(2) && otherLeft < left + this.box(2) && top < otherTop + other.box(3) && otherTop < top + this.box(3);
    }

    /**
     * Moves dx pixels unless a solid tile stands at the leading edge; returns whether it moved.
     */
    final boolean moveX(final int dx) {
        // With x 100, box x -8, width 16 and dx 4, the right edge probed is 104 - 8 + 16 = 112. A
        // blocked step leaves x unchanged.
        final int edge = this.x + dx + (dx > 0 ? this.box(0) + this.box(2) : this.box(0));
        if (LevelMap.tileAt(edge, this.y - 1) == 3 || LevelMap.tileAt(edge, this.y + this.box(1) / 2) == 3) {
            return false;
        }
        this.x += dx;
        return true;
    }

    /**
     * Gravity of one pixel per frame per frame, up to 12. Feet stop on the top of a solid tile or
     * a platform when coming down; the head stops under a solid tile.
     */
    final void fall() {
        final int tileHeight = GameCanvas.tileHeight;
        if (this.vy >= 0 && this.y % tileHeight == 0 && LevelMap.canStandOn(this.x, this.y)) {
            this.vy = 0;
            this.onGround = true;
            return;
        }
        this.onGround = false;
        if (this.vy < 12) {
            // Speed grows before the move, so a jump begun at vy -10 rises 9 pixels in its first
            // frame and 45 in all.
            ++this.vy;
        }
        int newY = this.y + this.vy;
        if (this.vy > 0) {
            // With tile height 16, y 30 and vy 5, newY is 35 and rowTop is 32, so a standable tile
            // there lands the feet at 32.
            final int rowTop = newY / tileHeight * tileHeight;
            if (rowTop > this.y && LevelMap.canStandOn(this.x, rowTop)) {
                newY = rowTop;
                this.vy = 0;
                this.onGround = true;
            }
        } else if (LevelMap.tileAt(this.x, newY + this.box(1)) == 3) {
            newY = this.y;
            this.vy = 0;
        }
        this.y = newY;
    }

    /**
     * Draws the current animation step at its map position less the camera, mirrored when facing
     * left, and advances the animation.
     */
    final void draw(final Image image) {
        final LevelData data = this.data();
        // When nothing is drawn, the animation does not advance either.
        if (image == null || data.frameParts.length == 0) {
            return;
        }
        final byte[] parts = data.frameParts[this.frame()];
        for (int p = 0; p < parts.length; p += 4) {
            final int module = parts[p] << 2;
            final int width = data.modules[module + 2] & 255;
            int dx = parts[p + 1];
            boolean mirror = (parts[p + 3] & 1) != 0;
            if (this.facing < 0) {
                // Mirroring is about the feet: a part at offset 2 with width 10 (covering 2 to 11)
                // moves to -12 (covering -12 to -3). The part's own mirror flag flips too.
                dx = -dx - width;
                mirror = !mirror;
            }
            GameCanvas.gfx.drawRegion(image, data.modules[module] & 255, data.modules[module + 1] & 255, width, data.modules[module + 3] & 255,
                    mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, this.x - LevelMap.mapX + dx, this.y - LevelMap.mapY + parts[p + 2], Graphics.TOP | Graphics.LEFT);
        }
        if (++this.stepTime >= data.animSteps[this.anim][(this.step << 1) + 1]) {
            this.stepTime = 0;
            if (++this.step >= data.animStepCounts[this.anim]) {
                // Past the last step, a loop byte of 1 restarts the animation at step 0; any other
                // value stays on the last step.
                this.step = data.animLoops[this.anim] == 1 ? 0 : this.step - 1;
            }
        }
    }
}
