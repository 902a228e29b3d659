/*
 * Each test plays level 1 and moves actors by writing x. It then compares positions or the
 * camera's mapX before and after a wait.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules every level rests on: terrain, the camera, and pausing.
 */
public class PlayRulesTest extends GameSession {
    @Test
    public void pauseMenuAndPauseScreenHoldThePlayAndResumeIt() throws Exception {
        game.playLevel(1);
        final Object monkey = game.actor(1, 1);
        GameDriver.put(monkey, "x", 230);
        game.key(-6);
        game.waitForState(9, 2000);
        // The monkey's x must not change for half a second in state 9, and again in 116. It moves
        // only back in 7.
        final int heldX = num(monkey, "x");
        Thread.sleep(500);
        assertEquals(heldX, num(monkey, "x"));
        game.key(-5);
        game.waitForState(7, 2000);
        game.key(-7);
        game.waitForState(116, 2000);
        final int pausedX = num(monkey, "x");
        Thread.sleep(500);
        assertEquals(pausedX, num(monkey, "x"));
        game.key(-7);
        game.waitForState(7, 2000);
        game.waitUntil("the monkey walking", 3000, () -> num(monkey, "x") != pausedX);
    }

    @Test
    public void wallsStopThePlayerAndPlatformsAreOneWay() throws Exception {
        game.playLevel(1);
        final Object hero = player(1);
        game.hold(-3);
        game.waitUntil("the left wall", 3000, () -> num(hero, "x") < 20);
        // The extra 300 ms keeps pushing into the wall, so x must rest at exactly 10.
        Thread.sleep(300);
        game.release(-3);
        assertEquals(10, num(hero, "x"));
        // The jump from 21 * 16 = 336 must end standing at y 11 * 16 = 176.
        GameDriver.put(hero, "x", 21 * 16);
        game.key(-1);
        game.waitUntil("landing on the platform", 3000, () -> (Boolean) GameDriver.of(hero, "onGround") && num(hero, "y") == 11 * 16);
    }

    @Test
    public void cameraFollowsThePlayerInsideTheMap() throws Exception {
        game.playLevel(1);
        final Object hero = player(1);
        assertEquals(0, ((Number) game.get("LevelMap", "mapX")).intValue());
        GameDriver.put(hero, "x", 1000);
        // Mid-map the camera keeps the hero 120 px from its left edge, so x 1000 gives mapX 880.
        game.waitUntil("the camera", 2000, () -> ((Number) game.get("LevelMap", "mapX")).intValue() == 1000 - 120);
        GameDriver.put(hero, "x", 170 * 16 - 20);
        // At x 2700, following would give 2580, but the camera must stop at 170 * 16 - 240 = 2480.
        game.waitUntil("the map's end", 2000, () -> ((Number) game.get("LevelMap", "mapX")).intValue() == 170 * 16 - 240);
        assertEquals(0, ((Number) game.get("LevelMap", "mapY")).intValue());
        assertFalse((Boolean) game.get("GameCanvas", "introShowing"));
    }
}
