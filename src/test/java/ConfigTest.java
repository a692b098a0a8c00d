/*
 * Checks Config's rules on fresh boards built directly in the tests, calling update, onFire,
 * setDirection and draw by hand instead of through the frame loop. playing builds a level, moves
 * each enemy onto row 110 at x 10, 26, 42 and so on with mode (4, 4), then unpauses it.
 * Config.score and Config.lives are static and shared with the running MIDlet, so score is
 * compared with its value before the step, and lives are set where they are counted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the snake game, on boards of its own beside the running MIDlet. */
public class ConfigTest {
	/**
	 * An offscreen 128 by 128 surface; drawing into it is what plays the explosion frames until
	 * the head reports finished.
	 */
	Graphics screen = Image.createImage(128, 128).getGraphics();

	@BeforeClass
	public static void startThePhone() throws Exception {
		// Config's constructor reads font 0's height and archive /2, so the phone must be started
		// before any board is built.
		Phone.start();
	}

	/** A level under way, its enemies out of the snake's way where they stay. */
	static Config playing(int level) {
		Config game = new Config(level);
		for (int i = 0; i < game.enemies.size(); i++) {
			place((Enemy) game.enemies.elementAt(i), 10 + 16 * i, 110);
		}
		game.paused = false;
		return game;
	}

	static void place(Enemy enemy, int x, int y) {
		enemy.x = x;
		enemy.y = y;
		enemy.setMode(4, 4);
	}

	static Actor head(Config game) {
		return (Actor) game.snake.firstElement();
	}

	@Test
	public void aStrikeKillsOnlyALiveEnemyJustAheadAndTheSnakeGrows() throws Exception {
		Config game = playing(0);
		Enemy ahead = (Enemy) game.enemies.elementAt(0);
		Enemy behind = (Enemy) game.enemies.elementAt(1);
		// The head starts at (24, 64) going right, so the strike box spans x 27 to 39 and y 61 to
		// 73; an enemy at (33, 66) overlaps it, and one at (4, 64) does not.
		place(ahead, head(game).x + 9, head(game).y + 2);
		place(behind, head(game).x - 20, head(game).y);
		int score = Config.score;
		game.onFire();
		assertTrue(ahead.dead);
		assertFalse(behind.dead);
		assertEquals(1, game.collected);
		assertEquals(score + 10, Config.score);
		assertEquals(4, game.snake.size());
		assertEquals(1, ((Actor) game.snake.elementAt(2)).type);
		assertEquals(2, ((Actor) game.snake.lastElement()).type);

		// Only the enemy behind is left alive, so nothing is struck and collected stays 1.
		game.onFire();
		assertEquals(1, game.collected);
	}

	@Test
	public void theSnakeExplodesLeavingTheBoardMeetingItsBodyOrTouchingAnEnemy() throws Exception {
		Config wall = playing(0);
		// From x 122 one step right takes the head past 128 - partSize.
		head(wall).x = 128 - Config.partSize;
		wall.update();
		assertTrue(head(wall).exploding);

		Config enemy = playing(0);
		// Enemies are checked against every part from index 0, so the whole snake explodes, tail
		// included.
		place((Enemy) enemy.enemies.elementAt(0), head(enemy).x + 4, head(enemy).y + 3);
		enemy.update();
		assertTrue(((Actor) enemy.snake.lastElement()).exploding);

		// right, up, left: the head turns back onto the body it may not reverse into
		Config body = playing(0);
		// Left maps to direction 3, and 3 ^ 1 is 2, the current direction, so the turn is refused.
		body.setDirection(1);
		assertEquals(2, head(body).direction);
		body.setDirection(2);
		body.update();
		body.setDirection(1);
		for (int i = 0; i < 10 && !head(body).exploding; i++) {
			body.update();
		}
		assertTrue(head(body).exploding);

		Config free = playing(0);
		// Ten steps right from x 24 stay short of the wall, and the parked enemies sit far below
		// row 64.
		for (int i = 0; i < 10; i++) {
			free.update();
		}
		assertFalse(head(free).exploding);
	}

	@Test
	public void aLifeIsLostWhenTheExplosionHasPlayedAndTheSnakeRestartsPausedWhileLivesRemain() throws Exception {
		Config game = playing(0);
		Config.lives = 2;
		head(game).x = 128 - Config.partSize;
		game.update();
		game.draw(screen);
		// The explosion has not finished, so this update costs no life.
		game.update();
		assertEquals(2, Config.lives);
		while (!head(game).finished) {
			game.draw(screen);
		}
		game.update();
		assertEquals(1, Config.lives);
		assertTrue(game.paused);
		assertEquals(4 * Config.partSize, head(game).x);
		assertFalse(head(game).exploding);

		// The restarted snake is paused, so update does not move it.
		game.update();
		assertEquals(4 * Config.partSize, head(game).x);
		game.paused = false;
		head(game).x = 128 - Config.partSize;
		game.update();
		while (!head(game).finished) {
			game.draw(screen);
		}
		// With no lives left there is no restart, and the head stays exploding.
		game.update();
		assertEquals(0, Config.lives);
		assertTrue(head(game).exploding);
	}

	@Test
	public void aStoryLevelIsDoneWhenAllItsEnemiesAreDeadAndThenStandsStill() throws Exception {
		// Level 2 starts with 2 + 2 / 2 = 3 enemies; dead ones stay in the list until finished, so
		// ready waits for all of them to finish.
		Config game = playing(2);
		for (int i = 0; i < game.enemies.size(); i++) {
			((Enemy) game.enemies.elementAt(i)).dead = true;
		}
		game.update();
		assertFalse(game.ready);
		for (int i = 0; i < game.enemies.size(); i++) {
			((Enemy) game.enemies.elementAt(i)).finished = true;
		}
		game.update();
		assertTrue(game.ready);
		int x = head(game).x;
		// Once ready, update returns at once and the head stands still.
		game.update();
		assertEquals(x, head(game).x);
	}

	@Test
	public void survivalPutsInANewEnemyForEachOneKilledAndIsNeverDone() throws Exception {
		// Level 9 starts with 3 enemies; each kill adds one, and even an empty list does not set
		// ready.
		Config game = playing(9);
		int enemies = game.enemies.size();
		Enemy enemy = (Enemy) game.enemies.elementAt(0);
		place(enemy, head(game).x + 9, head(game).y);
		game.onFire();
		assertTrue(enemy.dead);
		assertEquals(enemies + 1, game.enemies.size());
		for (int i = 0; i < game.enemies.size(); i++) {
			((Enemy) game.enemies.elementAt(i)).finished = true;
		}
		game.update();
		assertTrue(game.enemies.isEmpty());
		assertFalse(game.ready);
	}
}
