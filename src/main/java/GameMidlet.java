/*
 * The canvas field also serves as the first-start flag: it is null only before the first startApp.
 */
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. The first startApp makes the one GameCanvas, which shows itself and
 * starts its render thread; a later startApp, after a pause, shows it again.
 */
public class GameMidlet
extends MIDlet {
    /**
     * Set before the canvas is made, since its constructor shows itself on this MIDlet's display.
     */
    public static GameMidlet instance;
    private GameCanvas canvas;

    protected void startApp() {
        if (this.canvas != null) {
            this.canvas.showScreen();
            return;
        }
        GameMidlet.instance = this;
        this.canvas = new GameCanvas();
    }

    /**
     * Nothing is done here; the pause screen comes from the canvas's hideNotify when the host
     * hides it.
     */
    protected void pauseApp() {
    }

    /**
     * Ends the game: music closed, the host told, then screenState 0 ends the render loop. The
     * host hides the canvas first, and hideNotify would otherwise set the pause screen over the 0.
     */
    public void destroyApp(final boolean unconditional) {
        if (this.canvas != null) {
            this.canvas.closeMusicPlayer();
        }
        this.notifyDestroyed();
        GameCanvas.screenState = 0;
    }

    /**
     * Lets the game quit by itself through the same steps as a destroy started by the host.
     */
    public void exit() {
        this.destroyApp(true);
    }
}
