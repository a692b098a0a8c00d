import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the promotion ("more games") service that the game calls and that can't be had here.
 * It is on, as an entry of the main menu, and has no offers: its screen says so, and Back returns to the main menu.
 */
public class Options {
	public static void init(Object midlet, Image image, int width, int height, boolean flag) {
	}

	public static boolean isOn() {
		return true;
	}

	/** 0: its screen after the title; 1: an entry in the main menu; 2: its screen on Exit. */
	public static int getMode() {
		return 1;
	}

	public static String getLabel() {
		return "MORE GAMES";
	}

	/** 0: an offer; else none. */
	public static int getState() {
		return 1;
	}

	public static void setLanguage(String code) {
	}

	public static void reset() {
	}

	public static void draw(Graphics g) {
		g.setClip(0, 0, 128, 128);
		g.setColor(0x000000);
		g.fillRect(0, 0, 128, 128);
		g.setColor(0xFFFFFF);
		g.drawString("NO OFFERS", 64, 50, Graphics.HCENTER | Graphics.TOP);
	}

	public static void close() {
		GameScreen.updateSoftKeyTouch();
		if (Strings.isKeyDown(-7)) {
			GameScreen.setScreen(3);
		}
	}

	public static void refresh() {
	}
}
