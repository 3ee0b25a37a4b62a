/**
 * Game position that search can copy and ask for a default move.
 */
public interface BoardState
{
   public BoardState copy( BoardState copy );
   public ScoredMove createMove();
}
