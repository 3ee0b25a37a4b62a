/*
 * Picks the sixth main menu entry and expects the MIDlet to be destroyed, with stage set to -3.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ExitTest
{
   @Test
   public void lastMenuItemEndsTheMidlet()
   {
      Phone.start();
      Phone.press( Phone.DOWN, 5 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "destroyed", () -> Midlet.destroyed );
      assertEquals( -3, GameScreen.stage );
   }
}
