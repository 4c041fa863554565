// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only the member the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	int FLIP_HORIZONTAL = 8192;
	int FLIP_VERTICAL = 16384;

	/** Draws the whole image; manipulation is a rotation of 0/90/180/270 degrees counter-clockwise plus flip bits. */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
