/*
 * Runs the game. start wires the host's first scene to a full-screen canvas and launches a thread.
 * Once per frame, that thread's run loop hands buffered input to the current scene, refreshes it,
 * repaints, and then waits out the rest of frameDelay. The canvas turns key codes into KeyFlags
 * bits and pointer presses into a stored position, which dispatchInput turns into scene events.
 * paint draws the scene into an offscreen buffer through an OffsetGraphics, or a RotatedGraphics
 * on the rotated platform, and copies the buffer to the screen at the view offset. Showing and
 * hiding the canvas resume and pause the loop. requestStop ends the loop, which then tears down
 * the scene and destroys the MIDlet.
 */
package game.ui;

import app.sprite.ResourceLoader;
import app.widget.FlexLayout;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.Sprite;

import app.geometry.Rectangle;

public class GameView implements GameConstants, Runnable {
	/**
	 * Set by the static initialiser and again by every constructor, so the most recently built
	 * view, including any subclass instance, becomes current.
	 */
	private static GameView current = new GameView();
	public static final GameView getCurrent() {
		return current;
	}
	protected GameView() {
		current = this;
	}
	public static final void setCurrent(GameView view) {
		current = view;
	}

	private GameHost host = null;
	private Thread thread = null;
	private boolean stopRequested = false;
	private String requestedUrl;
	/**
	 * Needs start to have run, since host is read. The stop flag is set first, so the run loop
	 * ends and destroys the MIDlet after the current frame. A null url only stops the loop, and a
	 * ConnectionNotFoundException destroys the MIDlet at once.
	 */
	public void requestUrlAndExit(String url) {
		requestedUrl = url;
		requestStop();
		try {
			if (url != null) {
				host.getMidlet().platformRequest(url);
			}
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
			host.getMidlet().notifyDestroyed();
		}
	}
	/**
	 * Unlike requestUrlAndExit, this leaves the loop running; a ConnectionNotFoundException is
	 * only printed.
	 */
	public void requestUrl(String url) {
		try {
			host.getMidlet().platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
	private FlexLayout scene = null;
	private Canvas canvas;
	private boolean paused = false;
	/**
	 * Minimum length of a frame in milliseconds, enforced by the busy wait in run; 50 caps the
	 * loop at 20 frames a second.
	 */
	private long frameDelay = 50;
	/**
	 * Drawn straight to the screen before the buffer, so it shows only where the buffer, placed at
	 * the view offset, does not cover it.
	 */
	private Image background;

	public GameHost getHost() {
		return host;
	}
	public long getFrameDelay() {
		return frameDelay;
	}
	public void setFrameDelay(long frameDelay) {
		this.frameDelay = frameDelay;
	}

	public int getScreenWidth() {
		return host.getWidth();
	}

	public int getScreenHeight() {
		return host.getHeight();
	}

	public void setBackground(Image background) {
		this.background = background;
	}

	/**
	 * The old scene gets onResume and then clear, and every loaded resource is dropped and a
	 * collection is requested. Only after that is the new scene sized to the full screen and
	 * shown, so the two scenes' resources are not held at the same time. The field changes only
	 * after onShow returns. If onShow throws, the field keeps the already cleared old scene, the
	 * view pauses, and an error box replaces the canvas. An OutOfMemoryError shows an error box
	 * without pausing, and passing null only tears down the old scene.
	 */
	public void setScene(FlexLayout scene) {
		try {
			if (this.scene != null) {
				this.scene.onResume();
				this.scene.clear();
				ResourceLoader.clearAll();
				System.gc();
			}
			if (scene != null) {
				scene.setBounds(0, 0, this.getScreenWidth(),
						this.getScreenHeight());
				scene.onShow();
			}
			this.scene = scene;
		} catch (OutOfMemoryError e) {
			Display.getDisplay(host.getMidlet()).setCurrent(
					new ErrorBox("内存溢出！"));
		} catch (Exception e) {
			this.pause();
			Display.getDisplay(host.getMidlet()).setCurrent(
					new ErrorBox(e.toString()));
			e.printStackTrace();
		}
	}
	/**
	 * Swaps the scene without any of the lifecycle calls or resource clearing that setScene makes.
	 */
	public void assignScene(FlexLayout scene) {
		this.scene = scene;
	}
	public FlexLayout getScene() {
		return scene;
	}
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Top-left screen position at which GameCanvas.paint copies the buffer.
	 */
	private int viewX;
	private int viewY;

	public void setViewOffset(int x, int y) {
		viewX = x;
		viewY = y;
	}

	/**
	 * Order matters here. host is set first because setScene reads the screen size from it, and
	 * the scene exists before the canvas that paints it. The thread starts last, so run finds both
	 * the scene and the canvas in place.
	 */
	public void start(GameHost host) {
		this.host = host;
		setScene(host.getInitialScene());
		Display
				.getDisplay(host.getMidlet())
				.setCurrent(
						canvas = new GameCanvas(this, host.getPlatform(),
								host.getWidth(), host.getHeight()));
		// start the game thread
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Used when the host reports PLATFORM_ROTATED. Image regions with a transform are drawn
	 * through Nokia DirectGraphics; every other call comes from OffsetGraphics.
	 */
	public static class RotatedGraphics extends OffsetGraphics {

		public RotatedGraphics(Graphics graphics) {
			super(graphics);
		}

		// Maps a sprite transform to the Nokia DirectGraphics manipulation value.
		private int mapRotationCode(int transform) {
			switch (transform) {
			// Sprite quarter turns are clockwise and DirectGraphics ones are counterclockwise, so
			// 90 and 270 swap. TRANS_NONE and any unlisted code give 0, which means no
			// manipulation.
			case Sprite.TRANS_ROT90:
				return 270;
			case Sprite.TRANS_ROT180:
				return 180;
			case Sprite.TRANS_ROT270:
				return 90;
			case Sprite.TRANS_MIRROR_ROT90:
				return DirectGraphics.FLIP_HORIZONTAL | 90;
			case Sprite.TRANS_MIRROR_ROT270:
				return DirectGraphics.FLIP_HORIZONTAL | 270;
			case Sprite.TRANS_MIRROR:
				return DirectGraphics.FLIP_HORIZONTAL;
			case Sprite.TRANS_MIRROR_ROT180:
				return DirectGraphics.FLIP_VERTICAL;
			}
			return 0;
		}

		/**
		 * Unlike the base class, the offset and the anchor are applied for every transform, using
		 * the region's unrotated w and h. The region is drawn by clipping to its destination
		 * rectangle and then drawing the whole image shifted so the region lands at x, y. The clip
		 * is saved before the draw and restored after it.
		 */
		public void drawImageRegion(Image image, int sx, int sy, int w, int h,
				int transform, int x, int y, int anchor) {
			x += offsetX;
			y += offsetY;

			if ((anchor & Graphics.HCENTER) != 0) {
				x -= (w >> 1);
			} else if ((anchor & Graphics.RIGHT) != 0) {
				x -= w;
			}

			if ((anchor & Graphics.VCENTER) != 0) {
				y -= (h >> 1);
			} else if ((anchor & Graphics.BOTTOM) != 0) {
				y -= h;
			}
			// getClipRect and setClipRect both work relative to the offset, so this round trip
			// restores the same absolute clip.
			final Rectangle originalClipRect = getClipRect(null);
			if (transform == Sprite.TRANS_NONE) {
				graphics.clipRect(x, y, w, h);
				graphics.drawImage(image, x - sx, y - sy, 0);
				setClipRect(originalClipRect);
			} else {
				// dsx and dsy are the region's corner inside the whole transformed image, and dw
				// and dh are its size there. Example with TRANS_ROT180, a 64x32 image, and sx 16,
				// sy 0, w 16, h 16: dsx is 64-16-16 = 32 and dsy is 32-0-16 = 16. The image is
				// drawn at x-32, y-16 under a 16x16 clip.
				int dsx = sx;
				int dsy = sy;
				int dw = w;
				int dh = h;
				final int iw = image.getWidth();
				final int ih = image.getHeight();
				switch (transform) {
				case Sprite.TRANS_MIRROR_ROT270:
					// A quarter turn swaps the region's width and height on screen.
					dw = h;
					dh = w;
					dsx = sy;
					dsy = sx;
					break;
				case Sprite.TRANS_ROT90:
					dw = h;
					dh = w;
					dsx = ih - sy - h;
					dsy = sx;
					break;
				case Sprite.TRANS_ROT270:
					dw = h;
					dh = w;
					dsx = sy;
					dsy = iw - sx - w;
					break;
				case Sprite.TRANS_MIRROR_ROT90:
					dw = h;
					dh = w;
					dsx = ih - sy - h;
					dsy = iw - sx - w;
					break;
				case Sprite.TRANS_MIRROR:
					dsx = iw - sx - w;
					break;
				case Sprite.TRANS_ROT180:
					dsx = iw - sx - w;
					dsy = ih - sy - h;
					break;
				case Sprite.TRANS_MIRROR_ROT180:
					dsy = ih - sy - h;
					break;
				}
				graphics.clipRect(x, y, dw, dh);
				DirectUtils.getDirectGraphics(graphics).drawImage(image,
						x - dsx, y - dsy, 0,
						mapRotationCode(transform));
				setClipRect(originalClipRect);
			}
		}

	}

	private static final class ErrorBox extends TextBox {
		/**
		 * Constraint 0 is TextField.ANY.
		 */
		public ErrorBox(String text) {
			// The text must fit the box's size of 100.
			super("错误", text.length() > 100 ? text.substring(0, 100) : text, 100, 0);
		}
	}

	/**
	 * Full-screen canvas that forwards visibility, key and pointer callbacks to its GameView and
	 * paints the scene through an offscreen image of the host's size.
	 */
	public static class GameCanvas extends Canvas {
		private GameView view;
		private OffsetGraphics renderer;
		private Image buffer;

		public GameCanvas(GameView view, int platform, int w, int h) {
			setFullScreenMode(true);
			this.view = view;
			// Every frame is rendered into this image, never straight to the screen; the renderer
			// draws through this image's Graphics.
			buffer = Image.createImage(w, h);
			if (platform == GameHost.PLATFORM_ROTATED) {
				this.renderer = new RotatedGraphics(buffer.getGraphics());
			} else {
				this.renderer = new OffsetGraphics(buffer.getGraphics());
			}
		}

		public void showNotify() {
			view.onShown();
		}

		public void hideNotify() {
			view.onHidden();
		}

		protected void keyPressed(int keyCode) {
			view.pressKeys(keyToFlags(keyCode));
		}

		protected void keyReleased(int keyCode) {
			view.releaseKeys(keyToFlags(keyCode));
		}

		protected void pointerPressed(int x, int y) {
			view.onPointerPressed(x, y);
		}

		protected void pointerReleased(int x, int y) {
			view.onPointerReleased(x, y);
		}

		protected void pointerDragged(int x, int y) {
			view.onPointerDragged(x, y);
		}

		/**
		 * The run loop's repaint and serviceRepaints make this finish before the frame's wait
		 * begins. Nothing clears the buffer between frames, so each frame is drawn over the last
		 * one.
		 */
		protected void paint(Graphics g) {
			if (view.background != null) {
				g.drawImage(view.background, 0, 0, 0);
			}
			view.paintScene(renderer);
			g.drawImage(buffer, view.viewX, view.viewY, Graphics.LEFT
					| Graphics.TOP);
		}

		/**
		 * Returns one flag per key code, and the first match wins. The checks run in this order:
		 * the host's special key, then its menu key, then digit, star and pound codes or the
		 * listed letters, then the game action. Anything else gives KEY_NONE, which changes no
		 * bits when pressed or released.
		 */
		protected int keyToFlags(int keyCode) {
			if (view.host.isSpecialKey(keyCode)) {
				return KeyFlags.KEY_SOFT_LEFT;
			}
			if (view.host.isMenuKey(keyCode)) {
				return KeyFlags.KEY_SOFT_RIGHT;
			}
			switch (keyCode) {
			case Canvas.KEY_NUM1:
			case 'r':
				return KeyFlags.KEY_NUM_1;
			case Canvas.KEY_NUM2:
			case 't':
				return KeyFlags.KEY_NUM_2;
			case Canvas.KEY_NUM3:
			case 'y':
				return KeyFlags.KEY_NUM_3;
			case Canvas.KEY_NUM4:
			case 'f':
				return KeyFlags.KEY_NUM_4;
			case Canvas.KEY_NUM5:
			case 'g':
				return KeyFlags.KEY_NUM_5;
			case Canvas.KEY_NUM6:
			case 'h':
				return KeyFlags.KEY_NUM_6;
			case Canvas.KEY_NUM7:
			case 'v':
				return KeyFlags.KEY_NUM_7;
			case Canvas.KEY_NUM8:
			case 'b':
				return KeyFlags.KEY_NUM_8;
			case Canvas.KEY_NUM9:
			case 'n':
				return KeyFlags.KEY_NUM_9;
			case Canvas.KEY_NUM0:
			case 'm':
				return KeyFlags.KEY_NUM_0;
			case Canvas.KEY_STAR:
			case 'u':
				return KeyFlags.KEY_STAR;
			case Canvas.KEY_POUND:
			case 'j':
				return KeyFlags.KEY_HASH;
			}
			final int action = getGameAction(keyCode);
			switch (action) {
			case Canvas.UP:
				return KeyFlags.KEY_UP;
			case Canvas.DOWN:
				return KeyFlags.KEY_DOWN;
			case Canvas.LEFT:
				return KeyFlags.KEY_LEFT;
			case Canvas.RIGHT:
				return KeyFlags.KEY_RIGHT;
			case Canvas.FIRE:
				return KeyFlags.KEY_FIRE;
			}
			return KeyFlags.KEY_NONE;
		}
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Thread getThread() {
		return thread;
	}

	/**
	 * Both key sets are emptied so no key stays held across a pause. The scene loses the focus
	 * here and gains it again on resume.
	 */
	public void pause() {
		if (!paused) {
			heldFlags = pressedFlags = 0;
			paused = true;
			if (scene != null) {
				scene.onFocusLost();
			}
		}
	}

	/**
	 * Does nothing unless paused, so the scene regains focus only on a real transition.
	 */
	public void resume() {
		if (paused) {
			paused = false;
			if (scene != null) {
				scene.onFocusGained();
			}
		}
	}

	/**
	 * Canvas showNotify and hideNotify arrive here, so the loop does no work while the canvas is
	 * off screen.
	 */
	public void onShown() {
		resume();
	}

	public void onHidden() {
		pause();
	}

	/**
	 * The loop checks this flag only between frames, so the current frame completes before
	 * teardown.
	 */
	public void requestStop() {
		stopRequested = true;
	}

	// Input

	private long pressedFlags;
	/**
	 * Bitmasks of KeyFlags. Held bits are set by pressKeys and cleared only by releaseKeys,
	 * clearKeys or pause.
	 */
	private long heldFlags;

	/**
	 * Pressed bits last one frame (dispatchInput clears them); held bits last until release. A
	 * press and dispatchInput's clear take the view's lock, so no press is lost between them.
	 */
	protected synchronized void pressKeys(int flags) {
		heldFlags |= flags;
		pressedFlags |= flags;
	}

	/**
	 * Clears only held bits; a pressed bit that is already set still fires once at the next
	 * dispatch.
	 */
	protected void releaseKeys(int flags) {
		heldFlags &= ~flags;
	}

	public void clearKeys() {
		pressedFlags = 0;
		heldFlags = 0;
	}

	// -1 is no press, as dispatchInput resets them
	private int pointerX = -1;
	private int pointerY = -1;

	/**
	 * Empty hook for subclasses; only a press records a position.
	 */
	protected void onPointerDragged(int x, int y) {
	}

	/**
	 * A later press before the next dispatch overwrites the earlier one, so at most one pointer
	 * event is sent per frame.
	 */
	protected void onPointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	public void onPointerReleased(int x, int y) {
	}

	/**
	 * Renders the scene.
	 * 
	 * @param renderer
	 *            the renderer to use.
	 */
	protected void paintScene(OffsetGraphics renderer) {
		if (scene != null) {
			scene.paint(renderer);
			// Debug lines sit 20 pixels apart at the top-left. They show total heap, free heap,
			// and the difference between them as memory in use.
			if (Options.showDebugInfo) {
				renderer.setColorValue(COLOR_RED);
				renderer.drawText(
						"A = " + Runtime.getRuntime().totalMemory(), 2, 2,
						0);
				renderer.drawText(
						"M = " + Runtime.getRuntime().freeMemory(), 2, 22,
						0);
				renderer.drawText("U = "
						+ (Runtime.getRuntime().totalMemory() - Runtime
								.getRuntime().freeMemory()), 2, 42,
						0);
			}
		}
	}

	/**
	 * A key pressed and released within one frame still reaches EVENT_KEY_PRESSED once, because
	 * pressedFlags is not touched on release.
	 */
	protected void dispatchInput() {
		// Taken and cleared at once, so a key pressed while this frame dispatches counts next frame.
		final long pressed;
		synchronized (this) {
			pressed = pressedFlags;
			pressedFlags = 0;
		}
		if (scene != null) {
			// For each flag, the pressed event comes before the held event, so a key pressed this
			// frame and still down yields both, in that order.
			for (int i = 0; i < KeyFlags.ALL_FLAGS.length; ++i) {
				if ((pressed & KeyFlags.ALL_FLAGS[i]) != 0) {
					scene.handleKey(EVENT_KEY_PRESSED, KeyFlags.ALL_FLAGS[i]);
				}
				if ((heldFlags & KeyFlags.ALL_FLAGS[i]) != 0) {
					scene.handleKey(EVENT_KEY_HELD, KeyFlags.ALL_FLAGS[i]);
				}
			}
			// A position counts when either coordinate is at least 0, and the reset below makes
			// each press a single event. When no scene is set, the position is kept for a later
			// frame.
			if (host.isPointerEnabled() && (pointerX >= 0 || pointerY >= 0)) {
				scene.handlePointer(EVENT_POINTER, pointerX, pointerY);
			}
			pointerX = pointerY = -1;
		}
	}

	protected void updateScene() {
		if (scene != null) {
			scene.refresh();
		}
	}
	/**
	 * Each pass yields while paused. Otherwise it dispatches input, refreshes the scene, repaints
	 * and waits for the paint, then spins until frameDelay ms have passed since the frame began.
	 * With frameDelay 50 and 12 ms of work the spin lasts 38 ms; work over 50 ms gets no wait at
	 * all. An exception ends only its own frame. Once stopped, the scene is torn down through
	 * setScene(null) before the MIDlet is destroyed.
	 */
	public void run() {
		long startTime = 0;
		long updateTime = 0;
		while (!stopRequested) {
			if (paused) {
				Thread.yield();
				continue;
			}
			try {
				startTime = System.currentTimeMillis();
				this.dispatchInput();
				this.updateScene();
				if (canvas != null) {
					canvas.repaint();
					canvas.serviceRepaints();
				}
				updateTime = System.currentTimeMillis() - startTime;
				while (updateTime < frameDelay) {
					updateTime = System.currentTimeMillis() - startTime;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setScene(null);
		thread = null;
		host.getMidlet().notifyDestroyed();
	}
}
