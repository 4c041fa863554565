package dkii.actor.item;

import game.ui.OffsetGraphics;
import app.sprite.MathUtil;
import app.widget.Widget;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import dkii.actor.GameScene;
import dkii.game.Card;
import dkii.game.GameImages;
import dkii.game.SaveManager;

/**
 * A dropped card that pops up, falls back and then waits for the hero to touch it before going
 * into the bag.
 */
public class ItemDrop extends WidgetContainer implements GameDefs
{
	private GameScene game;

	private boolean touching; // flag to prevent collision re-checking. set back to false once player moves out of bounds
	private int spawnX;
	private int spawnY;

	private int riseOffset, riseSpeed;
	private boolean landed;

	private Card item;

	public ItemDrop(GameScene game, GameScene.TargetHitBox target)
	{
		this(game, target.getCard(), target.getLocation().x, target.getLocation().y);
	}

	public ItemDrop(GameScene game, Card item, int x, int y)
	{
		this.item = item;

		setLocation(x, y);

		this.game = game;

		setSize(20, 20);

		spawnX = x;
		spawnY = y;

		// rendering
		riseOffset = 0;
		// The speed drops by 1 each update. A speed of 7 gives offsets 7, 13, 18, 22, 25, 27, 28,
		// 28, 27, 25, 22, 18, 13, 7, 0, and the drop lands on the 0.
		riseSpeed = MathUtil.randomInRange(6, 8);
	}

	// restore the spawn location once attached to a parent
	protected void setParent(WidgetContainer parent)
	{
		super.setParent(parent);
		setLocation(spawnX, spawnY);
	}

	public void onUpdate()
	{
		if (landed)
		{
			// pick up when the hero touches it
			if (touching)
			{
				// The point tested is (x + 8, y + 8), the centre of the 16x16 icon.
				if (!game.getHero().getHitBox().contains(getX() + 8, getY() + 8))
					touching = false;
			}
			else if (game.getHero().getHitBox().contains(getX() + 8, getY() + 8))
			{
				touching = true;

				if (SaveManager.addToBag(item))
				{
					game.showDropItem(item);
					setFocusable(false);
				}
				else
					game.getEffectTextLayer().addChild(new GameScene.FloatText("背包满了", game.getHero().getX() + MathUtil.randomInRange(-16, 16), game.getHero().getY() + MathUtil.randomInRange(-16, 16) - 64, MathUtil.randomInRange(6, 10)));
			}

			// A new sparkle is added on every update while landed, at 0..16 px from the drop. Its
			// colour is item.getTextColor().
			addChild(new Sparkle(item.getTextColor(), MathUtil.randomInRange(0, 16), MathUtil.randomInRange(0, 16)));
		}
		else
		{
			// Math.max keeps the offset from going negative, so landing is detected at exactly 0.
			riseOffset = Math.max(0, riseOffset + riseSpeed);
			riseSpeed--;

			if (riseOffset <= 0)
				landed = true;
		}
	}

	public void paintContent(OffsetGraphics g)
	{
		// Icons sit in one strip of 16x16 cells chosen by getIconIndex(). The icon is drawn lifted
		// by the current rise.
		g.drawImageRegion(GameImages.getInstance().itemIcon, item.getIconIndex() * 16, 0, 16, 16, 0, getX(), getY() - riseOffset, 20);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		// keep the drop inside the parent's area
		if (getParent() != null)
		{
			// Both coordinates are held within [4, parent size - 20]. A parent 200 wide allows x
			// from 4 to 180. If the parent is under 24 wide, the upper limit wins.
			if (x < 4)
				x = 4;
			if (x > getParent().getWidth() - 20)
				x = getParent().getWidth() - 20;
			if (y < 4)
				y = 4;
			if (y > getParent().getHeight() - 20)
				y = getParent().getHeight() - 20;
		}

		super.setBounds(x, y, width, height);
	}

	/**
	 * A short-lived cross-shaped sparkle drawn around a landed drop.
	 */
	public static final class Sparkle extends Widget
	{
		private int color;
		private int size;

		public Sparkle(int color, int x, int y)
		{
			setLocation(x, y);

			size = 3;
			this.color = color;
		}

		public void refresh()
		{
			// The size runs 3, 2, 1, 0, -1, and only then is the sparkle unfocused.
			if (size < 0)
			{
				setFocusable(false);
			}
			else
				size--;
		}

		public void paint(OffsetGraphics g)
		{
			int x = getX();
			int y = getY();

			g.setColorValue(color);
			g.drawLine(x - size, y, x + size, y);
			g.drawLine(x, y - size, x, y + size);
		}
	}
}
