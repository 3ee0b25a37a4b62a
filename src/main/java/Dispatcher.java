public abstract class Dispatcher
{
    /**
     * Must be assigned before any method below is called, since each one delegates to it.
     */
    public GameState handler;

    public int step(BoardState board, byte dir)
    {
        // Only step passes true to makeMove and returns the score.
        handler.makeMove(board, dir, true);
        return handler.getScore();
    }

    public void stepQuiet(BoardState board, byte dir)
    {
        handler.makeMove(board, dir, false);
    }

    public void reset()
    {
        handler.reset();
    }

    public boolean isActive()
    {
        return handler.isGameOver();
    }

    public int getState()
    {
        return handler.getTurn();
    }

    public abstract boolean tryMove(BoardState board, byte dir, ScoredMove bestMove, BoardState result);
    public abstract ScoredMove[] findTargets(BoardState board, byte depth);
}
