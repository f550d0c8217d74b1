import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cGameMIDlet extends MIDlet {
    public static boolean running = false;
    public static d sharedGame = null;

    private d game = null;
    public static cGameMIDlet instance;

    public cGameMIDlet() {
        instance = this;
        game = new d();
        sharedGame = game;

        // Pick the device profile from the reported handset model
        String model = System.getProperty("microedition.platform");
        // A missing platform property gets the same id 3 and profile c.b as an unknown model.
        if (model == null) {
            d.platformId = 3;
            c.platformProfile = c.b;
        } else if (model.startsWith("Nokia3650")) {
            d.platformId = 1;
            c.platformProfile = c.b;
        } else if (model.startsWith("NokiaN-Gage")) {
            d.platformId = 2;
            c.platformProfile = c.b;
        } else if (model.startsWith("Nokia6600")) {
            d.platformId = 3;
            c.platformProfile = c.b;
        } else if (model.startsWith("Nokia3660")) {
            d.platformId = 5;
            c.platformProfile = c.b;
        } else if (model.startsWith("Nokia7650")) {
            // Nokia7650 sets only the platform id and leaves c.platformProfile at whatever value
            // it already held.
            d.platformId = 4;
        } else if (model.startsWith("Nokia6630")) {
            d.platformId = 6;
            c.platformProfile = c.c;
        } else {
            d.platformId = 3;
            c.platformProfile = c.b;
        }
    }

    public final void startApp() {
        sharedGame.a();
        // callSerially runs sharedGame on the display event thread after a() returns.
        Display.getDisplay(instance).callSerially(sharedGame);
    }

    public final void pauseApp() {
        clearGame();
        d.pauseGame();
        notifyPaused();
    }

    public final void destroyApp(boolean unconditional) {
        if (!unconditional) {
            try {
                d.recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        } else if (d.gameState == 2) {
            // Save progress before a forced shutdown while in game
            if (d.exitMode == 0) {
                // Bit 8 of d.flags chooses record 5 over record 9 when exitMode is 0.
                if ((d.flags & 8) != 0) {
                    d.saveRecord((byte) 5);
                } else {
                    d.saveRecord((byte) 9);
                }
            } else {
                d.saveRecord((byte) 1);
            }
        }
        clearGame();
        notifyDestroyed();
    }

    private void clearGame() {
        // Only the instance field is cleared; sharedGame still refers to the game.
        game = null;
    }
}
