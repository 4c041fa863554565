/*
 * Shared constants and small helpers for the game UI: event kinds, one bitmask per logical key,
 * runtime option switches, a default font, RGB colours, and lookup tables that combine and split
 * the eight transform codes 0 to 7. GameView implements this interface so it can use the names
 * without qualifying them. GameView.dispatchInput walks KeyFlags.ALL_FLAGS and GameView.paintScene
 * reads Options.showDebugInfo. OffsetGraphics reads Options.drawTextOutline and Fonts.defaultFont.
 * The image and array fields are single static instances, built once at class initialisation and
 * shared by every user.
 */
package game.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public interface GameConstants {
	/**
	 * In GameView, EVENT_KEY_PRESSED is used for keys pressed this frame, EVENT_KEY_HELD for held
	 * keys and EVENT_POINTER for pointer positions.
	 */
	public static final int EVENT_KEY_PRESSED = 1;
	public static final int EVENT_KEY_HELD = 2;
	public static final int EVENT_POINTER = 3;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_5 = 5;
	/**
	 * A 1x1 mutable image created at class initialisation; every reference shares this one
	 * instance.
	 */
	public static final Image blankImage = Image.createImage(1, 1);
	/**
	 * Single-element array wrapping blankImage, for code that takes an array of images.
	 */
	public static final Image[] blankImages = new Image[] { blankImage };
	/**
	 * One shared int array of length 1, built once and used by every caller that reaches it.
	 */
	public static final int[] scratchArray = new int[1];
	// default fonts
	public static final class Fonts {
		/**
		 * Resolved once, when Fonts is first used; OffsetGraphics sets it on every Graphics it
		 * wraps.
		 */
		public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	// key flags
	public static final class KeyFlags {
		/**
		 * Each flag is a distinct bit, so several keys combine in one int with | and are tested
		 * with &. Bit 0x200 is left unassigned.
		 */
		public static final int KEY_NONE = 0x00;
		public static final int KEY_UP = 0x01;
		public static final int KEY_DOWN = 0x02;
		public static final int KEY_LEFT = 0x04;
		public static final int KEY_RIGHT = 0x08;
		public static final int KEY_FIRE = 0x10;
		public static final int KEY_SOFT_LEFT = 0x20;
		public static final int KEY_SOFT_RIGHT = 0x40;
		public static final int KEY_EXTRA_1 = 0x80;
		public static final int KEY_EXTRA_2 = 0x100;
		public static final int KEY_NUM_1 = 0x400;
		public static final int KEY_NUM_2 = 0x800;
		public static final int KEY_NUM_3 = 0x1000;
		public static final int KEY_NUM_4 = 0x2000;
		public static final int KEY_NUM_5 = 0x4000;
		public static final int KEY_NUM_6 = 0x8000;
		public static final int KEY_NUM_7 = 0x10000;
		public static final int KEY_NUM_8 = 0x20000;
		public static final int KEY_NUM_9 = 0x40000;
		public static final int KEY_NUM_0 = 0x80000;
		public static final int KEY_HASH = 0x100000;
		public static final int KEY_STAR = 0x200000;
		/**
		 * GameView.dispatchInput tests each entry in this order, so the events of one frame reach
		 * the scene in this order. KEY_NONE masks to zero and never fires.
		 */
		public static final int[] ALL_FLAGS = { KEY_NONE, 
			KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, 
			KEY_FIRE, KEY_SOFT_LEFT, KEY_SOFT_RIGHT, 
			KEY_EXTRA_1, KEY_EXTRA_2, KEY_NUM_1, KEY_NUM_2, 
			KEY_NUM_3, KEY_NUM_4, KEY_NUM_5, KEY_NUM_6, 
			KEY_NUM_7, KEY_NUM_8, KEY_NUM_9, KEY_NUM_0, 
			KEY_HASH, KEY_STAR };
	}

	public static final class Options {
		/**
		 * Mutable switches. showDebugInfo is read on every GameView.paintScene call, so a change
		 * shows on the next frame as memory figures drawn over the scene.
		 */
		public static boolean showDebugInfo = true;
		public static boolean enableAudio = true;
		/**
		 * Read on every OffsetGraphics.drawOutlinedText call; false draws only the plain text.
		 */
		public static boolean drawTextOutline = true;
		public static String startupMessage = null;
	}

	// transformations
	public static final class Transform {
		/**
		 * Codes 0 to 7 index the tables below; any other value throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static final int TRANSFORM_NONE = 0;
		public static final int TRANSFORM_MIRROR_Y = 0x1;
		public static final int TRANSFORM_MIRROR_X = 0x2;
		public static final int TRANSFORM_ROT_180 = 0x3;
		public static final int TRANSFORM_ROT_90 = 0x4;
		public static final int TRANSFORM_ROT_270 = 0x5;
		public static final int TRANSFORM_FLIP = 0x6;
		public static final int TRANSFORM_FLIP_ROT = 0x7;
		/**
		 * Indexed by transform code, as read by getFlip. Example: getFlip(TRANSFORM_NONE) reads
		 * entry 0 and yields TRANSFORM_ROT_270.
		 */
		private static final int[] flipTable = { TRANSFORM_ROT_270,
				TRANSFORM_ROT_90, TRANSFORM_FLIP_ROT, TRANSFORM_FLIP,
				TRANSFORM_MIRROR_X, TRANSFORM_ROT_180, TRANSFORM_NONE,
				TRANSFORM_MIRROR_Y };
		/**
		 * Indexed by transform code, as read by getRotation. Example:
		 * getRotation(TRANSFORM_MIRROR_Y) reads entry 1 and yields TRANSFORM_FLIP_ROT.
		 */
		private static final int[] rotateTable = { TRANSFORM_FLIP,
				TRANSFORM_FLIP_ROT, TRANSFORM_ROT_90, TRANSFORM_ROT_270,
				TRANSFORM_MIRROR_Y, TRANSFORM_NONE, TRANSFORM_ROT_180,
				TRANSFORM_MIRROR_X };
		/**
		 * The row is the first argument of composeTransform and the column is the second. Row 0
		 * and column 0 copy the other index, so TRANSFORM_NONE is the identity, and each row holds
		 * all eight codes exactly once.
		 */
		private static final int transformTable[][] = {
				// NONE
				{ TRANSFORM_NONE, TRANSFORM_MIRROR_Y, TRANSFORM_MIRROR_X,
						TRANSFORM_ROT_180, TRANSFORM_ROT_90, TRANSFORM_ROT_270,
						TRANSFORM_FLIP, TRANSFORM_FLIP_ROT },
				// MIRROR_Y
				{ TRANSFORM_MIRROR_Y, TRANSFORM_NONE, TRANSFORM_ROT_180,
						TRANSFORM_MIRROR_X, TRANSFORM_ROT_270, TRANSFORM_ROT_90,
						TRANSFORM_FLIP_ROT, TRANSFORM_FLIP },
				// MIRROR_X
				{ TRANSFORM_MIRROR_X, TRANSFORM_ROT_180, TRANSFORM_NONE,
						TRANSFORM_MIRROR_Y, TRANSFORM_FLIP, TRANSFORM_FLIP_ROT,
						TRANSFORM_ROT_90, TRANSFORM_ROT_270 },
				// ROT_180
				{ TRANSFORM_ROT_180, TRANSFORM_MIRROR_X, TRANSFORM_MIRROR_Y,
						TRANSFORM_NONE, TRANSFORM_FLIP_ROT, TRANSFORM_FLIP,
						TRANSFORM_ROT_270, TRANSFORM_ROT_90 },
				// ROT_90
				{ TRANSFORM_ROT_90, TRANSFORM_FLIP, TRANSFORM_ROT_270,
						TRANSFORM_FLIP_ROT, TRANSFORM_ROT_180,
						TRANSFORM_MIRROR_X, TRANSFORM_MIRROR_Y, TRANSFORM_NONE },
				// ROT_270
				{ TRANSFORM_ROT_270, TRANSFORM_FLIP_ROT, TRANSFORM_ROT_90,
						TRANSFORM_FLIP, TRANSFORM_MIRROR_X, TRANSFORM_ROT_180,
						TRANSFORM_NONE, TRANSFORM_MIRROR_Y },
				// FLIP
				{ TRANSFORM_FLIP, TRANSFORM_ROT_90, TRANSFORM_FLIP_ROT,
						TRANSFORM_ROT_270, TRANSFORM_MIRROR_Y, TRANSFORM_NONE,
						TRANSFORM_ROT_180, TRANSFORM_MIRROR_X },
				// FLIP_ROT
				{ TRANSFORM_FLIP_ROT, TRANSFORM_ROT_270, TRANSFORM_FLIP,
						TRANSFORM_ROT_90, TRANSFORM_NONE, TRANSFORM_MIRROR_Y,
						TRANSFORM_MIRROR_X, TRANSFORM_ROT_180 } };

		public static final int getFlip(int transformation) {
			return flipTable[transformation];
		}

		public static final int getRotation(int transformation) {
			return rotateTable[transformation];
		}

		/**
		 * Example: composeTransform(TRANSFORM_ROT_90, TRANSFORM_ROT_90) reads
		 * transformTable[4][4], which is TRANSFORM_ROT_180. composeTransform(TRANSFORM_MIRROR_Y,
		 * TRANSFORM_MIRROR_Y) gives TRANSFORM_NONE.
		 */
		public static final int composeTransform(int to, int from) {
			return transformTable[to][from];
		}
	}

	/**
	 * Packed 0xRRGGBB values, in the form OffsetGraphics.setColorValue takes.
	 */
	public static final int COLOR_BLACK = 0x000000;
	public static final int COLOR_RED = 0xFF0000;
	public static final int COLOR_GREEN = 0x00FF00;
	public static final int COLOR_BLUE = 0x0000FF;
	public static final int COLOR_WHITE = 0xFFFFFF;
}
