/*
 * Starts a two-human timed game (mode 2) with six minutes, 360000 ms, on each clock. It plays one
 * black move, checks no CPU answer follows, then runs white's clock down to a timeout that ends
 * the game with message 66.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ClockGameTest
{
   @Test
   public void twoHumansOnSixMinutesAndRunningOutLoses()
   {
      Phone.start();
      Phone.newGame( 2 );
      assertTrue( HighScores.timedMode );
      assertTrue( HighScores.playerEnabled[0] && HighScores.playerEnabled[1] );
      assertEquals( 360000L, HighScores.remainingTime[0] );

      Phone.moveCursor( 3, 2 );
      Phone.press( Phone.SELECT );
      assertEquals( 1, HighScores.currentPlayer );
      Phone.pause( 500 );
      assertEquals( "white is human: no CPU move", 5, HighScores.board.countPieces() );
      assertTrue( HighScores.remainingTime[0] < 360000L );

      // white's clock is nearly spent
      HighScores.remainingTime[1] = 300 + System.currentTimeMillis() - HighScores.turnStartTime[1];
      Phone.waitFor( "time out", () -> HighScores.gameOver );
      assertEquals( 66, HighScores.messageCode );
   }
}
