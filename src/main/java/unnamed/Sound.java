/*
 * Base sound whose operations do nothing; isPlaying always returns false.
 */
package unnamed;

public class Sound {

	public void stop() {

	}

	public void close() {

	}

	public void play() {

	}

	public boolean isPlaying() {
		return false;
	}

	public void setVolume(int level) {

	}
}
