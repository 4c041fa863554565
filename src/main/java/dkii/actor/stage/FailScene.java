/*
 * A black banner 32 pixels high at y 64 across the screen. It counts down 100 refreshes while
 * showing the remaining seconds. At zero it stops being focusable, visible and enabled, then adds
 * a LoadingWipe to the root that leads to the main menu scene.
 */
package dkii.actor.stage;

import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import game.intro.MainMenuScene;
import dkii.actor.GameScene;

/**
 * Countdown banner shown after a failed challenge.
 * 挑战失败后显示的倒计时横幅。
 */
public class FailScene extends WidgetContainer implements GameDefs {
	private GameScene game;
	private int countdown;

	public FailScene(GameScene game) {
		this.game = game;
		this.setBounds(0, 64, GameView.getCurrent().getScreenWidth(), 32);
		// 100 ticks shown as seconds at 20 ticks each, so the text starts at 5.
		this.countdown = 100;
	}

	public void refresh() {
		if (this.countdown > 0) {
			--this.countdown;
			System.out.println(this.countdown);
		} else {
			this.setFocusable(false);
			this.setVisible(false);
			this.setEnabled(false);
			getRoot().addChild(new LoadingWipe(new MainMenuScene()));
		}
	}

	public void paintContent(OffsetGraphics g) {
		g.setColorValue(0);
		g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		g.setColorValue(textColor);
		// Integer division: countdown 100 shows 5, 39 shows 1 and 19 to 0 show 0.
		g.drawText("挑战失败！ " + (this.countdown / 20) + "秒后返回城镇", this.getX() + (this.getWidth() >> 1),
				this.getY() + (this.getHeight() >> 1), 3);
	}
}
