/*
 * Draws the title screen and lets the player pick one of five entries shown as glyph words.
 * Attaching the screen builds its widgets, and detaching it releases them. Each update loops the
 * cover effect frames and, while the prompt is attached, blinks the prompt. Key handling moves the
 * selection with wrap-around and nudges the matching arrow for one paint. On confirm it opens the
 * chosen screen on the root or stops the application.
 */
package dkii.scene;

import app.sprite.ResourceLoader;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.ImageWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import game.intro.TownMusicScene;
import app.screen.AboutScreen;
import app.screen.HelpScreen;
import app.screen.OptionScreen;

import javax.microedition.lcdui.Image;

/**
 * Title menu. While the "any key" prompt is attached, a type-1 key press adds the word strip and
 * both arrows. Otherwise the keys cycle through the entries or open the selected entry.
 */
public class MenuScreen extends WidgetContainer implements GameDefs {
	/**
	 * Counts up to 4 and then resets, so the prompt's visibility flips every fifth update.
	 */
	private int blinkTick;
	// glyph indices into coverWord.png for each menu entry
	private static final byte[][] entryWords = { { 0, 1, 2, 3 }, { 2, 3, 4, 5 },
			{ 2, 3, 6, 7 },{ 2, 3, 10, 11 }, { 2, 3, 8, 9 } };
	private Image background;
	private ImageWidget anyKeyPrompt;
	private WordStrip wordStrip;
	private ArrowButton leftArrow;
	private ArrowButton rightArrow;
	private ImageWidget coverEffectLeft;
	private ImageWidget coverEffectRight;
	private int animFrame;

	/**
	 * Each frame index appears twice, so the cover effect advances one frame every two updates and
	 * loops every ten updates.
	 */
	private final int[] animFrames = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
	/**
	 * clearParent does not reset this index, so setParent rebuilds the strip with the last
	 * selected word.
	 */
	private int selectedIndex;

	/**
	 * Drops references to the images and widgets before asking for garbage collection; setParent
	 * creates them again on the next attach.
	 */
	protected void clearParent(WidgetContainer parent) {
		super.clearParent(parent);
		clear();
		background = null;
		anyKeyPrompt = null;
		wordStrip = null;
		leftArrow = null;
		rightArrow = null;
		System.gc();
	}

	/**
	 * All widgets are laid out around a point at half the screen width and 24 pixels above the
	 * bottom, with the arrows 64 pixels to each side. The strip and arrows are created here but
	 * added only by handleKey.
	 */
	protected void setParent(WidgetContainer parent) {
		super.setParent(parent);
		background = ResourceLoader.getImage("FM.png");
		addChild(anyKeyPrompt = new ImageWidget(ResourceLoader.getImage("anykey.png")));
		int centerX = GameView.getCurrent().getScreenWidth() >> 1;
		int y = GameView.getCurrent().getScreenHeight() - 24;
		anyKeyPrompt.setLocation(centerX, y);
		anyKeyPrompt.setClipY(3);
		wordStrip = new WordStrip(entryWords[selectedIndex]);
		wordStrip.setLocation(centerX, y);
		leftArrow = new ArrowButton(0);
		leftArrow.setLocation(centerX - 64, y);
		rightArrow = new ArrowButton(2);
		rightArrow.setLocation(centerX + 64, y);
		coverEffectLeft = new ImageWidget(ResourceLoader.getImage("cover_effect.img"), 0, 0, 61, 32, 45, 197);
		coverEffectLeft.setClipX(2);
		addChild(coverEffectLeft);
		coverEffectRight = new ImageWidget(ResourceLoader.getImage("cover_effect.img"), 0, 0, 61, 32, 130, 197);
		addChild(coverEffectRight);

	}

	/**
	 * Updates both the index and the strip's word. wordStrip must already exist, so this can only
	 * be called after setParent.
	 */
	public void selectEntry(int entry) {
		this.selectedIndex = entry;
		wordStrip.setWord(entryWords[entry]);
	}

