/**
 * Board coordinate plus search score; row 8 marks a pass, and equality and hashing use only the
 * position.
 */
public class ReversiMove implements ScoredMove
{
   public int row;
   public int column;
   public int score;

   public ReversiMove( final int row, final int column )
   {
      this.row = row;
      this.column = column;
   }

   /**
    * Copies the position but leaves score at 0.
    */
   public ReversiMove( final ReversiMove reversiMove )
   {
      this.row = reversiMove.row;
      this.column = reversiMove.column;
   }
   
   public void setPosition( final int row, final int column )
   {
      this.row = row;
      this.column = column;
   }
   
   public static boolean isOnBoard( final int i, final int j )
   {
      return i >= 0 && i < 8 && j >= 0 && j < 8;
   }
   
   public String toString()
   {
      return "ReversiMove(" + row + ", " + column + ")";
   }
   
   public int getScore()
   {
      return score;
   }
   
   public void setScore( final int score )
   {
      this.score = score;
   }

   public boolean equals( final Object move )
   {
      return ( move instanceof ReversiMove ) && ( row == ( (ReversiMove)move ).row ) && ( column == ( (ReversiMove)move ).column );
   }

   public int hashCode()
   {
      // For rows and columns 0 to 8 this gives a distinct code per position, consistent with
      // equals.
      return row * 9 + column;
   }
}
