/*
 * Checks that SettingsStore saves records holding Cyrillic text, so that a new store reads them
 * back, and that a record never set reads empty. Also checks that updateHighScores sorts the
 * candidate in slot 9 into the table, notes where it landed, rebuilds string 70 and saves records
 * 8 and 9.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class StorageAndTableTest
{
   @Test
   public void recordsAreSavedAndReadBackWithCyrillicNames()
   {
      Phone.start();
      final SettingsStore store = SettingsStore.getInstance();
      final String board = new ReversiBoard().toBitString();
      store.setRecord( 2, board );
      store.setRecord( 8, "Ёжик\nПусто\nПусто\nПусто\nПусто\nПусто\nПусто\nПусто\nПусто\nЯ\n" );
      store.setRecord( 15, "1" );
      store.saveRecords();

      // A new store sees only what saveRecords wrote.
      final SettingsStore again = new SettingsStore();
      assertEquals( board, again.getRecord( 2 ) );
      assertEquals( "Ёжик\nПусто\nПусто\nПусто\nПусто\nПусто\nПусто\nПусто\nПусто\nЯ\n", again.getRecord( 8 ) );
      assertEquals( "1", again.getRecord( 15 ) );
      assertEquals( "", again.getRecord( 12 ) );
   }

   @Test
   public void aNewScoreIsSortedInAboveEqualOnesAndTheTableIsSaved()
   {
      Phone.start();
      final int[] scores = { 50, 40, 30, 20, 10, 5, 4, 3, 2, 1 };
      for ( int i = 0; i < 10; i++ )
      {
         HighScores.highScores[i] = scores[i];
         HighScores.highScoreNames[i] = "N" + i;
      }
      HighScores.highScoreNames[9] = "НОВЫЙ";
      // A tie with the existing 30 at index 2 goes above it. Later entries shift down one place,
      // and N9 is dropped.
      HighScores.highScores[9] = 30;
      ReversiGame.updateHighScores();
      assertEquals( "НОВЫЙ", HighScores.highScoreNames[2] );
      assertEquals( "N2", HighScores.highScoreNames[3] );
      assertEquals( "N8", HighScores.highScoreNames[9] );
      assertEquals( 2, HighScores.insertedIndex );

      HighScores.highScoreNames[9] = "ВЕРХ";
      HighScores.highScores[9] = 64;
      ReversiGame.updateHighScores();
      assertEquals( "ВЕРХ", HighScores.highScoreNames[0] );
      assertEquals( 0, HighScores.insertedIndex );

      HighScores.highScoreNames[9] = "НИЗ";
      // After two inserts the ninth score is 4, so 1 replaces the tenth entry in place.
      HighScores.highScores[9] = 1;
      ReversiGame.updateHighScores();
      assertEquals( "a score not above the ninth stays tenth", "НИЗ", HighScores.highScoreNames[9] );

      // Each row pads the name with dots before its score.
      assertTrue( Screen.getString( 70 ).startsWith( " 1. ВЕРХ..........64\n 2. N0............50\n" ) );
      SettingsStore.getInstance().loadRecords();
      assertTrue( SettingsStore.getInstance().getRecord( 8 ).startsWith( "ВЕРХ\nN0\nN1\nНОВЫЙ\n" ) );
      assertTrue( SettingsStore.getInstance().getRecord( 9 ).startsWith( "64\n50\n40\n30\n30\n" ) );
   }
}
