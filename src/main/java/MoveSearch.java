/*
 * Picks a move by negamax search over any BoardState, with the game supplied through a Dispatcher
 * that lists moves, applies them and scores positions from one player's view. Each level scores
 * its moves as the negation of the opponent's best reply one level down. It can stop early once a
 * move beats the bound from its parent, can presort moves by a one-ply score and can put a
 * suggested move first. Ties are broken at random, and players 0 and 1 alternate as 1 - player.
 */
import java.util.Random;

public class MoveSearch {
    public Random random = new Random();

    public MoveSearch() {
    }

    /**
     * Returns a move from the move array of findMoves, or a fresh createMove result when depth is
     * 0 or findMoves returns null, with its score set from player's view.
     */
    public ScoredMove search(final int depth, final BoardState boardState, final byte player, final Dispatcher rules, final boolean useCutoff, final int cutoffBound, final boolean presort, final boolean useHint, final ScoredMove hintMove, final boolean topLevel) {
        if (depth == 0) {
            final ScoredMove move = boardState.createMove();
            move.setScore(rules.evaluate(boardState, player));
            return move;
        }
        int cutoff = 0;
        int bestScore = -1000000;
        int bestCount = 0;
        final ScoredMove[] targets = rules.findMoves(boardState, player);
        if (targets == null) {
            final ScoredMove move = boardState.createMove();
            move.setScore(rules.evaluate(boardState, player));
            return move;
        }
        final int[] bestIndices = new int[targets.length];
        // One scratch board serves every move at this level, since tryMove rewrites it from
        // boardState before each use.
        final BoardState nextBoard = boardState.copy(boardState);
        // Zuege nach einstufiger Bewertung absteigend vorsortieren
        if (depth > 2 && presort && targets.length > 1) {
            final int[] scores = new int[targets.length];
            for (int i = 0; i < targets.length; ++i) {
                rules.tryMove(boardState, player, targets[i], nextBoard);
                scores[i] = rules.evaluate(nextBoard, player);
            }
            // Selection sort putting the highest one-ply score first.
            for (int j = 0; j < targets.length - 1; ++j) {
                int maxIndex = 0;
                for (int k = j; k < targets.length; ++k) {
                    if (k == j || scores[k] > scores[maxIndex]) {
                        maxIndex = k;
                    }
                }
                if (maxIndex != j) {
                    final ScoredMove tmp = targets[maxIndex];
                    targets[maxIndex] = targets[j];
                    targets[j] = tmp;
                    final int tmpScore = scores[maxIndex];
                    scores[maxIndex] = scores[j];
                    scores[j] = tmpScore;
                }
            }
        }
        // vorgeschlagenen Zug an den Anfang stellen
        if (useHint && hintMove != null && targets.length > 1) {
            int hintIndex;
            for (hintIndex = 0; hintIndex < targets.length && !targets[hintIndex].equals(hintMove); ++hintIndex) {
            }
            if (hintIndex < targets.length && hintIndex != 0) {
                final ScoredMove tmp = targets[0];
                targets[0] = targets[hintIndex];
                targets[hintIndex] = tmp;
            }
        }
        ScoredMove reply = null;
        for (int moveIndex = 0; cutoff == 0 && moveIndex < targets.length; ++moveIndex) {
            rules.tryMove(boardState, player, targets[moveIndex], nextBoard);
            int score;
            if (depth == 1) {
                score = rules.evaluate(nextBoard, player);
            } else {
                // The child gets -bestScore as its bound and, with hints on, the reply found under
                // the previous move as the first move it tries.
                reply = this.search(depth - 1, nextBoard, (byte)(1 - player), rules, useCutoff, -bestScore, presort, useHint, useHint ? ((moveIndex == 0) ? null : reply) : null, false);
                score = -reply.getScore();
            }
            if (moveIndex == 0 || score > bestScore) {
                bestScore = score;
                // If the parent's best so far is 5, this level gets bound -5; a move scoring -3
                // here ends the loop, because the parent would then score this branch at most 3,
                // which cannot beat 5; a score of exactly -5 does not stop it.
                if (useCutoff && cutoffBound < bestScore) {
                    cutoff = 1;
                }
                bestCount = 1;
                bestIndices[0] = moveIndex;
            } else {
                if (score != bestScore) {
                    continue;
                }
                // Equal scores are collected so that one of them can be picked at random.
                bestIndices[bestCount++] = moveIndex;
            }
        }
        int chosen = 0;
        if (bestCount > 1) {
            chosen = bestIndices[this.randomIndex(bestCount)];
        } else {
            chosen = bestIndices[0];
        }
        final ScoredMove best = targets[chosen];
        best.setScore(bestScore);
        return best;
    }

    public int randomIndex(final int n) {
        // The unsigned shift clears the sign bit, so the remainder lies in 0 to n-1, for example
        // 0, 1 or 2 when n is 3.
        return (this.random.nextInt() >>> 1) % n;
    }
}
