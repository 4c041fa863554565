/*
 * Moves a sprite in a straight line from its starting point while its height offset climbs by one
 * each refresh. Position is recomputed from the stored origin and total distance travelled, so
 * rounding in the shifts never builds up; a zero speed leaves it in place but still rising.
 */
package game.sprites;

import app.sprite.MathUtil;
import dkii.actor.Minion;
import dkii.actor.Tower;
import game.ui.OffsetGraphics;

public class ProjectileSprite extends Minion
{
private int speed, angle;
private int originX, originY;
private int travelled;

public ProjectileSprite(final Tower creator, final int x, final int y, final int drop, final int speed, final int angle)
	{
	super(creator, "smock.xma");
	setLocation(x, y);
	setOffsetY(drop);
	this.speed = speed;
	this.angle = angle;
	originX = x;
	originY = y;
	} // ProjectileSprite.

public ProjectileSprite(final Tower creator, final int x, final int y, final int speed, final int angle)
	{
	this(creator, x, y, 0, speed, angle);
	} // ProjectileSprite.

public ProjectileSprite(final Tower creator, final int x, final int y, final int drop)
	{
	this(creator, x, y, drop, 1, 0);
	} // ProjectileSprite.

public ProjectileSprite(final Tower creator, final int x, final int y)
	{
	// Resolves to the speed-and-angle constructor: speed 1, angle 0, drop 0.
	this(creator, x, y, 1, 0);
	} // ProjectileSprite.

public void refresh()
	{
	super.refresh();
	setOffsetY(getOffsetY() + 1);
	if (speed != 0)
		{
		// After 5 refreshes at speed 3, travelled is 15 and both axes use 15 as the distance.
		travelled += speed;
		//fixed-point movement along the angle, vertical travel is halved
		setLocation(originX + ((travelled * MathUtil.cosDegrees(angle)) >> 10), originY + ((travelled * MathUtil.sinDegrees(angle)) >> 11));
		} // If.
	} // refresh().

public void paint(final OffsetGraphics g)
	{
	super.paint(g);
	} // paint().

} // ProjectileSprite.
