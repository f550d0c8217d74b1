/*
 * Plays one of 19 numbered sound effects at a time, each read from the resource "/<num>.<ext>",
 * whose first two bytes give the payload length in little-endian order. The soundTypes entry for a
 * slot picks how it is handled: negative disables it, 0 is MIDI through an MMAPI Player, and 1
 * (WAV) or 2 (tone) use a cached Nokia Sound. play releases the current effect, loads the new one
 * and starts a Sound at once. A Player is started later on the display thread through the shared
 * playTask, whose run calls resumeCurrent. currentSound is the shared state naming the active
 * slot, with -1 for none.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// SoundManager - obal s pevně daným počtem zvukových efektů a metodami pro přehrávání / uvolňování
public final class SoundManager implements Runnable {
	/**
	 * Indexed by a soundTypes value; only the MIDI entry reaches createPlayer, since only type 0
	 * goes through a Player.
	 */
	public static String MIME_TYPES[] = {
		"audio/midi", "audio/x-wav", "audio/x-tone-seq"
	};
	private static Player players[] = new Player[5];
	private static Sound sounds[] = new Sound[19];
	private static int currentSound = -1;
	/**
	 * The same Runnable is handed to every callSerially.
	 */
	private static SoundManager playTask = new SoundManager();
	public static InputStream streams[] = new InputStream[19];
	/**
	 * Must be assigned before loadAll or play runs, with one entry per slot.
	 */
	public static int soundTypes[] = null;
	public static int priorities[] = {
		0, 0, 0, 0, 0, 1, 2, -1, 1, 1,
		-1, 1, 2, -1, 2, 1, -1, -1, 2
	};
	public static int interruptible[] = {
		0, 0, 0, 0, 0, 2, 2, -1, 2, 2,
		-1, 2, 2, -1, 2, 2, -1, -1, 2
	};
	/**
	 * Feeds the 1100 ms replay throttle for slot 15 in play.
	 */
	public static long lastPlayTime = 0L;
	public SoundManager()
	{
	}

	public static final void loadAll()
	{
		// Slots 0 to 4 are not preloaded here; play calls loadSound on every request anyway.
		for(int i = 5; i < 19; i++)
			loadSound(i);

	}

	private static void loadSound(int num)
	{
		if(soundTypes[num] < 0)
			return;
		String ext = "";
		switch(soundTypes[num])
		{
		case 0:
			ext = ".mid";
			break;

		case 1:
			ext = ".wav";
			break;

		case 2:
			ext = ".ott";
			break;

		default:
			return;
		}
		// Nokia Sound takes the raw bytes with format 5 (WAV) or 1 (tone); the Sound is built once
		// and reused on later plays.
		switch(soundTypes[num])
		{
		case 1:
		case 2:
			// Any read or construction failure is swallowed, leaving sounds[num] null, so play
			// then does nothing for that slot.
			try
			{
				if(sounds[num] == null)
				{
					if(streams[num] == null)
						streams[num] = "a".getClass().getResourceAsStream("/" + num + ext);
					// délka dat je uložena ve dvou bajtech (little endian)
					byte data[] = new byte[streams[num].read() & 0xff | (streams[num].read() & 0xff) << 8];
					for(int i2 = 0; i2 < data.length; i2++)
						data[i2] = (byte)streams[num].read();

					streams[num].close();
					streams[num] = null;
					if(soundTypes[num] == 1)
						sounds[num] = new Sound(data, 5);
					else
						sounds[num] = new Sound(data, 1);
				}
			}
			catch(Exception _ex) { }
			break;

		// For MIDI, a non-null streams[num] marks the bytes as already cached; a fresh Player is
		// still built on each call.
		case 0:
			Player p = null;
			if(streams[num] == null)
			{
				streams[num] = "a".getClass().getResourceAsStream("/" + num + ext);
				byte data[] = null;
				try
				{
					data = new byte[streams[num].read() & 0xff | (streams[num].read() & 0xff) << 8];
					for(int i2 = 0; i2 < data.length; i2++)
						data[i2] = (byte)streams[num].read();

					streams[num].close();
				}
				catch(Throwable tAny) { }
				streams[num] = new ByteArrayInputStream(data);
			}
			try
			{
				// Rewinds the cached ByteArrayInputStream to its start, so each new Player reads
				// the whole tune again.
				streams[num].reset();
				p = Manager.createPlayer(streams[num], MIME_TYPES[soundTypes[num]]);
				// Realizing and prefetching here leaves only start for resumeCurrent.
				p.realize();
				p.prefetch();
			}
			catch(Exception _ex)
			{
				p = null;
			}
			players[num] = p;
			break;
		}
	}

	public static final void stopCurrent()
	{
		try
		{
			// Slots 0 to 4 are treated as Player slots, and 5 and up as Sound slots.
			if(currentSound >= 0 && currentSound < 5)
			{
				if(soundTypes[currentSound] == 0 && players[currentSound] != null)
					players[currentSound].stop();
			} else
			if(currentSound >= 5)
			{
				if(soundTypes[currentSound] > 0 && sounds[currentSound] != null)
					sounds[currentSound].stop();
			}
		}
		catch(Exception _ex) { }
	}

	public static final void play(int num)
	{
		if(num < 0 || num >= 19)
			return;
		if(soundTypes[num] < 0)
			return;
		// Repeated requests for slot 15 are dropped while it is current: e.g. last played at 1000
		// ms, a request at 1500 ms gives 500 < 1100 and returns.
		if(currentSound == 15 && num == 15 && soundTypes[num] != 2)
		{
			long ms = System.currentTimeMillis();
			if(ms - lastPlayTime < 1100L)
				return;
		}
		// Asking for 11 while 12 is current only clears currentSound, without stopping 12 or
		// playing anything.
		if(currentSound == 12 && num == 11)
		{
			currentSound = -1;
			return;
		}
		if(currentSound >= 0)
			releaseCurrent();
		lastPlayTime = System.currentTimeMillis();
		loadSound(num);
		currentSound = num;
		// stop before play(1) restarts the Sound from the beginning if it is still playing.
		if(soundTypes[num] > 0)
		{
			if(sounds[num] != null)
				try
				{
					sounds[num].stop();
					sounds[num].play(1);
				}
				catch(Exception _ex) { }
			return;
		} else
		{
			// The Player is started later on the UI thread, using whatever currentSound is at that
			// moment.
			Display.getDisplay(cGameMIDlet.instance).callSerially(playTask);
			return;
		}
	}

	public final void run()
	{
		try
		{
			resumeCurrent();
		}
		catch(Throwable e1)
		{
			// Errors are stored for the game instead of escaping the display thread.
			GameConfig.lastError = e1;
		}
	}

	public static final void releaseCurrent()
	{
		if(currentSound < 0)
			return;
		if(soundTypes[currentSound] < 0)
			return;
		// Sound slots are only stopped; their cached Sound stays and currentSound keeps its value.
		if(soundTypes[currentSound] > 0)
		{
			if(sounds[currentSound] != null)
				sounds[currentSound].stop();
			return;
		}

			// After stop, deallocate and close, the Player cannot be reused, so loadSound builds a
			// new one for the next play.
			try
			{
				players[currentSound].stop();
				players[currentSound].deallocate();
				players[currentSound].close();
				Thread.sleep(100L);
			}
			catch(Exception e)
			{
				
			}
		// The slot is cleared even when the shutdown above threw.
		players[currentSound] = null;
		currentSound = -1;
		Thread.yield();
		System.gc();
	}

	public static final void resumeCurrent()
	{

		// Relies on currentSound being a valid slot, as play sets it before queueing this call.
		if(players[currentSound] != null)
		{
			try
			{
				players[currentSound].start();
			}
			catch(Exception _ex) { }

			try
			{
				Thread.sleep(100L);
			}
			catch(Exception _ex) { }
		}

		Thread.yield();
		// If sound was switched off in the meantime, the just-started playback is stopped again.
		if(GameConfig.soundOff) {
			stopCurrent();
		}

	}
}
