/**
 * Sprite data of one actor type, read from /a.bin by GameCanvas.loadLevelSprites. Modules are
 * rectangles of the type's image, frames are lists of module parts with two boxes, and animations
 * are lists of (frame, duration) pairs.
 */
public final class LevelData {
    /**
     * Actor finds its set by its position in LevelMap.spriteSets, not through this field.
     */
    public int type;
    /**
     * Four unsigned bytes per module: x, y, width and height of a rectangle in the type's image.
     */
    public byte[] modules;
    /**
     * Eight signed bytes per frame, at frame * 8: the body box (x, y, width, height relative to the
     * actor's feet), then the attack box in the same form.
     */
    public byte[] frameBoxes;
    /**
     * Per frame, four bytes per part: module, x and y offset from the actor's feet, and flags (bit
     * 0 mirrors the part).
     */
    public byte[][] frameParts;
    /**
     * Per animation, its step count.
     */
    public byte[] animStepCounts;
    /**
     * Per animation, a (frame, duration in game frames) pair per step.
     */
    public byte[][] animSteps;
    /**
     * Per animation: 1 loops, 0 holds the last step.
     */
    public byte[] animLoops;
    /**
     * Four slots per animation, at anim * 4; slot 0 is the speed in pixels per frame.
     */
    public short[] animParams;
}
