import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, once per JVM, and presses its keys.
 */
public final class Phone
{
   public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

   private static boolean launched = false;

   private Phone()
   {
   }

   public static void start()
   {
      start( "memory" );
   }

   /** rms is "memory", or "file" for a record store under user.home that outlives the JVM. */
   public static void start( final String rms )
   {
      launch( rms );
      waitFor( "main menu", () -> GameScreen.stage == 3 && ReversiGame.initialized );
   }

   public static void launch( final String rms )
   {
      if ( launched )
      {
         return;
      }
      launched = true;
      System.setProperty( "java.awt.headless", "true" );
      final Thread host = new Thread( () -> org.microemu.app.Headless.main( new String[] { "--rms", rms, "--appclassloader", "system", "Midlet" } ) );
      host.setDaemon( true );
      host.start();
   }

   public static void press( final int keyCode )
   {
      GameScreen.getInstance().keyPressed( keyCode );
      pause( 120 );
      GameScreen.getInstance().keyReleased( keyCode );
      pause( 120 );
   }

   public static void press( final int keyCode, final int times )
   {
      for ( int i = 0; i < times; i++ )
      {
         press( keyCode );
      }
   }

   /** From New game in the main menu: picks mode 0 (against the CPU) to 3 and waits for the board. */
   public static void newGame( final int mode )
   {
      press( SELECT );
      waitFor( "mode picker", () -> GameScreen.stage == 11 );
      press( DOWN, mode );
      press( SELECT );
      waitFor( "board", () -> GameScreen.stage == 2 );
   }

   /** Moves the board cursor to column x, row y from wherever it stands. */
   public static void moveCursor( final int x, final int y )
   {
      while ( HighScores.cursorData[7] != x )
      {
         press( HighScores.cursorData[7] < x ? RIGHT : LEFT );
      }
      while ( HighScores.cursorData[8] != y )
      {
         press( HighScores.cursorData[8] < y ? DOWN : UP );
      }
   }

   /** A board holding only the given black and white stones, as {x, y} pairs. */
   public static ReversiBoard board( final int[][] blacks, final int[][] whites )
   {
      final ReversiBoard board = new ReversiBoard();
      for ( int x = 0; x < 8; x++ )
      {
         for ( int y = 0; y < 8; y++ )
         {
            board.setCell( x, y, (byte)0 );
         }
      }
      for ( final int[] c : blacks )
      {
         board.setCell( c[0], c[1], (byte)1 );
      }
      for ( final int[] c : whites )
      {
         board.setCell( c[0], c[1], (byte)2 );
      }
      return board;
   }

   public static void waitFor( final String what, final BooleanSupplier condition )
   {
      final long end = System.currentTimeMillis() + 15000L;
      while ( ! condition.getAsBoolean() && System.currentTimeMillis() < end )
      {
         pause( 20 );
      }
      assertTrue( "waited for " + what, condition.getAsBoolean() );
   }

   public static void pause( final long ms )
   {
      try
      {
         Thread.sleep( ms );
      }
      catch ( final InterruptedException ex )
      {
         Thread.currentThread().interrupt();
      }
   }
}
