/*
 * Holds every UI image as a public field on one eagerly created shared instance. loadImages fills
 * the fields, and drawing code such as BagSlot and SpriteCells reads them directly. Until
 * loadImages has run, every field is null.
 */
package dkii.game;

import app.sprite.ResourceLoader;

import javax.microedition.lcdui.Image;

public final class GameImages {

	private static final GameImages instance = new GameImages();

	public Image topBar;
	public Image title;
	public Image texture;
	public Image cursor;
	public Image cursorZoom;
	public Image cursorWide;
	public Image bag;
	public Image skillBackground;
	public Image itemBack;
	public Image itemIcon;
	public Image mainPanel;
	public Image commandPanel;
	public Image skillIcon;
	public Image pointButton;
	public Image words;
	public Image itemDiff;
	public Image exclamation;
	public Image coverArrow;
	public Image numberLarge;
	public Image numberMedium;
	public Image numberSmall;
	public Image numberMiss;
	public Image mainLeft;
	public Image mainRight;

	public static final GameImages getInstance() {
		return instance;
	}

	/**
	 * Must run before anything touches SpriteCells, whose static instance measures the words image
	 * as soon as that class initializes. A null words field at that point makes the class
	 * initialization fail.
	 */
	public final void loadImages() {

		mainLeft = ResourceLoader.loadImage("/res/main_left.img");
		mainRight = ResourceLoader.loadImage("/res/main_right.img");

		topBar = ResourceLoader.loadImage("/res/ui_top.img");
		title = ResourceLoader.loadImage("/res/ui_title.img");

		texture = ResourceLoader.loadImage("/res/ui_texture.img");
		cursor = ResourceLoader.loadImage("/res/ui_cursor.img");
		cursorWide = ResourceLoader.loadImage("/res/ui_cursorw.img");
		cursorZoom = ResourceLoader.loadImage("/res/ui_cursorz.img");

		// BagSlot cuts this image into 20-pixel-wide frames, one per slot state.
		bag = ResourceLoader.loadImage("/res/ui_bag.img");
		itemBack = ResourceLoader.loadImage("/res/item_back.img");
		itemIcon = ResourceLoader.loadImage("/res/item_icon.img");
		mainPanel = ResourceLoader.loadImage("/res/ui_main.img");
		commandPanel = ResourceLoader.loadImage("/res/ui_command.img");

		skillIcon = ResourceLoader.loadImage("/res/ui_skill_icon.img");
		skillBackground = ResourceLoader
				.loadImage("/res/ui_skill_background.img");

		pointButton = ResourceLoader.loadImage("/res/ui_point_button.img");

		// SpriteCells divides this image into 13x13 cells, so its width and height set how many
		// cells exist.
		words = ResourceLoader.loadImage("/res/word.img");

		itemDiff = ResourceLoader.loadImage("/res/item_diff.img");

		exclamation = ResourceLoader.loadImage("/res/ui_tanhao.img");

		coverArrow = ResourceLoader.loadImage("/res/coverArrow.img");

		numberLarge = ResourceLoader.loadImage("/res/number_large.img");
		numberMedium = ResourceLoader.loadImage("/res/number_midd.img");
		numberSmall = ResourceLoader.loadImage("/res/number_small.img");

		numberMiss = ResourceLoader.loadImage("/res/number_miss.img");

	}

}
