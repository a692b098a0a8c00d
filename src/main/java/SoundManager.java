import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** The game's sounds, WAV entries of an archive, played on a few channels. */
public class SoundManager {
	static byte[][] sounds = new byte[4][];
	/**
	 * Until init, there are no channels and every channel index is out of range.
	 */
	static Player[] channels = new Player[0];

	public static void init(int channelCount) {
		channels = new Player[channelCount];
	}

	public static void loadSound(String archive, int id) {
		Resources.openResource(archive);
		sounds[id] = Resources.readBytes(id);
		Resources.closeResource();
	}

	public static void unload(int id) {
		sounds[id] = null;
	}

	/** Plays a sound on a channel in place of what plays there; loops 0 plays it endlessly. All the game's sounds share one priority. */
	public static void play(int channel, int id, int loops, int volume, int priority) throws Exception {
		if (!Resources.soundOn) {
			return;
		}
		// Closes the player already on that channel, so each channel holds at most one.
		stop(channel);
		channels[channel] = Manager.createPlayer(new ByteArrayInputStream(sounds[id]), "audio/x-wav");
		// Controls are only available once the player is realized.
		channels[channel].realize();
		VolumeControl control = (VolumeControl) channels[channel].getControl("VolumeControl");
		// Some players have no volume control; those play at their default level.
		if (control != null) {
			control.setLevel(volume);
		}
		// -1 is MMAPI's endless loop count.
		channels[channel].setLoopCount(loops == 0 ? -1 : loops);
		channels[channel].start();
	}

	public static boolean isPlaying(int channel) {
		return channels[channel] != null && channels[channel].getState() == Player.STARTED;
	}

	static void stop(int channel) {
		if (channels[channel] != null) {
			channels[channel].close();
			channels[channel] = null;
		}
	}

	public static void stopAll() {
		for (int i = 0; i < channels.length; i++) {
			stop(i);
		}
	}
}
