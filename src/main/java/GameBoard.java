/** The playfield's bounds: where an enemy turns back on its patrol and on its drift. */
public class GameBoard {
	public static int minX = 0;
	/**
	 * Config sets this to font 0's height before placing anything.
	 */
	public static int minY = 12;
	public static int patrolMaxX = 120;
	public static int patrolMaxY = 120;
	public static int turnMaxX = 120;
	public static int turnMaxY = 120;
}
