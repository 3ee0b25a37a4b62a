/*
 * Implements Reversi move rules on ReversiBoard for the Dispatcher used by the search. tryMove
 * applies one move into a result board, findMoves tries every cell through tryMove, and hasMoves
 * asks findMoves whether a real move exists. findMoves returns null to end the game and a single
 * pass move when the player has no legal cell.
 */
import java.util.Vector;

/**
 * evaluator must be a BoardEvaluator; setEvaluator enforces this, and the getters cast to it.
 */
public class ReversiRules extends Dispatcher 
{
  /**
   * Any other object, null included, is rejected with IllegalArgumentException.
   */
  public void setEvaluator( final GameState state )
  {
    if ( ! ( state instanceof BoardEvaluator ) )
    {
        throw new IllegalArgumentException();
    }
    evaluator = state;
  }
  
  public int getOneCount()
  {
    return ((BoardEvaluator)evaluator).getOneCount();
  }
  
  public int getTwoCount()
  {
    return ((BoardEvaluator)evaluator).getTwoCount();
  }

  /**
   * Returns true for a legal move and writes the resulting position into result. Row 8
   * means a pass.
   */
  public boolean tryMove(BoardState reversiBoard, byte player, ScoredMove move, BoardState result)
  {
    if ( ! ( move instanceof ReversiMove ) || ! ( reversiBoard instanceof ReversiBoard ) || ! ( result instanceof ReversiBoard ) )
    {
      return false;
    }

    final int row = ( (ReversiMove)move ).row;
    final int column = ( ( ReversiMove )move ).column;

    // An occupied target is rejected before result is touched.
    if ( row != 8 && ( (ReversiBoard) reversiBoard ).getCell(row, column ) != 0 )
    {
      return false;
    }

    // result is rewritten from the source board even when the move proves illegal.
    final ReversiBoard board = ( ReversiBoard )result;

    board.copyFrom( reversiBoard );
  
    // Zeile 8 steht fuer "Aussetzen"
    if ( row == 8 )
    {
      // turnCount counts consecutive passes; at 2, findMoves returns null and the game ends.
      board.setTurnCount( board.getTurnCount() + 1 );
      return true;
    }

    board.setTurnCount( 0 );

    boolean flipped = false;
    int i;
    for (int dRow= -1;dRow<=1;dRow++)
    {
      for (int dColumn = -1; dColumn <= 1; dColumn++)
      {
        if ( !(dRow==0&&dColumn==0))
        {
          i = 1;
          // Walks from the target while cells hold the opponent's value, so a run ends at an own
          // piece, an empty cell or the edge; for player 0 at (2,3) on the start board, the
          // downward walk finds value 2 at (3,3), then own value 1 at (4,3), so i is 2 and (3,3)
          // flips.
          while ( ReversiMove.isOnBoard( (row + (i * dRow)), (column + (i * dColumn)) ) && board.getCell(row + (i * dRow), column + (i * dColumn)) == ReversiBoard.nextValue( (byte)( 1 - player ) ) )
          {
            i++;
          }

          if ( i > 1 && ReversiMove.isOnBoard( (row + (i * dRow)), (column + (i * dColumn)) ) && board.getCell(row + (i * dRow), column + (i * dColumn)) == ReversiBoard.nextValue( player ) )
          {
            // dreharbeit
            flipped = true;
            for ( int step = 1; step < i; step++ )
            {
              board.flipCell(row + (step * dRow), column + (step * dColumn));
            }
          }
        }
      }
    }
    // A move is legal only if some direction flipped a piece, and only then does the target get
    // the player's value.
    if ( flipped )
    {
      board.setCell(row, column, ReversiBoard.nextValue( player ) );
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean hasMoves( BoardState state, byte player )
  {
    // findMoves builds a ReversiMove array, so this cast holds.
    final ReversiMove [] moves = (ReversiMove[])findMoves(state, player );
    if ( moves != null )
    {
      // A lone pass counts as no move; findMoves never returns an empty array, so moves[0] exists.
      if ( moves.length > 1 || moves[0].row != 8 )
      {
        return true;
      }
    }
    return false;
  }

  public ScoredMove[] findMoves( final BoardState reversiBoard, final byte player )
  {
    if ( ! ( reversiBoard instanceof ReversiBoard ) )
    {
      return null;
    }
    final Vector moves = new Vector();
    if ( ( (ReversiBoard) reversiBoard ).getTurnCount() == 2 )
    {
      return null;
    }
    // Scratch board for trial moves; each tryMove overwrites its start position.
    final ReversiBoard tempBoard = new ReversiBoard();

    final ReversiMove tempMove = new ReversiMove( 0, 0 );

    boolean hasEmptyCell = false;
    for ( int i = 0; i < 8; i++ )
    {
      for ( int j = 0; j < 8; j++ )
      {
        tempMove.setPosition( i, j );

        if ( ! hasEmptyCell && ( (ReversiBoard)reversiBoard ).getCell(i, j ) == 0 )
        {
          hasEmptyCell = true;
        }

        if (tryMove(reversiBoard, player, tempMove, tempBoard))
        {
           // tempMove is reused across cells, so a copy is stored.
           moves.addElement(new ReversiMove(tempMove));
        }
      }
    }

    // A board with no empty cell ends the game with null.
    if ( ! hasEmptyCell )
    {
      return null;
    }
    if ( moves.size() == 0 )
    {
      // A player with no legal cell gets a single pass move at row 8.
      moves.addElement( new ReversiMove( 8, 8 ) );
    }
    final ReversiMove[] answer = new ReversiMove[moves.size()];
    for ( int i = 0; i < moves.size(); i++ )
    {
      answer[i] = (ReversiMove)moves.elementAt( i );
    }
    return answer;
  }
}
