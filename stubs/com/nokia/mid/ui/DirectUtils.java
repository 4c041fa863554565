// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: draws through MIDP Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
	private static final int[] PLAIN = { Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90 };
	private static final int[] MIRRORED = { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180,
			Sprite.TRANS_MIRROR_ROT270 };

	public static DirectGraphics getDirectGraphics(final Graphics graphics) {
		return new DirectGraphics() {
			public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
				boolean mirror = (manipulation & FLIP_HORIZONTAL) != 0;
				int quarter = (manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL)) / 90;
				if ((manipulation & FLIP_VERTICAL) != 0) {
					// a vertical flip is a horizontal flip turned by 180 degrees
					mirror = !mirror;
					quarter += 2;
				}
				int transform = (mirror ? MIRRORED : PLAIN)[quarter & 3];
				graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
