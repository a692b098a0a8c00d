/*
 * Runs the game's frame loop on a GameCanvas and wraps the phone services the game calls as
 * statics: record-store files, archive entries, vibration, screen size and full-screen mode. run
 * takes the canvas graphics, calls the subclass's initGame once, then, while not paused, advances
 * frameTick, calls runFrame and flushes the screen area each frame. Archive reads go through one
 * shared current name: openResource sets it, readBytes reads entries from it and closeResource
 * clears it. loadArchive keeps every entry of an archive in memory so later reads skip the
 * resource stream. Because the canvas and the open archive are static, only one of each is in use
 * at a time.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * The canvas the MIDlet shows and its game loop, with the phone's services the game uses:
 * record stores, the archives of the game's data, vibration.
 * An archive is a folder of resources named by their index: "/1" holds "/1/0", "/1/1" ...
 */
public abstract class Resources extends GameCanvas implements Runnable {
	/**
	 * Counts the frames actually run; it stands still while the loop is paused.
	 */
	public static int frameTick = 0;
	public static int frameIndex = 0;

	/**
	 * Null until a Resources is constructed; setFullScreen dereferences it.
	 */
	static Resources canvas = null;
	static int screenWidth = 128;
	static int screenHeight = 128;
	static boolean paused = false;
	static boolean soundOn = true;

	/**
	 * The archive readBytes reads; null between closeResource and the next openResource.
	 */
	static String archive = null;
	/**
	 * Archive name to a Vector of its entries' bytes, in index order.
	 */
	static Hashtable loadedArchives = new Hashtable();

	protected Graphics screenGraphics = null;

	public Resources(Object midlet, Display display) {
		super(false);
		canvas = this;
		GameScreen.display = display;
		GameScreen.display.setCurrent(this);
	}

	public abstract void initGame();

	public abstract void runFrame();

	/**
	 * Exits only when the sleep is interrupted, which ends the thread.
	 */
	public void run() {
		screenGraphics = getGraphics();
		initGame();
		while (true) {
			long start = System.currentTimeMillis();
			if (!paused) {
				frameTick++;
				runFrame();
				flushGraphics(0, 0, screenWidth, screenHeight);
			}
			// Keeps about 60 ms per frame: a 20 ms frame sleeps 40 ms, while a 58 ms frame still
			// sleeps the 5 ms floor.
			long wait = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public static void setPaused(boolean pause) {
		paused = pause;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	public static void setFullScreen(boolean fullScreen) {
		canvas.setFullScreenMode(fullScreen);
	}

	public static void setSoundEnabled(boolean enabled) {
		soundOn = enabled;
	}

	public static void vibrate(int millis) {
		GameScreen.display.vibrate(millis);
	}

	public static Resources getCanvas() {
		return canvas;
	}

	/** The bytes saved under that name, or null when there are none. */
	public static byte[] loadFile(String name) {
		// With create false, a missing store throws, so a name never saved gives null; record 1 is
		// the first record a new store gets.
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveFile(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// The first save adds the record, which becomes record 1; later saves overwrite that
			// same record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// A failed save is only logged, so callers cannot tell it failed.
			System.out.println("Error saving " + name + " " + e);
		}
	}

	/** Reads all the entries of an archive once and keeps them. */
	public static void loadArchive(String name) {
		Vector entries = new Vector();
		openResource(name);
		// Reads indices 0, 1, 2 ... with the vector's size as the next index and stops at the
		// first missing entry, so entries after a gap are never kept.
		for (byte[] entry = readBytes(0); entry != null; entry = readBytes(entries.size())) {
			entries.addElement(entry);
		}
		closeResource();
		loadedArchives.put(name, entries);
	}

	public static void openResource(String name) {
		archive = name;
	}

	public static void closeResource() {
		archive = null;
	}

	/** Entry index of the open archive, or null when it has none. */
	public static byte[] readBytes(int index) {
		// A cached archive answers from memory, and an index past its end gives null.
		Vector entries = (Vector) loadedArchives.get(archive);
		if (entries != null) {
			return index < entries.size() ? (byte[]) entries.elementAt(index) : null;
		}
		try {
			// Entry 1 of archive "/2" is the resource "/2/1".
			InputStream in = Resources.class.getResourceAsStream(archive + "/" + index);
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Copies 1024 bytes at a time until read reports the end.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
