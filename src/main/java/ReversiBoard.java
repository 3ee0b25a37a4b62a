/**
 * Reversi position of 8 by 8 cells packed two bits per cell into a 128-bit PackedBits, plus a
 * counter of consecutive passes. Cell (i, j) uses bits 2(8i + j) and 2(8i + j) + 1, worth 2 and 1,
 * so each cell holds a value from 0 to 3. ReversiRules uses 1 and 2 as the players' piece values
 * and works through getCell, setCell and flipCell.
 */
public class ReversiBoard implements BoardState
{
   public PackedBits cells;
   public int turnCount;

   public ReversiBoard()
   {
      cells    = new PackedBits( 128 );
      turnCount = 0;
      // Start position: value 2 on the two main-diagonal centre cells, value 1 on the other two.
      setCell( 3, 3, (byte)2 );
      setCell( 4, 4, (byte)2 );
      setCell( 3, 4, (byte)1 );
      setCell( 4, 3, (byte)1 );
   }

   public ReversiBoard( final ReversiBoard copy )
   {
      this.cells = new PackedBits( copy.cells );
      this.turnCount = copy.turnCount;
   }

   public void copyFrom( final BoardState copy )
   {
      final ReversiBoard state = (ReversiBoard)copy;
      PackedBits.copy( state.cells, cells );
      turnCount = state.turnCount;
   }

   /**
    * Copies the argument, not this board; MoveSearch passes the board itself.
    */
   public BoardState copy( final BoardState copy )
   {
      return new ReversiBoard( (ReversiBoard)copy );
   }
   
   // zwei Bits pro Feld: 0 = leer, sonst Steinfarbe
   public byte getCell( final int i, final int j )
   {
      final boolean bit1 = cells.get( 2 * ( ( i * 8 ) + j ) );
      final boolean bit2 = cells.get( 2 * ( ( i * 8 ) + j ) + 1 );
      byte pieceValue = 0;
      if ( bit1 )
      {
         pieceValue += 2;
      }
      if ( bit2 )
      {
         pieceValue += 1;
      }
      return pieceValue;
   }
   
   public void setCell( final int i, final int j, final byte pieceValue )
   {
      final boolean bit2 = ( pieceValue % 2 ) != 0;
      // For value 2, bit1 is set and bit2 cleared; for value 1 it is the reverse.
      final boolean bit1 = ( pieceValue >> 1 ) % 2 != 0;
      cells.assign( 2 * ( ( i * 8 ) + j ), bit1 );
      cells.assign( 2 * ( ( i * 8 ) + j ) + 1, bit2 );
   }

   public int countPieces()
   {
     int pieceCount = 0;
     for ( int i = 0; i < 8; ++i )
       for ( int j = 0; j < 8; ++j )
         if ( getCell( i, j ) != 0 )  ++pieceCount;
     return pieceCount;
   }
   
   /**
    * Maps player 0 to piece value 1 and player 1 to piece value 2.
    */
   public static byte nextValue( final byte b )
   {
      return (byte)( b + 1 );
   }
   
   public void flipCell( final int i, final int j )
   {
      // Subtracting from 3 swaps piece values 1 and 2.
      setCell( i, j, (byte)( 3 - getCell( i, j ) ) );
   }
   
   public int getTurnCount()
   {
      return turnCount;
   }
   
   public void setTurnCount( final int turnCount )
   {
      this.turnCount = turnCount;
   }
   
   public String toString()
   {
      String res = "";
      for ( int y = 0; y < 8; y++ )
      {
         for ( int x = 0; x < 8; x++ )
         {
            res = res + getCell( y, x );
         }
         res = res + "\n";
      }
      return res;
   }

   public ScoredMove createMove()
   {
      return new ReversiMove( 0, 0 );
   }
   
   public void toGrid( final int grid[][] )
   {
      for ( int y = 0; y < 8; y++ )
      {
         for ( int x = 0; x < 8; x++ )
         {
           grid[y][x] = getCell( y, x );
         }
      }
   }
   
   public String toBitString()
   {
      String res = "";
      for ( int y = 0; y < 128; y++ )
         res = res + ( cells.get( y ) ? "1" : "0" );
      return res;
   }
   
   /**
    * Expects at least 128 characters in toBitString order; any character other than '1' clears the
    * bit.
    */
   public void fromBitString( final String bitString )
   {
      for ( int y = 0; y < 128; y++ )
         cells.assign( y, bitString.charAt( y ) == '1' );
   }
}
