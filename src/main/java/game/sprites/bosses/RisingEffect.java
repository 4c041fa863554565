package game.sprites.bosses;

import dkii.actor.Minion;
import dkii.actor.Tower;

//effect that rises by one each refresh
public class RisingEffect extends Minion
{
public RisingEffect(final Tower creator, final int x, final int y, final int height, final int sequence)
	{
	super(creator, "HX.xma");
	setLocation(x, y);
	setOffsetY(height);
	setSequence(sequence);
	} // RisingEffect.

public void refresh()
	{
	super.refresh();
	// Height grows by one every refresh. No limit is set here.
	setOffsetY(getOffsetY() + 1);
	} // refresh().

} // RisingEffect.
