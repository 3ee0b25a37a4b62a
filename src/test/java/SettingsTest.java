/*
 * Through the settings screen (stage 7), sets the level to its third option and sound to off. It
 * then reloads the store and checks that record 1 holds "2" and record 0 holds "0".
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class SettingsTest
{
   @Test
   public void levelAndSoundAreSaved()
   {
      Phone.start();
      Phone.press( Phone.DOWN, 2 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "settings", () -> GameScreen.stage == 7 );
      Phone.press( Phone.SELECT );
      // optionStage 1 is the level picker, 2 the sound picker, and 0 the settings list itself.
      assertEquals( 1, ReversiGame.optionStage );
      Phone.press( Phone.DOWN, 2 );
      Phone.press( Phone.SELECT );
      assertEquals( 0, ReversiGame.optionStage );

      Phone.press( Phone.DOWN );
      Phone.press( Phone.SELECT );
      assertEquals( 2, ReversiGame.optionStage );
      assertEquals( "sound starts on", 0, ReversiGame.optionIndex );
      Phone.press( Phone.DOWN );
      Phone.press( Phone.SELECT );
      // The second sound option, index 1, is stored as setting 0, so sound is on when the index is
      // 0.
      assertEquals( 0, GameScreen.soundSetting );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );

      // Reloading from the store shows the values were saved, not just held in memory.
      SettingsStore.getInstance().loadRecords();
      assertEquals( "2", SettingsStore.getInstance().getRecord( 1 ) );
      assertEquals( "0", SettingsStore.getInstance().getRecord( 0 ) );
   }
}
