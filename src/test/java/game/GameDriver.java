package game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Plays the game as a player does: starts GameMIDlet in a headless MicroEmulator inside the test
 * JVM (one MIDlet per JVM; surefire forks one JVM per test class), presses device keys and reads
 * the game's state through the MIDlet's own class loader.
 */
public final class GameDriver {
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int FRAME = 60;

	private static ClassLoader loader;
	private static DisplayAccess display;
	private static Object recorder;
	/** Everything the MIDlet logged as an error (caught exceptions), except the missing sound device. */
	private static final List<LoggingEvent> errors = new ArrayList<LoggingEvent>();
	/**
	 * What the game caught and printed (printStackTrace reaches System.err, not the Logger, in the
	 * headless emulator), and what a paint threw (the emulator catches and prints it in
	 * Display.DisplayAccessor.paint): every printed Throwable with a game frame, except the
	 * missing sound device.
	 */
	private static final List<Throwable> printedErrors = new ArrayList<Throwable>();
	private static boolean errHooked;

	/** Extra emulator options for the starts to come, e.g. { "--rms", "file" } to keep the record stores as files. */
	public static String[] options = {};
	private static MIDlet exited;

	private GameDriver() {
	}

	/**
	 * After the running MIDlet has exited (title menu, exit), starts the MIDlet again in this JVM,
	 * as a phone does on the next launch: a new class loader, so all game state is new.
	 */
	public static synchronized void restart() throws Exception {
		exited = MIDletBridge.getCurrentMIDlet();
		loader = null;
		start();
	}

	/** Starts the MIDlet and waits until it paints its first scene. */
	public static synchronized void start() throws Exception {
		if (loader != null)
			return;
		Logger.removeAllAppenders();
		Logger.addAppender(new LoggerAppender() {
			public void append(LoggingEvent event) {
				Throwable t = event.getThrowable();
				if (event.getLevel() == LoggingEvent.ERROR && t != null && !String.valueOf(t).contains("javax.sound")) {
					synchronized (errors) {
						errors.add(event);
					}
				}
			}
		});
		if (!errHooked) {
			errHooked = true;
			System.setErr(new java.io.PrintStream(System.err, true) {
				public void println(Object o) {
					if (o instanceof Throwable && !String.valueOf(o).contains("javax.sound"))
						for (StackTraceElement e : ((Throwable) o).getStackTrace())
							if (e.getClassName().matches("(app|dkii|game|world|codec|billing)\\..*")) {
								synchronized (errors) {
									printedErrors.add((Throwable) o);
								}
								break;
							}
					super.println(o);
				}
			});
		}
		Thread host = new Thread(new Runnable() {
			public void run() {
				List<String> args = new ArrayList<String>(java.util.Arrays.asList("--resizableDevice", "240", "320"));
				args.addAll(java.util.Arrays.asList(options));
				args.add("game.intro.GameMIDlet");
				Headless.main(args.toArray(new String[0]));
			}
		});
		host.setDaemon(true);
		host.start();
		waitFor("the MIDlet to paint", new Check() {
			public boolean ok() throws Exception {
				MIDlet midlet = MIDletBridge.getCurrentMIDlet();
				if (midlet == null || midlet == exited || MIDletBridge.getMIDletAccess(midlet) == null)
					return false;
				display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
				loader = midlet.getClass().getClassLoader();
				return display != null && scene() != null && call(call("game.ui.GameView", "getCurrent"), "getCanvas") != null;
			}
		});
		Object canvas = call(call("game.ui.GameView", "getCurrent"), "getCanvas");
		Object buffer = field(canvas, "buffer");
		recorder = type("game.RecordingGraphics").getConstructor(javax.microedition.lcdui.Graphics.class)
				.newInstance(call(buffer, "getGraphics"));
		Field renderer = canvas.getClass().getDeclaredField("renderer");
		renderer.setAccessible(true);
		renderer.set(canvas, recorder);
		pending = null;
		recorder.getClass().getField("onPaint").set(recorder, new FrameHook(call("game.ui.GameView", "getCurrent"), canvas));
	}

