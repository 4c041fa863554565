package game.sprites;

import dkii.actor.PlayerCharacter;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import java.util.Vector;

/**
 * Damage sprite that tests an attack box against a list of sprites. By default the list is the
 * world's actor vector.
 */
public class CollisionGroup extends DamageSprite
{
private Vector sprites;

public CollisionGroup(final Tower creator, final String name, final Vector sprites)
	{
	super(creator, name);
	this.sprites = sprites;
	} // CollisionGroup.

public CollisionGroup(final Tower creator, final String name)
	{
	// Uses the vector returned by getSprites, so removeSprite and clearSprites act on that vector.
	this(creator, name, creator.getWorld().getSprites());
	} // CollisionGroup.

public PlayerCharacter getHost()
	{
	// Throws ClassCastException if the owner is not a PlayerCharacter.
	return (PlayerCharacter)getOwner();
	} // getHost().

public void checkCollisions(final CollisionBox actor)
	{
	// A null list means no checks at all.
	if (sprites != null)
		{
		//copy first, hits may remove sprites from the list
		final Tower[] itms = new Tower[sprites.size()];
		for (int i = 0; i < sprites.size(); i++)
			itms[i] = (Tower)sprites.elementAt(i);
		// Sprites without a parent are skipped. The scan stops when tryHit returns true or when
		// this sprite is no longer focusable.
		for (int i = 0; i < itms.length; i++)
			if (itms[i].getParent() != null)
				{
				if (!isFocusable()) //If dead sprite.
					break;
				if (tryHit(actor, itms[i]))
					break;
				} // If.
		} // If.
	} // checkCollisions().

public void setSprites(final Vector sprites)
	{
	this.sprites = sprites;
	} // setSprites().

public void removeSprite(final Tower sprite)
	{
	// removeSprite and clearSprites need a non-null list.
	sprites.removeElement(sprite);
	} // removeSprite().

public void clearSprites()
	{
	sprites.removeAllElements();
	} // clearSprites().

public void resetSprites()
	{
	sprites = getWorld().getSprites();
	} // resetSprites().

} // CollisionGroup.
