/*
 * Uses its own driver, not the shared session, because the entry one step right of the menu's
 * start ends the game.
 */
import org.junit.Test;

/**
 * The main menu's "more games" entry requests the platform page and ends the game.
 */
public class MoreGamesTest {
    @Test
    public void moreGamesEndsTheGame() throws Exception {
        final GameDriver game = GameDriver.start();
        game.waitForMenu();
        game.key(-4);
        game.key(-5);
        game.waitForState(0, 2000);
    }
}
