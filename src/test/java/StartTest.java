/*
 * Launches the MIDlet and follows its start: the logo (stage 0), then loading (stage 1), then the
 * main menu (stage 3). It then checks the loaded string cache, the key table, the screen buffer
 * and the six main menu labels.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest
{
   @Test
   public void logoForASecondThenLoadingThenMainMenu()
   {
      // launch returns at once, unlike start, so the logo stage can still be caught. It starts the
      // MIDlet only on the first launch in a JVM.
      Phone.launch( "memory" );
      Phone.waitFor( "logo", () -> GameScreen.stage == 0 );
      final long logoShown = System.currentTimeMillis();
      Phone.waitFor( "loading", () -> GameScreen.stage == 1 );
      // Allows 100 ms of slack under a full second of logo.
      assertTrue( System.currentTimeMillis() - logoShown >= 900 );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );

      assertEquals( 72, Screen.stringCache.length );
      assertEquals( 6, GameScreen.keyTable[0] );
      assertNotNull( Screen.screenBuffer );
      assertEquals( 0, ReversiGame.mainMenuPage );
      final short[] items = ReversiGame.mainMenuItems[ReversiGame.mainMenuPage];
      final StringBuilder shown = new StringBuilder();
      for ( int i = 0; i < items.length; i++ )
      {
         shown.append( Screen.getString( items[i] ) ).append( '|' );
      }
      assertEquals( "Новая игра|Рекорды|Настройки|Помощь|Об игре|Выход|", shown.toString() );
   }
}
