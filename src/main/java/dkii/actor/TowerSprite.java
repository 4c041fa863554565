/*
 * Grid tile whose background image and gate data come from one GameData.stages entry, picked from
 * the slot and the variant. The entry index is slot times four plus FRAME_INDEX[variant], so each
 * slot owns four consecutive entries, and the tile kind and both gate offsets read fields from the
 * same entry the constructor used for the image.
 */
package dkii.actor;

import app.sprite.ResourceLoader;
import app.widget.Grid;
import game.intro.GameDefs;
import dkii.game.GameData;

public class TowerSprite extends Grid implements GameDefs
{
	public static final byte ORIENT_0 = 0;
	public static final byte ORIENT_1 = 1;
	public static final byte ORIENT_2 = 2;
	public static final byte ORIENT_3 = 3;

	// orientation lists per tile variant; the second half repeats the first
	public static final byte[][] SHAPES = new byte[][] {
		new byte[0],
		new byte[] {3},
		new byte[] {1},
		new byte[] {2},
		new byte[] {0},
		new byte[] {1, 3},
		new byte[] {0, 3},
		new byte[] {1, 2},
		new byte[] {0, 2},
		new byte[] {0, 1, 3},
		new byte[] {0, 2, 3},
		new byte[] {1, 2, 3},
		new byte[] {0, 1, 2},
		new byte[] {2, 3},
		new byte[] {0, 1},
		new byte[0],
		new byte[] {3},
		new byte[] {1},
		new byte[] {2},
		new byte[] {0},
		new byte[] {1, 3},
		new byte[] {0, 3},
		new byte[] {1, 2},
		new byte[] {0, 2},
		new byte[] {0, 1, 3},
		new byte[] {0, 2, 3},
		new byte[] {1, 2, 3},
		new byte[] {0, 1, 2},
		new byte[] {2, 3},
		new byte[] {0, 1},
	};

    /**
     * Maps each tile variant to one of a slot's four stage entries, 0 to 3; variants mapped to -1
     * have no entry, and the gate getters return -100000 for them.
     */
    public static final byte[] FRAME_INDEX = {-1, 0, 2, 0, 1, 2, 1, 2, 1, 3, 1, 2, 3, 0, 3, -1,
    										   0, 2, 0, 1, 2, 1, 2, 1, 3, 1, 2, 3, 0, 3};

	private GameScene owner;
	private int variant;
	private int slot;
		
	public TowerSprite(GameScene owner, int slot, int variant, int x, int y)
	{
		// The background key is read from the entry at (slot << 2) + FRAME_INDEX[variant]; for
		// slot 2 and a variant mapped to 1 that is entry 9.
		super(ResourceLoader.getBackground(GameData.stages[(slot << 2) + FRAME_INDEX[variant]].key), x, y);
		this.owner = owner;
		this.slot =slot;
		this.variant = variant;
	}

	public byte getTileKind() 
	{
		// Uses the same index as the constructor, so the kind always matches the drawn background.
		return GameData.stages[(slot << 2) + FRAME_INDEX[variant]].group;
	}
	
	public int getTileOffsetX()
	{
		// For variants without an entry this returns -100000 before the array is indexed, giving
		// callers a value they can test for.
		if (FRAME_INDEX[variant] < 0)
			return -100000;
		return GameData.stages[(slot << 2) + FRAME_INDEX[variant]].topGateX;
	}

	public int getTileOffsetY() 
	{
		if (FRAME_INDEX[variant] < 0)
			return -100000;
		return GameData.stages[(slot << 2) + FRAME_INDEX[variant]].bottomGateX;
	}

	public GameScene getOwner()
	{
		return owner;
	}

	public int getSlot()
	{
		return slot;
	}
}
