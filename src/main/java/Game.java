import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Game - herní plátno: start, smyčka, klávesy, pauza a uložení
public class Game extends Canvas implements Runnable {
	public static int platformId;
	public static int gameState;
	public static int exitMode;
	public static int flags;
	public static RecordStore recordStore;
	private Sprite font;
	private Sprite scene;
	// zvuk vybraný klávesami
	private int soundNum;
	// kept from startGame(): once the MIDlet is destroyed, MicroEmulator's getDisplay throws
	private Display disp;

	public Game()
	{
	}

	public final void startGame()
	{
		// first start only; startApp after a pause just resumes
		if(scene == null)
		{
			// The profile must be set before loadAll, which reads each clip according to its type.
			SoundManager.soundTypes = DeviceProfile.platformProfile;
			SoundManager.loadAll();
			try
			{
				recordStore = RecordStore.openRecordStore("save", true);
			}
			catch(RecordStoreException e) { }
			font = new Sprite("/font");
			scene = new Sprite("/sprite");
			gameState = 2;
			SoundManager.play(0);
		}
		cGameMIDlet.running = true;
		disp = Display.getDisplay(cGameMIDlet.instance);
		disp.setCurrent(this);
	}

	// one step a call, then queued again: the display thread stays free; it ends when paused, or
	// when the canvas is no longer shown (the MIDlet destroyed)
	public final void run()
	{
		if(!cGameMIDlet.running || !isShown())
			return;
		repaint();
		try
		{
			// This gives about 20 steps a second. The sleep runs on the display thread, so key
			// events wait behind it.
			Thread.sleep(50L);
		}
		catch(InterruptedException e) { }
		disp.callSerially(this);
	}

	protected void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		scene.drawFrame(g, 0, 0, w >> 1, h >> 1, 0, 0, 0);
		// The height is read as an unsigned byte, so the number sits just below the scene's first
		// bitmap.
		font.drawMultilineText(g, String.valueOf(soundNum), w >> 1, (h >> 1) + (scene.frameSizes[1] & 0xff), Graphics.HCENTER | Graphics.TOP);
	}

	protected void keyPressed(int key)
	{
		int act = getGameAction(key);
		// '#' is matched by key code before game actions, so it toggles sound even where it maps
		// to an action.
		if(key == KEY_POUND)
			GameConfig.soundOff = !GameConfig.soundOff;
		else if(act == LEFT)
			soundNum = (soundNum + 18) % 19;
		else if(act == RIGHT)
			soundNum = (soundNum + 1) % 19;
		else if(act == FIRE)
			SoundManager.play(soundNum);
	}

	public static final void pauseGame()
	{
		// The next run step sees this and stops queuing itself.
		cGameMIDlet.running = false;
		SoundManager.stopCurrent();
	}

	// progress (gameState, exitMode, flags) as record n
	public static final void saveRecord(byte n)
	{
		// Each value keeps only its low byte.
		byte data[] = { (byte)gameState, (byte)exitMode, (byte)flags };
		try
		{
			// Record ids start at 1. Empty records are added until id n exists, so record n is
			// always set, never added.
			while(recordStore.getNumRecords() < n)
				recordStore.addRecord(null, 0, 0);
			recordStore.setRecord(n, data, 0, data.length);
		}
		catch(RecordStoreException e) { }
	}
}