	/** The phone pauses the MIDlet (a call comes in) and resumes it. */
	public static void pauseAndResume() throws Exception {
		org.microemu.MIDletAccess host = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		host.pauseApp();
		host.startApp();
	}

	/** The phone pauses the MIDlet; on the pause overlay 返回主菜单 (SR), then 确定 (SL) wipes to the title. */
	public static void pauseToTitle() throws Exception {
		pauseAndResume();
		waitForTop("game.intro.GameScreen$PauseOverlay", 3000);
		press(SOFT_RIGHT);
		waitForTop("app.screen.ConfirmExitScreen", 3000);
		frames(2);
		press(SOFT_LEFT);
		waitForScene("game.intro.ChapterScene", 10000);
		waitForTop("dkii.scene.MenuScreen", 10000);
	}

	/** Forgets the text and image regions drawn so far. */
	public static void clearTexts() throws Exception {
		((java.util.Vector<?>) field(recorder, "texts")).clear();
		((java.util.Vector<?>) field(recorder, "regions")).clear();
	}

	/** The source x of every region of the given image drawn since clearTexts, in order. */
	public static List<Integer> regionsOf(Object image) throws Exception {
		List<Integer> list = new ArrayList<Integer>();
		for (Object region : ((java.util.Vector<?>) field(recorder, "regions")).toArray())
			if (((Object[]) region)[0] == image)
				list.add((Integer) ((Object[]) region)[1]);
		return list;
	}

	/** The texts drawn since clearTexts, in the order they were drawn. */
	public static List<String> texts() throws Exception {
		List<String> list = new ArrayList<String>();
		for (Object text : ((java.util.Vector<?>) field(recorder, "texts")).toArray())
			list.add(String.valueOf(text));
		return list;
	}

	/** Waits until the screen has drawn a text that contains the given part. */
	public static void waitForText(final String part) throws Exception {
		waitFor("the text " + part, new Check() {
			public boolean ok() throws Exception {
				for (Object text : ((java.util.Vector<?>) field(recorder, "texts")).toArray())
					if (String.valueOf(text).contains(part))
						return true;
				return false;
			}
		});
	}

	/** From the start: waits for the music prompt, answers it and waits for the title menu. */
	public static void toTitle(boolean music) throws Exception {
		start();
		waitFor("the music prompt", new Check() {
			public boolean ok() throws Exception {
				return ((Integer) field(scene(), "phase")) == 3;
			}
		});
		press(music ? SOFT_LEFT : SOFT_RIGHT);
		waitForTop("dkii.scene.MenuScreen", 20000);
	}

	/**
	 * From the title, a slot that finished the tutorial: the title's start entry, Continue at
	 * hero select, the first difficulty and the wipe to the town. points is the town intro step.
	 */
	public static void toTown(int slot, int points) throws Exception {
		toTitle(true);
		call("dkii.game.SaveManager", "setCurrentSlot", slot);
		call("dkii.game.SaveManager", "setSlotFlag", true);
		call("dkii.game.SaveManager", "setStoryStep", points);
		call("dkii.game.SaveManager", "saveHeroData");
		press(FIRE);
		press(FIRE);
		waitForTop("app.ui.statues.StatueSelectScreen", 10000);
		for (int i = 0; i < slot; i++) {
			press(RIGHT);
			frames(12);
		}
		press(FIRE);
		press(FIRE);
		press(FIRE);
		waitForScene("game.intro.MainMenuScene", 10000);
		waitForTop("dkii.town.TownScreen", 10000);
	}

	/** Presses the key for one frame: the game sees it pressed and held in that frame only. */
	public static void press(int key) throws Exception {
		hold(key, 1);
	}

	/** Holds the key for exactly that many frames (pressed in the first), then waits two frames more. */
	public static void hold(int key, int frames) throws Exception {
		holdFor(key, frames, null, 10000);
		frames(2);
	}

