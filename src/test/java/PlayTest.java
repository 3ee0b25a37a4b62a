/*
 * Plays a rigged two-human game with keys. Refused moves leave the board and turn unchanged, and a
 * capture runs the flip animation and leaves white without a move. Two more black moves end the
 * game with a 10-stone win, and a fire press after the result expires shows hint message 59.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest
{
   /**
    * Waits for any flip animation to finish, so the checks that follow see the settled board.
    */
   private static void fireAt( final int x, final int y )
   {
      Phone.moveCursor( x, y );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "move done", () -> ! HighScores.animating );
   }

   @Test
   public void movesFlipsPassesEndAndHint()
   {
      Phone.start();
      Phone.newGame( 1 );
      // Black at (0, 2) closes white (0, 1) against (0, 0) and white (1, 2) against (2, 2). The
      // two whites at column 7 are closed by (7, 7) and (7, 3).
      HighScores.board = Phone.board( new int[][] { { 0, 0 }, { 2, 2 }, { 7, 5 } }, new int[][] { { 0, 1 }, { 1, 2 }, { 7, 4 }, { 7, 6 } } );
      final String start = HighScores.board.toBitString();

      fireAt( 0, 0 ); // taken
      fireAt( 5, 5 ); // flips nothing
      assertEquals( start, HighScores.board.toBitString() );
      assertEquals( 0, HighScores.currentPlayer );

      Phone.moveCursor( 0, 2 );
      // SELECT is held instead of tapped so the test can watch the animation while it runs.
      GameScreen.getInstance().keyPressed( Phone.SELECT );
      Phone.waitFor( "flip animation", () -> HighScores.animating );
      assertTrue( HighScores.animationBoard[0][1] <= -11 && HighScores.animationBoard[0][1] >= -14 );
      Phone.waitFor( "animation end", () -> ! HighScores.animating );
      GameScreen.getInstance().keyReleased( Phone.SELECT );
      assertEquals( 1, HighScores.board.getCell( 0, 1 ) );
      assertEquals( 1, HighScores.board.getCell( 1, 2 ) );
      assertEquals( "white passes", 61, HighScores.messageCode );
      assertEquals( 0, HighScores.currentPlayer );

      // (7, 7) flips (7, 6) against (7, 5). White still has no move, so message 61 appears again.
      fireAt( 7, 7 );
      assertEquals( 61, HighScores.messageCode );
      fireAt( 7, 3 );
      assertTrue( HighScores.gameOver );
      assertEquals( "black wins", 66, HighScores.messageCode );
      // Black ends with 3 starting stones, plus 3 from (0, 2), plus 2 each from (7, 7) and (7, 3):
      // 10, with no white stone left.
      assertEquals( 10, HighScores.lastScore );

      // fire once the result has gone
      GameScreen.paused = true;
      HighScores.messageExpiry = System.currentTimeMillis() - 1; // the result's ten seconds are over
      GameScreen.getInstance().keyPressed( Phone.SELECT );
      GameScreen.paused = false;
      Phone.waitFor( "hint", () -> HighScores.messageCode == 59 );
      GameScreen.getInstance().keyReleased( Phone.SELECT );
   }
}
