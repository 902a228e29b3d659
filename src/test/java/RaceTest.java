/*
 * Each test plays level 0, where the hero runs on without input, and writes x to place the hero
 * where the case happens. Held keys and touches drive the moves, and waitUntil polls the fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The racing levels in play, with lives and the end of the game.
 */
public class RaceTest extends GameSession {
    @Test
    public void racingHeroRunsJumpsAndTakesDiamonds() throws Exception {
        game.playLevel(0);
        final Object hero = player(0);
        // 19 is the running state here; the slide gives 3 and the special gives 4, and each
        // returns to 19.
        assertEquals(19, num(hero, "state"));
        final int startX = num(hero, "x");
        game.waitUntil("a diamond", 5000, () -> game.game("diamondOnes") == 1);
        assertTrue(num(hero, "x") > startX);
        assertFalse((Boolean) GameDriver.of(game.actor(0, 1), "live"));
        GameDriver.put(hero, "x", 700);
        // The hero is moved to 700 first, and the jump heights are measured from the y it has
        // there.
        final int groundY = num(hero, "y");
        game.hold(-1);
        game.waitUntil("a jump", 2000, () -> num(hero, "y") < groundY - 30);
        game.release(-1);
        game.waitUntil("landing", 3000, () -> (Boolean) GameDriver.of(hero, "onGround"));
        // A touch at (280, 210) must rise over 80 px, against 30 for the held key.
        game.touch(60 + 220, 20 + 190);
        game.waitUntil("a big jump", 2000, () -> num(hero, "y") < groundY - 80);
        game.waitUntil("landing", 3000, () -> (Boolean) GameDriver.of(hero, "onGround"));
        game.hold(-2);
        game.waitUntil("a slide", 2000, () -> num(hero, "state") == 3);
        game.release(-2);
        game.waitUntil("running again", 2000, () -> num(hero, "state") == 19);
        game.touch(60 + 220, 20 + 150);
        game.waitUntil("the special", 2000, () -> num(hero, "state") == 4);
        game.waitUntil("the special's end", 4000, () -> num(hero, "state") == 19);
        assertTrue(game.game("animTick") > 17);
    }

    @Test
    public void fallIntoAPitRestartsTheRace() throws Exception {
        game.playLevel(0);
        final Object hero = player(0);
        // 40 * 16 + 8 = 648. Losing a life takes lifeCount from 5 to 4, and once state 7 is back
        // the hero is at x 40 in state 0.
        GameDriver.put(hero, "x", 40 * 16 + 8);
        game.waitUntil("a lost life", 5000, () -> game.game("lifeCount") == 4);
        game.waitForState(7, 5000);
        assertEquals(40, num(hero, "x"));
        assertEquals(0, num(hero, "state"));
    }

    @Test
    public void lastLifeLostShowsTheEndOverlayAndReturnsToTitle() throws Exception {
        game.playLevel(0);
        game.setGame("lifeCount", (byte) 1);
        // With one life, x 90 * 16 + 8 = 1448 costs it, giving state 9 with gameOver set. -7
        // leaves the state at 9, and only -6 returns to the menu, where lifeCount is 5 again.
        GameDriver.put(player(0), "x", 90 * 16 + 8);
        game.waitForState(9, 5000);
        assertTrue((Boolean) game.get("GameCanvas", "gameOver"));
        game.key(-7);
        assertEquals(9, game.state());
        game.key(-6);
        game.waitForMenu();
        assertEquals(5, game.game("lifeCount"));
    }

    @Test
    public void reachingTheMapEndClearsTheLevel() throws Exception {
        game.playLevel(0);
        // 4740, 60 short of 300 * 16; clearing level 0 makes currentLevel 1.
        GameDriver.put(player(0), "x", 300 * 16 - 60);
        game.waitForState(111, 3000);
        assertEquals(1, game.game("currentLevel"));
    }
}
