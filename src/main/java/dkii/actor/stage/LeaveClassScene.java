/*
 * A banner with the same layout as the failure banner that counts 100 refreshes while focusable,
 * hides itself at 1 and drops focus at 0. The leaving itself happens in clearParent: it saves
 * story step 1, adds a LoadingWipe to the main menu scene to the root, and then detaches through
 * the superclass.
 */
package dkii.actor.stage;

import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import game.intro.MainMenuScene;
import dkii.actor.GameScene;
import dkii.game.SaveManager;

/**
 * Countdown banner shown before leaving the tutorial stage.
 * 离开教学关卡前显示的倒计时横幅。
 */
public class LeaveClassScene extends WidgetContainer implements GameDefs {
	private GameScene game;
	private int countdown;

	public LeaveClassScene(GameScene game) {
		this.game = game;
		this.setBounds(0, 64, GameView.getCurrent().getScreenWidth(), 32);
		this.countdown = 100;
	}

	public void refresh() {
		// Focusability is the running flag, so once it is dropped at zero further refreshes do
		// nothing.
		if (this.isFocusable()) {
			if (this.countdown > 0) {
				--this.countdown;
				// The banner is hidden at 1, the tick before focus is dropped; the text has shown
				// 0 seconds since countdown 19.
				if (this.countdown == 1) {
					this.setVisible(false);
				}
			} else {
				this.setFocusable(false);
			}
		}
	}

	public void clearParent(WidgetContainer parent) {
		// The story step is saved and the wipe queued before the superclass detach runs.
		SaveManager.setStoryStep(1);
		getRoot().addChild(new LoadingWipe(new MainMenuScene()));
		super.clearParent(parent);
	}

	public void paintContent(OffsetGraphics g) {
		g.setColorValue(0);
		g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		g.setColorValue(textColor);
		g.drawText(String.valueOf(this.countdown / 20) + "秒后离开教学关卡", this.getX() + (this.getWidth() >> 1),
				this.getY() + (this.getHeight() >> 1), 3);
	}
}
