/*
 * Keeps shared static state: each level's actors, the camera, the active flag and the attacks in
 * flight. updateSprites does one frame's work: race rules on even levels and battle rules on odd
 * ones, then enemies and attacks, then drawing. update places the camera. Results go back only as
 * writes to GameCanvas statics: gaugeValue, diamondOnes and lifeCount, plus screenState 2 for a
 * lost life or 111 for a cleared level. Index 0 is always the player; type 4 actors are diamonds.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The level engine: the actors of every level, the camera and the rules of play. Levels 0, 2 and
 * 4 are races: the player runs right on his own, jumps the pits and takes the diamonds, and wins at
 * the map's right end. Levels 1, 3 and 5 are battles: the player walks, jumps and attacks, enemies
 * walk at him and cost a gauge point on contact, and the boss's defeat wins. Falling below the map
 * or an empty gauge costs a life.
 */
public final class LevelMap {
    /**
     * Sprite data per actor type, filled by GameCanvas.loadLevelSprites.
     */
    public static LevelData[] spriteSets;
    /**
     * [level][index]: the actors of each level as loadActors read them; index 0 is the player.
     */
    public static Actor[][] actors = new Actor[6][];
    /**
     * Camera: the map pixel drawn at the play area's top left.
     */
    public static int mapX;
    public static int mapY;
    private static boolean active;
    /**
     * The player's attacks in flight.
     */
    private static final Vector<Actor> attacks = new Vector<Actor>();
    // Key bits as GameCanvas.keyCodeToBit gives them: the direction key or its digit.
    private static final int KEY_LEFT = 4096 | 16;
    private static final int KEY_RIGHT = 8192 | 64;
    private static final int KEY_UP = 1024 | 4;
    private static final int KEY_DOWN = 2048 | 256;
    private static final int KEY_FIRE = 16384 | 32;
    private static final int KEY_1 = 2;
    private static final int KEY_3 = 8;
    private static final int KEY_9 = 512;

    /**
     * Reads one level's actor table, 19 bytes a record: byte 0 type, byte 3 hit points, bytes 7-8
     * x and 9-10 y. The level is GameCanvas.currentLevel.
     */
    public static void loadActors(final byte[] table, final int length) {
        // Records are whole 19-byte blocks, so a length of 200 gives 10 actors and ignores the
        // last 10 bytes.
        final Actor[] list = new Actor[length / 19];
        for (int i = 0; i < list.length; ++i) {
            final int offset = i * 19;
            // Hit points are read unsigned, so a stored 0xC8 gives 200 rather than -56.
            list[i] = new Actor(table[offset], GameCanvas.readShortAt(table, offset + 7), GameCanvas.readShortAt(table, offset + 9), table[offset + 3] & 255);
        }
        // The list is stored under currentLevel, which must already name the level being loaded;
        // loading again replaces the old list.
        LevelMap.actors[GameCanvas.currentLevel] = list;
    }

    /**
     * false holds every actor still until resetActors.
     */
    public static void setActive(final boolean on) {
        LevelMap.active = on;
    }

    /**
     * Puts the current level's actors back as loaded and lets them move again.
     */
    public static void resetActors() {
        final Actor[] list = LevelMap.actors[GameCanvas.currentLevel];
        for (int i = 0; i < list.length; ++i) {
            list[i].reset();
        }
        LevelMap.active = true;
    }

    /**
     * Clears the attacks in flight.
     */
    public static void resetAttacks() {
        LevelMap.attacks.removeAllElements();
    }

    /**
     * Centres the camera on the player, kept inside the map and never negative.
     */
    public final void update() {
        final Actor player = LevelMap.actors[GameCanvas.currentLevel][0];
        // With a 240-pixel screen and a map 1600 pixels wide, a player at x 1500 gives 1380, which
        // is clamped to 1360; a player at x 50 gives -70, which is clamped to 0.
        LevelMap.mapX = LevelMap.clamp(player.x - GameCanvas.screenWidth / 2, GameCanvas.mapWidth[0] * GameCanvas.tileWidth - GameCanvas.screenWidth);
        LevelMap.mapY = LevelMap.clamp(player.y - GameCanvas.screenHeight / 2, GameCanvas.mapHeight[0] * GameCanvas.tileHeight - GameCanvas.screenHeight);
    }

