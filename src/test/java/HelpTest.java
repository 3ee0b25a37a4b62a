/*
 * Covers the help screens: the topic picker (stage 12) leads to a text page (stage 8) for the
 * chosen topic, and right soft steps back one screen at a time. The second test feeds text
 * straight to Screen.wrapText through string slot 71 and checks that the line table it returns
 * covers the text without gaps.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class HelpTest
{
   @Test
   public void topicsPickerThenScrollingTextWithKeyNames()
   {
      Phone.start();
      Phone.press( Phone.DOWN, 3 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "help topics", () -> GameScreen.stage == 12 );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "controls text", () -> GameScreen.stage == 8 );
      assertEquals( 0, ReversiGame.selectedHelp );
      final String controls = Screen.getString( ReversiGame.helpTexts[0][0] );
      // No '%' left shows every placeholder in the controls text was replaced by a key name.
      assertEquals( -1, controls.indexOf( '%' ) );
      assertTrue( controls, controls.startsWith( "Поставить фишку: 5, " ) );
      assertTrue( controls, controls.contains( "Вверх: 2, " ) && controls.contains( "Вниз-вправо: 9\n" ) );
      // The key is pressed directly and held rather than tapped, so scrolling keeps going until
      // the slot checked next grows above zero.
      GameScreen.getInstance().keyPressed( Phone.DOWN );
      Phone.waitFor( "scrolled", () -> ReversiGame.helpTexts[0][10] > 0 );
      GameScreen.getInstance().keyReleased( Phone.DOWN );

      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "help topics", () -> GameScreen.stage == 12 );
      Phone.press( Phone.DOWN );
      Phone.press( Phone.SELECT );
      Phone.waitFor( "rules text", () -> GameScreen.stage == 8 && ReversiGame.selectedHelp == 1 );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.press( Phone.RIGHT_SOFT );
      Phone.waitFor( "main menu", () -> GameScreen.stage == 3 );
   }

   @Test
   public void wrappingKeepsEveryLineAndEveryCharacter()
   {
      Phone.start();
      final StringBuffer shortLines = new StringBuffer();
      for ( int i = 0; i < 60; i++ )
      {
         shortLines.append( "a\n" );
      }
      // Overwrites cache slot 71 so that wrapText, which takes a string id, lays out this text.
      Screen.stringCache[71] = shortLines.toString();
      // Slot 2 of the result holds the line count: sixty one-letter lines stay sixty lines.
      assertEquals( 60, Screen.wrapText( 71, Screen.fontSmallPlain, Screen.makeRect( 0, 0, 100, 100 ), 0, 0, 0, false, false )[2] );

      // the line breaks behind the hyphen, and the next one starts right after it
      final String text = "ab-cdefghijklmnop";
      Screen.stringCache[71] = text;
      final int width = Screen.fontSmallPlain.stringWidth( "ab-cd" );
      // The rectangle fits "ab-cd" but not the whole unbroken word, so the only place to break is
      // after the hyphen.
      final int[] layout = Screen.wrapText( 71, Screen.fontSmallPlain, Screen.makeRect( 0, 0, width, 100 ), 0, 0, 0, false, false );
      // Slot 21 gives where the per-line triples begin, each holding start and end offsets. The
      // first line ends at 3, just after "ab-".
      assertEquals( 3, layout[layout[21] + 1] );
      for ( int line = 0, end = 0; line < layout[2]; line++ )
      {
         // Each line must start where the one before ended, starting from 0, so no character is
         // dropped between lines.
         assertEquals( "start of line " + line, end, layout[layout[21] + 3 * line] );
         end = layout[layout[21] + 3 * line + 1];
         assertEquals( line == layout[2] - 1, end == text.length() );
      }
   }
}
