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
   * Forwards a press on the screen to the container's drag handler, which keeps the point.
   */
  public static void pointerPressed(int x, int y) {
    CONTAINER.handleDrag(x, y);
  }

  /**
   * Forwards a release on the screen to the container's release handler.
   */
  public static void pointerReleased(int x, int y) {
    CONTAINER.handleRelease(x, y);
  }

  /**
   * Forwards a drag on the screen to the container's press handler, which works out the step.
   */
  public static void pointerDragged(int x, int y) {
    CONTAINER.handlePress(x, y);
  }
}