    static int clamp(final int value, final int max) {
        // The 0 bound is applied last, so when the map is smaller than the screen and max is
        // negative, the camera stays at 0.
        return Math.max(0, Math.min(value, max));
    }

    /**
     * Terrain at a map pixel, as GameCanvas.getTileType gives it: 3 solid, 1 platform.
     */
    static int tileAt(final int pixelX, final int pixelY) {
        // Negative pixels go straight to tile -1, because integer division would put pixel -5 in
        // tile 0.
        return GameCanvas.getTileType(pixelX < 0 ? -1 : pixelX / GameCanvas.tileWidth, pixelY < 0 ? -1 : pixelY / GameCanvas.tileHeight);
    }

    static boolean canStandOn(final int pixelX, final int pixelY) {
        final int tile = LevelMap.tileAt(pixelX, pixelY);
        // Feet stand on solid and platform tiles alike. moveX and the head check in fall test only
        // for 3, so platforms never block from the side or from below.
        return tile == 3 || tile == 1;
    }

    /**
     * During play (state 7, once active) moves the current level's actors and attacks; the player
     * takes input only once the intro is over (introShowing false). Then draws every live actor.
     */
    public static void updateSprites() {
        final Actor[] list = LevelMap.actors[GameCanvas.currentLevel];
        final Actor player = list[0];
        if (LevelMap.active && GameCanvas.screenState == 7) {
            if (GameCanvas.currentLevel % 2 == 0) {
                LevelMap.updateRacer(player, list);
            } else {
                LevelMap.updateFighter(player, list);
            }
            // screenState is checked on each step because a contact can take a life and leave
            // state 7, which stops the remaining enemies for this frame. Diamonds never move.
            for (int i = 1; i < list.length && GameCanvas.screenState == 7 && !GameCanvas.introShowing; ++i) {
                if (list[i].live && list[i].type != 4) {
                    LevelMap.updateEnemy(list[i], player);
                }
            }
            LevelMap.updateAttacks(list);
        }
        GameCanvas.gfx.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Drawing runs from last to first, so the player at index 0 ends up on top.
        for (int i = list.length - 1; i >= 0; --i) {
            if (list[i].live) {
                list[i].draw(LevelMap.imageOf(list[i].type));
            }
        }
        for (int i = 0; i < LevelMap.attacks.size(); ++i) {
            // Attacks are drawn over the actors, all with the attackEffect image.
            LevelMap.attacks.elementAt(i).draw(GameCanvas.attackEffect);
        }
    }

    private static Image imageOf(final int type) {
        switch (type) {
            case 0: {
                return GameCanvas.renSprite;
            }
            case 1: {
                return GameCanvas.attackEffect;
            }
            case 3: {
                return GameCanvas.monkeySprite;
            }
            case 4: {
                return GameCanvas.diamondImage;
            }
            case 5: {
                return GameCanvas.boss1Sprite;
            }
            case 6: {
                return GameCanvas.zeiSprite;
            }
            case 7: {
                return GameCanvas.bianFuSprite;
            }
            case 9: {
                return GameCanvas.boss2Sprite;
            }
            case 10: {
                return GameCanvas.boss3Sprite;
            }
            // Types with no image, such as 2 and 8, still move and collide, because Actor.draw
            // skips a null image.
            default: {
                return null;
            }
        }
    }

    /**
     * Sets the state and animation only when the state changes, so a running animation goes on.
     */
    private static void pose(final Actor actor, final int state, final int anim) {
        if (actor.state != state) {
            actor.setAction(state, anim);
        }
    }

