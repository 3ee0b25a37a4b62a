/*
 * Walks the main menu four entries down to the about screen (stage 9), checks its text layout,
 * then returns with the right soft key to the menu (stage 3).
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class AboutTest
{
   @Test
   public void aboutTextThenBack()
   {
      Phone.start();
      Phone.press( Phone.DOWN, 4 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "about", () -> GameScreen.stage == 9 );
      assertEquals( 2, ReversiGame.aboutText[0] );
      assertTrue( ReversiGame.aboutText[2] > 1 );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );
   }
}