	/**
	 * Puts the key down and lets the frame hook let go of it once the game has seen it held for
	 * that many frames, or in the first frame after which the check holds. Fails after ms (counted
	 * in game frames as well, so a busy machine gets as many frames as a quiet one).
	 */
	private static void holdFor(int key, int frames, Check until, long ms) throws Exception {
		Object view = call("game.ui.GameView", "getCurrent");
		final Hold hold = new Hold(key, ((Number) call(call(view, "getCanvas"), "keyToFlags", key)).longValue(), frames, until);
		if (hold.flag == 0) {
			display.keyPressed(key);
			display.keyReleased(key);
			return;
		}
		pending = hold;
		display.keyPressed(key);
		try {
			waitFor("the held key " + key + " to take effect", ms, new Check() {
				public boolean ok() throws Exception {
					return hold.released;
				}
			});
		} finally {
			pending = null;
			if (!hold.released)
				display.keyReleased(key);
		}
	}

	/** A key the frame hook lets go of: after that many frames held, or once the check holds. */
	private static final class Hold {
		final int key;
		final long flag;
		int frames;
		final Check until;
		volatile boolean released;

		Hold(int key, long flag, int frames, Check until) {
			this.key = key;
			this.flag = flag;
			this.frames = frames;
			this.until = until;
		}
	}

	private static volatile Hold pending;
	/** Game frames run so far, counted by the frame hook. */
	private static volatile long frameCount;

	/**
	 * The frame hook, run by the game's paint on the event thread (see RecordingGraphics). Once a
	 * frame it counts the frame and lets go of the pending key when its time has come, so that
	 * neither a frame nor a key depends on how fast the test thread runs. A frame is told by the
	 * pointer: dispatchInput sets it to -1 every frame and the hook to -2, which no pointer
	 * dispatch takes.
	 */
	private static final class FrameHook implements Runnable {
		private final Object view, canvas;
		private final Field pointerX, held, pressed;
		private final Method release;

		FrameHook(Object view, Object canvas) throws Exception {
			this.view = view;
			this.canvas = canvas;
			pointerX = declared(view, "pointerX");
			held = declared(view, "heldFlags");
			pressed = declared(view, "pressedFlags");
			release = canvas.getClass().getDeclaredMethod("keyReleased", int.class);
			release.setAccessible(true);
		}

