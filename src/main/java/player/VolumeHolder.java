/*
 * A mutable holder for a float volume, which stays 0 until setVolume is called.
 */
package player;

public class VolumeHolder {

	private float volume;

	public VolumeHolder() {
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}

}
