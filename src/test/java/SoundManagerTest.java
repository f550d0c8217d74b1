import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SoundManagerTest {
	static ByteArrayInputStream in[] = new ByteArrayInputStream[19];

	@BeforeClass
	public static void up()
	{
		TestKit.boot();
		new cGameMIDlet();
		// each clip: length 3, its bytes, and one byte after it that is not read
		for(int i = 5; i < 19; i++)
			SoundManager.streams[i] = in[i] = new ByteArrayInputStream(new byte[] { 3, 0, 1, 2, 3, 9 });
		// Sound 0 is MIDI, so it gets a real MIDI file the player can prefetch.
		SoundManager.streams[0] = new ByteArrayInputStream(TestKit.MIDI);
	}

	// whether play(n) played: it stamps lastPlayTime
	static boolean plays(int n)
	{
		// Moving the stamp back 10 ms means a fresh stamp differs even within the same
		// millisecond.
		SoundManager.lastPlayTime -= 10;
		long t = SoundManager.lastPlayTime;
		SoundManager.play(n);
		return SoundManager.lastPlayTime != t;
	}

	@Test
	public void loadAllReadsLengths() throws Exception
	{
		SoundManager.soundTypes = DeviceProfile.wavClips;
		SoundManager.loadAll();
		for(int i = 5; i < 19; i++)
			assertEquals("sound " + i, DeviceProfile.wavClips[i] < 0 ? 6 : 1, in[i].available());
	}

	@Test
	public void playRules()
	{
		SoundManager.soundTypes = DeviceProfile.wavClips;
		assertTrue(plays(15));
		// a repeat of 15 within 1100 ms, unless a tone sequence
		assertFalse(plays(15));
		// Backdating by 1100 ms closes the repeat window.
		SoundManager.lastPlayTime -= 1100;
		assertTrue(plays(15));
		SoundManager.soundTypes = DeviceProfile.toneClips;
		assertTrue(plays(15));
		// 11 while 12 plays nothing and clears the current sound
		assertTrue(plays(12));
		assertFalse(plays(11));
		assertTrue(plays(11));
		// Out-of-range numbers and type -1 sounds play nothing.
		assertFalse(plays(-1));
		assertFalse(plays(19));
		assertFalse(plays(7));
		// a clip that failed to load is current, then another sound is asked for
		int t[] = DeviceProfile.wavClips.clone();
		t[7] = 1;
		SoundManager.soundTypes = t;
		SoundManager.streams[7] = null;
		assertTrue(plays(7));
		assertTrue(plays(5));
	}

	@Test
	public void musicStartsOnDisplayThread() throws Exception
	{
		Field f = SoundManager.class.getDeclaredField("players");
		f.setAccessible(true);
		SoundManager.soundTypes = DeviceProfile.wavClips;
		GameConfig.lastError = null;
		SoundManager.play(0);
		TestKit.flush();
		// The player is started on the display thread, so its state is checked only after flush.
		assertEquals(Player.STARTED, ((Player[])f.get(null))[0].getState());
		GameConfig.soundOff = true;
		SoundManager.play(0);
		TestKit.flush();
		assertEquals(Player.PREFETCHED, ((Player[])f.get(null))[0].getState());
		assertNull(GameConfig.lastError);
		// started while a clip is current, run has no player to start
		SoundManager.play(5);
		new SoundManager().run();
		assertTrue(GameConfig.lastError instanceof ArrayIndexOutOfBoundsException);
		// soundOff is static and shared, so it is restored for the other tests.
		GameConfig.soundOff = false;
	}
}