		public void run() {
			try {
				if (!Thread.currentThread().getName().equals("event-thread") || pointerX.getInt(view) != -1)
					return;
				pointerX.setInt(view, -2);
				frameCount++;
				Hold hold = pending;
				// held but no longer pressed: the game loop has dispatched the key
				if (hold == null || hold.released || (held.getLong(view) & hold.flag) == 0 || (pressed.getLong(view) & hold.flag) != 0)
					return;
				boolean done;
				try {
					done = hold.until != null ? hold.until.ok() : --hold.frames <= 0;
				} catch (NullPointerException e) {
					done = false;
				}
				if (done) {
					release.invoke(canvas, hold.key);
					hold.released = true;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static Field declared(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Puts a key down (or, with down false, lets it go) without waiting, for keys held over many frames. */
	public static void key(int key, boolean down) {
		if (down)
			display.keyPressed(key);
		else
			display.keyReleased(key);
	}

	/** Keeps the key down until the check holds after a frame (failing after ms), then lets it go in that frame. */
	public static void holdUntil(int key, long ms, Check check) throws Exception {
		holdFor(key, 0, check, ms);
		frames(2);
	}

	/** Waits until the game has run n more frames (or its loop has ended). */
	public static void frames(int n) throws Exception {
		final long target = frameCount + n;
		final Object view = call("game.ui.GameView", "getCurrent");
		waitFor(n + " frames", n * FRAME + 5000, new Check() {
			public boolean ok() throws Exception {
				return frameCount >= target || call(view, "getThread") == null;
			}
		});
	}

	public static Class<?> type(String name) throws ClassNotFoundException {
		return Class.forName(name, true, loader);
	}

	/** Calls a static method of a game class (MIDlet side) by name and argument count. */
	public static Object call(String className, String method, Object... args) throws Exception {
		return invoke(type(className), null, method, args);
	}

	/** Calls a public method of a game object by name and argument count. */
	public static Object call(Object target, String method, Object... args) throws Exception {
		return invoke(target.getClass(), target, method, args);
	}

	private static Object invoke(Class<?> c, Object target, String method, Object[] args) throws Exception {
		for (Class<?> k = c; k != null; k = k.getSuperclass())
			for (Method m : k.getDeclaredMethods())
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
		throw new NoSuchMethodException(c.getName() + "." + method);
	}

	/** Reads a field of a game object, declared in its class or a superclass. */
	public static Object field(Object target, String name) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(target instanceof Class ? null : target);
				}
		throw new NoSuchFieldException(name);
	}

	public static Object staticField(String className, String name) throws Exception {
		return field(type(className), name);
	}

	/** The current scene (GameView's root). */
	public static Object scene() throws Exception {
		return call(call("game.ui.GameView", "getCurrent"), "getScene");
	}

	/** The scene's last child: the overlay that takes input. */
	public static Object top() throws Exception {
		Object scene = scene();
		return scene == null ? null : call(scene, "getLast");
	}

	public static String name(Object o) {
		return o == null ? "null" : o.getClass().getName();
	}

	public static void waitForScene(final String className, long ms) throws Exception {
		waitFor(className, ms, new Check() {
			public boolean ok() throws Exception {
				return name(scene()).equals(className);
			}
		});
	}

	public static void waitForTop(final String className, long ms) throws Exception {
		waitFor(className, ms, new Check() {
			public boolean ok() throws Exception {
				return name(top()).equals(className);
			}
		});
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(String what, Check check) throws Exception {
		waitFor(what, 15000, check);
	}

	/**
	 * A time limit that holds (ok) until ms have passed and the game has run as many frames as ms
	 * give, so a busy machine that runs fewer frames gets longer (up to a minute more, for a game
	 * loop that has stopped).
	 */
	public static Check limit(long ms) {
		final long end = System.currentTimeMillis() + ms, frameEnd = frameCount + ms / FRAME;
		return new Check() {
			public boolean ok() {
				long now = System.currentTimeMillis();
				return now < end || frameCount < frameEnd && now < end + 60000;
			}
		};
	}

	/** Waits until the check holds, failing once limit(ms) has run out. */
	public static void waitFor(String what, long ms, Check check) throws Exception {
		Check left = limit(ms);
		while (true) {
			try {
				if (check.ok())
					return;
			} catch (NullPointerException e) {
				// not there yet
			}
			if (!left.ok())
				break;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what + "; scene " + name(scene()) + ", top " + name(top()) + ", errors " + errors());
	}

	/** The screen as the device shows it, as 0xRRGGBB pixels. */
	public static int[] screen() {
		Image image = Image.createImage(240, 320);
		display.paint(image.getGraphics());
		int[] pixels = new int[240 * 320];
		image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] &= 0xFFFFFF;
		return pixels;
	}

	public static int count(int[] pixels, int rgb) {
		int n = 0;
		for (int p : pixels)
			if (p == rgb)
				n++;
		return n;
	}

	public static List<String> errors() {
		List<String> list = new ArrayList<String>();
		synchronized (errors) {
			for (LoggingEvent e : errors)
				list.add(String.valueOf(e.getThrowable()));
			for (Throwable t : printedErrors)
				list.add(t + " at " + t.getStackTrace()[0]);
		}
		return list;
	}

	/** Fails if the game caught and logged any exception so far. */
	public static void assertNoErrors() {
		assertTrue("the game logged errors: " + errors(), errors().isEmpty());
	}
}
