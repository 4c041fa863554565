/*
 * A sprite tied to an owning Tower: each constructor takes the scene from the tower, then sets
 * sequence and direction, the fullest one also placing it and setting the vertical paint offset;
 * its loopAnimation hook clears focusability instead of resetting to animation 0 as Enemy does.
 */
package dkii.actor;

/**
 * Sprite owned by a tower.
 * 属于塔的精灵。
 */
public class Minion extends Enemy {
	private Tower owner;

	public Minion(Tower owner, String resource, int x, int y, int baseY,
			int seq, int direction) {
		super(owner.getWorld(), resource);
		this.setLocation(x, y);
		this.owner = owner;
		this.setOffsetY(baseY);
		this.setSequence(seq);
		// setDirection goes through Enemy's canMove() check, which Enemy passes unconditionally.
		this.setDirection(direction);
	}

	public Minion(Tower owner, String resource, int seq, int direction) {
		super(owner.getWorld(), resource);
		this.owner = owner;
		this.setSequence(seq);
		this.setDirection(direction);
	}

	public Minion(Tower owner, String resource, int seq) {
		this(owner, resource, seq, 0);
	}

	public Minion(Tower owner, String resource) {
		this(owner, resource, 0, 0);
	}

	protected void loopAnimation() {
		setFocusable(false);
	}

	public Tower getOwner() {
		return this.owner;
	}
}
