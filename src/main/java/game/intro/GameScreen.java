/*
 * A scene that, whenever it gains focus, stacks a PauseOverlay on itself and pauses audio, unless
 * a purchase dialog is showing or an overlay is already up. The static paused flag is shared by
 * all overlays and is what stops a second one from being added; it is set in the overlay
 * constructor and cleared by either soft key. The left soft key resumes audio and drops the
 * overlay's focus. The right one, except on a ChapterScene, adds a ConfirmExitScreen to the root.
 */
package game.intro;

import app.screen.ConfirmExitScreen;
import app.shop.purchase.SmsPurchaseScreen;
import app.sprite.AudioManager;
import app.widget.FlexLayout;
import app.widget.Widget;
import game.ui.GameView;
import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * 可暂停的场景
 */
public class GameScreen extends FlexLayout {

	public void onFocusGained() {
		if(!SmsPurchaseScreen.dialogShowing && !PauseOverlay.paused) {
			addChild(new PauseOverlay(this));
		}
		AudioManager.pause();
	}
	
	public void onFocusLost() {}
	
	public void onResume() throws Exception {
		super.onResume();
		// Audio is paused again after super.onResume; the overlay's left soft key is where
		// AudioManager.resume is called.
		AudioManager.pause();
	}
	
	public static final class PauseOverlay extends Widget {
		
		public static boolean paused;
		
		private GameScreen screen;
		
		public PauseOverlay(GameScreen screen) {
			this.screen = screen;
			paused = true;
		}

		public void paint(OffsetGraphics g) {
			g.setColorValue(COLOR_BLACK);
			g.fillRect(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
			g.setColorValue(COLOR_WHITE);
			g.drawText("游戏暂停中", GameView.getCurrent().getScreenWidth() >> 1, GameView.getCurrent().getScreenHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
			g.drawText("继续游戏", 0, GameView.getCurrent().getScreenHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
			// ChapterScene gets no main-menu option, and the right soft key then only clears paused.
			if(!(screen instanceof ChapterScene)) {
				g.drawText("返回主菜单", GameView.getCurrent().getScreenWidth() - 2, GameView.getCurrent().getScreenHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}

		public boolean handleKey(int eventType, int keyCode) {
			switch(eventType) {
				case EVENT_KEY_PRESSED:
					switch(keyCode) {
						// 继续游戏
						case KeyFlags.KEY_SOFT_LEFT:
							AudioManager.resume();
							paused = false;
							setFocusable(false);
							break;
						// 返回主菜单
						case KeyFlags.KEY_SOFT_RIGHT:
							paused = false;
							if(!(screen instanceof ChapterScene)) {
								getRoot().addChild(new ConfirmExitScreen());
							}
							break;
					}
					break;
			}
			// Returns false for every event, handled keys included.
			return false;
		}
		
	}
	
}
