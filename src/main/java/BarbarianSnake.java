/*
 * MIDlet entry point. startApp builds and starts one GameScreen on its first call and reuses it on
 * resume; pauseApp, only during screen state 11, stops the game and sound and shows screen 17.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BarbarianSnake extends MIDlet {
	public static BarbarianSnake instance = null;

	public static GameScreen game = null;
	public static MainMenu menu = null;

	public BarbarianSnake() {
		instance = this;
	}

	protected void destroyApp(boolean unconditional) {

	}

	protected void pauseApp() {
		// only an active snake game is paused
		if (GameScreen.screenState == 11 && game != null) {
			if(GameScreen.snakeGame!=null)
			GameScreen.snakeGame.stop();
			
			SoundManager.stopAll();
			
			GameScreen.setScreen(17);
		}
	}

	protected void startApp() {
		if (game == null) {
			game = new GameScreen(instance, Display.getDisplay(this));
			game.start();
		}
	}

}
