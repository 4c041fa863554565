/*
 * Lands a ground burst when its animation loop ends: if it still has height, it moves forward by
 * that height, drops to the ground, shakes the view, hits nearby sprites and spawns two rings of
 * effects. The next loop end finds the height at zero and switches it off. onHit returns false, so
 * the scan goes past each hit.
 */
package game.sprites.bosses;

import app.sprite.MathUtil;
import dkii.actor.Enemy;
import dkii.actor.Minion;
import dkii.actor.Tower;
import dkii.game.SaveManager;
import game.sprites.CollisionGroup;

//on landing, attacks and spawns two rings of 8 effects around itself
	public final class BurstAttack extends CollisionGroup
{
public BurstAttack(final Tower creator, final int x, final int y, final int droop, final int direction)
	{
	super(creator, "MAX1.xma");
	setLocation(x, y);
	setSequence(0);
	setDirection(direction);
	setOffsetY(droop);
	} // BurstAttack.

public void loopAnimation()
	{
	if (getOffsetY() > 0)
		{
		moveBy(getDirection() == 2 ? -getOffsetY() : getOffsetY(), 0);
		setOffsetY(0);
		getRoot().shake(6, 1);
		final short attack = SaveManager.getAction(9).getValue(0);
		checkCollisions(getHost().createAttack(getX(), getY(), getOffsetY() + 24, 64, 24, 24, getHost().scaleValue(attack), 2, 4, 4, 20));
		for (int j = 0; j < 2; j++)
			for (int i = 0; i < 8; i++)
				{
				final int angle = i * 45;
				// Ring j has radius 24 for j = 0 and 48 for j = 1, at angles 0, 45 up to 315; the
				// outer ring waits 2 in move cooldown and stun time.
				final int newX = getX() + ((24 * (j + 1) * MathUtil.cosDegrees(angle)) >> 10);
				final int newY = getY() + ((24 * (j + 1) * MathUtil.sinDegrees(angle)) >> 11);
				final Enemy ns = new Minion(getOwner(), "FSJNH2.xma", newX, newY, 0, 0, 0);
				ns.setMoveCooldown(j * 2);
				ns.setStunTime(j * 2);
				getParent().addChild(ns);
				} // For.
		} // If.
	else
		setFocusable(false);
	} // loopAnimation().

public boolean onHit(final Tower defender, final long hitResult)
	{
	defender.showHitSpark();
	return false;
	} // onHit().

} // BurstAttack.
