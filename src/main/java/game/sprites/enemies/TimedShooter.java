/*
 * Attacks the world's sprites in an area around itself every 42 refreshes: timer counts 40 down to
 * -1, then resets to 40 as the attack fires.
 */
package game.sprites.enemies;

import app.sprite.MathUtil;
import dkii.actor.Tower;
import dkii.game.SaveManager;
import game.sprites.CollisionGroup;

//attacks all sprites on a timer
public class TimedShooter extends CollisionGroup
{
private int timer;

public TimedShooter(final Tower creator)
	{
	super(creator, "GHHOY.xma");
	setSequence(6);
	timer = 40;
	} // TimedShooter;

public void refresh()
	{
	super.refresh();
	if (timer < 0)
		{
		timer = 40;
		resetSprites();
		final short attack = SaveManager.getAction(6).getValue(0);
		// The damage derives from action 6's first value and the owner's max rate, and onHit
		// returning false lets the scan continue past each hit.
		checkCollisions(getHost().createAttack(getX(), getY(), 0, 64, 24, 128, MathUtil.scaleProportionLong(attack, 100L, getOwner().getMaxRate()), 0, 0, 0, 0));
		} // If.
	else
		timer--;
	} // refresh().
	
public void loopAnimation()
	{
	setAnimation(0);
	} // loopAnimation().

public boolean onHit(final Tower defender, final long hitResult)
	{
	defender.showHitSpark();
	return false;
	} // onHit().

} // TimedShooter.
