/*
 * Wraps one MIDP media Player for a single sound that is loaded on first play, not at
 * construction. The constructor only records a path under /res/. play loads the sound as MIDI when
 * the path contains a fixed name marker, or as AMR otherwise, then starts it unless it is already
 * STARTED. close releases the player so the next play reloads it, while stop and setVolume do
 * nothing until a player exists. Media exceptions are swallowed throughout.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer extends Sound {

	private Player player;
	public String resourcePath;

	public AudioPlayer(String name, byte type) {
		this.resourcePath = new StringBuffer().append("/res/").append(name).toString();
	}

	/**
	 * Runs create, realize and prefetch in that order and returns true only if all three succeed;
	 * prefetch acquires resources so a later start begins with little delay. A failure in realize
	 * or prefetch returns false but leaves the player field set.
	 */
	public final boolean loadAmr(String path) {
		this.resourcePath = path;

		try {
			this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.resourcePath), "audio/amr");
		} catch (Exception e) {
			if(this.player != null) {
				this.player.close();
			}

			this.player = null;
			return false;
		}

		try {
			this.player.realize();
		} catch (Exception e) {
			return false;
		}

		try {
			this.player.prefetch();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final boolean loadMidi(String path) {
		this.resourcePath = path;

		try {
			this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.resourcePath), "audio/midi");
		} catch (Exception e) {
			if(this.player != null) {
				this.player.close();
			}

			this.player = null;
			return false;
		}

		try {
			this.player.realize();
		} catch (Exception e) {
			return false;
		}

		try {
			this.player.prefetch();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final void stop() {
		try {
			if(this.player == null) {
				return;
			}

			this.player.stop();
		} catch (Exception e) {
			return;
		}

	}

	public final void close() {
		try {
			// Stops, deallocates and closes before clearing the field; an exception at any step
			// leaves the field as it was.
			if(this.player != null) {
				this.player.stop();
				this.player.deallocate();
				this.player.close();
				this.player = null;
			}
		} catch (Exception e) {
			return;
		}

	}

	public final void play() {
		if(this.player == null) {
			if(this.resourcePath.indexOf("wormsapoc01") != -1) {
				this.loadMidi(this.resourcePath);
			} else {
				this.loadAmr(this.resourcePath);
			}
		}

		if(this.isPlaying()) {
			return;
		} else {
			try {
				this.player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public final boolean isPlaying() {
		if(this.player == null) {
			return false;
		} else {
			try {
				if(this.player.getState() != Player.STARTED) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}

			return true;
		}
	}

	public final void setVolume(int level) {
		if(this.player == null) {
			return;
		} else {
			VolumeControl control = null;

			try {
				control = (VolumeControl)this.player.getControl("javax.microedition.media.control.VolumeControl");
			} catch (Exception e) {
				;
			}

			if(control == null) {
				return;
			}

			try {
				control.setLevel(level);
			} catch (Exception e) {
				return;
			}

		}
	}
}
