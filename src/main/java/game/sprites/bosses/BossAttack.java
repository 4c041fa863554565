/*
 * Flies a projectile horizontally in its facing direction with a rising-then-falling height,
 * testing each refresh for hits against the world's sprites. A hit shows a spark, reports damage
 * to the owner, then lets each enabled element add its own hit to the defender; each element
 * switches itself off once its proc roll succeeds. Whether a hit or a dodge ends the flight
 * depends on the pierce roll.
 */
package game.sprites.bosses;

import app.sprite.MathUtil;
import dkii.actor.Minion;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import dkii.game.SaveManager;
import game.sprites.CollisionGroup;

//arcing projectile with optional fire, ice and thunder effects
public final class BossAttack extends CollisionGroup
{
/**
 * timer is the height change for the next refresh and step is how much it drops each time;
 * starting at 4 and 1 the height changes by 4, 3, 2, 1, 0, -1 and so on.
 */
private int speed, timer, step;
private boolean fireActive, iceActive, thunderActive;

public BossAttack(final Tower creator, final int x, final int y, final int droop, final int direction, final int speed)
	{
	super(creator, "arrow_comm.xma");
	setLocation(x, y);
	setOffsetY(droop);
	setDirection(direction);
	this.speed = speed;
	step = 1;
	timer = 4;
	} // BossAttack;

public void setEffects(final boolean fire, final boolean ice, final boolean thunder)
	{
	fireActive = fire;
	iceActive = ice;
	thunderActive = thunder;
	} // setEffects().

public void refresh()
	{
	super.refresh();
	// The sprite stops being focusable once its x leaves the open range between 0 and the parent's
	// width, when speed is zero, or when its height has fallen to zero or below.
	if ((getX() > 0) && (getX() < getParent().getWidth()))
		{
		if (speed != 0)
			{
			if (getOffsetY() <= 0)
				setFocusable(false);
			else
				{
				moveBy(getDirection() == 2 ? -speed : speed, 0);
				setOffsetY(getOffsetY() + timer);
				timer -= step;
				// A new attack box is built from the host at the current position and height on
				// every step.
				checkCollisions(getHost().createAttack(getX(), getY(), getOffsetY(), 20, 6, 30, getHost().getMaxRate(), 2, 0, 1, 0));
				} // If.
			} // If.
		else
			setFocusable(false);
		} // If.
	else
		setFocusable(false);
	} // refresh().

protected void loopAnimation()
	{
	} // loopAnimation().

public boolean onHit(final Tower defender, final long hitResult)
	{
	defender.showHitSpark();
	getOwner().onDamageDealt(defender, hitResult);
	fireEffect(defender, hitResult);
	iceEffect(defender, hitResult);
	thunderEffect(defender, hitResult);
	// Returning false keeps scanning the other sprites and leaves the projectile alive; otherwise
	// it is switched off and the scan stops.
	if (shouldContinue())
		return false;
	setFocusable(false);
	return true;
	} // onHit().

public boolean onDodged(final Tower defender)
	{
	if (shouldContinue())
		return false;
	setFocusable(false);
	return true;
	} // onDodged().

//percent chance to pierce, taken from action 3
private boolean shouldContinue()
	{
	if (SaveManager.getAction(3).getLevel() > 0)
		{
		final short fan = SaveManager.getAction(3).getValue(0);
		// The projectile carries on only when the roll falls below the stored value.
		if (MathUtil.randomInt(100) >= fan)
			return false;
		else
			return true;
		} // If.
	return false;
	} // shouldContinue().

private void fireEffect(final Tower defender, final long damage)
	{
	if (fireActive)
		{
		final long fire = MathUtil.scaleProportionLong(SaveManager.getAction(0).getValue(0), 100L, damage);
		defender.resolveHit(getOwner(), new CollisionBox(getOwner(), 0, 0, 0, 0, 0, 0, 0L, fire, 0L, 0L, 0, 0, 0, 0, 0, 0));
		// On a roll below 10, spawns an effect at the defender, switches fire off for the rest of
		// this attack, so the splash cannot splash again, and hits the sprites near it with the
		// fire damage.
		if (MathUtil.randomInt(100) < 10)
			{
			getParent().addChild(new Minion(getOwner(), "effect_bosssiwang.xma", defender.getX(), defender.getY() + 1, getOffsetY(), 0, getDirection()));
			fireActive = false;
			checkCollisions(new CollisionBox(getOwner(), defender.getX(), defender.getY(), getOffsetY() + 16, 32, 16, 16, fire, 0L, 0L, 0L, 0, 0, 0, 0, 0, 0));
			} // If.
		} // If.
	} // fireEffect().

private void iceEffect(final Tower defender, final long damage)
	{
	if (iceActive)
		{
		final long ice = MathUtil.scaleProportionLong(SaveManager.getAction(1).getValue(0), 100L, damage);
		defender.resolveHit(getOwner(), new CollisionBox(getOwner(), 0, 0, 0, 0, 0, 0, 0L, 0L, ice, 0L, 0, 0, 0, 0, 0, 0));
		if (MathUtil.randomInt(100) < 20)
			{
			// Only defenders for which canUpgrade is true get the cooldown, but the effect is
			// switched off after any successful roll.
			if (defender.canUpgrade())
				defender.setCooldown(20);
			iceActive = false;
			} // If.
		} // If.
	} // iceEffect().

private void thunderEffect(final Tower defender, final long damage)
	{
	if (thunderActive)
		{
		final long thunder = MathUtil.scaleProportionLong(SaveManager.getAction(1).getValue(0), 100L, damage);
		defender.resolveHit(getOwner(), new CollisionBox(getOwner(), 0, 0, 0, 0, 0, 0, 0L, 0L, 0L, thunder, 0, 0, 0, 0, 0, 0));
		if (MathUtil.randomInt(100) < 10)
			{
			if (defender.canUpgrade())
				{
				// Pushes the defender away from the owner: angle 0 when it is to the owner's
				// right, 180 otherwise.
				defender.knockBack(8, defender.getX() > getOwner().getX() ? 0 : 180, 1);
				defender.launch(2, 1);
				} // If.
			thunderActive = false;
			} // If.
		} // If.
	} // thunderEffect().

} // BossAttack.
