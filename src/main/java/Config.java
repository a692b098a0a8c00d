import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The snake game of one level: the barbarian snake, a row of Actors steered over the board, strikes the
 * Enemies just ahead of its head. Levels 0 to 8 are done when all their enemies are dead; level 9, survival,
 * puts a new enemy in for each one killed and ends only when the lives run out.
 */
public class Config extends GameBoard {
	public static int lives = 3;
	public static int score = 0;

	static final int partSize = 6;	// a snake part's size, and the length of path between two parts
	static final int enemySize = 8;
	static final int[] actorDirections = {2, 3, 0, 1};	// GameScreen's right, left, up, down as Actor's directions

	public boolean ready = false;
	public boolean paused = true;
	public int collected = 0;

	int level;
	Vector snake = new Vector();	// head first, tail last
	Vector path = new Vector();	// the head's positions and directions, newest first
	Vector enemies = new Vector();
	Image board;
	Random random = new Random();

	public Config(int level) {
		this.level = level;
		minY = Strings.getHeight(0);
		board = Strings.loadImage("/2", 1);
		restart();
		// Level 0 starts with 2 enemies and level 8 with 6 (2 + level / 2). Survival starts with 3
		// and gets one more for each kill.
		for (int i = level < 9 ? 2 + level / 2 : 3; i > 0; i--) {
			addEnemy();
		}
	}

	/** Puts the snake at its start, paused until fire. */
	void restart() {
		snake.removeAllElements();
		path.removeAllElements();
		for (int i = 0; i < 3; i++) {
			// Part i gets type i: 0 for the head, 1 for the body part, 2 for the tail. The parts
			// sit at x 24, 18 and 12.
			Actor part = new Actor(i, (4 - i) * partSize, 64);
			part.setDirection(2);
			snake.addElement(part);
		}
		// 13 entries, newest first, running x 24 down to 12. Entry i * partSize then holds part
		// i's start position (entry 6 is x 18, entry 12 is x 12).
		for (int x = 4 * partSize; x >= 2 * partSize; x--) {
			path.addElement(new int[] {x, 64, 2});
		}
		paused = true;
	}

	void addEnemy() {
		Actor head = (Actor) snake.firstElement();
		int x, y;
		do {
			x = minX + random.nextInt(patrolMaxX - minX);
			y = minY + random.nextInt(patrolMaxY - minY);
		} while (Math.abs(x - head.x) < 40 && Math.abs(y - head.y) < 40);
		// Types are only 0 on levels 0-2, 0 to 1 on levels 3-5, and 0 to 2 from level 6 on.
		Enemy enemy = new Enemy(random.nextInt(Math.min(3, 1 + level / 3)), x, y);
		enemy.setMode(random.nextInt(4), random.nextInt(4));
		enemies.addElement(enemy);
	}

	public void setDirection(int direction) {
		Actor head = (Actor) snake.firstElement();
		// the snake never turns back onto itself
		if ((actorDirections[direction] ^ 1) != head.direction) {
			head.setDirection(actorDirections[direction]);
		}
	}

