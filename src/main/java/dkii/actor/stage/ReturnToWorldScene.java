/*
 * A plain widget banner that counts 200 refreshes, shown as seconds at 20 ticks each, and then
 * switches itself off and opens the game's story page. Its paint fills black and draws outlined
 * text without checking visibility.
 */
package dkii.actor.stage;

import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.Widget;
import game.intro.GameDefs;
import dkii.actor.GameScene;

/**
 * Subscene for returning to the world map.
 * 返回世界地图的子场景。
 */
public class ReturnToWorldScene extends Widget implements GameDefs {
	private GameScene game;
	private int countdown;

	public ReturnToWorldScene(GameScene game) {
		this.game = game;
		this.setBounds(0, 64, GameView.getCurrent().getScreenWidth(), 32);
		// 200 ticks display as 10 seconds down to 0.
		this.countdown = 200;
	}

	public void refresh() {
		// Enabled is the running flag, and disabling at zero stops later refreshes, so
		// openStoryPage is reached once.
		if (this.isEnabled()) {
			if (this.countdown > 0) {
				--this.countdown;
			} else {
				this.setFocusable(false);
				this.setVisible(false);
				this.setEnabled(false);
				this.game.openStoryPage();
			}
		}

	}

	public void paint(OffsetGraphics g) {
		g.setColorValue(0);
		g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		g.drawOutlinedText(String.valueOf(this.countdown / 20) + "秒后返回世界地图",
				this.getX() + (this.getWidth() >> 1),
				this.getY() + (this.getHeight() >> 1), 3, 11227394, textColor);
	}
}
