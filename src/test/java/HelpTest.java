import org.junit.Test;

import static org.junit.Assert.*;

public class HelpTest
{
   @Test
   public void topicsPickerThenScrollingTextWithKeyNames()
   {
      Phone.start();
      Phone.press( Phone.DOWN, 3 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "help topics", () -> GameScreen.stage == 12 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "controls text", () -> GameScreen.stage == 8 );
      assertEquals( 0, ReversiGame.selectedLevel );
      final String controls = Screen.getString( ReversiGame.levelData[0][0] );
      assertEquals( -1, controls.indexOf( '%' ) );
      assertTrue( controls, controls.startsWith( "Поставить фишку: 5, " ) );
      assertTrue( controls, controls.contains( "Вверх: 2, " ) && controls.contains( "Вниз-вправо: 9\n" ) );
      GameScreen.getInstance().keyPressed( Phone.DOWN );
      Phone.waitFor( "scrolled", () -> ReversiGame.levelData[0][10] > 0 );
      GameScreen.getInstance().keyReleased( Phone.DOWN );

      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "help topics", () -> GameScreen.stage == 12 );
      Phone.press( Phone.DOWN );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "rules text", () -> GameScreen.stage == 8 && ReversiGame.selectedLevel == 1 );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );
   }
}
