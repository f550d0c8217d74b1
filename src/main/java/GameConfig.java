// GameConfig - společná nastavení hry
public final class GameConfig {
	// what starting the MIDI player threw (SoundManager.run)
	public static Throwable lastError = null;
	// zvuk vypnut: SoundManager.resumeCurrent zastaví právě spuštěný přehrávač
	public static boolean soundOff = false;
	// 1 draws '<' '>' '"' 'y' 'z' with the variant glyphs 83–87
	public static int glyphVariant = 0;
}
