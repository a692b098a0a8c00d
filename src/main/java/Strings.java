import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The texts and fonts of the game, its text layout and images, the keys and taps that reach it,
 * and the screen state that GameScreen's screens share.
 */
public class Strings {
	public static Canvas canvas = null;

	public static boolean softKeysChanged = false;
	public static boolean softKeysReady = false;
	public static int softKeyWidth = 42;
	public static int softKeyBarHeight = 0;
	public static int softKeyBarTop = 0;
	public static int softKeyRightX = 0;
	/**
	 * (128 - 42) / 2 = 43 centres the middle soft key on a 128-pixel screen.
	 */
	public static int softKeyCenterX = (128 - softKeyWidth) / 2;
	public static String softKeyLeftLabel = "";
	public static String softKeyRightLabel = "";
	public static String softKeyCenterLabel = "";
	public static boolean leftHighlighted = false;
	public static boolean rightHighlighted = false;

	public static boolean menuActive = false;
	public static int[] menuItems = null;
	public static int menuItemCount = 0;
	public static int menuIndex = 0;
	public static int menuWidth = 0;
	public static int itemHeight = 0;
	public static int itemSpacing = 0;
	public static boolean menuDirty = false;

	public static boolean screenDirty = false;
	public static boolean backgroundReady = false;
	public static boolean overlayDirty = false;
	public static boolean overlayReady = false;
	public static int overlayWidth = 0;
	public static int overlayHeight = 0;

	public static int pointerX = 0;
	public static int pointerY = 0;
	public static boolean pointerHeld = false;
	public static boolean pointerReleased = false;
	public static boolean pointerDragging = false;

	// key codes and the game action each also gives: up, down, left, right, fire
	static final int[] actionKeys = {-1, Canvas.KEY_NUM2, 777, -2, Canvas.KEY_NUM8, 778, -3, Canvas.KEY_NUM4, 779, -4, Canvas.KEY_NUM6, 780, -5, Canvas.KEY_NUM5, 781};
	static Vector keys = new Vector();

	static String[][] texts = null;
	static int language = 0;
	static Font[] fonts = null;
	static int font = 0;

	/** Group 0: the texts of all languages, from archive /0; group 1: the two fonts. */
	public static void loadGroup(int group) {
		if (group == 1) {
			fonts = new Font[] {Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)};
			return;
		}
		// a line a text: its id, then the text in each language, separated by tabs
		String table;
		try {
			Resources.openResource("/0");
			// The archive's entry 0 holds the text table for every language.
			table = new String(Resources.readBytes(0), "UTF-8");
			Resources.closeResource();
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		// Five languages and ids 0 to 99; a higher id in the table is out of range.
		texts = new String[5][100];
		for (int start = 0, end; start < table.length(); start = end + 1) {
			end = table.indexOf('\n', start);
			if (end < 0) {
				end = table.length();
			}
			int tab = table.indexOf('\t', start);
			// Lines without a tab, such as blank ones, are skipped.
			if (tab < 0 || tab > end) {
				continue;
			}
			// The id column must be a plain number, or parsing throws.
			int id = Integer.parseInt(table.substring(start, tab));
			for (int lang = 0; lang < 5; lang++) {
				int next = table.indexOf('\t', tab + 1);
				// Every line needs a text for all five languages. After the last one, tab is at
				// the line's end.
				if (next < 0 || next > end) {
					next = end;
				}
				// A backslash followed by n in the table becomes a real line break.
				texts[lang][id] = formatString(table.substring(tab + 1, next), "\\n", "\n");
				tab = next;
			}
		}
	}

	public static void setLanguage(int lang) {
		language = lang;
	}

	public static String getString(int id) {
		return texts[language][id];
	}

	/** The text with every key in it replaced by value. */
	public static String formatString(String text, String key, String value) {
		// A null value becomes the text "null".
		value = String.valueOf(value);
		// The search resumes after the inserted value, so a key inside the value is not replaced
		// again. "{0}" with "x{0}" gives "x{0}".
		for (int at = text.indexOf(key); at >= 0; at = text.indexOf(key, at + value.length())) {
			text = text.substring(0, at) + value + text.substring(at + key.length());
		}
		return text;
	}

	public static void setFont(int index) {
		font = index;
	}

	public static int getFont() {
		return font;
	}

	public static int getHeight(int index) {
		return fonts[index].getHeight();
	}

	public static int getLineHeight() {
		return fonts[font].getHeight();
	}

	public static void drawText(String text, Graphics g, int width, int x, int y, int anchor) {
		drawTextShifted(text, g, width, x, y, anchor, text.length(), 0);
	}

