/*
 * Checks that the right soft key during a game saves the position and that the menu then offers
 * Continue (string 19). Continue resumes the same board, player and stopped clock. A second JVM
 * started with the same user.home must load that state from the file record store. main is that
 * second JVM's entry point: it prints one LOADED line, which the test compares with its own state.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

public class SaveAndContinueTest
{
   /** The second start: prints what the MIDlet loaded from the record store. */
   public static void main( final String[] args )
   {
      // The file store under the inherited user.home is where the first JVM saved the game.
      Phone.start( "file" );
      System.out.println( "LOADED " + ReversiGame.mainMenuItems[ReversiGame.mainMenuPage][0] + " " + HighScores.board.toBitString() + " "
            + HighScores.currentPlayer + " " + HighScores.remainingTime[0] + " " + HighScores.remainingTime[1] );
      // Exiting ends the child, so the parent's read loop reaches the end of its output.
      System.exit( 0 );
   }

   @Test
   public void menuKeySavesContinueResumesAndANewStartLoadsIt() throws Exception
   {
      // A fresh temporary home is set before the first launch, so the record file starts empty and
      // the child finds the same file.
      final File home = Files.createTempDirectory( "phone" ).toFile();
      System.setProperty( "user.home", home.getPath() );
      Phone.start( "file" );
      Phone.newGame( 1 );
      Phone.moveCursor( 3, 2 );
      Phone.press( Phone.SELECT );
      // The pause lets white's clock run after black's move.
      Phone.pause( 300 );

      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );
      assertEquals( 19, ReversiGame.mainMenuItems[ReversiGame.mainMenuPage][0] );
      final String position = HighScores.board.toBitString();
      final long white = HighScores.remainingTime[1];
      assertTrue( white < 180000L );
      // Record 2 holds the board in the same bit-string form the game uses.
      assertEquals( position, SettingsStore.getInstance().getRecord( 2 ) );

      // A second spent in the menu must not be charged to white's clock.
      Phone.pause( 1000 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "board", () -> GameScreen.stage == 2 );
      assertEquals( position, HighScores.board.toBitString() );
      assertEquals( 1, HighScores.currentPlayer );
      assertEquals( "the clock stood still in the menu", white, HighScores.remainingTime[1] );
      // Remaining time minus time since the turn started is still within a second of the saved
      // value, so the turn start was reset when the game resumed.
      assertTrue( HighScores.remainingTime[1] - ( System.currentTimeMillis() - HighScores.turnStartTime[1] ) > white - 1000 );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );

      // The child runs this class's main on the same class path and home.
      final Process second = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-Duser.home=" + home,
            "-cp", System.getProperty( "java.class.path" ), "SaveAndContinueTest" ).redirectErrorStream( true ).start();
      String loaded = null;
      try ( BufferedReader out = new BufferedReader( new InputStreamReader( second.getInputStream() ) ) )
      {
         for ( String line; ( line = out.readLine() ) != null; )
         {
            // Only the last LOADED line is kept, and the emulator's other output is skipped.
            loaded = line.startsWith( "LOADED " ) ? line : loaded;
         }
      }
      assertEquals( "LOADED 19 " + position + " 1 " + HighScores.remainingTime[0] + " " + HighScores.remainingTime[1], loaded );
   }
}
