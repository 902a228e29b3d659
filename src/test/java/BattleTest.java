/*
 * Each test starts a level through the GameSession driver, places an enemy near the hero by
 * writing its x field, sends key codes and polls actor and GameCanvas fields for the result. Codes
 * 53 and 57 are the MIDP codes of keys 5 and 9.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The battle levels in play: attacks, the special, enemies, terrain and the camera.
 */
public class BattleTest extends GameSession {
    @Test
    public void battleAttackHurtsAnEnemyAndSpecialCostsAGaugeBlock() throws Exception {
        game.playLevel(1);
        final Object hero = player(1);
        final Object monkey = game.actor(1, 1);
        // 150 pixels to the right, the side the hero faces after reset.
        GameDriver.put(monkey, "x", num(hero, "x") + 150);
        game.key(53);
        game.waitUntil("a hit", 3000, () -> num(monkey, "hp") == 10);
        final int gauge = game.game("gaugeValue");
        game.hold(57);
        game.waitUntil("the special", 2000, () -> num(hero, "state") == 4);
        game.release(57);
        assertEquals(gauge - 1, game.game("gaugeValue"));
        // The special's 10 points take the monkey's remaining 10 to zero.
        assertTrue(num(monkey, "hp") <= 0 && !(Boolean) GameDriver.of(monkey, "live"));
        game.waitUntil("the special's end", 4000, () -> num(hero, "state") == 0);
        // The value is boxed as a Byte to match the field; Field.set widens but never narrows, so
        // an Integer would be refused.
        game.setGame("gaugeValue", (byte) 1);
        game.key(57);
        // At gauge 1 the special is refused: nothing is spent and the state does not change.
        assertEquals(1, game.game("gaugeValue"));
        assertEquals(0, num(hero, "state"));
    }

    @Test
    public void battleAttackMeetsABatOnTheGround() throws Exception {
        game.playLevel(3);
        final Object hero = player(3);
        final Object bat = game.actor(3, 1);
        assertEquals(7, num(bat, "type"));
        GameDriver.put(bat, "x", num(hero, "x") + 80);
        // The attack flies level, 12 pixels above the hero's feet, so the hero is first brought
        // onto the bat's ground.
        game.waitUntil("the hero on the bat's ground", 3000, () -> num(hero, "y") == num(bat, "y") && (Boolean) GameDriver.of(hero, "onGround"));
        game.key(53);
        game.waitUntil("a hit", 3000, () -> num(bat, "hp") == 15);
    }

    @Test
    public void enemyContactCostsGaugeAndAnEmptyGaugeRestartsTheLevel() throws Exception {
        game.playLevel(1);
        final Object hero = player(1);
        // Two contacts now empty the gauge.
        game.setGame("gaugeValue", (byte) 2);
        GameDriver.put(game.actor(1, 1), "x", num(hero, "x") + 30);
        game.waitUntil("a hit", 3000, () -> game.game("gaugeValue") == 1);
        assertTrue(num(hero, "timer") > 0);
        GameDriver.put(game.actor(1, 2), "x", num(hero, "x") + 30);
        game.waitUntil("a lost life", 5000, () -> game.game("lifeCount") == 4);
        game.waitForState(7, 5000);
        assertEquals(5, game.game("gaugeValue"));
        assertEquals(1, game.game("currentLevel"));
        assertTrue((Boolean) game.get("GameCanvas", "introShowing"));
    }

    @Test
    public void beatingTheBossClearsTheLevel() throws Exception {
        game.playLevel(1);
        final Object hero = player(1);
        final Object boss = game.actor(1, 11);
        assertEquals(5, num(boss, "type"));
        // A single hit of any kind now ends the boss.
        GameDriver.put(boss, "hp", 1);
        GameDriver.put(boss, "x", num(hero, "x") + 80);
        game.key(-5);
        game.waitForState(111, 3000);
        assertEquals(2, game.game("currentLevel"));
    }
}
