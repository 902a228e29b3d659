/**
 * Worker for the confirm of the activation screen 103. Sends one message on channelTwo with
 * channelCodeA for each stage still locked; every delivered message unlocks one stage and stores
 * it in myRms. All delivered shows 105; the first refused send stops and shows 104.
 */
public final class StateUpdater
extends Thread {
    private final GameCanvas canvas;

    public StateUpdater(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        int nextState = 105;
        // The condition is checked again after each unlock. With every stage already open, nothing
        // is sent and 105 shows at once.
        while (GameCanvas.getUnlockedLevel() < GameCanvas.getMaxStages(this.canvas)) {
            if (!GameCanvas.sendSms(GameCanvas.channelTwo, GameCanvas.channelCodeA)) {
                nextState = 104;
                break;
            }
            // Each stage is unlocked before the record is stored, so the saved record includes it,
            // and a later refusal keeps the earlier unlocks.
            GameCanvas.nextUnlockedLevel();
            GameCanvas.resetSaveRecord();
        }
        GameCanvas.screenState = nextState;
        this.canvas.threadStarted = false;
    }
}
