/*
 * Sets up a position where white, player byte 1, can take the corner (7, 7) and flip the diagonal.
 * It checks that MoveSearch picks that corner at every depth from one to four.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class MoveSearchTest
{
   @Test
   public void theCpuTakesAFreeCornerAtEveryLevel()
   {
      // white to move: the corner (7, 7), scanned last, flips the diagonal up to (3, 3)
      final ReversiBoard board = Phone.board( new int[][] { { 6, 6 }, { 5, 6 }, { 5, 5 }, { 4, 4 }, { 3, 4 } },
            new int[][] { { 6, 7 }, { 4, 5 }, { 3, 3 }, { 5, 4 } } );
      for ( int depth = 1; depth <= 4; depth++ )
      {
         // Each depth gets its own rules object and evaluator, so nothing left by one search
         // reaches the next.
         final ReversiRules rules = new ReversiRules();
         rules.setEvaluator( new BoardEvaluator2( HighScores.weightTable, 10, 18, true ) );
         final ReversiMove move = (ReversiMove)new MoveSearch().search( depth, board, (byte)1, rules, true, 0, true, true, null, true );
         assertEquals( "depth " + depth, new ReversiMove( 7, 7 ), move );
      }
   }
}
