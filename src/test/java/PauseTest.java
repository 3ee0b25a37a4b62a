/*
 * Covers the canvas with a Form and then shows it again. It expects the main menu stage to be
 * entered anew, with a later stageTime, and the menu to be drawn in full.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.*;

public class PauseTest
{
   @Test
   public void showingTheCanvasAgainRedrawsItInFull()
   {
      Phone.start();
      final Display display = Display.getDisplay( Midlet.getInstance() );
      display.setCurrent( new Form( "elsewhere" ) );
      Phone.waitFor( "hidden", () -> ! GameScreen.getInstance().isShown() );
      // The entry time is noted before the canvas is shown again, so a fresh stage entry shows up
      // as a larger stageTime.
      final long before = GameScreen.stageTime;
      ReversiGame.dirtyFlags[0] = false;

      display.setCurrent( GameScreen.getInstance() );
      Phone.waitFor( "shown", () -> GameScreen.getInstance().isShown() );
      Phone.waitFor( "stage entered again", () -> GameScreen.stageTime > before );
      assertEquals( 3, GameScreen.stage );
      Phone.waitFor( "menu drawn in full", () -> ! ReversiGame.dirtyFlags[0] );
   }
}
