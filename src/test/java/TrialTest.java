/*
 * Reaches the activation screens by writing screenState and pressing keys, and tells refusal from
 * delivery by the state that follows. @After clears the gateway's static flag, which would
 * otherwise carry into later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * The trial: its end shows the activation screen, whose messages go through the SMS gateway
 * stand-in. The gateway refuses unless a test lets it deliver.
 */
public class TrialTest extends GameSession {
    @After
    public void refuseAgain() {
        Connection.setDelivering(false);
    }

    @Test
    public void thousandFramesOfTrialPlayShowActivation() throws Exception {
        game.playLevel(0);
        assertTrue((Boolean) game.get("GameCanvas", "trialExpired"));
        final int framesBefore = (Integer) game.own("idleFrames");
        Thread.sleep(1400);
        // At 70 ms a frame, 1400 ms gives 20 frames; 21 allows one more for timing.
        assertTrue("play frames take 70 ms", (Integer) game.own("idleFrames") - framesBefore <= 21);
        // 990 leaves 10 frames, about 700 ms, before state 103 must show.
        game.setOwn("idleFrames", 990);
        game.waitForState(103, 3000);
        assertFalse((Boolean) game.get("GameCanvas", "trialExpired"));
        assertEquals(5, game.game("lifeCount"));
        final String[] description = (String[]) game.get("GameCanvas", "infoLines");
        assertEquals("\u8bd5\u73a9\u7ed3\u675f\u3002", description[0]);
    }

    @Test
    public void refusedActivationShowsFailureWithRetryAndBackToTitle() throws Exception {
        game.setGame("screenState", 103);
        // With sends refused, -6 leads to 104. There, -6 goes back to 103 and -5 tries again.
        game.key(-6);
        game.waitForState(104, 3000);
        assertEquals(0, game.game("unlockedLevel"));
        game.key(-6);
        game.waitForState(103, 1000);
        game.key(-5);
        game.waitForState(104, 3000);
        // Set to 2, so the 6 read at the menu shows the way back rewrote it.
        game.setGame("gameOverCounter", 2);
        game.key(-7);
        game.waitForMenu();
        assertEquals(6, game.game("gameOverCounter"));
    }

    @Test
    public void deliveredActivationStoresPaidStagesAndRestartsTheLevel() throws Exception {
        game.playLevel(0);
        Connection.setDelivering(true);
        // The counter is never reset, so the three sends are measured as a difference.
        final int delivered = Connection.getDeliveredCount();
        game.setGame("screenState", 103);
        game.key(-6);
        game.waitForState(105, 3000);
        assertEquals(3, Connection.getDeliveredCount() - delivered);
        assertEquals("sms://10661234", Connection.getLastAddress());
        assertEquals("ACT01", Connection.getLastText());
        // With false as the second argument, openRecordStore throws if no store of that name
        // exists.
        final RecordStore store = RecordStore.openRecordStore("myRms", false);
        assertEquals(3, store.getRecord(1)[0]);
        store.closeRecordStore();
        game.key(-6);
        game.waitForState(2, 1000);
        game.waitForState(7, 5000);
    }

    @Test
    public void sendTaskShowsRefusedOrDelivered() throws Exception {
        game.setGame("screenState", 100);
        game.key(-6);
        game.waitForState(101, 3000);
        game.key(-6);
        // The first send is made before delivering is turned on, so it is refused and gives 101;
        // -6 returns to 100 for the retry.
        game.waitForState(100, 1000);
        Connection.setDelivering(true);
        game.key(-5);
        game.waitForState(102, 3000);
        assertEquals("ACT01", Connection.getLastText());
    }

    @Test
    public void aRunningWorkerBlocksASecondOne() throws Exception {
        game.setGame("screenState", 103);
        // With the flag set, -6 starts nothing and the state stays 103. Once the flag is cleared,
        // the same key runs a refused send that gives 104, and the flag is false again afterwards.
        game.setOwn("threadStarted", true);
        game.key(-6);
        Thread.sleep(500);
        assertEquals(103, game.state());
        game.setOwn("threadStarted", false);
        game.key(-6);
        game.waitForState(104, 3000);
        assertFalse((Boolean) game.own("threadStarted"));
        game.key(-7);
    }
}
