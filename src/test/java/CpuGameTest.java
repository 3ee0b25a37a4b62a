/*
 * Stores level "2" in record 1 and starts a game against the CPU (mode 0). It places one black
 * stone and waits until the CPU's white reply has made six stones and returned the turn. It then
 * reads the private difficulty field by reflection to see that the stored level reached the game.
 */
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.*;

public class CpuGameTest
{
   @Test
   public void blackPlacesAndTheCpuAnswersAsWhiteAtTheSetLevel() throws Exception
   {
      Phone.start();
      SettingsStore.getInstance().setRecord( 1, "2" ); // as Settings, Level, hard leaves it
      Phone.newGame( 0 );
      assertTrue( HighScores.playerEnabled[0] );
      assertFalse( HighScores.playerEnabled[1] );
      assertFalse( HighScores.timedMode );

      Phone.moveCursor( 3, 2 );
      Phone.press( Phone.SELECT );
      assertEquals( 1, HighScores.board.getCell( 3, 2 ) );
      Phone.waitFor( "CPU's answer", () -> HighScores.currentPlayer == 0 && HighScores.board.countPieces() == 6 );
      int white = 0;
      for ( int x = 0; x < 8; x++ )
      {
         for ( int y = 0; y < 8; y++ )
         {
            white += HighScores.board.getCell( x, y ) == 2 ? 1 : 0;
         }
      }
      // Black's move flips one white stone, and the reply adds a stone and flips at least one,
      // which gives three or more.
      assertTrue( white >= 3 );
      final Field level = HighScores.class.getDeclaredField( "difficulty" );
      level.setAccessible( true );
      assertEquals( 2, level.get( null ) );
   }
}
