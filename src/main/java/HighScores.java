/*
 * Runs one Reversi game screen: it keeps the board, moves the cursor from the keys, applies human
 * and CPU moves, animates flipped stones, tracks each player's remaining time and draws the
 * result. A game loop calls update(nowMs) and then render(g, nowMs) each frame. update turns key
 * flags into moveCursor or playAt calls, or lets the CPU move through searchBestMove and
 * applyMove. startFlipAnimation and stepFlipAnimation then step the changed cells, and render
 * draws from board, animationBoard and previousBoard. Most state is in public static fields shared
 * with other screens, and saveGame, loadGame and clearSavedGame persist it as numbered
 * SettingsStore records.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Only one instance is meant to exist; getInstance creates it on first use, and its constructor
 * loads saved records and the high-score table.
 */
public class HighScores extends Screen {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static HighScores instance = null;
    /**
     * Flipped every 500 ms by update; render uses it to switch the current player's frame between
     * two greens.
     */
    public static boolean cursorVisible = true;

    /**
     * Absolute time in ms at which update next flips cursorVisible.
     */
    public static long blinkTime = 0;

    /* ---------- ラウンド・スコア・時間 ---------- */
    public static boolean newHighScore = false;     // true = ギフ画面へ遷移
    /**
     * Set when a game ends or a clock runs out, then shown by render under the result message
     * after string 53.
     */
    public static int lastScore = 0;    // 直近の得点を保持
    public static int maxMoves = 9;

    public static long lastUpdateTime = 0;
    public static long lastFrameTime = 0;

    public static int[] timeLimits = { 180 * 60, 180 * 60, 180 * 60, 180 * 60, 180 * 60, 180 * 60, 180 * 60, 180 * 60, 180 * 60, 180 * 60 };

    /**
     * Ten names and scores parsed by the constructor from records 8 and 9; highScores[9], the last
     * entry, is the bar a new score must beat.
     */
    public static String[] highScoreNames = new String[10];
    public static int[] highScores = new int[10];
    public static MidiPlayer loseMusic = new MidiPlayer("/G5_lose.mid");
    /**
     * Cleared to null by the constructor.
     */
    public static MidiPlayer pendingMusic = null;

