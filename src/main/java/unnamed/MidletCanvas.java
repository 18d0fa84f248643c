/*
 * Base for full-screen canvases bound to the application's screens object. Subclasses supply
 * redrawing, the handling of a short update trigger, and a menu command.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import com.welvibex.AtvConnectionScreens;

public abstract class MidletCanvas extends Canvas {
   protected boolean visible = false;
   protected AtvConnectionScreens midlet;

   protected MidletCanvas(AtvConnectionScreens midlet) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
   }

   public abstract void refresh();

   public abstract void update(short trigger);

   public abstract Command getMenuCommand();
}
