import org.junit.Test;

import static org.junit.Assert.*;

public class CpuGameTest
{
   @Test
   public void blackPlacesAndTheCpuAnswersAsWhite()
   {
      Phone.start();
      Phone.press( Phone.SELECT );
      Phone.waitFor( "mode picker", () -> GameScreen.stage == 11 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "board", () -> GameScreen.stage == 2 );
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
      assertTrue( white >= 3 );
   }
}
