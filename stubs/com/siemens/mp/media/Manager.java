// Stand-in for the Siemens handset media API (com.siemens.mp.media), which no registry serves.
// It hands the named class-path resource on to the emulator's javax.microedition.media MIDI player.
package com.siemens.mp.media;

import java.io.IOException;

public class Manager
{
   public static Player createPlayer( final String resourceName ) throws IOException, javax.microedition.media.MediaException
   {
      return new Player( javax.microedition.media.Manager.createPlayer( Manager.class.getResourceAsStream( resourceName ), "audio/midi" ) );
   }
}
