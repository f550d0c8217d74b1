// Stand-in for the handset's Nokia sound device (com.nokia.mid.sound.Sound, not served by any
// registry): it keeps the clip, its type and whether it plays; nothing is heard.
package com.nokia.mid.sound;

public class Sound {
	private byte data[];
	private int type;
	private boolean playing;

	public Sound(byte data[], int type)
	{
		this.data = data;
		this.type = type;
	}

	/**
	 * loops is ignored here, while Nokia's Sound plays the clip that many times, 0 meaning
	 * endlessly.
	 */
	public void play(int loops)
	{
		playing = true;
	}

	public void stop()
	{
		playing = false;
	}
}
