/**
 * Worker for the confirm of screen 100: sends one message on channelTwo with channelCodeB, then
 * shows 102 when it was delivered or 101 when it was refused, and lets a new worker start.
 */
public final class SendTask
extends Thread {
    /**
     * Kept only to clear the canvas's threadStarted flag when the work is done.
     */
    private final GameCanvas canvas;

    public SendTask(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        if (GameCanvas.sendSms(GameCanvas.channelTwo, GameCanvas.channelCodeB)) {
            GameCanvas.screenState = 102;
        } else {
            GameCanvas.screenState = 101;
        }
        // The flag is cleared after screenState is set, so no new worker starts before the result
        // screen is in place.
        this.canvas.threadStarted = false;
    }
}
