package game.sprites;

import app.sprite.MathUtil;
import dkii.actor.Minion;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;

/**
 * Base for sprites that roll a hit per defender. Subclasses override onDodged and onHit, and the
 * value returned decides whether the scan stops.
 */
public class DamageSprite extends Minion
{
private boolean active;

public DamageSprite(final Tower creator, final String animationName)
	{
	super(creator, animationName);
	active = true;
	} // DamageSprite.

public void checkCollisions(final CollisionBox actor)
	{
	} // checkCollisions().

public boolean tryHit(final CollisionBox actor, final Tower defender)
	{
	if (active && defender.isEngaged() && actor.overlapsOwner(defender))
		{
		//roll out of 10000 against the defender's scaled chance
		if (MathUtil.randomInt(10000) <= defender.getDodgeChance(getOwner().getRange()))
			{
			// On a successful roll the defender dodges: the miss and the owner's onEvaded run before
			// onDodged decides the return value.
			defender.showMiss(getOwner(), actor);
			getOwner().onEvaded(defender);
			return onDodged(defender);
			} // If.
		// Otherwise resolveHit's result goes to onHit. By default that returns true and ends the
		// scan.
		return onHit(defender, defender.resolveHit(getOwner(), actor));
		} // If.
	// Inactive, disengaged or non-overlapping defenders return false, so the scan goes on.
	return false;
	} // tryHit().

public boolean onDodged(final Tower defender)
	{
	return false;
	} // onDodged().

public boolean onHit(final Tower defender, final long hitResult)
	{
	return true;
	} // onHit().

public void setActive(final boolean active)
	{
	this.active = active;
	} // setActive().

} // DamageSprite.
