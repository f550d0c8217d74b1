// DeviceProfile - profily zařízení: typ zvuku pro každé číslo zvuku (SoundManager.soundTypes)
// 0 MIDI, 1 wav, 2 tónová sekvence, -1 žádný
public final class DeviceProfile {
	// common handsets: clips as wav
	public static int wavClips[] = {
		0, 0, 0, 0, 0, 1, 1, -1, 1, 1,
		-1, 1, 1, -1, 1, 1, -1, -1, 1
	};
	// Nokia6630: clips as tone sequences
	public static int toneClips[] = {
		0, 0, 0, 0, 0, 2, 2, -1, 2, 2,
		-1, 2, 2, -1, 2, 2, -1, -1, 2
	};
	/**
	 * Game.startGame reads this once into SoundManager.soundTypes, so reassign it before the first
	 * start.
	 */
	public static int platformProfile[] = wavClips;
}
