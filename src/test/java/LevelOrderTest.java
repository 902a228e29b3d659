/*
 * Jumps to a level with playLevel(0) and then enterLevel, and either moves the player's x to the
 * map's end or weakens the boss. It waits for the state a cleared level reaches, then reads
 * currentLevel and the save flag.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The six levels in order: a new game starts at level 0, a cleared level saves and loads the
 * next, and the last one leads to the credits and the ending.
 */
public class LevelOrderTest extends GameSession {
    @Test
    public void newGameStartsAtLevelZero() throws Exception {
        game.setGame("menuIndex", 0);
        game.key(-6);
        game.waitForState(7, 15000);
        assertEquals(0, game.game("currentLevel"));
    }

    @Test
    public void clearingALevelSavesAndLoadsTheNextWhichContinueResumes() throws Exception {
        game.playLevel(0);
        game.enterLevel(4);
        game.skipIntro();
        // 300 * 16 - 60 = 4740, 60 short of 300 * 16; RaceTest uses the same end point to clear
        // level 0.
        GameDriver.put(game.actor(4, 0), "x", 300 * 16 - 60);
        game.waitForState(111, 3000);
        game.key(-6);
        game.waitForState(7, 15000);
        assertEquals(5, game.game("currentLevel"));
        assertEquals((byte) 1, game.own("saveExists"));
        game.toMenu();
        // Zeroing the level first means the 5 read after continuing can only come from the save.
        game.setGame("currentLevel", 0);
        game.setGame("menuIndex", 0);
        // With a save, one right step from 0 lands on 1; MenuTest shows the same step skipping to
        // 2.
        game.key(-4);
        assertEquals(1, game.game("menuIndex"));
        game.key(-5);
        game.waitForState(7, 15000);
        assertEquals(5, game.game("currentLevel"));
    }

    @Test
    public void clearingLevelFiveShowsCreditsAndEndingThenTheTitle() throws Exception {
        game.playLevel(0);
        game.enterLevel(5);
        game.skipIntro();
        final Object boss = game.actor(5, 12);
        assertEquals(10, num(boss, "type"));
        GameDriver.put(boss, "hp", 1);
        GameDriver.put(boss, "x", 120);
        game.key(-5);
        game.waitForState(111, 3000);
        assertEquals(6, game.game("currentLevel"));
        game.key(-6);
        game.waitForState(23, 3000);
        // Each poll presses -5 again, until state 5 shows.
        game.waitUntil("the title", 20000, () -> {
            game.key(-5);
            return game.state() == 5;
        });
    }
}
