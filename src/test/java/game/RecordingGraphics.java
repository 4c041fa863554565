package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.ui.OffsetGraphics;

/**
 * The game's renderer with a record of the text it draws. GameDriver loads it through the MIDlet's
 * class loader and puts it in the game canvas's place, so tests can read what the screen says.
 */
public class RecordingGraphics extends OffsetGraphics {
	public final Vector texts = new Vector();
	/** Every image region drawn, as { image, source x }. */
	public final Vector regions = new Vector();
	/**
	 * GameDriver's frame hook. The game paints on the emulator's event thread while its loop waits
	 * in serviceRepaints, and every scene root translates before it paints its children, so the
	 * hook runs in each frame after that frame's input and update, before the next frame's input.
	 */
	public volatile Runnable onPaint;

	public RecordingGraphics(Graphics graphics) {
		super(graphics);
	}

	public void translate(int x, int y) {
		Runnable hook = onPaint;
		if (hook != null)
			hook.run();
		super.translate(x, y);
	}

	public void drawText(String text, int x, int y, int aligns) {
		texts.addElement(text);
		super.drawText(text, x, y, aligns);
	}

	public void drawOutlinedText(String text, int x, int y, int aligns, int outlineRGB, int textRGB) {
		texts.addElement(text);
		super.drawOutlinedText(text, x, y, aligns, outlineRGB, textRGB);
	}

	public void drawImageRegion(javax.microedition.lcdui.Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		regions.addElement(new Object[] { image, new Integer(sx) });
		super.drawImageRegion(image, sx, sy, w, h, transform, x, y, anchor);
	}
}
