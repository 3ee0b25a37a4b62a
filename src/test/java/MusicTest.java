import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.*;

public class MusicTest
{
   private static Object playing() throws Exception
   {
      final Field current = MidiPlayer.class.getDeclaredField( "currentMidiPlayer" );
      current.setAccessible( true );
      return current.get( null );
   }

   /** From the Settings entry of the main menu: picks sound on (0) or off (1), then back. */
   private static void sound( final int choice )
   {
      Phone.press( Phone.SELECT );
      Phone.waitFor( "settings", () -> GameScreen.stage == 7 );
      Phone.press( Phone.DOWN );
      Phone.press( Phone.SELECT );
      Phone.press( choice == 0 ? Phone.UP : Phone.DOWN );
      Phone.press( Phone.SELECT );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );
   }

   /** From the New game entry of the main menu: a game against the CPU, then back to the menu. */
   private static void newGame()
   {
      Phone.newGame( 0 );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );
   }

   @Test
   public void tunesReachTheEmulatorsPlayerOnlyWithSoundOn() throws Exception
   {
      Phone.start();
      final Object logo = playing();
      assertNotNull( "the logo tune played", logo );

      Phone.press( Phone.DOWN, 2 );
      sound( 1 );
      assertEquals( 0, GameScreen.soundSetting );
      Phone.press( Phone.UP, 2 );
      newGame();
      assertSame( "silent with sound off", logo, playing() );

      Phone.press( Phone.DOWN, 3 ); // Continue now comes first
      sound( 0 );
      assertEquals( 1, GameScreen.soundSetting );
      Phone.press( Phone.UP, 2 );
      newGame();
      assertNotSame( "the start tune played", logo, playing() );
   }
}