	/**
	 * Once the prompt is detached, a black bar 24 pixels high is filled from 36 pixels above the
	 * bottom, behind the strip and the arrows.
	 */
	protected void paintContent(OffsetGraphics g) {
		g.drawImage(background, 0, 0, 0);
		if (anyKeyPrompt.getParent() == null) {
			g.setColorValue(0);
			g.fillRect(0, GameView.getCurrent().getScreenHeight() - 36,GameView.getCurrent().getScreenWidth(), 24);
		}
	}
	
	
	/**
	 * The value passed is the frame times 32; for example, animFrame 5 maps to frame 2 and a value
	 * of 64.
	 */
	protected void onUpdate() {
	    coverEffectRight.setSize2(0, animFrames[animFrame] * 32);
	    coverEffectLeft.setSize2(0, animFrames[animFrame] * 32);
	    if (animFrame < animFrames.length - 1) {
	    	animFrame++;
	    } else {
	    	animFrame = 0;
	    }
	    if (anyKeyPrompt.getParent() != null) {
	    	if (blinkTick < 4) {
	    		blinkTick++;
	    	} else {
	    		blinkTick = 0;
	    		anyKeyPrompt.setVisible(!anyKeyPrompt.isVisible());
	    	}
	    }
	}

	/**
	 * Only type 1 is handled here. Every key is still passed to the inherited handler, and that
	 * handler's result is returned.
	 */
	public boolean handleKey(int type, int keyCode) {
		switch (type) {
		case 1:
			if (anyKeyPrompt.getParent() != null) {
				anyKeyPrompt.setFocusable(false);
				addChild(wordStrip);
				addChild(leftArrow);
				addChild(rightArrow);	
			} else {
				switch (keyCode) {
				// Left keys step back and wrap from entry 0 to the last entry, 4.
				case 4:
				case 8192:
					if (selectedIndex > 0)
						selectEntry(selectedIndex - 1);
					else {
						selectEntry(entryWords.length - 1);
					}
					leftArrow.press();
					break;
				// Right keys step forward and wrap from entry 4 back to 0.
				case 8:
				case 32768:
					if (selectedIndex < entryWords.length - 1)
						selectEntry(selectedIndex + 1);
					else {
						selectEntry(0);
					}
					rightArrow.press();
					break;
				case 32:
				case 16384:
				case 16:
					// The order of these cases must match the glyph words in entryWords. Index 4
					// stops the application instead of opening a screen.
					switch (selectedIndex) {
					case 0:
						getRoot().addChild(new GameDefs.LoadingWipe(new TownMusicScene()));
						break;
					case 3:
						getRoot().addChild(new OptionScreen());
						break;
					case 1:
						getRoot().addChild(new HelpScreen());
						break;
					case 2:
						getRoot().addChild(new AboutScreen());
						break;
					case 4:
						GameView.getCurrent().requestStop();
					}
				}
			}
		}
		return super.handleKey(type, keyCode);
	}

	public static final class ArrowButton extends Widget {
		private Image arrowImage;
		private int side;
		private boolean pressed;

		public ArrowButton(int side) {
			this.arrowImage = ResourceLoader.getImage("coverArrow.png");
			this.side = side;
		}

		/**
		 * The flag lasts for one paint: paint shifts the arrow 2 pixels outward and then clears
		 * the flag.
		 */
		public void press() {
			this.pressed = true;
		}

		/**
		 * Side 0 shifts left when pressed and any other side shifts right. side is also passed as
		 * the sixth argument of drawImageRegion.
		 */
		public void paint(OffsetGraphics g) {
			int x = getX();
			int y = getY();
			int offset = this.pressed ? 2 : 0;
			g.drawImageRegion(this.arrowImage, 0, 0, 12, 9, this.side,
					x + (this.side == 0 ? -offset : offset), y, 3);
			this.pressed = false;
		}
	}

	public static final class WordStrip extends Widget {
		private Image wordImage;
		private byte[] word;

		public WordStrip(byte[] word) {
			this.word = word;
			this.wordImage = ResourceLoader.getImage("coverWord.png");
		}

		public void setWord(byte[] word) {
			this.word = word;
		}

		/**
		 * Glyphs are 17-pixel squares taken from column word[i] * 17 and centered on x. Four
		 * glyphs span 68 pixels starting at x - 34, drawn from 8 pixels above y.
		 */
		public void paint(OffsetGraphics g) {
			int x = getX();
			int y = getY();
			int totalWidth = this.word.length * 17;
			for (int i = 0; i < this.word.length; i++)
				g.drawImageRegion(this.wordImage, this.word[i] * 17, 0, 17, 17,
						0, x - (totalWidth >> 1) + i * 17, y - 8, 0);
		}
	}
}
