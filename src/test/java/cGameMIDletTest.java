/*
 * Runs the MIDlet for real inside the headless emulator: each test starts it for a handset model,
 * then checks the handset setup, key handling on the Game canvas, and what pausing and exiting do.
 * The start helper sets the platform property before constructing the MIDlet and waits for the
 * display thread, so the checks see the shown canvas and the queued first loop step.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class cGameMIDletTest {
	@BeforeClass
	public static void up()
	{
		TestKit.boot();
		// under JUnit SoundManager finds no resource: the music is handed in
		SoundManager.streams[0] = new ByteArrayInputStream(TestKit.MIDI);
	}

	static cGameMIDlet start(String model) throws InterruptedException
	{
		System.setProperty("microedition.platform", model);
		cGameMIDlet m = new cGameMIDlet();
		m.startApp();
		TestKit.flush();
		return m;
	}

	// whether the display thread runs the game loop within 300 ms (headless, nothing is painted)
	static boolean looping() throws InterruptedException
	{
		// Game.run sleeps 50 ms inside each step, so sampling every thread's stack every 10 ms
		// finds it while the loop lives; once paused, run returns without queuing itself again.
		for(int i = 0; i < 30; i++, Thread.sleep(10))
			for(StackTraceElement st[] : Thread.getAllStackTraces().values())
				for(int j = 0; j < st.length; j++)
					if(st[j].getClassName().equals("Game") && st[j].getMethodName().equals("run"))
						return true;
		return false;
	}

	@Test
	public void startPicksHandsetAndShowsGame() throws Exception
	{
		String models[] = { "Nokia6630/2.0", "Nokia7650/1.0", "SonyEricssonK700" };
		int ids[] = { 6, 4, 3 };
		// a Nokia7650 keeps the profile it had
		int profiles[][] = { DeviceProfile.toneClips, DeviceProfile.toneClips, DeviceProfile.wavClips };
		for(int i = 0; i < 3; i++)
		{
			cGameMIDlet m = start(models[i]);
			assertEquals(ids[i], Game.platformId);
			assertSame(profiles[i], DeviceProfile.platformProfile);
			assertSame(profiles[i], SoundManager.soundTypes);
			// The canvas being current shows that startGame's setCurrent ran on the display
			// thread, which flush waited for.
			assertSame(cGameMIDlet.sharedGame, Display.getDisplay(m).getCurrent());
			assertEquals(2, Game.gameState);
			assertTrue(looping());
		}
	}

	@Test
	public void keysPickAndPlaySound() throws Exception
	{
		start("Nokia6600");
		Game g = cGameMIDlet.sharedGame;
		Image im = TestKit.image(176, 176);
		// headless the screen is 176 x 176: the scene's box at the centre, the number under it: "0" is one glyph at 85..89, "18" two
		// at 82..86 and 88..92
		g.paint(im.getGraphics());
		assertEquals(0xff88aa44, TestKit.rgb(im, 88, 88));
		assertEquals(0xff000000, TestKit.rgb(im, 83, 121));
		assertEquals(-1, TestKit.rgb(im, 86, 121));
		// LEFT wraps the sound number from 0 to (0 + 18) % 19 = 18, so the two-glyph number is
		// drawn.
		g.keyPressed(g.getKeyCode(Canvas.LEFT));
		g.paint(im.getGraphics());
		assertEquals(-1, TestKit.rgb(im, 83, 121));
		assertEquals(0xff000000, TestKit.rgb(im, 87, 121));
		// Zeroed so that any stamp from play proves FIRE played sound 18.
		SoundManager.lastPlayTime = 0;
		g.keyPressed(g.getKeyCode(Canvas.FIRE));
		assertTrue(SoundManager.lastPlayTime > 0);
		g.keyPressed(Canvas.KEY_POUND);
		assertTrue(GameConfig.soundOff);
	}

	@Test
	public void pauseStopsLoop() throws Exception
	{
		cGameMIDlet m = start("Nokia6600");
		assertTrue(looping());
		m.pauseApp();
		Thread.sleep(100);
		assertFalse(looping());
	}

	@Test
	public void exitSavesOrCloses() throws Exception
	{
		cGameMIDlet m = start("Nokia6600");
		int exits[] = { 0, 0, 1 };
		int flags[] = { 0, 8, 8 };
		int records[] = { 9, 5, 1 };
		// saveRecord first pads the store with empty records up to the record number, so record 9
		// can be set; the leading 2 is the gameState startGame set.
		for(int i = 0; i < 3; i++)
		{
			Game.exitMode = exits[i];
			Game.flags = flags[i];
			m.destroyApp(true);
			assertArrayEquals(new byte[] { 2, (byte)exits[i], (byte)flags[i] }, Game.recordStore.getRecord(records[i]));
		}
		// Passes only if the store was closed, because getNumRecords then throws
		// RecordStoreNotOpenException.
		m.destroyApp(false);
		try
		{
			Game.recordStore.getNumRecords();
			fail("store still open");
		}
		catch(RecordStoreNotOpenException e) { }
	}
}