    /**
     * Racing: still until the intro sets state 19, then runs right at the run animation's speed,
     * twice as fast during the special (state 4, key 1) until its effect is over (animTick > 17).
     * Up or 2 jumps, 3 jumps high, down or 8 slides; each diamond touched counts in diamondOnes.
     */
    private static void updateRacer(final Actor player, final Actor[] list) {
        player.fall();
        // fall runs before this check, so during the intro or in state 0 the player still settles
        // on the ground without running.
        if (LevelMap.checkFall(player) || GameCanvas.introShowing || player.state == 0) {
            return;
        }
        final int pressed = GameCanvas.keysPressed;
        if (player.state == 4 && GameCanvas.animTick > 17) {
            player.setAction(19, 1);
        }
        // During the special the speed is shifted left once, so a run speed of 4 becomes 8. A wall
        // stops the move, but the running pose goes on.
        player.moveX(player.state == 4 ? player.speed(1) << 1 : player.speed(1));
        // animTick restarts at 0, so the special lasts until it passes 17; pressing 1 again during
        // that time is ignored.
        if ((pressed & KEY_1) != 0 && player.state != 4) {
            GameCanvas.animTick = 0;
            player.setAction(4, 5);
        }
        // Up wins when both are pressed. Because gravity is added before each move, vy -10 rises
        // 45 pixels and -15 rises 105 (14 + 13 + ... + 1).
        if (player.onGround && (pressed & KEY_UP) != 0) {
            player.vy = -10;
        } else if (player.onGround && (pressed & KEY_3) != 0) {
            player.vy = -15;
        }
        if (player.state != 4) {
            if ((GameCanvas.keyBits & KEY_DOWN) != 0 && player.onGround) {
                LevelMap.pose(player, 3, 3);
            } else {
                LevelMap.pose(player, 19, 1);
            }
        }
        for (int i = 1; i < list.length; ++i) {
            if (list[i].live && list[i].type == 4 && list[i].overlaps(player)) {
                list[i].live = false;
                ++GameCanvas.diamondOnes;
            }
        }
        // The finish is two tiles before the right edge: a map of 100 tiles of 16 pixels puts it
        // at x 1568.
        if (player.x >= GameCanvas.mapWidth[0] * GameCanvas.tileWidth - (GameCanvas.tileWidth << 1)) {
            LevelMap.clearLevel();
        }
    }

    /**
     * Battle: left/right (4/6) walk, up or 2 jumps, down or 8 crouches, fire or 5 throws an
     * attack, 9 is the special: it costs a gauge point, is refused at one, and hurts every enemy on
     * screen; the player waits in state 4 until its effect is over.
     */
    private static void updateFighter(final Actor player, final Actor[] list) {
        player.fall();
        if (player.timer > 0) {
            --player.timer;
        }
        if (LevelMap.checkFall(player) || GameCanvas.introShowing) {
            return;
        }
        if (player.state == 4) {
            // No input is taken while the special plays; it ends in the stand pose once animTick
            // passes 17.
            if (GameCanvas.animTick > 17) {
                player.setAction(0, 0);
            }
            return;
        }
        final int pressed = GameCanvas.keysPressed;
        final int held = GameCanvas.keyBits;
        // The special needs a gauge of at least 2, so it never empties the gauge. An enemy counts
        // as on screen when its feet x lies within the camera's width; height is not checked.
        if ((pressed & KEY_9) != 0 && GameCanvas.gaugeValue > 1) {
            --GameCanvas.gaugeValue;
            GameCanvas.animTick = 0;
            player.setAction(4, 5);
            for (int i = 1; i < list.length; ++i) {
                if (list[i].live && list[i].x >= LevelMap.mapX && list[i].x < LevelMap.mapX + GameCanvas.screenWidth) {
                    LevelMap.hurt(list[i], 10);
                }
            }
            return;
        }
        if ((pressed & KEY_FIRE) != 0) {
            // The attack starts 16 pixels ahead of the feet in the facing direction and 12 pixels
            // above them; each press adds another, with no limit.
            final Actor attack = new Actor(1, player.x + player.facing * 16, player.y - 12, 0);
            attack.facing = player.facing;
            attack.timer = 20;
            LevelMap.attacks.addElement(attack);
            player.setAction(5, 4);
        }
        if (player.onGround && (pressed & KEY_UP) != 0) {
            player.vy = -12;
        }
        if (!player.onGround) {
            LevelMap.pose(player, 2, 2);
        } else if ((held & KEY_DOWN) != 0) {
            LevelMap.pose(player, 3, 3);
        } else if ((held & (KEY_LEFT | KEY_RIGHT)) == 0) {
            // An attack pose is kept while standing so it is not cut short; walking or jumping
            // replaces it.
            if (player.state != 5) {
                LevelMap.pose(player, 0, 0);
            }
            return;
        }
        if ((held & KEY_LEFT) != 0) {
            player.facing = -1;
        } else if ((held & KEY_RIGHT) != 0) {
            player.facing = 1;
        } else {
            // This is reached when airborne or crouching with no direction held, and there is no
            // horizontal move.
            return;
        }
        if (player.onGround) {
            LevelMap.pose(player, 1, 1);
        }
        player.moveX(player.facing * player.speed(1));
    }

