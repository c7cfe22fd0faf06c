/*
 * A single shared instance holds one Player per track. Each track's resource is read fully into
 * memory, then given to the player as a ByteArrayInputStream. init must run before play or stop
 * have any effect, since every slot is null until then. play stops everything first, so at most
 * one track sounds at a time.
 */
package sound;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.TowerDefenderMidlet;
import com.garlevel.TowerDefender.Utility.LogReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sound tracks, /sound0.wav (the music, looped) and the jingles /sound2.wav (level
 * won) and /sound3.wav (level lost). The on/off switch is GameScreen.soundOn, which the saved game
 * keeps. A device that cannot play a track stays silent and the game goes on.
 */
public final class SoundManager {

	private static SoundManager instance;
	/**
	 * The slot index is the track number. A null slot means that track failed to load and is
	 * skipped silently.
	 */
	private final Player[] players = new Player[4];

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/** Creates and prefetches a player for each track that the device can play. */
	public void init() {
		for (int track = 0; track < players.length; track++) {
			try {
				InputStream in = getClass().getResourceAsStream("/sound" + track + ".wav");
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// getResourceAsStream returns null for a missing resource. The resulting read
				// failure is caught below like any other failure, leaving that slot null.
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					data.write(buffer, 0, n);
				}
				in.close();
				players[track] = Manager.createPlayer(new ByteArrayInputStream(data.toByteArray()), "audio/x-wav");
				// Prefetching here acquires the player's resources during init rather than on the
				// first play.
				players[track].prefetch();
			} catch (Throwable e) {
				players[track] = null;
			}
		}
	}

	public boolean isSoundOn() {
		return GameScreen.soundOn;
	}

	public boolean isPlaying() {
		for (int track = 0; track < players.length; track++) {
			if (players[track] != null && players[track].getState() == Player.STARTED) {
				return true;
			}
		}
		return false;
	}

	/** Starts a track from its beginning when sound is on; only track 0 loops. */
	public void play(int track) {
		if (!isSoundOn()) {
			return;
		}
		// Everything is stopped even when the requested track is null, so a missing jingle still
		// silences the music.
		stop();
		if (players[track] == null) {
			return;
		}
		try {
			// Rewinds the track so a replay starts from the beginning.
			players[track].setMediaTime(0);
			// A loop count of -1 repeats forever; 1 plays the track once.
			players[track].setLoopCount(track == 0 ? -1 : 1);
			players[track].start();
		} catch (Throwable e) {
			LogReader.log("sound " + track + ": " + e);
		}
	}

	public void stop() {
		for (int track = 0; track < players.length; track++) {
			stop(track);
		}
	}

	public void stop(int track) {
		// Only players in the STARTED state are asked to stop.
		if (players[track] != null && players[track].getState() == Player.STARTED) {
			try {
				players[track].stop();
			} catch (Throwable e) {
				LogReader.log("sound " + track + ": " + e);
			}
		}
	}

	/** Switches sound on or off and saves the choice; music starts again when it is turned on. */
	public void toggle() {
		GameScreen.soundOn = !GameScreen.soundOn;
		if (GameScreen.soundOn) {
			play(0);
		} else {
			stop();
		}
		// Saving on every toggle makes the choice persist.
		TowerDefenderMidlet.saveState();
	}
}
