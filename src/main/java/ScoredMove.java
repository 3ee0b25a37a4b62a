/**
 * Move that the search can attach an integer score to and read back.
 */
public interface ScoredMove
{
   void   setScore( final int score );
   int    getScore();
}
