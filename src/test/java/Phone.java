import java.util.Vector;

/** Starts the game once in MicroEmulator's headless mode, and plays it as a player does. */
class Phone {
	static Vector startScreens = new Vector();	// the screens the start went through, up to the language menu

	static synchronized void start() throws Exception {
		// Only the first call launches the phone; later calls return at once.
		if (BarbarianSnake.game != null) {
			return;
		}
		// The emulator runs on a thread of its own, so this method can watch the screens while it
		// starts.
		new Thread() {
			public void run() {
				org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "BarbarianSnake"});
			}
		}.start();
		long end = System.currentTimeMillis() + 30000;
		// Polls every 2 ms for up to 30 s, so a screen shown for less than a poll can be missed.
		while (GameScreen.screenState != 2 && System.currentTimeMillis() < end) {
			Integer screen = new Integer(GameScreen.screenState);
			if (!startScreens.contains(screen)) {
				startScreens.addElement(screen);
			}
			Thread.sleep(2);
		}
		// Appended even if already seen, so the list always ends with the screen the wait stopped
		// on, also after a timeout.
		startScreens.addElement(new Integer(GameScreen.screenState));
	}

	/** From the start or from the main menu, to the main menu: English, no sound. */
	static void toMainMenu() throws Exception {
		start();
		long end = System.currentTimeMillis() + 30000;
		while (GameScreen.screenState != 3) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("on screen " + GameScreen.screenState + ", not the main menu");
			}
			switch (GameScreen.screenState) {
				case 2: key(-5); break;
				case 9: key(-7); break;
				case 1: key(53); break;
				default: frames(1);
			}
		}
		frames(2);
	}

	static void waitFor(int screen) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (GameScreen.screenState != screen) {
			if (System.currentTimeMillis() > end) {
				Config g = GameScreen.snakeGame;
				throw new AssertionError("on screen " + GameScreen.screenState + ", not " + screen + (g == null ? "" : " DEBUG paused=" + g.paused + " ready=" + g.ready + " enemies=" + g.enemies.size() + " lives=" + Config.lives + " head=" + ((Actor) g.snake.firstElement()).x + "," + ((Actor) g.snake.firstElement()).y + " expl=" + ((Actor) g.snake.firstElement()).exploding + " level=" + GameScreen.level));
			}
			Thread.sleep(2);
		}
	}

	/** Waits until the phone shows a screen of that kind. */
	static Object waitShown(Class kind) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!kind.isInstance(GameScreen.display.getCurrent())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the phone shows " + GameScreen.display.getCurrent());
			}
			Thread.sleep(2);
		}
		return GameScreen.display.getCurrent();
	}

	static void frames(int count) throws Exception {
		// Counts frames by frameTick; after 30 s it returns without failing.
		int until = Resources.frameTick + count;
		long end = System.currentTimeMillis() + 30000;
		while (Resources.frameTick < until && System.currentTimeMillis() < end) {
			Thread.sleep(2);
		}
	}

	/** Presses and lets go of a key, each between two frames: a frame that reads the keys clears them at its end. */
	static void key(int code) throws Exception {
		holdFrames(true);
		BarbarianSnake.game.keyPressed(code);
		holdFrames(false);
		frames(2);
		holdFrames(true);
		BarbarianSnake.game.keyReleased(code);
		holdFrames(false);
		frames(2);
	}

	static void tap(int x, int y) throws Exception {
		BarbarianSnake.game.pointerPressed(x, y);
		frames(1);
		BarbarianSnake.game.pointerReleased(x, y);
		frames(2);
	}

	/** Taps item i of the menu on screen. */
	static void tapItem(int i) throws Exception {
		// With 4 items, spacing 20 and height 16, y is 64 - 38 + 20i + 8, so item 0 is at 34 and
		// item 1 at 54.
		tap(64, 64 - (Strings.menuItemCount * Strings.itemSpacing - 4) / 2 + i * Strings.itemSpacing + Strings.itemHeight / 2);
	}

	/** Picks item i of the menu on screen by keys. */
	static void choose(int i) throws Exception {
		// There is no time limit, so i must be an index that key -2 reaches.
		while (Strings.menuIndex != i) {
			key(-2);
		}
		key(-5);
	}

	/** Holds the game loop while a test sets the game's state, as a restart or a staged move would. */
	static void holdFrames(boolean hold) throws Exception {
		Resources.setPaused(hold);
		// Pausing waits 100 ms so that a frame already under way can end first.
		Thread.sleep(hold ? 100 : 0);
	}
}