    /**
     * An enemy within a screen's width turns to the player and walks at him; touching him costs a
     * gauge point and pushes him away, then he is safe for 20 frames.
     */
    private static void updateEnemy(final Actor enemy, final Actor player) {
        enemy.fall();
        final int distance = player.x - enemy.x;
        // An enemy farther than a screen's width stays in place but still falls. A distance of 0
        // makes it face right.
        if (Math.abs(distance) < GameCanvas.screenWidth) {
            enemy.facing = distance < 0 ? -1 : 1;
            LevelMap.pose(enemy, 1, 1);
            if (!enemy.overlaps(player)) {
                enemy.moveX(enemy.facing * enemy.speed(1));
            }
        }
        // Contact is checked even when the enemy is out of range; the player's safety frames or
        // the special (state 4) make it harmless.
        if (enemy.overlaps(player) && player.timer == 0 && player.state != 4) {
            player.timer = 20;
            // The player is pushed 16 pixels the way the enemy faces, that is, away from it; a
            // wall there cancels the whole push.
            player.moveX(enemy.facing * 16);
            if (--GameCanvas.gaugeValue <= 0) {
                LevelMap.loseLife();
            }
        }
    }

    /**
     * Attacks fly straight for 20 frames; one that meets a wall ends, one that meets an enemy
     * hurts it and ends.
     */
    private static void updateAttacks(final Actor[] list) {
        // The loop runs backwards so removeElementAt does not shift attacks not yet visited. It
        // also stops once play leaves state 7.
        for (int i = LevelMap.attacks.size() - 1; i >= 0 && GameCanvas.screenState == 7; --i) {
            final Actor attack = LevelMap.attacks.elementAt(i);
            // A timer of 20 gives 20 moves: the 21st update takes it to -1 and ends the attack
            // without moving it. The speed is slot 0 of animation 0 of type 1.
            boolean ended = --attack.timer < 0 || !attack.moveX(attack.facing * attack.speed(0));
            // An attack hurts at most one enemy, the first in list order; diamonds are skipped.
            for (int j = 1; j < list.length && !ended; ++j) {
                if (list[j].live && list[j].type != 4 && list[j].overlaps(attack)) {
                    LevelMap.hurt(list[j], 5);
                    ended = true;
                }
            }
            if (ended) {
                LevelMap.attacks.removeElementAt(i);
            }
        }
    }

    /**
     * An enemy whose hit points run out is gone; a boss (types 5, 9 and 10) gone clears the level.
     */
    private static void hurt(final Actor enemy, final int damage) {
        enemy.hp -= damage;
        if (enemy.hp <= 0) {
            enemy.live = false;
            if (enemy.type == 5 || enemy.type == 9 || enemy.type == 10) {
                LevelMap.clearLevel();
            }
        }
    }

    /**
     * A player below the map loses a life.
     */
    private static boolean checkFall(final Actor player) {
        if (player.y >= GameCanvas.mapHeight[0] * GameCanvas.tileHeight) {
            LevelMap.loseLife();
            return true;
        }
        return false;
    }

    /**
     * A lost life restarts the level (state 2); the last one ends the game.
     */
    private static void loseLife() {
        if (--GameCanvas.lifeCount < 1) {
            GameCanvas.onGameOver();
        } else {
            GameCanvas.screenState = 2;
        }
    }

    /**
     * The next level becomes current and the stage-cleared screen 111 shows.
     */
    private static void clearLevel() {
        ++GameCanvas.currentLevel;
        GameCanvas.screenState = 111;
    }
}
