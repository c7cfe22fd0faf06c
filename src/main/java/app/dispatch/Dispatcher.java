package app.dispatch;

import app.ui.Container;

import com.garlevel.TowerDefender.TowerDefenderMidlet;
import com.garlevel.TowerDefender.Utility.ExitRules;

import javax.microedition.lcdui.Graphics;

/**
 * Static entry points that forward painting and input to screen objects.
 */
public final class Dispatcher {
  public static int state = 0;
  private static final Container CONTAINER = new Container();

  /**
   * Forwards painting to the control.
   */
  public static void render(Graphics g) {
    CONTAINER.paint(g);
  }

  /**
   * Forwards input to the container.
   */
  public static void forwardInput(int code, int modifier) {
    CONTAINER.handleKey(code, modifier);
  }

  /**
   * Ends the MIDlet when the code is one of the exit keys; otherwise does nothing.
   */
  public static void exitApp(int code, int modifier) {
    // Either soft key ends the MIDlet; any other code does nothing, and the modifier is never
    // consulted.
    if (ExitRules.isLeftSoftKey(code)) {
      TowerDefenderMidlet.getInstance().notifyDestroyed();
      // Returning here means notifyDestroyed runs at most once per call, even if a code satisfies
      // both soft-key checks.
      return;
    }
    // Same exit path as the left soft key, so the two keys behave identically.
    if (ExitRules.isRightSoftKey(code)) {
      TowerDefenderMidlet.getInstance().notifyDestroyed();
    }
  }

  /**
   * Forwards a drag to the container.
   */
  public static void tick(int x, int y) {
    CONTAINER.handleDrag(x, y);
  }

  /**
   * Forwards to the container's release handler.
   */
  public static void keyPressed(int code, int modifier) {
    CONTAINER.handleRelease(code, modifier);
  }

  /**
   * Forwards to the container's press handler.
   */
  public static void keyReleased(int code, int modifier) {
    CONTAINER.handlePress(code, modifier);
  }
}
