/*
 * Exercises ReversiRules directly on boards built with Phone.board, where player 0 places cell
 * value 1 and player 1 places 2. It covers which lines a move flips, which moves are refused,
 * passing through the move (8, 8), game end and result codes, and PackedBits copies.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ReversiRulesTest
{
   /**
    * JUnit makes a new instance for each test, so every test gets a fresh rules object with its
    * evaluator set by the constructor.
    */
   private final ReversiRules rules = new ReversiRules();

   public ReversiRulesTest()
   {
      rules.setEvaluator( new BoardEvaluator() );
   }

   @Test
   public void aMoveFlipsEveryEnclosedLineAndNoOpenOne()
   {
      // black at (3, 3) meets a white neighbour in all eight directions; seven lines end in black
      final int[][] whites = { { 2, 2 }, { 3, 2 }, { 4, 2 }, { 2, 3 }, { 4, 3 }, { 2, 4 }, { 3, 4 }, { 4, 4 } };
      // Each black stone closes one white neighbour's line. The line through (4, 4) runs on to the
      // empty (5, 5), so it stays open.
      final int[][] blacks = { { 1, 1 }, { 3, 1 }, { 5, 1 }, { 1, 3 }, { 5, 3 }, { 1, 5 }, { 3, 5 } };
      final ReversiBoard board = Phone.board( blacks, whites );
      // A pass count of 1 before the move lets the test see that a placement resets it to 0.
      board.setTurnCount( 1 );
      final ReversiBoard after = new ReversiBoard();

      assertTrue( rules.tryMove( board, (byte)0, new ReversiMove( 3, 3 ), after ) );
      assertEquals( 1, after.getCell( 3, 3 ) );
      for ( int i = 0; i < 7; i++ )
      {
         assertEquals( "line " + i, 1, after.getCell( whites[i][0], whites[i][1] ) );
      }
      assertEquals( "open line toward (5, 5)", 2, after.getCell( 4, 4 ) );
      assertEquals( "a placement ends the passes", 0, after.getTurnCount() );
      // tryMove writes only into the target board, and the source still holds its white stone.
      assertEquals( 2, board.getCell( 2, 2 ) );
   }

   @Test
   public void aTakenCellOrAMoveThatFlipsNothingIsRefused()
   {
      final ReversiBoard board = new ReversiBoard();
      final ReversiBoard after = new ReversiBoard();
      // On a new board (3, 3) is taken, and (0, 0) and (2, 2) flip nothing for black, but white
      // may play (2, 4).
      assertFalse( rules.tryMove( board, (byte)0, new ReversiMove( 3, 3 ), after ) );
      assertFalse( rules.tryMove( board, (byte)0, new ReversiMove( 0, 0 ), after ) );
      assertFalse( rules.tryMove( board, (byte)0, new ReversiMove( 2, 2 ), after ) );
      assertTrue( rules.tryMove( board, (byte)1, new ReversiMove( 2, 4 ), after ) );
      assertEquals( 4, rules.findMoves( board, (byte)0 ).length );
   }

   @Test
   public void aSideWithNoMovePassesAndTwoPassesEndTheGame()
   {
      final ReversiBoard board = Phone.board( new int[][] { { 0, 0 } }, new int[][] { { 7, 7 } } );
      final ScoredMove[] moves = rules.findMoves( board, (byte)0 );
      assertEquals( 1, moves.length );
      // When no stone can be placed, findMoves returns just the pass move (8, 8), and hasMoves
      // reports false.
      assertEquals( new ReversiMove( 8, 8 ), moves[0] );
      assertFalse( rules.hasMoves( board, (byte)0 ) );

      final ReversiBoard once = new ReversiBoard();
      assertTrue( rules.tryMove( board, (byte)0, moves[0], once ) );
      // A pass changes no cell.
      assertEquals( board.toBitString(), once.toBitString() );
      final ReversiBoard twice = new ReversiBoard();
      rules.tryMove( once, (byte)1, new ReversiMove( 8, 8 ), twice );
      // After both sides pass, findMoves returns null instead of a pass.
      assertNull( rules.findMoves( twice, (byte)0 ) );
      // countStones sets the game-over state: after one pass the game goes on, and after two it is
      // over with result 2, a tie.
      rules.countStones( once, (byte)0 );
      assertFalse( rules.isGameOver() );
      rules.countStones( twice, (byte)0 );
      assertTrue( rules.isGameOver() );
      assertEquals( "level", 2, rules.getResult() );
   }

   @Test
   public void aFullBoardOrASideWithoutStonesEndsTheGame()
   {
      final ReversiBoard full = new ReversiBoard();
      for ( int x = 0; x < 8; x++ )
      {
         for ( int y = 0; y < 8; y++ )
         {
            // Rows 0 to 4 are black and rows 5 to 7 white: 5 times 8 gives 40 black, 24 white.
            full.setCell( x, y, (byte)( y < 5 ? 1 : 2 ) );
         }
      }
      assertNull( rules.findMoves( full, (byte)0 ) );
      rules.countStones( full, (byte)1 );
      assertTrue( rules.isGameOver() );
      assertEquals( 40, rules.getOneCount() );
      assertEquals( 24, rules.getTwoCount() );
      // The result is taken from the side passed in: 1 when that side leads, 3 when it trails, 2
      // when level.
      assertEquals( "white is behind", 3, rules.getResult() );

      // White has no stones left, which ends the game although most cells are empty.
      rules.countStones( Phone.board( new int[][] { { 0, 0 }, { 5, 5 } }, new int[0][] ), (byte)0 );
      assertTrue( rules.isGameOver() );
      assertEquals( "black is ahead", 1, rules.getResult() );
   }

   @Test
   public void aBitSetCopyKeepsItsLastPartialWord()
   {
      // Bit 99 lies in the last, partly used storage slot of a 100-bit set, which is the case the
      // copy must keep.
      final PackedBits bits = new PackedBits( 100 );
      bits.set( 99 );
      assertTrue( new PackedBits( bits ).get( 99 ) );
      final PackedBits small = new PackedBits( 10 );
      // The destination was built with 10 bits, yet after the copy it reads bit 99, so copy gives
      // it the source's size.
      PackedBits.copy( bits, small );
      assertTrue( small.get( 99 ) );
   }
}
