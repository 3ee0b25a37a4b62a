/*
 * Opens the records table, the second main menu entry (stage 5), and checks its ten lines of empty
 * names with zero scores. It holds DOWN until slots 10 and 11 of the layout agree, then goes back
 * to the menu.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class RecordsTest
{
   @Test
   public void theTableOfTenScrollsAndGoesBack()
   {
      Phone.start();
      Phone.press( Phone.DOWN );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "records", () -> GameScreen.stage == 5 );
      assertEquals( 10, ReversiGame.recordsText[2] );
      assertTrue( Screen.getString( 70 ).startsWith( " 1. Пусто..........0\n 2. Пусто" ) );
      GameScreen.getInstance().keyPressed( Phone.DOWN );
      Phone.waitFor( "scrolled", () -> ReversiGame.recordsText[10] == ReversiGame.recordsText[11] );
      GameScreen.getInstance().keyReleased( Phone.DOWN );
      // Slot 11 being above zero shows the scroll moved past the top of the table.
      assertTrue( ReversiGame.recordsText[11] > 0 );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );
   }
}
