/*
 * Uses its own driver instead of GameSession. With menuIndex 6, key -6 opens the prompt (screen
 * 113), -7 backs out and -5 reopens it. On the prompt, -6 moves exitPromptStage from 0 to 1, and
 * -7 then reaches state 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The main menu's exit prompt: no goes back, yes shows the visit/exit screen, exit ends the game.
 */
public class ExitPromptTest {
    @Test
    public void exitPromptGoesBackOrEndsTheGame() throws Exception {
        final GameDriver game = GameDriver.start();
        game.waitForMenu();
        game.setGame("menuIndex", 6);
        game.key(-6);
        game.waitForState(113, 2000);
        game.key(-7);
        game.waitForMenu();
        game.key(-5);
        game.waitForState(113, 2000);
        assertEquals(0, game.own("exitPromptStage"));
        game.key(-6);
        assertEquals(1, game.own("exitPromptStage"));
        assertEquals(113, game.state());
        game.key(-7);
        game.waitForState(0, 2000);
    }
}
