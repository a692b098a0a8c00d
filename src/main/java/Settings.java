/**
 * Static holder of shared game state: scores, sound, music and vibration switches, pause and
 * game-over flags, and speed.
 */
public final class Settings {
	public static int score						= 0;
	public static int highScore					= 0;
	public static boolean soundOn				= true;
	public static boolean paused				= false;
	public static boolean musicOn				= true;
	public static int speed						= 25;
	public static boolean vibrationOn			= true;
	public static boolean gameOver				= false;

	Settings() {
	}
}
