package dkii.actor;

import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;
import app.widget.SpriteWidget;
import game.intro.GameDefs;

/**
 * Sprite in the game world with move cooldown and stun timers.
 * 带有移动冷却与眩晕计时的游戏世界精灵。
 */
public class Enemy extends SpriteWidget implements GameDefs {
	public static final int DEFAULT_STATE = 0;
	public static final int ALT_STATE = 2;
	private GameScene world;
	private int offsetX;
	private int offsetY;
	private int moveCooldown;
	private int stunTime;

	public Enemy(GameScene world, String resource) {
		super(ResourceLoader.getAnimation(resource));
		this.world = world;
	}

	public GameScene getWorld() {
		return world;
	}

	public int getMoveCooldown() {
		return this.moveCooldown;
	}

	public int getStunTime() {
		return this.stunTime;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getAngle() {
		return (getDirection() == 0) ? 0 : 180;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setMoveCooldown(int cooldown) {
		this.moveCooldown = cooldown;
	}

	public void setStunTime(int stunTime) {
		this.stunTime = stunTime;
	}

	/**
	 * Animation and the move/death hooks advance only while moveCooldown is 0 or less; otherwise
	 * one tick of cooldown is spent instead. The stun timer counts down every tick either way.
	 */
	public void refresh() {
		if (moveCooldown <= 0) {
			super.refresh();
			updateState();
			updateMotion();
		} else {
			moveCooldown--;
		}
		if (stunTime > 0) {
			stunTime--;
		}
	}

	public void updateState() {
	}

	public void updateMotion() {
	}

	/**
	 * A stunned sprite is hidden, and so not painted, until stunTime reaches 0.
	 */
	public boolean isVisible() {
		return super.isVisible() && stunTime <= 0;
	}

	public void paint(OffsetGraphics g) {
		if (isVisible()) {
			paintFrame(g, getX(), getY() - offsetY, getDirection());
		}
	}

	public boolean canMove() {
		return true;
	}

	public boolean canCollide() {
		return true;
	}

	/**
	 * With flag true the direction changes only if canMove() allows it; false bypasses the check.
	 * setDirection always takes the checked path.
	 */
	public void setAngleIfAllowed(int direction, boolean flag) {
		if (flag) {
			if (canMove()) {
				super.setDirection(direction);
			}
		} else {
			super.setDirection(direction);
		}

	}

	public void setDirection(int direction) {
		setAngleIfAllowed(direction, true);
	}

	protected void loopAnimation() {
		setAnimation(0);
	}
}
