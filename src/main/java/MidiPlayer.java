import com.siemens.mp.media.Manager;
import com.siemens.mp.media.Player;

/**
 * Tracks at most one playing instance in currentMidiPlayer, so starting a song stops the one
 * before it.
 */
public final class MidiPlayer {

  private static boolean enabled = true;
  /* Instanz des Players */
  private Player midiPlayer = null;
  private static MidiPlayer currentMidiPlayer = null;

  public MidiPlayer() {
  }

  /* Konstruktor für den Player.
   Die Player-Instanz wird gleich erzeugt */
  public MidiPlayer(final String midiFileName) {
    try {
      // If createPlayer fails, the exception is swallowed and midiPlayer stays null, so play() and
      // stop() do nothing.
      midiPlayer = Manager.createPlayer(midiFileName);

      midiPlayer.realize();
      midiPlayer.prefetch();

      midiPlayer.start();
      midiPlayer.stop();
    } catch (final Exception E) {
    }
  }

  /* Statische Methode, um einen wiedergegebenen Song zu stoppen */
  public static final void stopActive() {
    if (currentMidiPlayer != null) {
      currentMidiPlayer.stop();
      currentMidiPlayer = null;
    }
  }

  /* Stoppt den MIDI-Player */
  public void stop() {
    if (midiPlayer != null) {
      try {
        midiPlayer.stop();
      } catch (final Exception E) {
      }
    }
  }

  /* Startet Wiedergabe des MIDIs */
  public final void play() {
    // Music plays only when soundSetting is exactly 1; any other value keeps this silent.
    if (GameScreen.soundSetting != 1) {
      return;
    }
    if (midiPlayer == null) {
      return;
    }
    // The previous song is stopped first, so at most one tracked player is running.
    stopActive();
    try {
      midiPlayer.start();
      currentMidiPlayer = this;
    } catch (final Exception E) {
    }
  }
}
