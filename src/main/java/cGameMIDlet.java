import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cGameMIDlet extends MIDlet {
    public static boolean running = false;
    public static Game sharedGame = null;

    private Game game = null;
    public static cGameMIDlet instance;

    public cGameMIDlet() {
        instance = this;
        game = new Game();
        sharedGame = game;

        // Pick the device profile from the reported handset model
        String model = System.getProperty("microedition.platform");
        // A missing platform property gets the same id 3 and profile DeviceProfile.wavClips as an unknown model.
        if (model == null) {
            Game.platformId = 3;
            DeviceProfile.platformProfile = DeviceProfile.wavClips;
        } else if (model.startsWith("Nokia3650")) {
            Game.platformId = 1;
            DeviceProfile.platformProfile = DeviceProfile.wavClips;
        } else if (model.startsWith("NokiaN-Gage")) {
            Game.platformId = 2;
            DeviceProfile.platformProfile = DeviceProfile.wavClips;
        } else if (model.startsWith("Nokia6600")) {
            Game.platformId = 3;
            DeviceProfile.platformProfile = DeviceProfile.wavClips;
        } else if (model.startsWith("Nokia3660")) {
            Game.platformId = 5;
            DeviceProfile.platformProfile = DeviceProfile.wavClips;
        } else if (model.startsWith("Nokia7650")) {
            // Nokia7650 sets only the platform id and leaves DeviceProfile.platformProfile at whatever value
            // it already held.
            Game.platformId = 4;
        } else if (model.startsWith("Nokia6630")) {
            Game.platformId = 6;
            DeviceProfile.platformProfile = DeviceProfile.toneClips;
        } else {
            Game.platformId = 3;
            DeviceProfile.platformProfile = DeviceProfile.wavClips;
        }
    }

    public final void startApp() {
        sharedGame.startGame();
        // callSerially runs sharedGame on the display event thread after startGame() returns.
        Display.getDisplay(instance).callSerially(sharedGame);
    }

    public final void pauseApp() {
        clearGame();
        Game.pauseGame();
        notifyPaused();
    }

    public final void destroyApp(boolean unconditional) {
        if (!unconditional) {
            try {
                Game.recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        } else if (Game.gameState == 2) {
            // Save progress before a forced shutdown while in game
            if (Game.exitMode == 0) {
                // Flag 8 of Game.flags chooses record 5 over record 9 when exitMode is 0.
                if ((Game.flags & 8) != 0) {
                    Game.saveRecord((byte) 5);
                } else {
                    Game.saveRecord((byte) 9);
                }
            } else {
                Game.saveRecord((byte) 1);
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