	/** Draws at most limit characters of the text, wrapped at width, placed by the anchor and moved shift pixels sideways. */
	public static void drawTextShifted(String text, Graphics g, int width, int x, int y, int anchor, int limit, int shift) {
		String lines = wrapText(text, width, limit);
		int lineHeight = getLineHeight();
		int top = y;
		if ((anchor & Graphics.VCENTER) != 0) {
			// The block is lifted by half its height: 3 lines of 12 pixels go up 18.
			top -= countLines(lines, 1) * lineHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			top -= countLines(lines, 1) * lineHeight;
		}
		// Only the horizontal part of the anchor is kept. The vertical part is already in top, so
		// each line is drawn from its top.
		int align = anchor & (Graphics.HCENTER | Graphics.RIGHT);
		g.setFont(fonts[font]);
		g.setColor(0xFFFFFF);
		for (int start = 0, end; start < lines.length(); start = end + 1, top += lineHeight) {
			end = wrapOffset(lines, start, 1);
			// The line's own break is not drawn.
			if (end > start && lines.charAt(end - 1) == '\n') {
				end--;
			}
			g.drawString(lines.substring(start, end), x + shift, top, (align == 0 ? Graphics.LEFT : align) | Graphics.TOP);
		}
	}

	/** The first maxChars characters of the text, with line breaks so that each line fits width. */
	public static String wrapText(String text, int width, int maxChars) {
		// The limit counts characters of the source text, before any breaks are added.
		if (text.length() > maxChars) {
			text = text.substring(0, maxChars);
		}
		StringBuffer wrapped = new StringBuffer();
		String line = "";
		// The loop runs to start == length, so text ending in a break or a space still flushes its
		// last line.
		for (int start = 0, end; start <= text.length(); start = end + 1) {
			end = start;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(start, end);
			// A word wider than width is not split; it gets a line of its own.
			if (line.length() > 0 && word.length() > 0 && fonts[font].stringWidth(line + " " + word) > width) {
				wrapped.append(line).append('\n');
				line = word;
			} else if (word.length() > 0) {
				line = line.length() > 0 ? line + " " + word : word;
			}
			// A line is flushed at each hard break and at the end. A break is added for every hard
			// break but the last.
			if (end >= text.length() || text.charAt(end) == '\n') {
				wrapped.append(line);
				if (end < text.length()) {
					wrapped.append('\n');
				}
				line = "";
			}
		}
		return wrapped.toString();
	}

	public static int wrapHeight(String text, int width, int lineHeight) {
		return countLines(wrapText(text, width, text.length()), 1) * lineHeight;
	}

	/** How many pages of linesPerPage lines the text fills; a line break at its end begins no line. */
	public static int countLines(String text, int linesPerPage) {
		// An empty text counts as one line.
		int lines = text.endsWith("\n") ? 0 : 1;
		for (int at = text.indexOf('\n'); at >= 0; at = text.indexOf('\n', at + 1)) {
			lines++;
		}
		// Rounds up: 5 lines at 2 a page make 3 pages.
		return (lines + linesPerPage - 1) / linesPerPage;
	}

	/** Where the lines that begin at start end: just past their last line break, or at the text's end. */
	public static int wrapOffset(String text, int start, int lines) {
		for (int at = text.indexOf('\n', start); at >= 0; at = text.indexOf('\n', at + 1)) {
			if (--lines == 0) {
				return at + 1;
			}
		}
		return text.length();
	}

	public static void clipArea(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public static Image loadImage(String archive, int index) {
		Resources.openResource(archive);
		byte[] data = Resources.readBytes(index);
		Resources.closeResource();
		return Image.createImage(data, 0, data.length);
	}

	public static Image loadIcon(String name) {
		try {
			// The leading slash makes the name absolute within the JAR.
			return Image.createImage("/" + name);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public static void releaseResources() {
		System.gc();
	}

	public static void pressKey(int code) {
		keys.addElement(new Integer(code));
		// Besides its own code, a soft key or keypad key also adds its action. -1 or KEY_NUM2 also
		// adds 777.
		for (int i = 0; i < actionKeys.length; i += 3) {
			if (code == actionKeys[i] || code == actionKeys[i + 1]) {
				keys.addElement(new Integer(actionKeys[i + 2]));
			}
		}
	}

	public static boolean isKeyDown(int code) {
		// Integer compares by value, so a fresh Integer finds the stored one.
		return keys.contains(new Integer(code));
	}

	public static void clearKeys() {
		keys.removeAllElements();
	}

	public static void resetInput() {
		pointerHeld = false;
		pointerReleased = false;
		pointerDragging = false;
	}

	/** True while the pointer is held, or has been let go and not yet taken, inside the rectangle. */
	public static boolean intersects(int x, int y, int width, int height) {
		return (pointerHeld || pointerReleased) && pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
	}

	/** True once for a tap let go inside the rectangle. */
	public static boolean contains(int x, int y, int width, int height) {
		if (!pointerReleased || !intersects(x, y, width, height)) {
			return false;
		}
		// The tap is used up, so the next check sees it no more.
		pointerReleased = false;
		return true;
	}

	/** True once for a tap anywhere. */
	public static boolean isFirePressed() {
		boolean tapped = pointerReleased;
		pointerReleased = false;
		return tapped;
	}
}