    /**
     * Set true after every turn change and after a valid load; set false when a game ends, is
     * reset, or a hint is shown.
     */
    public static boolean hasSavedGame = false; // セーブデータの有無
    /**
     * Portrait offsets: render draws sprite 7 + leftFace and 7 + rightFace, and applyMove picks
     * them from the stone lead.
     */
    public static int leftFace = 0;
    public static int rightFace = 0;
    public static int counter = 0;
    /**
     * -1 means no message; while a message is up, update makes no CPU move and delays the
     * end-of-game screen change.
     */
    public static int messageCode = -1;                 // 頭上メッセージ種別
    public static long messageExpiry = 0;           // 頭上メッセージ消去時刻
    /**
     * Zero when no animation runs; otherwise the time update waits for before it calls
     * stepFlipAnimation.
     */
    public static long flipEndTime = 0;              // 裏返しアニメ次コマ時刻
    /**
     * playAt clears this so update's CPU branch can run; update sets it again when the side to
     * move is human or the game is over.
     */
    public static boolean cursorActive = true;       // カーソル表示
    /**
     * When true, render redraws background, stones and counters; when false only the cursor,
     * message, frames and time bars are drawn.
     */
    public static boolean redrawNeeded = true;       // 再描画フラグ
    /**
     * When true, CPU moves are spaced by 2000 ms and results never set newHighScore.
     */
    public static boolean practiceMode = false;    // 観戦モード判定
    public static long nextAutoTime = 0;            // 次の自動一手時刻(practiceMode)
    /**
     * Per player, true means human input; false makes update call searchBestMove when that player
     * is to move.
     */
    public static boolean[] playerEnabled = {true, true}; // 人vsCPUの設定
    /**
     * Set by the constructor from record 12: 1 gives timed human vs human, 0 gives untimed play
     * with player 1 as the CPU.
     */
    public static boolean timedMode = true;        // 持ち時間設定
    /**
     * Index into Midlet.timeLimits, used for the full starting time and as the 100% scale of the
     * time bars.
     */
    public static byte timeLevelIndex = 0;           // 持ち時間設定
    /* ---------- 持ち時間 ---------- */
    public static long[] remainingTime = new long[2]; // { P0, P1 }
    /**
     * Remaining time while a turn runs is remainingTime[p] - (now - turnStartTime[p]); it is
     * stored only when the turn ends or the menu is opened.
     */
    public static long[] turnStartTime = new long[2]; // 各プレイヤーの手番開始時刻
    /**
     * Also the index into remainingTime, turnStartTime and playerEnabled, so it must stay 0 or 1.
     */
    public static byte currentPlayer = 0;        // ★ 現在の手番を 0 / 1 で管理
    /**
     * Drives the search depth, and render overwrites it with the displayed stone total on every
     * full redraw.
     */
    private static int turnCount = 1;         // 手数
    /**
     * Starts true, so update makes no CPU move and checks no clock until startGame clears it.
     */
    public static boolean gameOver = true; // 投了・終局
    /**
     * Read from record 1 before every search; unreadable text gives 0.
     */
    private static int difficulty = 1;
    /**
     * Set by startFlipAnimation and cleared by stepFlipAnimation; applyMove, startFlipAnimation,
     * the FIRE key and the CPU branch all wait while it is true.
     */
    public static boolean animating = false; // アニメーション中フラグ
    /* ---- 評価重み（CPU 用） ---- */
    public static int[][] weightTable = {
            {500, -300, 85, 69, 69, 85, -300, 500},
            {-300, -180, 49, 23, 23, 49, -180, -300},
            {85, 49, 1, 9, 9, 1, 49, 85},
            {69, 23, 9, 32, 32, 9, 23, 69},
            {69, 23, 9, 32, 32, 9, 23, 69},
            {85, 49, 1, 9, 9, 1, 49, 85},
            {-300, -180, 49, 23, 23, 49, -180, -300},
            {500, -300, 85, 69, 69, 85, -300, 500}
    };
    /**
     * Per-cell animation frame, indexed [x][y]: 0 idle, 1..4 new white stone, -1..-4 new black
     * stone, 11..14 black turning white, -11..-14 white turning black.
     */
    public static int[][] animationBoard = {
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}
    };
    /**
     * Column and row live in indices 7 and 8, and the pixel position is start + index * size;
     * column 3 gives 10 + 3 * 14 = 52.
     */
    public static int[] cursorData = {
            32, // 0:コマ種別 (Ref.case 32, 33)
            10, // 1:開始X座標
            32, // 2:開始Y座標
            14, // 3:コマ画像Xサイズ
            14, // 4:コマ画像Yサイズ
            7,  // 5:水平座標最大値 (7)
            7,  // 6:垂直座標最大値 (7)
            0,  // 7:水平座標 (0〜7)
            0  // 8:垂直座標 (0〜7)
    };
    /**
     * Holds the cursor state from before the last move so render can draw over the old spot;
     * moveCursor sets its sprite to 40 or 39.
     */
    public static int[] cursorBackup = {
            32, // 0:コマ種別 (Ref.case 32, 33)
            10, // 1:開始X座標
            32, // 2:開始Y座標
            14, // 3:コマ画像Xサイズ
            14, // 4:コマ画像Yサイズ
            7,  // 5:水平座標最大値 (7)
            7,  // 6:垂直座標最大値 (7)
            0,  // 7:水平座標 (0〜7)
            0  // 8:垂直座標 (0〜7)
    };

    /**
     * Current position; applyMove replaces it with a new object after every legal move.
     */
    public static ReversiBoard board;
    /**
     * Rules object used to check and apply moves and to count stones; initGame and the constructor
     * replace it.
     */
    private static ReversiRules gameLogic;
    private static MoveSearch searcher = new MoveSearch();
    /**
     * Record map used here: 1 difficulty, 2 board bits, 3 and 4 cursor, 5 and 6 faces, 7 turn
     * count, 8 and 9 high scores, 10 and 11 remaining times, 12 timed flag, 13 and 14 stone
     * counts, 15 side to move.
     */
    public static SettingsStore storage;
    /**
     * Snapshot taken just before a move; startFlipAnimation diffs it against board, and render
     * draws idle cells from it while animating.
     */
    private static ReversiBoard previousBoard;

    public static int lastKeyIndex = -1;
    /**
     * Starts at 2, so the first update stamps keyPressTimes[2] with the current time and then sets
     * this to -1.
     */
    public static int nextKeyIndex = 2;

    /* ============ 入力／リピート制御 ============ */
    //キー管理
    public static long[] keyPressTimes = {
            Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE,
            Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE,
            Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE,
            Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE
    };
    public static final int[] moveDelays = new int[] {
            1_000, 1_000, 1_000, 1_000,
            1_000, 1_000, 1_000, 1_000,
            1_000, 1_000, 1_000, 1_000
    };

    /**
     * While true, update and render return at once and change nothing.
     */
    public static boolean paused = false;
    public static long lastEventTime = Long.MIN_VALUE;
    public static long lastIdleTime = Long.MIN_VALUE;

    public static int spareIndex = 0;

    /**
     * One entry, which resetKeyStates sets back to true.
     */
    public static boolean[] keyStates = {true};

    public static boolean initialized = false;
    public static int insertedIndex = 0;
    public static boolean nameEntryActive = false;
    public static boolean nameEntryDone = false;
    public static long keyLockUntil = 0;

    /* ---------- カーソル移動 ---------- */
    public static void moveCursor(int dx, int dy) {
        // 現在位置をバックアップ
        System.arraycopy(cursorData, 0, cursorBackup, 0, cursorData.length);
        // カーソルのコマ種別を更新
        if (cursorData[0] == 32) cursorBackup[0] = 40;
        else cursorBackup[0] = 39;
        //進める
        cursorData[7] += dx;
        // dx and dy are -1, 0 or 1 from update's direction keys, so the position can briefly be -1
        // or 8 until the clamps below run.
        cursorData[8] += dy;

        // Each axis is clamped on its own to 0..max (7): moving up-left from column 0, row 3 gives
        // column 0, row 2.
        if (cursorData[7] < 0) cursorData[7] = 0;
        if (cursorData[8] < 0) cursorData[8] = 0;
        if (cursorData[7] > cursorData[5]) cursorData[7] = cursorData[5];
        if (cursorData[8] > cursorData[6]) cursorData[8] = cursorData[6];
    }

    //メッセージ表示
    public static long showMessageFor(int code, long durationMs) {
        // Stores an absolute deadline; update resets messageCode to -1 once nowMs passes it, and
        // the deadline is also returned.
        messageExpiry = currentMillis() + durationMs;
        messageCode = code;
        return messageExpiry;
    }

    //ゲーム開始処理(初期化)
    public static void resetGame() {
        // The cursor backup is synced to column 0, row 0 so render does not erase a stale spot
        // after the reset.
        messageCode = -1;
        redrawNeeded = true;
        board = new ReversiBoard();
        cursorData[7] = 0;
        cursorData[8] = 0;
        System.arraycopy(cursorData, 0, cursorBackup, 0, cursorData.length);
        hasSavedGame = false;
        // clearSavedGame runs before initGame, so records 5, 6, 13 and 14 are empty and initGame
        // sets both faces and both counts to 0.
        clearSavedGame();
        initGame();
        startGame();
    }

    //ゲーム開始処理
    public static void startGame() {
        // The start tune plays only once GameScreen.started is set.
        if (GameScreen.started) {
            new MidiPlayer("/G2_start.mid").play();
        }

        currentPlayer = 0; // 初手は P0
        turnCount = 1;
        System.out.println("startGame");
        gameOver = false;
        // Record 12 is emptied while a game runs; saveGame writes it again.
        SettingsStore.getInstance().setRecord(12, "");
        if (timedMode) {
            // The clock for the first mover starts now, before any saved time is read.
            turnStartTime[currentPlayer] = currentMillis(); // ← 時間測定を手番開始時点に行う
            // 保存された残り時間を読み込む
            String record10 = SettingsStore.getInstance().getRecord(10);
            // Records 10 and 11 hold remaining milliseconds as decimal text from saveGame; each is
            // cleared once read, so a later start gets full time.
            String record11 = SettingsStore.getInstance().getRecord(11);
            long savedTime0 = 0;
            long savedTime1 = 0;
            // An empty record keeps the saved time at 0; non-numeric text makes Long.parseLong
            // throw NumberFormatException.
            if (!record10.equals("")) {
                // intをlongに（mS)
                savedTime0 = Long.parseLong(record10);
                SettingsStore.getInstance().setRecord(10, "");
            }
            if (!record11.equals("")) {
                // intをlongに（mS)
                savedTime1 = Long.parseLong(record11);
                SettingsStore.getInstance().setRecord(11, "");
            }
            //　時間制限
            if (savedTime0 == 0)
                remainingTime[0] = Midlet.timeLimits[timeLevelIndex];
            else remainingTime[0] = savedTime0;

            // A saved time of 0, or none, means the full Midlet.timeLimits[timeLevelIndex]; a
            // saved 45000 would be used as is.
            if (savedTime1 == 0) remainingTime[1] = Midlet.timeLimits[timeLevelIndex];
            else remainingTime[1] = savedTime1;
        }
    }

    //リバーシ初期化
    public static void initGame() {
        // Must run after storage is set, because it reads records 13 and 14 through that field.
        System.out.println("initGame");

        // Empty records 5 and 6 mean no saved game, so both faces start at 0; other text must
        // parse as an int.
        String record5 = SettingsStore.getInstance().getRecord(5);
        String record6 = SettingsStore.getInstance().getRecord(6);
        if (!record5.equals("")) {
            leftFace = Integer.parseInt(record5);
        } else { //はじめてプレイの時
            leftFace = 0;
        }
        if (!record6.equals("")) {
            rightFace = Integer.parseInt(record6);
        } else {
            rightFace = 0;
        }

        // Records 13 and 14 hold the stone counts written by saveGame; empty records give 0.
        if (!storage.getRecord(13).equals("")) {
            BoardEvaluator.oneCount = Integer.parseInt(storage.getRecord(13));
        } else {
            BoardEvaluator.oneCount = 0;
        }
        if (!storage.getRecord(14).equals("")) {
            BoardEvaluator.twoCount = Integer.parseInt(storage.getRecord(14));
        } else {
            BoardEvaluator.twoCount = 0;
        }

        //サーチャー準備
        gameLogic = new ReversiRules();
        // Each call builds a new rules object with the same evaluator settings as the constructor.
        gameLogic.setEvaluator(new BoardEvaluator2(weightTable, 10, 18, true));
    }

    //思考開始
    public static ReversiMove searchBestMove() {
        // Depth is difficulty + 1, plus one more past turn 35, 47 and 55: difficulty 2 on turn 50
        // searches 3 + 1 + 1 = 5 plies, and on turn 56 searches 6.
        String record1 = storage.getRecord(1);
        try {
            difficulty = Integer.parseInt(record1);
        } catch (Exception e) {
            difficulty = 0;
        }
        int searchDepth = difficulty + 1;
        if (turnCount > 35) {
            searchDepth = searchDepth + 1;
        }
        if (turnCount > 47) {
            searchDepth = searchDepth + 1;
        }
        if (turnCount > 55) {
            searchDepth = searchDepth + 1;
        }
        // Snapshot for the flip animation; update also takes one before calling this.
        previousBoard = new ReversiBoard(board); // アニメーション用に現在の盤面を保存
        // 打つ手を見つける
        ReversiMove chosen = (ReversiMove) (searcher.search(
                searchDepth,
                board,
                currentPlayer,
                gameLogic,
                true, 0,
                true,
                true,
                null,
                true));

        // The caller applies the returned move with applyMove, on the same gameLogic, after this
        // reset.
        gameLogic.reset();
        return chosen;
    }

    //手を適用
    public static void applyMove(final ReversiMove move) {
        // tryMove writes the resulting position into out; board is replaced only when the move was
        // legal.
        final ReversiBoard out = new ReversiBoard();
        boolean legalMove = gameLogic.tryMove(board, currentPlayer, move, out);

        //アニメーションの終了を待つ
        try {
            // Polls every 100 ms until no animation runs; an interrupt ends the wait quietly.
            while (animating) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
        }

        // An illegal move leaves board, player and clocks as they were; playAt's later animation
        // then finds no changed cell and ends on its first step.
        if (legalMove) {
            new MidiPlayer("/click.mid").play();
            boolean turnDecided = false; // 次に打つプレイヤーが決まったら true
            board = out;

            // Runs until a player who can move is found or the game ends; a pass makes it run
            // again.
            while (!turnDecided && !gameOver) {
                // Counts stones for the position just reached; the result check and later
                // getOneCount and getTwoCount calls rely on it.
                gameLogic.countStones(out, currentPlayer);

                /*ゲーム終了時処理*/
                if (gameLogic.isGameOver()) {
                    ReversiGame.mainMenuPage = 0;
                    newHighScore = false;
                    int termCode = gameLogic.getResult();
                    int createdAt = -1;

                    // When this flag is true the result is scored for player 1: message 67 and the
                    // getTwoCount() count. Otherwise it is message 66 and the getOneCount() stones.
                    // Render shows getOneCount() on the left and getTwoCount() on the right, so
                    // lastScore is the stone count of the side the message is about.
                    boolean secondPlayerWon = (termCode == 3 && currentPlayer == 0) || (termCode == 1 && currentPlayer == 1);
                    // Used with playerEnabled so only a human side can set newHighScore from this
                    // result.
                    int winningPlayer = secondPlayerWon ? 1 : 0;

                    // Result 2 maps to message 58, which render shows without a score line and
                    // which never sets newHighScore; for example, result 1 with player 0 to move
                    // gives message 66 and lastScore = getOneCount().
                    if (termCode == 2) {
                        termCode = 58;
                    } else if (!secondPlayerWon) {
                        termCode = 66;
                        lastScore = gameLogic.getOneCount();
                        new MidiPlayer("/G3_win.mid").play(); //勝利
                    } else {
                        termCode = 67;
                        lastScore = gameLogic.getTwoCount();
                        // With the second player's result, untimed play, where that side is the
                        // CPU, plays the lose tune and timed play plays the win tune.
                        if (timedMode) {
                            new MidiPlayer("/G3_win.mid").play(); //勝利
                        } else {
                            new MidiPlayer("/G5_lose.mid").play(); //敗北
                        }
                    }

                    //ハイスコア判定
                    if (!practiceMode && termCode != 58) {
                        // A new high score must beat the tenth stored score; equal to it is not
                        // enough.
                        if (playerEnabled[winningPlayer]) {
                            newHighScore = lastScore > highScores[9];
                        }
                    }
                    // Shown for 10 s; update moves to the next screen only once it expires.
                    showMessageFor(termCode, 10000);
                    gameOver = true;
                    hasSavedGame = false;
                    clearSavedGame();
                    // gameOver is now true, so the loop condition ends the loop.
                    continue;
                }
                // 持ち時間をカウント
                if (timedMode) remainingTime[currentPlayer] -= (currentMillis() - turnStartTime[currentPlayer]);
                currentPlayer = (byte) (1 - currentPlayer);
                if (timedMode) turnStartTime[currentPlayer] = currentMillis();

                //処理するターンを1増やす
                turnCount++;
                // A turn has been played, so there is now a position worth saving.
                hasSavedGame = true;

                //次のプレイヤーが着手できない場合はパス
                if (!gameLogic.hasMoves(board, currentPlayer)) {
                    // The side that cannot move passes: message 60 when player 0 passes, 61 for
                    // player 1, shown for 2 s. The next loop pass charges that side about 0 ms and
                    // hands the turn back.
                    int timerCode = -1;
                    if (currentPlayer == 0) timerCode = 60;
                    else timerCode = 61;

                    showMessageFor(timerCode, 2000);
                    // Only the board's own counter moves; turnCount is not advanced for a pass.
                    board.setTurnCount(board.getTurnCount() + 1);
                    continue;
                }
                // The new currentPlayer has a legal move, so the loop can stop.
                turnDecided = true;
            }

            // The leading side's portrait gets offset 0 and the trailing side 5; equal counts give
            // 22 to both.
            if (gameLogic.getOneCount() > gameLogic.getTwoCount()) {
                leftFace = 0;
                rightFace = 5;
            } else if (gameLogic.getOneCount() < gameLogic.getTwoCount()) {
                leftFace = 5;
                rightFace = 0;
            } else { //引き分け
                leftFace = 22;
                rightFace = 22;
            }
            // On a full board of 64 stones these override the above: 40 to 24 gives the left 9 and
            // the right 12, and 32 each gives 1 to both.
            if (gameLogic.getOneCount() + gameLogic.getTwoCount() == 64) {
                if (gameLogic.getOneCount() > gameLogic.getTwoCount()) {
                    leftFace = 9;
                    rightFace = 12;
                } else if (gameLogic.getOneCount() < gameLogic.getTwoCount()) {
                    leftFace = 12;
                    rightFace = 9;
                } else { //引き分け
                    leftFace = 1;
                    rightFace = 1;
                }
            }
        }
    }

    //ユーザーの一手。
    public static void playAt(final int col, final int row) {
        // 対局が終了した状態では即座に終了する
        if (gameOver) {
            // A press after the game ends only shows the hint, and only if no other message is up.
            showHint();
            return;
        }
        // --- ユーザーの1手を打つ ---
        previousBoard = new ReversiBoard(board); // アニメーション用に現在の盤面を保存
        // No check is made here; applyMove decides legality and leaves everything unchanged when
        // the cell is not playable.
        applyMove(new ReversiMove(col, row));
        startFlipAnimation();
        // cursorActive is cleared next, so update can give a CPU player its turn; if the next side
        // is human, update turns the cursor back on once nextAutoTime has passed.
        redrawNeeded = true;
        // カーソルを一時消灯
        cursorActive = false;
    }

    //ヘルプメッセージ
    public static void showHint() {
        // Shows message 59 for 5 s only when no other message is up, so a result or pass message
        // is not replaced.
        hasSavedGame = false;
        if (messageCode == -1) {
            showMessageFor(59, 5000);
        }
    }

    /* ---------- アニメーション(めくり) ---------- */
    public static void startFlipAnimation() {
        // Waits at most 20 × 100 ms = 2 s for a running animation, then starts anyway.
        try {
            int k = 0;
            // アニメーション中は待つ
            while (animating && k < 20) {
                Thread.sleep(100);
                k++;
            }
        } catch (InterruptedException ie) {
        }
        // Set before the diff so update's CPU branch and the FIRE key stay blocked from now on.
        animating = true;

        // 前の盤面と今の盤面の差から各マスのアニメ状態を決める
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Cell values 1 and 2 are the black and white stones render draws. Empty to 2
                // starts at 1, empty to 1 at -1, 1 to 2 at 11, 2 to 1 at -11; unchanged stones
                // keep their current frame value.
                if ((previousBoard.getCell(x, y) == 0) && (board.getCell(x, y) == 0)) {
                    //石は未設置
                    animationBoard[x][y] = 0;
                } else if ((previousBoard.getCell(x, y) == 0) && (board.getCell(x, y) == 2)) {
                    animationBoard[x][y] = 1;
                } else if ((previousBoard.getCell(x, y) == 0) && (board.getCell(x, y) == 1)) {
                    animationBoard[x][y] = -1;
                } else if ((previousBoard.getCell(x, y) == 1) && (board.getCell(x, y) == 2)) {
                    animationBoard[x][y] = 11;
                } else if ((previousBoard.getCell(x, y) == 2) && (board.getCell(x, y) == 1)) {
                    animationBoard[x][y] = -11;
                }
            }
        }
        // The first frame step comes 100 ms later.
        flipEndTime = currentMillis() + 100;
    }

    /**
     * Each call advances every active cell one frame. 1 goes 2, 3, 4; the next call hits default
     * and resets 4 to 0 without counting it as active, so a new stone shows four frames.
     */
    public static void stepFlipAnimation() {
        // Stays false when every cell is at a final frame (±4, ±14) or 0, which ends the
        // animation.
        boolean newBoardFrame = false; // アニメ途中のマスが残っていれば true
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                switch (animationBoard[x][y]) {
                    case 1: {
                        newBoardFrame = true;
                        animationBoard[x][y]++;
                        break;
                    }
                    case 2: {
                        newBoardFrame = true;
                        animationBoard[x][y]++;
                        break;
                    }
                    case 3: {
                        newBoardFrame = true;
                        animationBoard[x][y]++;
                        break;
                    }
                    case -1: {
                        newBoardFrame = true;
                        animationBoard[x][y]--;
                        break;
                    }
                    case -2: {
                        newBoardFrame = true;
                        animationBoard[x][y]--;
                        break;
                    }
                    case -3: {
                        newBoardFrame = true;
                        animationBoard[x][y]--;
                        break;
                    }
                    case 11: {
                        newBoardFrame = true;
                        animationBoard[x][y]++;
                        break;
                    }
                    case 12: {
                        newBoardFrame = true;
                        animationBoard[x][y]++;
                        break;
                    }
                    case 13: {
                        newBoardFrame = true;
                        animationBoard[x][y]++;
                        break;
                    }
                    case -11: {
                        newBoardFrame = true;
                        animationBoard[x][y]--;
                        break;
                    }
                    case -12: {
                        newBoardFrame = true;
                        animationBoard[x][y]--;
                        break;
                    }
                    case -13: {
                        newBoardFrame = true;
                        animationBoard[x][y]--;
                        break;
                    }
                    // Resets final frames and idle cells to 0; cells reaching 0 here do not keep
                    // the animation alive.
                    default: {
                        animationBoard[x][y] = 0;
                        break;
                    }
                }
            }
        }
        // すべて終わればアニメ終了、残っていれば次のコマを予約
        if(!newBoardFrame) {
            // Clearing flipEndTime and animating lets update's CPU branch and the FIRE key run
            // again.
            animating = false;
            redrawNeeded = false;
            flipEndTime = 0;
        }else {
            // More frames remain, so the next step is scheduled 100 ms ahead.
            flipEndTime = currentMillis() + 100;
        }
    }

    // セーブ
    public static void saveGame() {
        // gameOverは保存しない
        if (!gameOver) {
            // Only a running game is saved. The board is stored as a bit string, which loadGame
            // accepts only when it is 128 characters long. The menu branch of update charges
            // elapsed time before this is called.
            storage.setRecord(2, board.toBitString());
            storage.setRecord(3, String.valueOf(cursorData[7]));
            storage.setRecord(4, String.valueOf(cursorData[8]));
            storage.setRecord(5, String.valueOf(leftFace));
            storage.setRecord(6, String.valueOf(rightFace));
            storage.setRecord(7, String.valueOf(turnCount));
            storage.setRecord(10, String.valueOf(remainingTime[0]));
            storage.setRecord(11, String.valueOf(remainingTime[1]));
            storage.setRecord(13, String.valueOf(gameLogic.getOneCount()));
            storage.setRecord(14, String.valueOf(gameLogic.getTwoCount()));
            storage.setRecord(15, String.valueOf(currentPlayer));
        }
        // Record 12 is written whether or not the game is over, so the constructor can restore the
        // timed setting.
        if (timedMode) {
            storage.setRecord(12, String.valueOf(1));
        } else if (!timedMode) {
            storage.setRecord(12, String.valueOf(0));
        }

        //ストレージに書き込み
        storage.saveRecords();
    }

    // ロード
    public static void loadGame() {
        // Any length other than 128 leaves board, cursor, faces and turn count untouched.
        String boardBits = storage.getRecord(2);

        if (boardBits.length() == 128) {
            board.fromBitString(boardBits);
            hasSavedGame = true; // データが有効な場合のみ true にする
            // Once the board is accepted, records 3 to 7 must hold int text or Integer.parseInt
            // throws.
            cursorData[7] = Integer.parseInt(storage.getRecord(3));
            cursorData[8] = Integer.parseInt(storage.getRecord(4));
            leftFace = Integer.parseInt(storage.getRecord(5));
            rightFace = Integer.parseInt(storage.getRecord(6));
            turnCount = Integer.parseInt(storage.getRecord(7));
            // The stored turn count is replaced by stones minus the 4 starting stones: 20 stones
            // gives 16.
            turnCount = board.countPieces() - 4;
        }
    }

    // 保存データ消去
    public static void clearSavedGame() {
        // Empties records 2 to 7 and 10 to 15 and writes them at once; record 1 and the high-score
        // records 8 and 9 are kept.
        storage.setRecord(2, "");
        storage.setRecord(3, "");
        storage.setRecord(4, "");
        storage.setRecord(5, "");
        storage.setRecord(6, "");
        storage.setRecord(7, "");
        // 残り時間をデータから削除する
        storage.setRecord(10, "");
        storage.setRecord(11, "");
        storage.setRecord(13, "");
        storage.setRecord(14, "");
        storage.setRecord(12, "");
        storage.setRecord(15, "");
        storage.saveRecords();
    }
    //時間制のON/OFF
    private static int timedSetting;

    public HighScores() {
        pendingMusic = null;
        // All drawing for this screen goes into this 192 × 224 off-screen image through g.
        screenBuffer = Image.createImage(192, 224);
        g = screenBuffer.getGraphics();
        // storage must be set before initGame, which reads records 13 and 14 through it.
        storage = SettingsStore.getInstance();
        initGame();
        leftFace = 0;
        rightFace = 0;
        gameLogic = new ReversiRules();
        gameLogic.setEvaluator(new BoardEvaluator2(
                weightTable,
                10,
                18,
                true));
        // A fresh board comes first; loadGame replaces its contents only when record 2 is a valid
        // 128-character bit string.
        board = new ReversiBoard();
        loadGame();     // セーブがあれば盤面をロード

        // データがある場合 (length == 128)
        String loadBoardBits = storage.getRecord(2);
        if (loadBoardBits.length() == 128) {
            board.fromBitString(loadBoardBits);
            hasSavedGame = true; // データが有効な場合のみ true にする
            cursorData[7] = Integer.parseInt(storage.getRecord(3));
            cursorData[8] = Integer.parseInt(storage.getRecord(4));
            leftFace = Integer.parseInt(storage.getRecord(5));
            rightFace = Integer.parseInt(storage.getRecord(6));
            turnCount = Integer.parseInt(storage.getRecord(7));
            turnCount = board.countPieces() - 4;
        }

        // Record 12 is 1 for timed play and 0 for untimed. Empty or bad text keeps the previous
        // static value, which starts at 0, so a first run becomes untimed with player 1 as the
        // CPU.
        String playerCountSetting = SettingsStore.getInstance().getRecord(12);
        try {
            timedSetting = Integer.parseInt(playerCountSetting); // 1:持ち時間あり 0:持ち時間なし
        } catch (Exception e) {
            // 読めなければ前の値のまま
        }
        // Any value other than 0 or 1 leaves timedMode and playerEnabled as they were.
        if (timedSetting == 1) {
            timedMode = true; //人vs人
            playerEnabled[0] = true;
            playerEnabled[1] = true;
        } else if (timedSetting == 0) {
            timedMode = false; //人vsCPU
            playerEnabled[0] = true; //強制的に左側をPLAYER１
            playerEnabled[1] = false; //CPU対戦
        }


        //そこからそのプレイヤーを取り出す。
        if (!storage.getRecord(15).equals("")) {
            // startGame restores the clocks from records 10 and 11 and sets currentPlayer to 0, so
            // the saved side to move must be applied after it.
            startGame();
            currentPlayer = Byte.parseByte(storage.getRecord(15));
        } else {
            // Without a saved side to move, startGame is not called and gameOver stays as it was.
            currentPlayer = 0; // 初手は P0
        }
        // Reset after loading; render replaces it with the displayed stone total on the next full
        // redraw.
        turnCount = 1;

        // 得点保存データからハイスコアを読み込み
        int nameIndex = 0, nameEndIndex = 0;
        int scoreIndex = 0, scoreEndIndex = 0;

        // 得点保存データは10行
        String names = storage.getRecord(8);
        // Both records must hold ten '\n'-terminated lines, and each score line must be int text;
        // fewer lines make charAt throw.
        String scores = storage.getRecord(9);

        // For names "A\nB\n...", the first pass stops just past index 1, steps back to 1, takes
        // substring(0, 1) = "A", then starts the next line at 2.
        for (int line = 0; line < 10; line++) {
            // 次の改行が来るまで読む
            while (names.charAt(nameEndIndex++) != '\n') {
            }
            while (scores.charAt(scoreEndIndex++) != '\n') {
            }

            // Steps back over the '\n' so substring leaves it out, then skips it again before the
            // next line.
            nameEndIndex -= 1;
            scoreEndIndex -= 1;
            highScoreNames[line] = names.substring(nameIndex, nameEndIndex);
            highScores[line] = Integer.parseInt(scores.substring(scoreIndex, scoreEndIndex));
            nameEndIndex += 1;  // 改行
            scoreEndIndex += 1; // 改行
            nameIndex = nameEndIndex;
            scoreIndex = scoreEndIndex;
        }
    }

    /**
     * The first call builds the screen and loads all records; later calls return that same object.
     */
    public static HighScores getInstance() {
        return instance == null ? instance = new HighScores() : instance;
    }

    public void invalidate() {
        // Forces render to redraw the full board on its next call.
        redrawNeeded = true;
    }

    /**
     * Sets every entry of keyStates back to true.
     */
    public void resetKeyStates() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = true;
        }
    }

    /**
     * Steps run in this order each frame: key timer, CPU move, animation step, blink, message
     * expiry, screen changes, clock check, cursor keys, FIRE, MENU.
     */
    public void update(long nowMs) {
        if (paused) {
            return; // 停止中は何もしない
        }
        // Indices into GameScreen.keyHeld for the menu key, the eight directions and FIRE.
        final int MENU = 1;
        final int UP_LEFT = 3, UP = 4, UP_RIGHT = 5;
        final int LEFT = 6, FIRE = 7, RIGHT = 8;
        final int DOWN_LEFT = 9, DOWN = 10, DOWN_RIGHT = 11;

        //キーのタイマ
        if (nextKeyIndex != -1) {
            // Stamps the press time of the pending key index once, then clears the index so later
            // frames do not stamp it again.
            lastKeyIndex = nextKeyIndex;
            keyPressTimes[lastKeyIndex] = nowMs;
            nextKeyIndex = -1;
        }

        // CPUの手番なら自動で一手打つ
        if (!cursorActive && !animating && (messageCode == -1)) {
            // nextAutoTime moves forward only in practiceMode, by 2000 ms; otherwise it stays in
            // the past and the CPU replies on the first free frame.
            if ((nowMs > nextAutoTime)) {
                // When the side to move is human or the game is over, this only brings the cursor
                // back.
                if (!gameOver && !playerEnabled[currentPlayer]) {
                    previousBoard = new ReversiBoard(board);
                    applyMove(searchBestMove());
                    startFlipAnimation();
                    redrawNeeded = true;
                    // Spaces CPU moves in practiceMode so each one can be seen.
                    if (practiceMode) nextAutoTime = nowMs + 2000;
                } else cursorActive = true;
            }
        }
        // Frames advance only after flipEndTime, about one every 100 ms.
        if (animating && (nowMs > flipEndTime)) {
            stepFlipAnimation();
        }
        // Toggles twice a second, giving a 1 s blink cycle.
        if (nowMs > blinkTime) {
            cursorVisible = !cursorVisible;
            blinkTime = nowMs + 500; //0.5秒で切り替え
        }
        // With no message up the deadline is in the past, so this also sets redrawNeeded on every
        // such frame.
        if (nowMs > messageExpiry) {
            messageCode = -1;
            redrawNeeded = true;
        }

        // After the result message ends, a new high score leads to state 6 and otherwise to state
        // 5.
        if (gameOver && messageCode == -1) {
            if (newHighScore) {
                ReversiGame.needsRedraw = true;
                GameScreen.nextState = 6; // neutralGifts へ遷移
            } else {
                GameScreen.nextState = 5; // neutralGameEnd へ遷移
            }
        }

        if (timedMode) {
            // Once GameScreen reaches stage 5 after the game, control returns to the main menu at
            // page 0.
            if (gameOver && GameScreen.stage == 5) {
                ReversiGame.mainMenuPage = 0;
                GameScreen.nextState = 3; // メインメニュー画面へ遷移
            }
            //持ち時間切れの判定
            if (remainingTime[currentPlayer] - (nowMs - turnStartTime[currentPlayer]) <= 0 && !gameOver) { //ゲームをやっているときだけ
                if (currentPlayer == 0) lastScore = gameLogic.getTwoCount();
                else lastScore = gameLogic.getOneCount();

                if (!practiceMode) {
                    // Unlike applyMove, this does not check playerEnabled.
                    newHighScore = lastScore > highScores[9];
                }
                // 66 + (1 - currentPlayer): a timeout by player 0 shows 67, and one by player 1
                // shows 66.
                showMessageFor(66 + (1 - currentPlayer), 10000);
                gameOver = true;
                hasSavedGame = false;
                clearSavedGame();
            }
        } else if (gameOver && GameScreen.stage == 5) {
            ReversiGame.mainMenuPage = 0;
            GameScreen.nextState = 3; // メインメニュー画面へ遷移
        }

        // --- 方向キー ---
        if (GameScreen.keyHeld[UP_LEFT]) {
            // Each handled flag is cleared, so one set flag moves the cursor exactly one cell.
            moveCursor(-1, -1);
            GameScreen.keyHeld[UP_LEFT] = false;
        }
        if (GameScreen.keyHeld[UP]) {
            moveCursor(0, -1);
            GameScreen.keyHeld[UP] = false;
        }
        if (GameScreen.keyHeld[UP_RIGHT]) {
            moveCursor(1, -1);
            GameScreen.keyHeld[UP_RIGHT] = false;
        }
        if (GameScreen.keyHeld[LEFT]) {
            moveCursor(-1, 0);
            GameScreen.keyHeld[LEFT] = false;
        }
        // While animating, the flag is left set, so the press is applied on the first frame after
        // the animation ends.
        if (GameScreen.keyHeld[FIRE] && !animating) { // FIRE（中央ボタン）で決定
            // Plays at the cursor cell; applyMove ignores it if the move is illegal.
            playAt(cursorData[7], cursorData[8]);
            GameScreen.keyHeld[FIRE] = false;
        }
        if (GameScreen.keyHeld[RIGHT]) {
            moveCursor(1, 0);
            GameScreen.keyHeld[RIGHT] = false;
        }
        if (GameScreen.keyHeld[DOWN_LEFT]) {
            moveCursor(-1, 1);
            GameScreen.keyHeld[DOWN_LEFT] = false;
        }
        if (GameScreen.keyHeld[DOWN]) {
            moveCursor(0, 1);
            GameScreen.keyHeld[DOWN] = false;
        }
        if (GameScreen.keyHeld[DOWN_RIGHT]) {
            moveCursor(1, 1);
            GameScreen.keyHeld[DOWN_RIGHT] = false;
        }
        // メインメニューへ戻す
        if (GameScreen.keyHeld[MENU]) {
            // 経過時間を持ち時間から差し引く
            remainingTime[currentPlayer] -= (nowMs - turnStartTime[currentPlayer]);
            // Elapsed time is charged to the side to move first, so saveGame stores the time
            // actually left; page 1 is used while a game is still running.
            GameScreen.nextState = 3; // メインメニュー画面へ遷移
            if (!gameOver) {
                ReversiGame.mainMenuPage = 1;
            } else {
                ReversiGame.mainMenuPage = 0;
            }
            redrawNeeded = true;
            // Saves the position and timed flag so the constructor can resume this game later.
            saveGame();
            GameScreen.keyHeld[MENU] = false;
        }
        // Asks GameScreen for a repaint every frame, even when nothing here changed.
        GameScreen.markDirty();
    }

    /**
     * Full board drawing happens only when redrawNeeded is set; the cursor, message, player frame,
     * time bars and banner are drawn on every call.
     */
    public void render(Graphics g, long nowMs) {
        if (paused) {
            return; // 停止中は何もしない
        }
        if (redrawNeeded) {
            // ---------- 背景 ----------
            drawImageById(g, 10, 0, 0, 0, Midlet.fullScreenBounds);
            drawImageById(g, 8, 0, 0, 0, Midlet.fullScreenBounds);
            // While animating, each cell draws its frame sprite. Black to white runs 36, 37, 38,
            // then white sprite 34; white to black runs 38, 37, 36, then black sprite 35.
            if (animating) {
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        switch (animationBoard[x][y]) {
                            case -14:
                                drawSprite(g, 35, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case -13:
                                drawSprite(g, 36, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case -12:
                                drawSprite(g, 37, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case -11:
                                drawSprite(g, 38, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case -4: //"-1〜-4"は黒表
                            case -3:
                            case -2:
                            case -1:
                                drawSprite(g, 35, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case 1: //"1〜4"は白表
                            case 2:
                            case 3:
                            case 4:
                                drawSprite(g, 34, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case 11:
                                drawSprite(g, 36, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case 12:
                                drawSprite(g, 37, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case 13:
                                drawSprite(g, 38, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case 14:
                                drawSprite(g, 34, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            // Idle cells show the stone from the snapshot taken before the move.
                            default: {
                                switch (previousBoard.getCell(x, y)) {
                                    case 1: //黒表描画
                                        drawSprite(g, 35, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                        break;
                                    case 2: //白表描画
                                        drawSprite(g, 34, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                        break;
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                // Cleared before drawing, so later frames skip the full redraw until something
                // sets the flag again.
                redrawNeeded = false;
                // 石を描く
                for (int x = 0; x < 8; x++) {
                    for (int y = 0; y < 8; y++) {
                        // Cells at column x and row y are drawn at x * 14 + 10, y * 14 + 32,
                        // matching cursorData's start and cell size.
                        switch (board.getCell(x, y)) {
                            case 1: //黒表描画
                                drawSprite(g, 35, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            case 2: //白表描画
                                drawSprite(g, 34, x * 14 + 10, y * 14 + 32, 0, Midlet.fullScreenBounds);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // A count of 0 is shown as 2 unless the other side has more than 2 stones; 0 against 5
            // stays 0, and 0 against 0 shows 2 and 2.
            leftCount = gameLogic.getOneCount();
            rightCount = gameLogic.getTwoCount();
            if (rightCount > 2 && leftCount == 0) leftCount = 0;
            else if (leftCount == 0) leftCount = 2;
            if (leftCount > 2 && rightCount == 0) rightCount = 0;
            else if (rightCount == 0) rightCount = 2;
            // 2桁で表示
            String tensDigit = "" + ((leftCount / 10) % 10);
            // Always two digits: 7 shows as "07" and 64 as "64".
            String unitsDigit = "" + ((leftCount) % 10 % 10);
            drawText(g, tensDigit + unitsDigit, 31, 13, 0, Midlet.fullScreenBounds, fontSmallPlain, 0xFFFFFF, 0);
            tensDigit = "" + ((rightCount / 10) % 10);
            unitsDigit = "" + ((rightCount) % 10 % 10);
            drawText(g, tensDigit + unitsDigit, 88, 13, 0, Midlet.fullScreenBounds, fontSmallPlain, 0x000000, 0xFFFFFF);
            // turnCount becomes the displayed stone total, which searchBestMove then uses to pick
            // depth.
            turnCount = leftCount + rightCount;

            // Portrait sprites are 7 plus the face offsets chosen by applyMove or loaded from
            // records 5 and 6.
            drawSprite(g, 7 + leftFace, 9, 11, 20, Midlet.fullScreenBounds);
            drawSprite(g, 7 + rightFace, 123, 11, 24, Midlet.fullScreenBounds);

            setClipRect(g, Midlet.fullScreenBounds);
            g.setColor(0);
            // Clears a black strip before string 47 is drawn.
            g.fillRect(0, 162, 132, 14);
            drawStringById(g, 47, 130, 177, 0x28, Midlet.fullScreenBounds, fontSmallBold, 0xFFFFFF, 0);
        }
        // ---------- カーソル決定 ----------
        int i = cursorData[7];
        // The cursor cell is read from cursorData[7] and [8], which moveCursor keeps within 0..7.
        int j = cursorData[8];
        // The cursor uses sprite 32 over an empty cell and 33 over a stone.
        if (board.getCell(i, j) == 0) { // カーソル種別で分岐
            cursorData[0] = 32; // 0:黒カーソル
        } else {
            cursorData[0] = 33; // 1:白カーソル
        }
        // 有効ならカーソル描画
        if (cursorActive && !animating) {
            // Drawn only when the cursor is on and no animation runs.
            drawSprite(g, cursorData[0], cursorData[1] + cursorData[7] * cursorData[3], cursorData[2] + cursorData[8] * cursorData[4], 0, Midlet.fullScreenBounds);
            // カーソルが移動していて、盤面がまだ再描画されていない場合（最適化されたパス）
            if ((cursorData[7] != cursorBackup[7]) || (cursorData[8] != cursorBackup[8])) {
                // The old spot is drawn over only on frames without a full redraw; until then the
                // backup keeps the old position, so the erase waits for the next such frame.
                if (!redrawNeeded) {
                    // 古いカーソルを消去（元の背景タイルを再描画）
                    drawSprite(g, cursorBackup[0], cursorBackup[1] + cursorBackup[7] * cursorBackup[3], cursorBackup[2] + cursorBackup[8] * cursorBackup[4], 0,
                            Midlet.fullScreenBounds);
                    // バックアップを新しい現在の状態で更新
                    System.arraycopy(cursorData, 0, cursorBackup, 0, cursorData.length);
                }
            }
        }

        //中央メッセージの表示
        if (messageCode != -1) {
            // The message box and its text are centred on 66, 88; the score line goes below at
            // 104.
            drawImageById(g, 7, 66, 88, 3, Midlet.fullScreenBounds);
            drawStringById(g, messageCode, 66, 88, 3, Midlet.fullScreenBounds, fontSmallPlain, 0xFFFFFF, 0);
            if (gameOver && (messageCode != 58)) {
                // String 71 is rebuilt every frame from string 53, a space and lastScore, so it
                // always shows the latest score.
                stringCache[71] = stringCache[53] + " " + lastScore;
                drawStringById(g, 71, 66, 104, 3, Midlet.fullScreenBounds, fontSmallPlain, 0xFFFFFF, 0);
            }
        }

        // 手番側の枠を点滅させる
        if (cursorVisible) {
            // Bright green on one blink phase, darker green on the other, around the current
            // player's portrait.
            g.setColor(0x00EA84);
            setClipRect(g, Midlet.fullScreenBounds);
            if (currentPlayer == 0) {
                g.drawRect(8, 10, 14, 14);
            } else {
                g.drawRect(109, 10, 14, 14);
            }
        } else {
            g.setColor(0x00CC66);
            setClipRect(g, Midlet.fullScreenBounds);
            if (currentPlayer == 0) {
                g.drawRect(8, 10, 14, 14);
            } else {
                g.drawRect(109, 10, 14, 14);
            }
        }

        /* ===== 持ち時間バー ===== */
        if (timedMode && (messageCode == -1) && !gameOver) { //メッセージが出ているときには出さない
            //前回のバーを消す
            if (!redrawNeeded) {
                // Old bars are erased by redrawing the background inside each border area; a full
                // redraw has already done this.
                drawImageById(g, 8, 0, 0, 0, Midlet.leftBorderBounds);
                drawImageById(g, 8, 0, 0, 0, Midlet.rightBorderBounds);
            }

            setClipRect(g, Midlet.fullScreenBounds);
            // 経過時間を加味した残り時間（手番中のプレイヤーはリアルタイムに減っていく）
            int displayRemainP0 = (int) (remainingTime[0] - (currentPlayer == 0 ? (nowMs - turnStartTime[0]) : 0));
            int displayRemainP1 = (int) (remainingTime[1] - (currentPlayer == 1 ? (nowMs - turnStartTime[1]) : 0));

            final int MAX_TIME = Midlet.timeLimits[timeLevelIndex];
            // Bars fill the height above the soft-key bar, less 8 pixels.
            final int barMaxHeight = 176 - rectHeight(Midlet.softKeyBarBounds) - 8;

            // With MAX_TIME 60000, 15000 left and barMaxHeight 150, the bar is 150 * 15000 / 60000
            // = 37 px tall at 25%, which is red.
            int hP0 = barMaxHeight * displayRemainP0 / MAX_TIME;
            int hP1 = barMaxHeight * displayRemainP1 / MAX_TIME;
            int pct0 = (100 * displayRemainP0) / MAX_TIME;
            int pct1 = (100 * displayRemainP1) / MAX_TIME;
            // 左（P0）
            if (pct0 > 60) g.setColor(0x00FF00);
            else if (pct0 > 30) g.setColor(0xFFFF00);
            else g.setColor(0xFF0000);
            // Bars grow upward from barMaxHeight, the left at x = 1 and the right at x = 127, each
            // 4 px wide.
            g.fillRect(1, barMaxHeight - hP0, 4, hP0);
            // 右（P1）
            if (pct1 > 60) g.setColor(0x00FF00);
            else if (pct1 > 30) g.setColor(0xFFFF00);
            else g.setColor(0xFF0000);
            g.fillRect(127, barMaxHeight - hP1, 4, hP1);
        }

        // The banner shows only while the CPU, player 1, is about to move and no message or
        // animation is pending.
        if (!(playerEnabled[1]) && (currentPlayer == 1) && !gameOver && !animating && (messageCode == -1)) {
            ReversiGame.drawBanner(g);
        }
    }

    public void paint(Graphics g, long nowMs) {
    }

    public boolean refreshPending = false;
    public boolean stateChanged = false;

    // 表示用の石数
    public int leftCount;
    /**
     * Counts shown on screen, copied from gameLogic in render and adjusted there so an empty count
     * shows as 2.
     */
    public int rightCount;

    //高速化のための三角関数テーブル(0°から90°)
    private static final int[] cosTable = {
            65536, 65526, 65496, 65446, 65376, 65286, 65176, 65047,
            64898, 64729, 64540, 64331, 64103, 63856, 63589, 63302,
            62997, 62672, 62328, 61965, 61583, 61183, 60763, 60326,
            59870, 59395, 58903, 58393, 57864, 57319, 56755, 56175,
            55577, 54963, 54331, 53683, 53019, 52339, 51643, 50931,
            50203, 49460, 48702, 47929, 47142, 46340, 45525, 44695,
            43852, 42995, 42125, 41243, 40347, 39440, 38521, 37589,
            36647, 35693, 34728, 33753, 32768, 31772, 30767, 29752,
            28729, 27696, 26655, 25606, 24550, 23486, 22414, 21336,
            20251, 19160, 18064, 16961, 15854, 14742, 13625, 12504,
            11380, 10252, 9120, 7986, 6850, 5711, 4571, 3429,
            2287, 1143, 0,
    };
}
