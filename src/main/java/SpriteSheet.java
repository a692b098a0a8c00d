import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one image, and animations, each a sequence of those frames.
 * A sheet's data: the frame count, each frame's x, y, width and height in the image;
 * the animation count, each animation's length and frames (all as bytes); then the image, a PNG.
 */
public class SpriteSheet {
	int[][] frameAreas;
	int[][] animations;
	Image sheet;
	Image[] frames;
	int anchorX = 0;
	int anchorY = 0;
	int transform = 0;

	public void load(byte[] data, int offset) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
		try {
			// Each count and coordinate is one unsigned byte, 0 to 255.
			frameAreas = new int[in.readUnsignedByte()][4];
			for (int f = 0; f < frameAreas.length; f++) {
				for (int i = 0; i < 4; i++) {
					frameAreas[f][i] = in.readUnsignedByte();
				}
			}
			animations = new int[in.readUnsignedByte()][];
			for (int a = 0; a < animations.length; a++) {
				animations[a] = new int[in.readUnsignedByte()];
				for (int i = 0; i < animations[a].length; i++) {
					animations[a][i] = in.readUnsignedByte();
				}
			}
			// The stream ends at data.length, so the bytes left unread here are the PNG. This
			// gives its start.
			int start = data.length - in.available();
			sheet = Image.createImage(data, start, data.length - start);
		} catch (IOException e) {
			System.out.println("Error loading sprites " + e);
		}
		frames = new Image[frameAreas.length];
	}

	/**
	 * Sets the point of each frame that lands on the drawing position and the transform of every frame,
	 * and cuts the first count frames out of the sheet now (-1: all of them); the others are cut when first drawn.
	 */
	public void prepare(int x, int y, int count, int transform) {
		anchorX = x;
		anchorY = y;
		this.transform = transform;
		// A cut frame is cached with the transform it was cut with. A later prepare with another
		// transform leaves it unchanged.
		for (int f = 0; f < frames.length && (count < 0 || f < count); f++) {
			frame(f);
		}
	}

	Image frame(int f) {
		// Cut once on first use, then reused.
		if (frames[f] == null) {
			int[] area = frameAreas[f];
			frames[f] = Image.createImage(sheet, area[0], area[1], area[2], area[3], transform);
		}
		return frames[f];
	}

	public int frameCount(int anim) {
		return animations[anim].length;
	}

	public void draw(Graphics g, int anim, int frame, int x, int y, int flags) {
		drawFrame(g, animations[anim][frame], x, y, flags);
	}

	/** Draws a frame, flags being the lcdui anchor of the drawing position (0: top left). */
	public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
		// The anchor is subtracted, so (anchorX, anchorY) of the frame lands on (x, y).
		g.drawImage(frame(frame), x - anchorX, y - anchorY, flags);
	}

	public int getFrameWidth(int frame) {
		return frame(frame).getWidth();
	}

	public int getFrameHeight(int frame) {
		return frame(frame).getHeight();
	}
}
