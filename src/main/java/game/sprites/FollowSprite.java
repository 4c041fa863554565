package game.sprites;

import dkii.actor.Minion;
import dkii.actor.Tower;

//sprite that keeps itself at an offset from its owner
	public class FollowSprite extends Minion
{
private int ownerOffsetX, ownerOffsetY;

public FollowSprite(final Tower creator, final int offsetX, final int offsetY, final int x, final int y, final int stun)
	{
	super(creator, "dg111.xma", x, y);
	setLocation(getOwner().getX() + offsetX, getOwner().getY() + offsetY + 1);
	// The same stun value delays both movement and visibility.
	setMoveCooldown(stun);
	setStunTime(stun);
	ownerOffsetX = offsetX;
	ownerOffsetY = offsetY;
	} // FollowSprite.

public FollowSprite(final Tower creator, final int offsetX, final int offsetY, final int x, final int y)
	{
	this(creator, offsetX, offsetY, x, y, 0);
	} // FollowSprite.

public FollowSprite(final Tower creator, final int x, final int y)
	{
	this(creator, 0, 0, x, y);
	} // FollowSprite.

public void refresh()
	{
	// The owner's height minus ownerOffsetY sets the vertical offset. Y itself only tracks the
	// owner's ground position plus one.
	setLocation(getOwner().getX() + ownerOffsetX, getOwner().getY() + 1);
	setOffsetY(getOwner().getOffsetY() - ownerOffsetY);
	super.refresh();
	} // refresh().

public boolean isVisible()
	{
	// Stays hidden while the move cooldown, which starts at stun, is still positive.
	return super.isVisible() && (getMoveCooldown() <= 0);
	} // isVisible().

} // FollowSprite.
