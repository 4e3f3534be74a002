/*
 * MIDlet entry point that obtains the display once and builds a single GameScreen on first start,
 * showing it and running it on its own thread. Later starts only re-show it, and destroy saves
 * through GameScreen before exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftBRBO extends MIDlet {
  public static Display    display    = null;
  public static GloftBRBO  instance;
  public static GameScreen gameCanvas = null;

  public GloftBRBO() {
    System.gc();
    instance = this;
  }

  public final void startApp() {
    if (display == null) {
      display = Display.getDisplay(this);
    }
    if (gameCanvas == null) {
      gameCanvas = new GameScreen();
      display.setCurrent(gameCanvas);
      (new Thread(gameCanvas)).start();
      return;
    }
    display.setCurrent(gameCanvas);
  }

  public final void pauseApp() {
  }

  public final void destroyApp(boolean flag) {
    if (gameCanvas != null) {
      // Saves only when a screen was created, so destroying before any start skips the save.
      GameScreen.saveRecordStore(true);
      gameCanvas = null;
    }
    notifyDestroyed();
  }
}
