package game.sprites.enemies;

import dkii.actor.Tower;
import game.sprites.FollowSprite;

public final class ChasingSprite extends FollowSprite
{
public ChasingSprite(final Tower creator, final int offsetX, final int offsetY)
	{
	super(creator, offsetX, offsetY);
	setLocation(creator.getX(), creator.getY());
	} // ChasingSprite;

public void refresh()
	{
	super.refresh();
	// Runs after following the owner, so each refresh adds 4 to the right for direction 0, or 4 to the
	// left otherwise.
	moveBy(getDirection() == 0 ? 4 : -4, 0);
	} // refresh().

} // ChasingSprite.
