/*
 * Throws a stone in an arc: it moves along a fixed angle from its origin while its height rises by
 * a shrinking step and then falls. It stops being focusable when its height reaches 0 or 320, and
 * the height is clamped at zero.
 */
package game.sprites;

import app.sprite.MathUtil;
import dkii.actor.Minion;
import dkii.actor.Tower;

public class StoneProjectile extends Minion
{
private int travelled;
private int originX, originY;
private int speed, angle, decay;

public StoneProjectile(final Tower creator, final int x, final int y, final int angle, final int speed, final int decay)
	{
	super(creator, "SHITOU.xma");
	setLocation(x, y);
	setSequence(MathUtil.randomInt(7));
	originX = x;
	originY = y;
	setOffsetY(1);
	travelled = 0;
	this.angle = angle;
	this.speed = speed;
	this.decay = decay;
	} // StoneProjectile;

public void loopAnimation()
	{
	} // loopAnimation().

public void refresh()
	{
	super.refresh();
	if (getOffsetY() > 0)
		{
		if (speed != 0)
			{
			travelled += speed;
			setLocation(originX + ((travelled * MathUtil.cosDegrees(angle)) >> 10), originY + ((travelled * MathUtil.sinDegrees(angle)) >> 11));
			} // If.
		//height rises by a shrinking amount, then falls
		setOffsetY(MathUtil.maxInt(0, getOffsetY() + decay));
		// With decay 5 the height goes 1, 6, 10, 13, 15, 16, 16, 15 and so on down.
		decay--;
		if (getOffsetY() <= 0)
			setFocusable(false);
		else if (getOffsetY() >= 320)
			setFocusable(false);
		} // If.
	else
		setFocusable(false);
	} // refresh().

} // StoneProjectile.
