/*
 * The driver sits in one static field that every subclass shares and each subclass's @BeforeClass
 * overwrites. The helpers read an actor's field as an int and take actor 0 of a level as the
 * player.
 */
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the test classes that share one running game: started once per class, and back at the
 * main menu before each test.
 */
public abstract class GameSession {
    protected static GameDriver game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameDriver.start();
    }

    @Before
    public void atMenu() throws Exception {
        game.toMenu();
    }

    protected static int num(final Object actor, final String field) throws Exception {
        return ((Number) GameDriver.of(actor, field)).intValue();
    }

    protected static Object player(final int level) throws Exception {
        return game.actor(level, 0);
    }
}
