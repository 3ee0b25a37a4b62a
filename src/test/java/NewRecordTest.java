/*
 * Wins a two-human game in one move from a rigged board and lets the result message expire. It
 * types a name on the name-entry screen (stage 6) and checks that the name heads the records
 * table, stored records 8 and 9 and the rendered table in string 70.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class NewRecordTest
{
   @Test
   public void aWinnerBeatingTheTenthScoreEntersANameIntoTheTable()
   {
      Phone.start();
      Phone.newGame( 1 );
      // Black placing at (0, 0) flips the lone white stone at (1, 0), which leaves black with 3
      // stones, white with none and the game over.
      HighScores.board = Phone.board( new int[][] { { 2, 0 } }, new int[][] { { 1, 0 } } );
      Phone.moveCursor( 0, 0 );
      Phone.press( Phone.SELECT );
      assertEquals( 66, HighScores.messageCode );
      assertTrue( HighScores.newHighScore );
      HighScores.messageExpiry = System.currentTimeMillis() - 1; // the result's ten seconds are over
      Phone.waitFor( "name entry", () -> GameScreen.stage == 6 );

      // SELECT adds the highlighted letter, first А, then RIGHT moves on to Б and SELECT adds it.
      Phone.press( Phone.SELECT );
      Phone.press( Phone.RIGHT );
      Phone.press( Phone.SELECT );
      assertEquals( "АБ", ReversiGame.typedText.toString() );
      Phone.press( Phone.LEFT_SOFT );
      Phone.press( Phone.DOWN );
      Phone.press( Phone.SELECT, 8 );
      // LEFT_SOFT took back Б. After that, eight SELECT presses on И leave eight letters in all,
      // so the name stops at eight characters.
      assertEquals( "АИИИИИИИ", ReversiGame.typedText.toString() );
      Phone.press( Phone.RIGHT_SOFT );

      Phone.waitFor( "records", () -> GameScreen.stage == 5 );
      assertEquals( "АИИИИИИИ", HighScores.highScoreNames[0] );
      assertEquals( 3, HighScores.highScores[0] );
      // Record 8 keeps one name per line, with Пусто in empty slots, and record 9 keeps the
      // matching scores.
      assertTrue( SettingsStore.getInstance().getRecord( 8 ).startsWith( "АИИИИИИИ\nПусто\n" ) );
      assertTrue( SettingsStore.getInstance().getRecord( 9 ).startsWith( "3\n0\n" ) );
      assertTrue( Screen.getString( 70 ).startsWith( " 1. АИИИИИИИ" ) );
   }
}
