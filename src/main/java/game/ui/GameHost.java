/*
 * Supplies GameView with the MIDlet, screen size, platform code, first scene and pointer support,
 * and says which raw key codes count as the special and menu keys.
 */
package game.ui;

import app.widget.FlexLayout;

import javax.microedition.midlet.MIDlet;

public interface GameHost {
	public static final int PLATFORM_DEFAULT = 0;
	public static final int PLATFORM_ROTATED = 1;
	public MIDlet getMidlet();
	public boolean isSpecialKey(int keyCode);
	public boolean isMenuKey(int keyCode);
	public FlexLayout getInitialScene();
	public byte getPlatform();
	public int getWidth();
	public int getHeight();
	public boolean isPointerEnabled();
}
