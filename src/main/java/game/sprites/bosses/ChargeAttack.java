/*
 * Charges in its facing direction for eight refreshes, moving 24, 25 and so on up to 31 pixels,
 * 220 in all, attacking at each step before switching itself off.
 */
package game.sprites.bosses;

import dkii.actor.Tower;
import dkii.game.SaveManager;
import game.sprites.CollisionGroup;

//accelerates in its facing direction, hitting each sprite at most once
public final class ChargeAttack extends CollisionGroup
{
private int phase;

public ChargeAttack(final Tower creator, final int x, final int y, final int droop, final int direction)
	{
	super(creator, "dg111.xma");
	setLocation(x, y);
	setSequence(8);
	setDirection(direction);
	setOffsetY(droop);
	phase = 24;
	} // ChargeAttack;

public void refresh()
	{
	super.refresh();
	if (phase < 32)
		{
		moveBy(getDirection() == 2 ? -phase : phase, 0);
		phase++;
		final short attack = SaveManager.getAction(6).getValue(0);
		checkCollisions(getHost().createAttack(getX(), getY(), getOffsetY(), 24, 8, 20, getHost().scaleValue(attack), 12, 4, 4, 0));
		} // If.
	else
		setFocusable(false);
	} // refresh().

public void loopAnimation()
	{
	} // loopAnimation().

public boolean onHit(final Tower defender, final long hitResult)
	{
	defender.showHitSpark();
	getOwner().onDamageDealt(defender, hitResult);
	// Taking the struck sprite out of the list stops later steps from hitting it again; the scan
	// in progress is unaffected because it works on a copy.
	removeSprite(defender);
	return false;
	} // onHit().

} // ChargeAttack.
