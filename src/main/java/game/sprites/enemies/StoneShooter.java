/*
 * Sweeps across the stage in its facing direction, 16 pixels per refresh, leaving a spray of
 * stones and projectiles behind. Its own hit check runs only on animation changes, and reaching
 * loopAnimation switches it off. A hit shakes the view and sets a one-step move cooldown but never
 * stops the scan.
 */
package game.sprites.enemies;

import app.sprite.MathUtil;
import dkii.actor.Tower;
import dkii.game.SaveManager;
import game.sprites.CollisionGroup;
import game.sprites.ProjectileSprite;
import game.sprites.StoneProjectile;

public final class StoneShooter extends CollisionGroup
{
public StoneShooter(final Tower creator, final int x, final int y, final int direction)
	{
	super(creator, "dg111.xma");
	setOffsetY(30);
	setSequence(7);
	setLocation(x, y);
	setDirection(direction);
	resetSprites();
	} // StoneShooter.

public void refresh()
	{
	super.refresh();
	//shoot projectiles
	final int angle = getDirection() == 2 ? 0 : 180;
	StoneProjectile sp = new StoneProjectile(getOwner(), getX() + MathUtil.randomInRange(-8, 8), getY() + MathUtil.randomInRange(-8, 8), angle, MathUtil.randomInRange(4, 8), MathUtil.randomInRange(4, 8));
	getParent().addChild(sp);
	getParent().addChild(new ProjectileSprite(getOwner(), getX() + MathUtil.randomInRange(-8, 8), getY() + MathUtil.randomInRange(-8, 8)));
	moveBy(getDirection() == 2 ? -16 : 16, 0);
	} // refresh().

public void onAnimationChanged(final int oldAnimation, final int newAnimation)
	{
	if (getOwner() != null)
		{
		final short attack = SaveManager.getAction(2).getValue(0);
		checkCollisions(getHost().createAttack(getX(), getY(), getOffsetY(), 32, 16, 32, getHost().scaleValue(attack), 8, 2, 4, 0));
		} // If.
	} // onAnimationChanged().

public void loopAnimation()
	{
	setFocusable(false);
	} // loopAnimation().

public boolean onHit(final Tower defender, final long hitResult)
	{
	defender.showHitSpark();
	setMoveCooldown(1);
	getRoot().shake(2, 0);
	return false;
	} // onHit().

} // StoneShooter.
