/*
 * Shows sequence 4 of its animation and restarts animation 0 whenever loopAnimation is called.
 */
package game.sprites.enemies;

import dkii.actor.Minion;
import dkii.actor.Tower;

public class GhostSprite extends Minion
{

public GhostSprite(final Tower creator)
	{
	super(creator, "GHHOY.xma");
	setSequence(4);
	} // GhostSprite.

public void loopAnimation()
	{
	setAnimation(0);
	} // loopAnimation().



} // GhostSprite.
