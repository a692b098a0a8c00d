/*
 * Contract for items that draw text centred from a top edge, report visibility and enablement,
 * hit-test rectangles, and handle selection and scrolling.
 */
import javax.microedition.lcdui.Graphics;

public interface Selectable {
	public void drawText(Graphics g, String text, int index, int xcenter, int ytop);
	public boolean isVisible();
	public boolean isEnabled();
	public boolean contains(int x, int y, int w, int h);
	public boolean intersects(int x, int y, int w, int h);
	public void show();
	public void hide();
	public void select();
	public void scrollUp();
	public void scrollDown();
}
