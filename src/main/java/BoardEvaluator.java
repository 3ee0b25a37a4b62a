/**
 * Scores a Reversi position by piece difference for the GameState interface. The three-argument
 * evaluate stores the board and player, counts the call, then runs evaluate(hasMoves), which
 * tallies cells holding 1 and 2 on the 8x8 grid into the static counts and derives score.
 * isGameOver, getResult and the count getters read those same statics, so they must follow an
 * evaluate. For player 1, score and result come from twoCount minus oneCount; for any other player
 * they come from oneCount minus twoCount.
 */
public class BoardEvaluator implements GameState {

    public ReversiBoard board;

    public byte player;

    /**
     * The counts are shared by all instances and overwritten by each evaluate, so they, isGameOver
     * and getResult reflect the last evaluated board.
     */
    public static int oneCount;

    public static int twoCount;

    public int score;

    public int evaluations = 0;

    /**
     * Only a ReversiBoard is accepted; anything else throws IllegalArgumentException. Each call
     * counts one evaluation, which reset clears.
     */
    public void evaluate(final BoardState board, final byte player,
            final boolean hasMoves) {
        if (!(board instanceof ReversiBoard)) {
            throw new IllegalArgumentException();
        }
        this.board = (ReversiBoard) board;
        this.player = player;
        ++this.evaluations;
        this.evaluate(hasMoves);
    }

    public void reset() {
        this.evaluations = 0;
    }

    public void evaluate(boolean hasMoves) {
        // Both counts restart at zero; cells holding any value other than 1 or 2 count for neither
        // side.
        BoardEvaluator.oneCount = (BoardEvaluator.twoCount = 0);
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                switch (this.board.getCell(i, j)) {
                    case 1: {
                        ++BoardEvaluator.oneCount;
                        break;
                    }
                    case 2: {
                        ++BoardEvaluator.twoCount;
                        break;
                    }
                }
            }
        }
        // Example: 40 against 24 on a full board gives 16, then 1000016 because the game is over,
        // and -1000016 when player is 1.
        this.score = BoardEvaluator.oneCount - BoardEvaluator.twoCount;
        // a finished game outweighs any piece difference
        if (this.isGameOver()) {
            if (this.score > 0) {
                this.score += 1000000;
            } else if (this.score < 0) {
                this.score -= 1000000;
            }
        }
        if (this.player == 1) {
            this.score = -this.score;
        }
    }

    public int getScore() {
        return this.score;
    }

    public boolean isGameOver() {
        // Over when all 64 cells are filled, when either side has no pieces, or when the board's
        // turn count is exactly 2.
        return (BoardEvaluator.oneCount + BoardEvaluator.twoCount == 64
                || BoardEvaluator.oneCount == 0 || BoardEvaluator.twoCount == 0
                || this.board.getTurnCount() == 2);
    }

    public int getResult() {
        int n = BoardEvaluator.oneCount - BoardEvaluator.twoCount;
        if (this.player == 1) {
            n = -n;
        }
        // 1 for a lead, 3 for a deficit and 2 for a tie, with the same sign rule as score but no
        // game-over bonus.
        return (n > 0) ? 1 : ((n < 0) ? 3 : 2);
    }

    public int getOneCount() {
        return BoardEvaluator.oneCount;
    }

    public int getTwoCount() {
        return BoardEvaluator.twoCount;
    }
}
