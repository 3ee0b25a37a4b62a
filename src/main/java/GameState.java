/**
 * Game-state contract: applying a move, score, turn, end of game and reset.
 */
public interface GameState {
    public void makeMove( BoardState brd, byte player, boolean hasMoves );
    public int getScore();
    public boolean isGameOver();
    public int getTurn();
    public void reset();
}