	public void update() {
		Actor head = (Actor) snake.firstElement();
		if (paused || ready) {
			return;
		}
		if (head.exploding) {
			// A life is taken only once the explosion has played out. With no lives left, the
			// snake stays exploding and nothing restarts.
			if (head.finished) {
				lives--;
				if (lives > 0) {
					restart();
				}
			}
			return;
		}
		head.move();
		path.insertElementAt(new int[] {head.x, head.y, head.direction}, 0);
		for (int i = 1; i < snake.size(); i++) {
			// Each part sits partSize entries behind the one before it. When the path is still
			// short after a part was added, the part waits at the oldest entry.
			int[] at = (int[]) path.elementAt(Math.min(i * partSize, path.size() - 1));
			Actor part = (Actor) snake.elementAt(i);
			part.x = at[0];
			part.y = at[1];
			part.setDirection(at[2]);
		}
		// Only shrinks: the path keeps (parts - 1) * partSize + 1 entries, enough for the tail (13
		// for 3 parts). After growth it lengthens one entry per frame.
		path.setSize(Math.min(path.size(), (snake.size() - 1) * partSize + 1));
		// The body check starts at part 2, because part 1 follows right behind the head.
		boolean hit = head.x < minX || head.y < minY || head.x > 128 - partSize || head.y > 128 - partSize || touchesSnake(head.x, head.y, partSize, 2);
		// Walked backwards so that removing an entry skips none.
		for (int i = enemies.size() - 1; i >= 0; i--) {
			Enemy enemy = (Enemy) enemies.elementAt(i);
			// A dead enemy stays listed until its death has finished playing. Until then the level
			// cannot be done.
			if (enemy.finished) {
				enemies.removeElementAt(i);
			} else if (!enemy.dead) {
				enemy.update();
				hit = hit || touchesSnake(enemy.x, enemy.y, enemySize, 0);
			}
		}
		if (hit) {
			for (int i = 0; i < snake.size(); i++) {
				Actor part = (Actor) snake.elementAt(i);
				part.exploding = true;
				part.frame = 0;
			}
		}
		// Never set on level 9, so survival ends only through lives.
		ready = level < 9 && enemies.isEmpty();
	}

	boolean touchesSnake(int x, int y, int size, int firstPart) {
		for (int i = firstPart; i < snake.size(); i++) {
			Actor part = (Actor) snake.elementAt(i);
			if (overlaps(x, y, size, part.x, part.y, partSize)) {
				return true;
			}
		}
		return false;
	}

	static boolean overlaps(int x1, int y1, int size1, int x2, int y2, int size2) {
		return x1 < x2 + size2 && x2 < x1 + size1 && y1 < y2 + size2 && y2 < y1 + size1;
	}

	/** The barbarian strikes: a live enemy within a part's length ahead of the head dies, and the snake grows. */
	public void onFire() {
		Actor head = (Actor) snake.firstElement();
		if (ready || head.exploding) {
			return;
		}
		int x = head.x + (head.direction == 2 ? partSize : head.direction == 3 ? -partSize : 0);
		int y = head.y + (head.direction == 1 ? partSize : head.direction == 0 ? -partSize : 0);
		for (int i = 0; i < enemies.size(); i++) {
			Enemy enemy = (Enemy) enemies.elementAt(i);
			// A 12 by 12 box centred one part ahead of the head. With the head at x 24 going
			// right, it spans x 27 to 38 and takes an enemy at x 33.
			if (!enemy.dead && overlaps(x - partSize / 2, y - partSize / 2, 2 * partSize, enemy.x, enemy.y, enemySize)) {
				enemy.dead = true;
				enemy.frame = 0;
				collected++;
				score += 10;
				Actor tail = (Actor) snake.lastElement();
				// The new body part goes just before the tail, so the tail stays last.
				snake.insertElementAt(new Actor(1, tail.x, tail.y), snake.size() - 1);
				if (level == 9) {
					addEnemy();
				}
				// One strike kills at most one enemy.
				return;
			}
		}
	}

	public void stop() {
		paused = true;
	}

	public void start() {
		paused = false;
	}

	public void finish() {
		snake.removeAllElements();
		path.removeAllElements();
		enemies.removeAllElements();
	}

	public void draw(Graphics g) {
		drawBoard(g);
		if (paused) {
			Strings.drawText(Strings.getString(17), g, 128, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	void drawBoard(Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.drawImage(board, 0, 0, 0);
		for (int i = 0; i < enemies.size(); i++) {
			((Enemy) enemies.elementAt(i)).draw(g);
		}
		for (int i = 0; i < snake.size(); i++) {
			((Actor) snake.elementAt(i)).draw(g);
		}
		String line = Strings.formatString(Strings.getString(63), "{0}", "" + score);
		Strings.drawText(Strings.formatString(line, "{1}", "" + lives), g, 128, 2, 0, Graphics.LEFT | Graphics.TOP);
	}

	/** The board as it stands, for the pause menu's background. */
	public Image createBoardImage() {
		Image image = Image.createImage(128, 128);
		drawBoard(image.getGraphics());
		return image;
	}
}
