/*
 * Plays one of four hit animations, picked by index into a fixed table; the one-argument form uses
 * the first entry and the four-argument form also places the effect at x, y.
 */
package game.sprites;

import dkii.actor.Minion;
import dkii.actor.Tower;

//hit animation chosen by damage type
	public class HitEffect extends Minion
{
private static final String[] hitAnimations = new String[]
	{
	"BladeHit.xma",
	"FireHit.xma",
	"IceHit.xma",
	"ThunderHit.xma",
	}; // hitAnimations.

public HitEffect(final Tower creator)
	{
	super(creator, hitAnimations[0]);
	} // HitEffect.

/**
 * index must be 0 to 3, or the array access throws.
 */
public HitEffect(final Tower creator, final int index)
	{
	super(creator, hitAnimations[index]);
	} // HitEffect.

public HitEffect(final Tower creator, final int index, final int x, final int y)
	{
	super(creator, hitAnimations[index]);
	setLocation(x, y);
	} // HitEffect.

} // HitEffect.
