/*
 * Builds a rectangular gate centred on (x, y), with two door sprites on the scene's sprite layer,
 * an exit marker on the effect text layer, and a key sprite that the gate paints itself. Types 0
 * and 1 put the doors at the left and right edges, and types 2 and 3 put them at the top and
 * bottom. Once the gate is active, refresh flips unlocked as the hero crosses the bounds, and
 * paint then keeps the marker over the hero and draws the key at the centre.
 */
package dkii.actor.item;

import game.ui.OffsetGraphics;
import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import app.widget.WidgetContainer;
import dkii.actor.Enemy;
import dkii.actor.GameScene;

public class Gate extends WidgetContainer
{
	private GameScene game;

	private int type;

	private Enemy doors[];
	private Enemy exitSprite;
	private SpriteWidget keySprite;

	private boolean active;
	private boolean unlocked;

	public Gate(GameScene game, int type, int x, int y, int halfWidth, int halfHeight, boolean open)
	{
		this.game = game;

		// The bounds are centred on (x, y), so x = 100 and halfWidth = 30 give a left edge of 70
		// and a width of 60.
		setBounds(x - halfWidth, y - halfHeight, halfWidth << 1, halfHeight << 1);

		doors = new Enemy[2];

		for (int i = 0; i < doors.length; i++)
		{
			doors[i] = new Enemy(game, "door-02.xma");
			doors[i].setSequence(open ? 1 : 0);

			this.game.getSpriteLayer().addChild(doors[i]);
		}

		// Any type outside 0..3 leaves both doors where the Enemy constructor put them.
		switch (type)
		{
			case 0:
			case 1:
				doors[0].setLocation(x - halfWidth, y);
				doors[1].setLocation(x + halfWidth, y);
				break;
			case 2:
			case 3:
				doors[0].setLocation(x, y - halfHeight);
				doors[1].setLocation(x, y + halfHeight);
				break;
		}

		// A gate built open is active at once, while a closed one ignores the hero until open()
		// runs.
		active = open;

		exitSprite = new Enemy(game, "exita.xma");
		this.game.getEffectTextLayer().addChild(exitSprite);
		exitSprite.setSequence(type);
		exitSprite.setVisible(false);

		this.type = type;

		keySprite = new SpriteWidget(ResourceLoader.getAnimation("jtjl.xma"));
		keySprite.getAnimations().preload();
		// Type 0 gives key sequence 6 and type 3 gives sequence 9.
		keySprite.setSequence(6 + type);
		keySprite.setLocation(x, y);
	}

	public void paint(OffsetGraphics g)
	{
		super.paint(g);

		if (unlocked)
		{
			int x = game.getHero().getX();
			int y = game.getHero().getY();

			// While unlocked, the marker is moved 48 px above the hero on every paint.
			exitSprite.setLocation(x, y - 48);
		}

		if (active)
		{
			int x = getX() + (getWidth() >> 1);
			int y = getY() + (getHeight() >> 1);

			// Vertical gates lift the key by a quarter of the height, so a height of 80 moves it
			// 20 px up.
			if (type == 2 || type == 3)
				y -= getHeight() >> 2;

			keySprite.setLocation(x, y);

			// The key is never added as a child, so it is refreshed and painted only here.
			keySprite.refresh();
			keySprite.paint(g);
		}
	}

	public void open()
	{
		active = true;

		for (int i = 0; i < doors.length; i++)
			doors[i].setSequence(1);
	}

	public void refresh()
	{
		super.refresh();

		// show the exit marker while the hero stands inside an open gate
		if (active)
		{
			int hx = game.getHero().getX();
			int hy = game.getHero().getY();

			if (unlocked)
			{
				// The flag and the marker's visibility change only when the hero crosses the edge,
				// not on every refresh.
				if (!getBounds(null).contains(hx, hy))
				{
					unlocked = false;
					exitSprite.setVisible(unlocked);
				}
			}
			else if (getBounds(null).contains(hx, hy))
			{
				unlocked = true;
				exitSprite.setVisible(unlocked);
			}
		}
	}

	public int getType()
	{
		return type;
	}

	public boolean isUnlocked()
	{
		return unlocked;
	}
}
