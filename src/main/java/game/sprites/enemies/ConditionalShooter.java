/*
 * Runs a periodic area attack only while the firing flag is set; when it is clear, refresh does
 * nothing at all, not even the base refresh. Visibility comes only from the three flags set by
 * setFlags.
 */
package game.sprites.enemies;

import app.sprite.MathUtil;
import dkii.actor.Tower;
import dkii.game.SaveManager;
import game.sprites.CollisionGroup;

//visible while any flag is set, attacks on a timer only while firing
public class ConditionalShooter extends CollisionGroup
{
private int timer;
private boolean firing, moving, spawning;

public ConditionalShooter(final Tower creator)
	{
	super(creator, "GHHOY.xma");
	setSequence(5);
	timer = 40;
	} // ConditionalShooter.

public void setFlags(final boolean firing, final boolean moving, final boolean spawning)
	{
	this.firing = firing;
	this.moving = moving;
	this.spawning = spawning;
	} // setFlags().

public void refresh()
	{
	if (firing)
		{
		super.refresh();
		// Counting from 40, the attack fires on the 42nd firing refresh and every 42nd after, each
		// time against a freshly fetched world sprite list.
		if (timer < 0)
			{
			timer = 40;
			resetSprites();
			final short attack = SaveManager.getAction(6).getValue(0);
			checkCollisions(getHost().createAttack(getX(), getY(), 0, 64, 24, 128, MathUtil.scaleProportionLong(attack, 100L, getOwner().getMaxRate()), 0, 0, 0, 0));
			} // If.
		else
			timer--;
		} // If.
	} // refresh().

public boolean isVisible()
	{
	return firing || moving || spawning;
	} // isVisible().
	
public void loopAnimation()
	{
	setAnimation(0);
	} // loopAnimation().

public boolean onHit(final Tower defender, final long hitResult)
	{
	defender.showHitSpark();
	return false;
	} // onHit().

} // ConditionalShooter.
