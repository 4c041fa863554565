package game.sprites;

import app.sprite.MathUtil;
import dkii.actor.Minion;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;

/**
 * Base for sprites that roll a hit per defender. Subclasses override onHit and onMiss, and the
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
			// On a successful roll, the effect and the owner's onEvaded run before onHit decides the
			// return value.
			defender.showMiss(getOwner(), actor);
			getOwner().onEvaded(defender);
			return onHit(defender);
			} // If.
		// Otherwise resolveHit's result goes to onMiss. By default that returns true and ends the
		// scan.
		return onMiss(defender, defender.resolveHit(getOwner(), actor));
		} // If.
	// Inactive, disengaged or non-overlapping defenders return false, so the scan goes on.
	return false;
	} // tryHit().

public boolean onHit(final Tower defender)
	{
	return false;
	} // onHit().

public boolean onMiss(final Tower defender, final long hitResult)
	{
	return true;
	} // onMiss().

public void setActive(final boolean active)
	{
	this.active = active;
	} // setActive().

} // DamageSprite.
