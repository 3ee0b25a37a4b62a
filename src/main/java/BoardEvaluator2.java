/**
 * Scores a board position from a local 8x8 copy of the board, where cells hold 0 for empty and 1
 * or 2 for the two sides. evaluate fills board2 and runs the inherited evaluation. Unless the game
 * is over or nearly full, it then sums positional weights per side, counts empty cells beside each
 * side's discs, and can add an edge-run count from stabilityScore. With cornerAware set,
 * saveAndClearCells zeroes weights beside taken corners before the weight scan and restoreCells
 * writes them back after it, so the two run in matched pairs around the scan.
 */
public class BoardEvaluator2 extends BoardEvaluator {
    /**
     * Positional weight per cell, indexed like board2; the constructor keeps the caller's array
     * reference, so clearing and restoring cells changes that array in place.
     */
    public int[][] weights;
    public int ownWeightSum;
    public int oppWeightSum;
    /**
     * Not a move count: the sum, over a side's discs, of empty cells in each disc's 3x3 block, as
     * counted by countEmptyNeighbors.
     */
    public int ownMobility;
    public int oppMobility;
    public int cornerWeight;
    public int mobilityWeight;
    public boolean cornerAware;
    
    /**
     * Scratch grid refilled at the start of every evaluate; the other methods read it, so their
     * results reflect the board only after that copy.
     */
    public int[][] board2 = new int[8][8];
    public int savedEdgeWeight, savedDiagonalWeight;
    
    
    public BoardEvaluator2(int[][] weights_, int mWeight, int cWeight, boolean cAware) {
        weights = weights_;
        mobilityWeight = mWeight;
        cornerWeight = cWeight;
        cornerAware = cAware;
    }
    
    
    // temporarily zero out the weights of the cells around a corner
    public void saveAndClearCells(int x, int y, int xoff, int yoff) {
        // For corner (0,0) with offsets (1,1) the cleared cells are (0,1), (1,0) and (1,1); only
        // the edge cell (x, y+yoff) and the diagonal cell are saved.
        savedEdgeWeight = weights[x][y+yoff];
        savedDiagonalWeight = weights[x+xoff][y+yoff];
        weights[x][y+yoff] = 0;
        weights[x+xoff][y] = 0;
        weights[x+xoff][y+yoff] = 0;
    }
    
    
    /**
     * Writes the one saved edge weight into both edge neighbours and the saved diagonal weight
     * into the diagonal, so it takes the same corner and offsets as the matching saveAndClearCells
     * call.
     */
    public void restoreCells(int x, int y, int xoff, int yoff) {
        weights[x][y+yoff] = savedEdgeWeight;
        weights[x+xoff][y] = savedEdgeWeight;
        weights[x+xoff][y+yoff] = savedDiagonalWeight;
    }
    
    
    // counts same-colored discs running along the edges from each occupied corner
    public int stabilityScore() {
        int start;
        int tmp;
        
        boolean countTopFromRight = true;
        boolean countRightFromBottom = true;
        boolean countBottomFromLeft = true;
        boolean countLeftFromTop = true;
        // Indexed by disc value, so cells must hold 0, 1 or 2; slot 0 never grows because every
        // walk starts from a non-empty corner.
        int[] counts = {0, 0, 0};
        
        tmp = board2[0][0];
        if (tmp != 0) {
            // start counts the corner plus each matching cell up to the first mismatch, and adding
            // start - 1 leaves the corner out: a row reading 1,1,1,2 from the corner adds 2 to
            // counts[1].
            start = 1;
            for (int i = 1; i < 8; i++) {
                if (board2[0][i] == tmp)
                    start++;
                else
                    break;
            }
            counts[tmp] += start - 1;
            // A full edge would otherwise be counted again from its other corner, so the count flag
            // skips that second walk.
            if (start == 8) {
                countTopFromRight = false;
            }
        }
        
        tmp = board2[0][7];
        if (tmp != 0) {
            if (countTopFromRight) {
                start = 1;
                for (int i = 1; i < 8; i++) {
                    if (board2[0][7-i] == tmp)
                        start++;
                    else
                        break;
                }
                counts[tmp] += start - 1;
                if (start == 8) {
                    countLeftFromTop = false;
                }
            }
            
            // This second walk from the same corner goes down column 7 and has no flag guarding
            // it.
            start = 1;
            for (int i = 1; i < 8; i++) {
                if (board2[i][7] == tmp)
                    start++;
                else
                    break;
            }
            counts[tmp] += start - 1;
            if (start == 8) {
                countRightFromBottom = false;
            }
        }
        
        tmp = board2[7][7];
        if (tmp != 0) {
            if (countRightFromBottom) {
                start = 1;
                for (int i = 1; i < 8; i++) {
                    if (board2[7-i][7] == tmp)
                        start++;
                    else
                        break;
                }
                counts[tmp] += start - 1;
            }
            
            start = 1;
            for (int i = 1; i < 8; i++) {
                if (board2[7][7-i] == tmp)
                    start++;
                else
                    break;
            }
            counts[tmp] += start - 1;
            if (start == 8) {
                countBottomFromLeft = false;
            }
        }
        
        tmp = board2[7][0];
        if (tmp != 0) {
            if (countBottomFromLeft) {
                start = 1;
                for (int i = 1; i < 8; i++) {
                    if (board2[7][i] == tmp)
                        start++;
                    else
                        break;
                }
                counts[tmp] += start - 1;
            }
            
            start = 1;
            for (int i = 1; i < 8; i++) {
                if (board2[7-i][0] == tmp)
                    start++;
                else
                    break;
            }
            counts[tmp] += start - 1;
            if (start == 8) {
                countLeftFromTop = false;
            }
        }
        
        // The left column is walked last so that countLeftFromTop can be set by either end first.
        tmp = board2[0][0];
        if (tmp != 0 && countLeftFromTop) {
            start = 1;
            for (int i = 1; i < 8; i++) {
                if (board2[i][0] == tmp)
                    start++;
                else
                    break;
            }
            counts[tmp] += start - 1;
        }
        
        // Positive when side 1 holds longer edge runs than side 2.
        return counts[1] - counts[2];
    }
    
    
    /**
     * Checks the 3x3 block centred on (x, y) and skips cells off the board, so a corner sees 4
     * cells and an inner cell 9; the centre adds nothing when called from evaluate, which passes
     * only occupied cells.
     */
    public int countEmptyNeighbors(int x, int y) {
        int count = 0;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                if (x+i >= 0 && x+i < 8 && y+j >= 0 && y+j < 8
                     && board2[x+i][y+j] == 0)
                    count++;
            }
        }
        return count;
    }
    

    public void evaluate(boolean hasMoves) {
        // board2 is refreshed before the inherited evaluation and before the corner checks below,
        // all of which read it.
        board.toGrid(board2);
        super.evaluate(hasMoves);
        // With no moves, a finished game, or 59 or more discs on the board, the score set by the
        // inherited evaluate is kept.
        if (!hasMoves || isGameOver() || oneCount + twoCount > 58)
            return;
        ownWeightSum = 0;
        oppWeightSum = 0;
        ownMobility = 0;
        oppMobility = 0;
        // Clearing is decided from board2, which stays unchanged until the restore block, so the
        // corners cleared here are the ones restored there.
        if (cornerAware) {
            if(board2[0][0] != 0)
                saveAndClearCells(0, 0, 1, 1);
            
            if(board2[0][7] != 0)
                saveAndClearCells(0, 7, 1, -1);
            
            if(board2[7][7] != 0)
                saveAndClearCells(7, 7, -1, -1);
            
            if(board2[7][0] != 0)
                saveAndClearCells(7, 0, -1, 1);
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                switch (board2[i][j]) {
                case 1:
                    ownWeightSum += weights[i][j];
                    // A zero mobilityWeight cancels this term in the score, so the neighbour scan
                    // is skipped.
                    if( mobilityWeight != 0 )
                        ownMobility += countEmptyNeighbors(i, j);
                    break;
                case 2:
                    oppWeightSum += weights[i][j];
                    if( mobilityWeight != 0 )
                        oppMobility += countEmptyNeighbors(i, j);
                    
                    break;
                }
            }
        }
        if (cornerAware) {
            if(board2[0][0] != 0)
                restoreCells(0, 0, 1, 1);
            
            if(board2[0][7] != 0)
                restoreCells(0, 7, 1, -1);
            
            if(board2[7][7] != 0)
                restoreCells(7, 7, -1, -1);
            
            if(board2[7][0] != 0)
                restoreCells(7, 0, -1, 1);
        }
        int stabilityScore = 0;
        if( cornerWeight != 0 )
            stabilityScore = stabilityScore();
        // Example: weight sums 30 and 20, empty-neighbour counts 10 and 6 with mobilityWeight 2,
        // and stability 3 with cornerWeight 5 give 10 - 8 + 15 = 17.
        score = (ownWeightSum - oppWeightSum)
            + mobilityWeight * (oppMobility - ownMobility)
            + cornerWeight * stabilityScore;
        
        // The sum is side 1 minus side 2, so for player 1 a position that favours side 1 scores
        // negative.
        if (player == 1)
            score = -score;
    }
}
