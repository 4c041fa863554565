package dkii.actor.item;

import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import game.intro.GameDefs;
import dkii.actor.GameScene;

public class ItemPickup extends SpriteWidget implements GameDefs
{
	private GameScene game;
	private GameScene.HitRect item;

	// pickup implementation
	private boolean pickable;

	public ItemPickup(GameScene game, GameScene.HitRect item)
	{
		super(ResourceLoader.getAnimation("jb.xma"));
		this.game = game;
		this.item = item;

		setLocation(item.getLocation().x, item.getLocation().y);

		// choose a different graphic based on amount
		if (item.getGold() >= 500)
			setSequence(2);
		else if (item.getGold() >= 100)
			setSequence(1);
	}

	public void refresh()
	{
		super.refresh();

		// check collision with hero
		if (pickable && game.getHero().getHitBox().contains(getX(), getY()))
		{
			setFocusable(false);
			game.showGoldGain(item);
		}
	}

	/**
	 * After the first loop the pickup switches to its pickable sequence; later loops restart the animation.
	 */
	public void loopAnimation()
	{
		// Sequences 0..2 are the drop-in tiers and adding 3 moves to the same tier's pickable one,
		// so 1 becomes 4. Collection is only possible after this first loop.
		if (getSequence() <= 2)
		{
			pickable = true;
			setSequence(getSequence() + 3);
		}
		else
			setAnimation(0);
	}
}
