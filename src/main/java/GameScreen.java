/*
 * Runs the whole application as one full-screen canvas, and each paint call is one frame. In a
 * frame, a pending nextState switches the stage, tick advances the stage unless paused, and render
 * draws only while the dirty flag is set. Stage 0 shows the logo for a second and stage 1 loads
 * resources one step per frame. Stage 2 hands control to HighScores and stages 3 to 9 hand it to
 * ReversiGame, whose paint, render and update then receive the frames. The run loop asks for a
 * repaint about every 20 ms until the midlet is destroyed, and key events are mapped through
 * keyTable into keyHeld and lastKey for screens to poll.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable
{
   /**
    * Single canvas returned by getInstance, created on the first request.
    */
   private static GameScreen instance = null;
   /**
    * Screen that gets paint, render and update calls once stage 2 or later is entered; while it is
    * null those calls are skipped.
    */
   private static Screen state = null;
   /**
    * Stage requested for the next frame, where -1 means no switch is pending; it starts at 0, so
    * the first frame enters the logo stage, and paint resets it to -1 after switching.
    */
   public static int nextState = 0;
   public static int stage = -1;
   /**
    * Frame time at which the current stage began; stage 0 measures its logo time against it.
    */
   public static long stageTime = Long.MIN_VALUE;
   /**
    * Loading step counter for stage 1; tick raises it once per frame starting from -1, so the
    * first loading frame runs step 0.
    */
   public static int loadStep = -1;
   /**
    * Set whenever the screen must be redrawn; paint calls render only while it is set and clears
    * it afterwards.
    */
   private static boolean dirty = true;
   public static boolean paused = false;
   public static boolean loaded = false;
   /**
    * Three bytes per logical key, a generic code followed by two J2ME codes, filled from /keys.res
    * while loading; 45 bytes cover the 15 indices of keyHeld.
    */
   public static byte[] keyTable = new byte[5 * 9];
   public static boolean [] keyHeld = { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };
   public static long lastKeyTime = Long.MIN_VALUE;
   /**
    * Index of the latest logical key pressed; when one code matches several indices, the highest
    * wins because keyPressed scans upward.
    */
   public static byte lastKey = (byte)-1;
   public static Image backImage = null;
   public static boolean ready = false;
   public static boolean started = false;

   /**
    * Parsed from settings record 0 while loading; MidiPlayer.play only plays when it equals
    * exactly 1.
    */
   public static int soundSetting;

   
   public static GameScreen getInstance()
   {
      if ( instance == null )
      {
         instance = new GameScreen();
      }
      return instance;
   }
   
   /**
    * The second collection runs after the old screen is replaced, so it can reclaim that screen if
    * nothing else holds it; marking dirty makes the new screen render on the next frame.
    */
   public void setState( final Screen newState )
   {
      Runtime.getRuntime().gc();
      state = newState;
      markDirty();
      Runtime.getRuntime().gc();
   }
   
   public GameScreen()
   {
      // the soft keys reach keyPressed only in full screen mode
      setFullScreenMode( true );
      HighScores.getInstance();
   }

   // wenn diese Canvas wieder aktiviert wird...
   public void showNotify()
   {
      markDirty();
      if ( ReversiGame.initialized )
      {
         ReversiGame.getInstance().markAllDirty();
      }
   }

   public void hideNotify()
   {
      dirty = true;
   }

   /**
    * While the high score stage is active, the HighScores screen is also invalidated so it redraws
    * its own content.
    */
   public static void markDirty()
   {
      dirty = true;
      if (stage==2)
      HighScores.getInstance().invalidate();
   }
   
   public static final boolean matchesKey( final byte event, final byte index )
   {
      return matchesKey( event, index, true );
   }
   
   /**
    * Compares event with the three-byte group of index: always the generic code, and the two J2ME
    * codes only when checkJ2meKeys is set; for index 2 that group is keyTable[6] to keyTable[8].
    */
   public static final boolean matchesKey( final byte event, final byte index, final boolean checkJ2meKeys )
   {
      final byte startIndex = (byte)( 3 * index );

      // Ist der Key der generische Code?
      if ( keyTable[startIndex + 0] == event )
      {
         return true;
      }

      // Ist es einer der J2ME-Key?
      if ( ! checkJ2meKeys )
      {
         return false;
      }
      if ( keyTable[startIndex + 1] == event || keyTable[startIndex + 2] == event )
      {
         return true;
      }
      return false;
   }

   /**
    * Returns only the generic code, the first byte of the group.
    */
   public static final byte getKeyEntry( final byte i )
   {
      return keyTable[3 * i];
   }

   public void keyPressed( final int keyCode )
   {
      // Input is dropped while HighScores.keyLockUntil lies in the future; the absolute code is
      // then cut to a byte, so codes that differ by a multiple of 256 match the same entry.
      if( HighScores.keyLockUntil>Screen.currentMillis())
      return;
      final int absKeyCode = Math.abs( keyCode );

      for ( byte i = 0; i < keyHeld.length; i++ )
      {
         // Every flag is cleared first, so a press releases all other keys and only the indices
         // matching this code stay held.
         keyHeld[i] = false;      
         if ( matchesKey( (byte)absKeyCode, i ) )
         {
            lastKey = i;
            keyHeld[lastKey] = true;
         }
      }
      lastKeyTime = Screen.currentMillis();
      dirty = true;
   }
   
   public void keyReleased( final int keyCode )
   {
      final int absKeyCode = Math.abs( keyCode );

      // Only indices matching this code are cleared; other held keys stay set.
      for ( byte i = 0; i < keyHeld.length; i++ )
      {
         if ( matchesKey( (byte)absKeyCode, i ) )
         {
            keyHeld[i] = false;
         }
      }

     dirty = true;
   }

   public void keyRepeated( final int keyCode )
   {
      if ( state == null )
      {
         return;
      }
      dirty = true;
   }

   
   /**
    * Called once per stage switch from paint: stages 0 and 1 only load their background image,
    * stage 2 installs HighScores and stages 3 to 9 install ReversiGame, and the current screen
    * then gets its one-time paint.
    */
   public final void prepareImage( final long now, final Graphics g )
   {
      if ( stage == 0 )
      {
         backImage = Screen.loadImage( 0 );
      }
      else if ( stage == 1 )
      {
         backImage = Screen.loadImage( 1 );
      }
      else if ( stage == 2 )
      {
         setState( HighScores.getInstance() );
      }
      else if ( ( 3 <= stage && stage <= 9 ) )
      {
         setState( ReversiGame.getInstance() );
      }

      if ( state == null )
      {
         return;
      }
      state.paint( g, now );
   }
   
   public final void render( final Graphics g, final long now )
   {
      if ( stage == 0 )
      {
         // Logo zeichnen
         if ( dirty )
         {
            Screen.setClipRect( g, Midlet.fullScreenBounds );
            g.drawImage( backImage, 0, 0, 0 );
         }
      }
      else if ( stage == 1 && dirty )
      {
         // Only step 0 draws here, and it runs on the first loading frame because tick raised
         // loadStep from -1 to 0 just before render in the same paint.
         switch ( loadStep )
         {
         case 0:
            Midlet.soundOptionRead = false;
            Midlet.levelOptionRead = false;
            SettingsStore.getInstance().loadRecords();
            // Record 0 must hold a decimal integer, and its value decides whether the logo tune
            // below plays.
            soundSetting = Integer.parseInt( SettingsStore.getInstance().getRecord( 0 ));
            
            Screen.setClipRect( g, Midlet.fullScreenBounds );
            g.drawImage( backImage, 0, 0, 0 );
            new MidiPlayer( "/G1_logo.mid" ).play();
            started = true;
            break;
         }
      }
      if ( state == null )
      {
         return;
      }
      state.render( g, now );
   }
   
   public final void tick( final long now )
   {
      if( stage==0)
      {
         // nach einer Sekunde zum Ladebildschirm wechseln
         if ( now - stageTime >= 1000L )
         {
            nextState = 1;
         }
      }
      else if ( stage == 1 )
      {
         // Ressourcen schrittweise laden
         loadStep++;
         // Any exception from a step is swallowed, so a failed step is skipped and the next frame
         // carries on with the following step.
         try
         {
            // Steps run in order on successive frames: 2 checks for the /publisher resource, 3
            // reads the string table, 4 the key table, and 5 frees the loading images, makes the
            // 192 by 224 back buffer and requests stage 3.
            switch ( loadStep )
            {
            case 2:
               try
               {
                  final Class c = getClass();
                  final InputStream in = c.getResourceAsStream( "/publisher" );
                  Midlet.debugMode = null != in;
               }
               catch ( final Exception ex )
               {
                  Midlet.debugMode = false;
               }
               break;

            case 3:
               {
                  final InputStream in = getClass().getResourceAsStream( "/text.str" );
                  final DataInputStream din = new DataInputStream( in );
                  try
                  {
                     // The string table is an unsigned 16-bit count followed by that many modified
                     // UTF-8 strings, kept in file order.
                     final int num = din.readUnsignedShort();
                     Screen.stringCache = new String[num];
                     for ( int i = 0; i < num; ++i )
                     {
                       Screen.stringCache[i] = din.readUTF();
                     }
                  }
                  finally
                  {
                     din.close();
                  }
               }
               break;

            case 4:
            final InputStream in = getClass().getResourceAsStream( "/keys.res" );
            final DataInputStream din = new DataInputStream( in );
            din.read( keyTable );
            din.close();
            break;

            case 5:
               backImage = null;
               Screen.releaseImage( 0 );
               Screen.releaseImage( 1 );
               Screen.screenBuffer = Image.createImage( 192, 224 );
               Screen.g            = Screen.screenBuffer.getGraphics();
               System.gc();
               // Stage 3 makes prepareImage install ReversiGame on the next frame.
               nextState = 3;
               break;
            }
         }
         catch ( final Exception e )
         {
         }
        
         // The frame waits until the millisecond clock moves on, then forces a redraw so the next
         // frame runs the next step.
         final long t = Screen.currentMillis();
         while ( Screen.currentMillis() - t < 1L )
         {
         }
         dirty = true;
         return;
      }
      if ( state == null )
      {
         return;
      }
      state.update( now );
   }
   
   public void paint(final Graphics g)
   {
      final long now = Screen.currentMillis();
      // stage -3 ends the application instead of drawing.
      if(stage!=-3)
      {
      if ( nextState != -1 )
      {
         dirty = true;
         // The switch is applied before tick, so the new stage's first tick already sees the new
         // stageTime.
         stage = nextState;
         stageTime = now;
         prepareImage( now, g );
          nextState = -1;
      }

      if (! paused )
      {
         tick( now );
      }

      if ( dirty )
      {
         render( g, now );
         dirty = false;
      }
      repaint();  // we use polling instead of event-based
      }else{Midlet.getInstance().destroyApp(false);} 
   }


   public void run()
   {
      while ( ! Midlet.destroyed )
      {
         // Holds the canvas lock while forcing a repaint and waiting for it, then sleeps 20 ms, so
         // this loop gives at most about 50 frames per second.
         synchronized ( this )
         {
            repaint();
            serviceRepaints();
            
            Thread.yield();
            
            try
            {
               Thread.sleep( 20L );
            }
            catch ( final Exception ex )
            {
            }
         }
      }
   }
}
