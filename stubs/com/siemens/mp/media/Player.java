// Stand-in for the Siemens handset media API (com.siemens.mp.media): each call goes to the
// emulator's javax.microedition.media player.
package com.siemens.mp.media;

import javax.microedition.media.MediaException;

public class Player
{
   private final javax.microedition.media.Player player;

   Player( final javax.microedition.media.Player player )
   {
      this.player = player;
   }

   public void realize() throws MediaException
   {
      player.realize();
   }

   public void prefetch() throws MediaException
   {
      player.prefetch();
   }

   public void start() throws MediaException
   {
      player.start();
   }

   public void stop() throws MediaException
   {
      player.stop();
   }
}
