/**
 * Game-state contract: evaluating a board, score, result, end of game and reset.
 */
public interface GameState {
    public void evaluate( BoardState board, byte player, boolean hasMoves );
    public int getScore();
    public boolean isGameOver();
    public int getResult();
    public void reset();
}
