/*
 * Plays the game end to end through the running MIDlet with Phone's helpers: key codes, taps, menu
 * choices and waits for numbered screen states. NAME_ASCENDING runs the jobs in the order job01 to
 * job10, and they share one running game, its saved settings and its score file, so each job
 * relies on what earlier jobs left; job02 and job03 set language and sound back before ending. The
 * helpers at the bottom reach into the current Config between holdFrames(true) and
 * holdFrames(false) to park enemies or set one up to be struck, then press keys to act. Key codes
 * follow Strings' table: -1 up, -4 right and -5 fire, with -6 and -7 as the soft keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game's jobs, played through the running MIDlet; each begins and ends at the main menu but the last, which quits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	@Test
	public void job01StartShowsTheLogoThenTheLanguageMenuOnAFirstRun() throws Exception {
		Phone.start();
		// The logo screen 10 must be recorded at start before the language menu 2.
		int logo = Phone.startScreens.indexOf(new Integer(10));
		assertTrue(Phone.startScreens.toString(), logo >= 0 && logo < Phone.startScreens.indexOf(new Integer(2)));
		Phone.toMainMenu();
	}

	@Test
	public void job02LanguageChangesTheTextsIsSavedAndReadAtTheNextStart() throws Exception {
		Phone.toMainMenu();
		Phone.choose(2);
		Phone.waitFor(13);
		Phone.choose(2);
		Phone.waitFor(2);
		Phone.choose(1);
		Phone.waitFor(13);
		// Language 1 shows the options title as "Optionen", and byte 0 of the settings file holds
		// the language index.
		assertEquals("Optionen", Strings.getString(13));
		assertEquals(1, Resources.loadFile(GameScreen.settingsFileName)[0]);

		// the next start reads the saved language and asks for sound, not for a language
		Phone.holdFrames(true);
		GameScreen.language = 0;
		GameScreen.splashShown = true;
		GameScreen.splashTicks = 0;
		GameScreen.splashStartMillis = 1;
		GameScreen.setScreen(10);
		Phone.holdFrames(false);
		Phone.waitFor(9);
		assertEquals(1, GameScreen.language);

		Phone.toMainMenu();
		Phone.choose(2);
		Phone.waitFor(13);
		Phone.choose(2);
		Phone.waitFor(2);
		// Chooses language 0 again so later jobs find the English texts they compare.
		Phone.choose(0);
		Phone.waitFor(13);
		assertEquals("Options", Strings.getString(13));
		Phone.key(-7);
		Phone.waitFor(3);
	}

	@Test
	public void job03SoundPromptYesLoadsTheSoundsAndNoUnloadsThem() throws Exception {
		Phone.toMainMenu();
		Phone.choose(2);
		Phone.waitFor(13);
		Phone.choose(3);
		Phone.waitFor(9);
		// The left soft key answers yes: sound is on and sound 1 is loaded; later the right soft
		// key answers no and clears all four slots.
		Phone.key(-6);
		Phone.waitFor(13);
		assertTrue(GameScreen.soundEnabled);
		assertNotNull(SoundManager.sounds[1]);

		Phone.choose(3);
		Phone.waitFor(9);
		Phone.key(-7);
		Phone.waitFor(13);
		assertFalse(GameScreen.soundEnabled);
		for (int i = 0; i < 4; i++) {
			assertNull(SoundManager.sounds[i]);
		}
		Phone.key(-7);
		Phone.waitFor(3);
	}

	@Test
	public void job04MenusAnswerTapsOnItemsAndSoftKeys() throws Exception {
		Phone.toMainMenu();
		Phone.tapItem(2);
		Phone.waitFor(13);
		// Taps the middle of the right soft key: 126 - softKeyWidth / 2 across, the bar's middle
		// down; from options and from the exit prompt 22 it leads back to the main menu 3.
		Phone.tap(126 - Strings.softKeyWidth / 2, Strings.softKeyBarTop + Strings.softKeyBarHeight / 2);
		Phone.waitFor(3);
		Phone.tapItem(4);
		Phone.waitFor(22);
		Phone.tap(126 - Strings.softKeyWidth / 2, Strings.softKeyBarTop + Strings.softKeyBarHeight / 2);
		Phone.waitFor(3);
	}

	@Test
	public void job05NewGamePlaysNineLevelsToVictoryAndTheNameIsTypedByKeypad() throws Exception {
		Phone.toMainMenu();
		// Remembers the board in place so startedGame can wait for a different one.
		Config played = GameScreen.snakeGame;
		Phone.choose(0);
		for (int level = 0; level < 9; level++) {
			Phone.waitFor(16);
			assertEquals(level, GameScreen.level);
			// Key 53, the 5 key, also gives the fire action and starts the level from screen 16.
			Phone.key(53);
			Config game = startedGame(played);
			played = game;
			parkEnemies(game);
			Phone.key(-5);
			assertFalse(game.paused);
			if (level == 0) {
				// Up from right and then right from up are both allowed turns, giving directions 0
				// and 2.
				Phone.key(-1);
				assertEquals(0, ((Actor) game.snake.firstElement()).direction);
				Phone.key(-4);
				assertEquals(2, ((Actor) game.snake.firstElement()).direction);
			}
			// A snapshot, because update removes finished enemies from the live vector while the
			// loop strikes.
			Object[] enemies = new Object[game.enemies.size()];
			game.enemies.copyInto(enemies);
			for (int i = 0; i < enemies.length; i++) {
				Enemy enemy = (Enemy) enemies[i];
				int length = game.snake.size();
				strike(game, enemy);
				assertTrue(enemy.dead);
				assertEquals(length + 1, game.snake.size());
			}
			int score = Config.score;
			// After the last kill, screen 16 opens the next level, or 18 follows the ninth; the
			// level's end adds 50 points for each enemy collected, on top of the 10 each strike
			// gave.
			Phone.waitFor(level < 8 ? 16 : 18);
			assertEquals(score + 50 * game.collected, Config.score);
		}
		// No life is lost in the nine levels, since every enemy was parked or set up ahead.
		assertEquals(3, Config.lives);
		Phone.key(-5);
		Phone.waitFor(20);
		assertEquals(0, GameScreen.getSelectedScoreSlot());

		// an empty name is not saved; keys 1-9 type it multi-tap, the left soft key deletes
		Phone.key(-7);
		assertEquals(20, GameScreen.screenState);
		// Two presses of key 50, the 2 key, cycle to "b"; after the left soft key deletes it, key
		// 52 types "g".
		Phone.key(50);
		Phone.key(50);
		assertEquals("b", GameScreen.playerName);
		Phone.key(-6);
		Phone.key(52);
		assertEquals("g", GameScreen.playerName);
		Phone.key(-7);
		Phone.waitFor(14);
		assertEquals("g", GameScreen.readScoreName(0).trim());
		assertEquals(Config.score, GameScreen.readScoreValue(0));
		assertTrue(GameScreen.helpTextWrapped.startsWith("New game\ng"));
		// The scores text begins with its heading line and lists the new record as "g", a line
		// break, then "   -   " and the score.
		assertTrue(GameScreen.helpTextWrapped.indexOf("   -   " + Config.score + "\n") > 0);
		Phone.key(-5);
		Phone.waitFor(3);
	}

	@Test
	public void job06SurvivalPlaysUntilTheLivesRunOutAndMakesNoRecordWithoutAScore() throws Exception {
		Phone.toMainMenu();
		Config played = GameScreen.snakeGame;
		Phone.choose(1);
		Config game = startedGame(played);
		assertEquals(3, Config.lives);
		loseAllLives(game);
		Phone.key(-5);
		Phone.waitFor(20);
		// -1: no slot is selected for a record, and slot 1 still holds score 0.
		assertEquals(-1, GameScreen.getSelectedScoreSlot());
		Phone.key(-7);
		Phone.waitFor(14);
		assertEquals(0, GameScreen.readScoreValue(1));
		Phone.key(-5);
		Phone.waitFor(3);
	}

	@Test
	public void job07PauseMenuFromTheSoftKeyPauseAppAndHideNotify() throws Exception {
		Phone.toMainMenu();
		Phone.choose(0);
		Phone.waitFor(16);
		Config played = GameScreen.snakeGame;
		Phone.key(53);
		Config game = startedGame(played);
		Phone.key(-5);
		Phone.key(-6);
		Phone.waitFor(17);
		assertTrue(game.paused);
		Phone.choose(0);
		Phone.waitFor(11);
		assertSame(game, GameScreen.snakeGame);
		assertFalse(game.paused);

		// pauseApp and hideNotify both bring up the pause menu 17; item 0 resumes the same board
		// on screen 11, and item 1 returns to the main menu with no board left.
		BarbarianSnake.instance.pauseApp();
		Phone.waitFor(17);
		Phone.choose(0);
		Phone.waitFor(11);
		Phone.frames(2);

		BarbarianSnake.game.hideNotify();
		Phone.waitFor(17);
		BarbarianSnake.game.showNotify();
		Phone.choose(1);
		Phone.waitFor(3);
		assertNull(GameScreen.snakeGame);
	}

	@Test
	public void job08NameTypedInTheFormIsSavedAndShown() throws Exception {
		Phone.toMainMenu();
		Config played = GameScreen.snakeGame;
		Phone.choose(1);
		Config game = startedGame(played);
		parkEnemies(game);
		Phone.key(-5);
		strike(game, (Enemy) game.enemies.firstElement());
		assertEquals(10, Config.score);
		loseAllLives(game);
		Phone.key(-5);
		Phone.waitFor(20);
		// A tap at (64, 40) on the entry screen 20 opens the name form in place of keypad typing.
		Phone.tap(64, 40);
		NameInputForm form = (NameInputForm) Phone.waitShown(NameInputForm.class);

		form.nameField.setString("Ann");
		form.itemStateChanged(form.nameField);
		// Deleting and then confirming an empty name stays on screen 20; only "An" with OK is
		// saved.
		form.commandAction(form.deleteCommand, form);
		form.nameField.setString("");
		form.itemStateChanged(form.nameField);
		form.commandAction(form.okCommand, form);
		assertEquals(20, GameScreen.screenState);
		form.nameField.setString("An");
		form.itemStateChanged(form.nameField);
		form.commandAction(form.okCommand, form);
		Phone.waitFor(14);
		Phone.waitShown(GameScreen.class);
		byte[] saved = Resources.loadFile(GameScreen.scoreFileName);
		// Slot 1's name is read as the 10 bytes from offset 14, space-padded, so it is trimmed.
		assertEquals("An", new String(saved, 14, 10).trim());
		assertEquals(10, GameScreen.readScoreValue(1));
		Phone.key(-5);
		Phone.waitFor(3);
	}

	@Test
	public void job09PromoEntryOpensItsScreenAndBackReturns() throws Exception {
		Phone.toMainMenu();
		// The main menu's five items are chosen below by index: 0 new game, 1 survival, 2 options,
		// 3 promo, 4 exit.
		assertEquals(5, Strings.menuItemCount);
		Phone.choose(3);
		Phone.waitFor(21);
		Phone.key(-7);
		Phone.waitFor(3);
	}

	@Test
	public void job10PanelsOptionsExitPromptAndQuit() throws Exception {
		Phone.toMainMenu();
		Phone.choose(2);
		Phone.waitFor(13);
		// Options item 0 opens the scores 14 and item 1 the help 5; in help the right soft key
		// turns to page 2, the left one turns back, and on page 1 it returns to options.
		Phone.choose(0);
		Phone.waitFor(14);
		assertTrue(GameScreen.helpTextWrapped.startsWith("New game\n"));
		Phone.key(-5);
		Phone.waitFor(13);

		Phone.choose(1);
		Phone.waitFor(5);
		assertTrue(GameScreen.helpPageOffsets.length > 1);
		Phone.key(-7);
		assertEquals(2, GameScreen.helpCurrentPage);
		Phone.key(-6);
		assertEquals(1, GameScreen.helpCurrentPage);
		Phone.key(-6);
		Phone.waitFor(13);

		Phone.choose(4);
		Phone.waitFor(15);
		assertTrue(GameScreen.helpTextWrapped.startsWith("BARBARIAN"));
		// The about text must have its {0} key already replaced.
		assertEquals(-1, GameScreen.helpTextWrapped.indexOf("{0}"));
		Phone.key(-6);
		Phone.waitFor(13);
		Phone.key(-7);
		Phone.waitFor(3);

		// The exit prompt 22 is left with the right soft key; the second time the left soft key
		// confirms, and the game reaches state 8, so this job runs last.
		Phone.choose(4);
		Phone.waitFor(22);
		Phone.key(-7);
		Phone.waitFor(3);
		Phone.choose(4);
		Phone.waitFor(22);
		Phone.key(-6);
		Phone.waitFor(8);
	}

	/** Waits for the level that the game starts after the played one, and lets it begin. */
	static Config startedGame(Config played) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Waits up to 30 seconds for a board other than played, on screen 11 with stateTick at
		// 513.
		while (GameScreen.snakeGame == played || GameScreen.screenState != 11 || GameScreen.stateTick != 513) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
		return GameScreen.snakeGame;
	}

	/** Parks the enemies where they stay, out of the way of the snake that goes right. */
	static void parkEnemies(Config game) throws Exception {
		Phone.holdFrames(true);
		for (int i = 0; i < game.enemies.size(); i++) {
			Enemy enemy = (Enemy) game.enemies.elementAt(i);
			// Mode (4, 4) with row 110 keeps them away from the snake, which starts at y 64 going
			// right.
			enemy.setMode(4, 4);
			enemy.x = 10 + 16 * i;
			enemy.y = 110;
		}
		Phone.holdFrames(false);
	}

	/** Brings an enemy just ahead of the head, going the snake's way, and strikes. */
	static void strike(Config game, Enemy enemy) throws Exception {
		Phone.holdFrames(true);
		Actor head = (Actor) game.snake.firstElement();
		// With the head going right its strike box spans head.x + 3 to + 15 and head.y - 3 to + 9,
		// so an enemy at (+9, -1) lies inside it.
		enemy.x = head.x + 9;
		enemy.y = head.y - 1;
		enemy.setMode(2, 4);
		Phone.holdFrames(false);
		Phone.key(-5);
	}

	/** Steers the snake into the top wall until the lives run out. */
	static void loseAllLives(Config game) throws Exception {
		// Every restart leaves the snake paused, so fire resumes it before each up key steers it
		// into the top wall; the loop ends when screen 11 is left, and 19 follows with no lives
		// left.
		while (GameScreen.screenState == 11) {
			if (game.paused) {
				Phone.key(-5);
			}
			Phone.key(-1);
		}
		Phone.waitFor(19);
		assertEquals(0, Config.lives);
	}
}
