/**
 * Abstract base that routes scoring and game-end queries to one shared GameState evaluator,
 * leaving move search and move trial to subclasses; evaluate runs the evaluator, then reads its
 * score.
 */
public abstract class Dispatcher
{
    public GameState evaluator;

    public int evaluate(BoardState board, byte player)
    {
        // Only evaluate passes true to the evaluator and returns the score.
        evaluator.evaluate(board, player, true);
        return evaluator.getScore();
    }

    public void countStones(BoardState board, byte player)
    {
        // Same evaluator pass as evaluate, but with false and no score read back.
        evaluator.evaluate(board, player, false);
    }

    public void reset()
    {
        evaluator.reset();
    }

    public boolean isGameOver()
    {
        return evaluator.isGameOver();
    }

    public int getResult()
    {
        return evaluator.getResult();
    }

    public abstract boolean tryMove(BoardState board, byte player, ScoredMove move, BoardState result);
    public abstract ScoredMove[] findMoves(BoardState board, byte player);
}
