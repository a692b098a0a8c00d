/*
 * Holds one shared logo image, null until something assigns it.
 */
import javax.microedition.lcdui.Image;

public class MainMenu {
	public static Image logoImage = null;
}
