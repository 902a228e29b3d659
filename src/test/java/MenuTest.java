/*
 * Reads loading and menu fields, writes menuIndex directly, then presses keys or touches and waits
 * for states. Its @Before only waits, so a test that leaves the menu must come back itself, as the
 * volume test does after starting a game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The start and the menu screens, through the real game in a headless emulator.
 */
public class MenuTest extends GameSession {
    @Override
    @Before
    public void atMenu() throws Exception {
        game.waitForMenu();
    }

    @Test
    public void startReachesMainMenuWithEverythingLoaded() throws Exception {
        assertEquals(16, game.game("loadStep"));
        assertNotNull(game.get("LevelMap", "spriteSets"));
        assertNotNull(game.get("GameCanvas", "titleImages"));
        assertNotNull(((Object[]) game.get("GameCanvas", "soundPlayers"))[2]);
    }

    @Test
    public void leftAndRightWalkTheIconsWithWrapSkippingContinueWithoutSave() throws Exception {
        game.setGame("menuIndex", 0);
        // Left from 0 wraps to 6, and right from 6 goes back to 0. Right from 0 then gives 2,
        // passing over 1, which LevelOrderTest reaches once a save exists. Key 52 steps from 2
        // back to 0.
        game.key(-3);
        assertEquals(6, game.game("menuIndex"));
        game.key(-4);
        assertEquals(0, game.game("menuIndex"));
        game.key(-4);
        assertEquals(2, game.game("menuIndex"));
        game.key(52);
        assertEquals(0, game.game("menuIndex"));
    }

    @Test
    public void volumeStepsByFifteenAndANewGameStartsWithMusicOn() throws Exception {
        game.setGame("menuIndex", 3);
        game.key(-5);
        game.waitForState(11, 2000);
        assertEquals(2, game.game("subScreen"));
        // The level stops at 90, not 105, so seven presses are more than the six 15-steps up from
        // 0; 6 bars is 90 / 15.
        for (int i = 0; i < 7; ++i) {
            game.key(-4);
        }
        assertEquals(90, game.game("volumeLevel"));
        assertEquals(6, game.game("volumeBars"));
        assertTrue((Boolean) game.get("GameCanvas", "musicEnabled"));
        assertNotNull(game.own("volumeControl"));
        assertEquals(11, game.state());
        for (int i = 0; i < 7; ++i) {
            game.key(-3);
        }
        assertEquals(0, game.game("volumeLevel"));
        assertFalse((Boolean) game.get("GameCanvas", "musicEnabled"));
        // Key 56 raises the level one step, from 0 to 15.
        game.key(56);
        assertEquals(15, game.game("volumeLevel"));
        game.key(-6);
        game.waitForMenu();
        game.setGame("menuIndex", 0);
        game.key(-6);
        game.waitForState(7, 15000);
        assertTrue((Boolean) game.get("GameCanvas", "musicEnabled"));
        game.toMenu();
    }

    @Test
    public void helpAndAboutShowTextScrollAndGoBack() throws Exception {
        for (int entry = 4; entry <= 5; ++entry) {
            game.setGame("menuIndex", entry);
            game.key(-5);
            game.waitForState(11, 2000);
            // subScreen is the entry minus one: 3 for help, 4 for about.
            assertEquals(entry - 1, game.game("subScreen"));
            assertTrue(((Object[]) game.own(entry == 4 ? "helpLines" : "creditLines")).length > 1);
            // -2 moves textOffsetY by -10 and each key 50 by +10, so it reads -10 and then 10.
            game.key(-2);
            assertEquals(-10, game.own("textOffsetY"));
            game.key(50);
            game.key(50);
            assertEquals(10, game.own("textOffsetY"));
            game.key(-7);
            game.waitForMenu();
        }
    }

    @Test
    public void touchesNearTheBottomCornersActAsSoftKeys() throws Exception {
        game.setGame("menuIndex", 3);
        game.touch(80, 320);
        game.waitForState(11, 2000);
        // The right corner does nothing on the volume screen, and the left one leaves it, as -6
        // did there. On help, the right corner leaves, as -7 did.
        game.touch(300, 320);
        assertEquals(11, game.state());
        game.touch(70, 310);
        game.waitForMenu();
        game.setGame("menuIndex", 4);
        game.touch(70, 310);
        game.waitForState(11, 2000);
        game.touch(290, 310);
        game.waitForMenu();
    }
}
