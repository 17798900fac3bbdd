package unnamed;

/**
 * Plays the game's sounds by id; id 23 is the menu music, which plays as track 5.
 */
public final class SoundPlayer {

	private static final int MENU_MUSIC = 23;
	private static final int MENU_TRACK = 5;
	private AudioPlayer music = new AudioPlayer("wormsapoc01.mid", (byte)0);
	/** The track started and not stopped since, or -1. */
	private int track = -1;
	/** The track that was playing when the game paused. */
	public int lastTrack = -1;

	public final void play(int id) {
		if(id == MENU_MUSIC) {
			this.music.play();
			this.track = MENU_TRACK;
		}

	}

	public final void stop() {
		this.music.stop();
		this.track = -1;
	}

	/**
	 * Starts the current track again once it has run out, so it loops.
	 */
	public final void update() {
		if(this.track == MENU_TRACK) {
			this.music.play();
		}

	}

	public final int currentTrack() {
		return this.track;
	}
}
