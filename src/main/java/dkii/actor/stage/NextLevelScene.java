/*
 * The same countdown banner as the tutorial exit: 100 refreshes while focusable, hidden at 1 and
 * unfocused at 0. When it is removed from its parent it first detaches through the superclass and
 * then asks the game scene to enter a stage chosen by MathUtil.randomInt(4).
 */
package dkii.actor.stage;

import app.sprite.MathUtil;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import dkii.actor.GameScene;

/**
 * Countdown banner shown before entering the next floor.
 * 进入下一层前显示的倒计时横幅。
 */
public class NextLevelScene extends WidgetContainer implements GameDefs {
	private GameScene game;
	private int countdown;

	public NextLevelScene(GameScene game) {
		this.game = game;
		this.setBounds(0, 64, GameView.getCurrent().getScreenWidth(), 32);
		this.countdown = 100;
	}

	public void refresh() {
		if (this.isFocusable()) {
			if (this.countdown > 0) {
				--this.countdown;
				// Hiding at 1 means the last frame painted before focus drops already shows 0
				// seconds.
				if (this.countdown == 1) {
					this.setVisible(false);
				}
			} else {
				this.setFocusable(false);
			}
		}
	}

	public void clearParent(WidgetContainer parent) {
		super.clearParent(parent);
		// Runs after the superclass detach, the reverse of the tutorial banner's order.
		this.game.enterStage(MathUtil.randomInt(4));
	}

	public void paintContent(OffsetGraphics g) {
		g.setColorValue(0);
		g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		g.setColorValue(textColor);
		g.drawText(String.valueOf(this.countdown / 20) + "秒后进入下一层", this.getX() + (this.getWidth() >> 1),
				this.getY() + (this.getHeight() >> 1), 3);
	}
}
