/*
 * An axis-aligned 3D hit box owned by a Tower, stored as a minimum corner plus full sizes, with
 * damage, type bonus, push and status values in public fields. The constructor takes a center and
 * half sizes and passes everything through the setters. containsPoint and overlapsBox test with
 * inclusive lower faces and exclusive upper faces and treat an overflowing min+size as unbounded.
 * rollCritical draws against the owner's crit rate.
 */
package dkii.actor.stage;

import app.sprite.MathUtil;
import game.intro.GameDefs;
import dkii.actor.Tower;

/**
 * Runtime collision box.
 * 运行时碰撞盒。
 */
public class CollisionBox implements GameDefs {
	private Tower owner;
	private int minX;
	private int minY;
	private int minZ;
	private int sizeX;
	private int sizeY;
	private int sizeZ;
	public long physicalDamage;
	public long fireDamage;
	public long iceDamage;
	public long thunderDamage;
	public int secondTypeBonus;
	public int firstTypeBonus;
	public int knockback;
	public int lift;
	public int stunTicks;
	public int dazeTicks;

	public CollisionBox(Tower owner, int centerX, int centerY, int z,
			int halfSizeX, int halfSizeY, int halfSizeZ,
			long physicalDamage, long fireDamage, long iceDamage, long thunderDamage,
			int secondTypeBonus, int firstTypeBonus, int knockback, int lift,
			int stunTicks, int dazeTicks) {
		this.owner = owner;
		// setBounds turns a center and half size into a corner and full size: center x 50 with
		// half size 10 gives minX 40 and sizeX 20.
		this.setBounds(centerX, centerY, z, halfSizeX, halfSizeY, halfSizeZ);
		this.setDamage(physicalDamage, fireDamage, iceDamage, thunderDamage);
		this.setTypeBonus(secondTypeBonus, firstTypeBonus);
		this.setPush(knockback, lift);
		this.setStatusTicks(stunTicks, dazeTicks);
	}

	public int getCenterX() {
		// Half the full size added back to the corner recovers the center: 40 + (20 >> 1) = 50.
		return this.minX + (this.sizeX >> 1);
	}

	public Tower getOwner() {
		return this.owner;
	}

	/**
	 * A higher crit rate gives a higher chance of true, out of randomInt(10000).
	 */
	public boolean rollCritical() {
		// The roll passes when randomInt(10000) is at most the owner's crit rate, for example any
		// roll up to 2500 when the rate is 2500.
		return MathUtil.randomInt(10000) <= owner.getCritRate();
	}

	public void setPush(int knockback, int lift) {
		this.knockback = knockback;
		this.lift = lift;
	}

	public void setStatusTicks(int stunTicks, int dazeTicks) {
		this.stunTicks = stunTicks;
		this.dazeTicks = dazeTicks;
	}

	public void setBounds(int centerX, int centerY, int centerZ, int halfSizeX, int halfSizeY, int halfSizeZ) {
		this.minX = centerX - halfSizeX;
		this.minY = centerY - halfSizeY;
		this.minZ = centerZ - halfSizeZ;
		this.sizeX = halfSizeX << 1;
		this.sizeY = halfSizeY << 1;
		this.sizeZ = halfSizeZ << 1;
	}

	public void setDamage(long physicalDamage, long fireDamage, long iceDamage, long thunderDamage) {
		this.physicalDamage = physicalDamage;
		this.fireDamage = fireDamage;
		this.iceDamage = iceDamage;
		this.thunderDamage = thunderDamage;
	}

	public void setTypeBonus(int secondTypeBonus, int firstTypeBonus) {
		this.secondTypeBonus = secondTypeBonus;
		this.firstTypeBonus = firstTypeBonus;
	}

	public boolean containsPoint(int x, int y, int z) {
		int maxX = this.sizeX;
		int maxY = this.sizeY;
		int maxZ = this.sizeZ;
		// OR keeps the sign bit, so the result is negative when any size is negative, and such a
		// box contains nothing.
		if ((maxX | maxY | maxZ) < 0) {
			return false;
		} else {
			int left = this.minX;
			int top = this.minY;
			int near = this.minZ;
			// A point lies inside when min <= coord < min+size on every axis; minX 40 with sizeX
			// 20 holds x from 40 to 59 but not 60. A zero size fails the upper test.
			if (x >= left && y >= top && z >= near) {
				maxX += left;
				maxY += top;
				maxZ += near;
				// the "< min" checks catch integer overflow of min + size
				return (maxZ < near || maxZ > z) && (maxX < left || maxX > x)
						&& (maxY < top || maxY > y);
			} else {
				return false;
			}
		}
	}

	/**
	 * The tower's center x, center y and bottom edge go in as the other box's corner, and its
	 * doubled pivot values as its sizes.
	 */
	public boolean overlapsOwner(Tower tower) {
		return this.overlapsBox(tower.getCenterX(), tower.getCenterY(),
				tower.getBottomEdge(), tower.getPivotX() << 1,
				tower.getPivotY() << 1, tower.getPivotHeight() << 1);
	}

	public boolean overlapsBox(int x, int y, int z, int width, int height, int depth) {
		int ownMaxX = this.sizeX;
		int ownMaxY = this.sizeY;
		int ownMaxZ = this.sizeZ;
		int otherMaxX = width;
		int otherMaxY = height;
		int otherMaxZ = depth;
		// Any zero or negative size on either box means no overlap.
		if (otherMaxX > 0 && otherMaxY > 0 && ownMaxX > 0 && ownMaxY > 0) {
			if (otherMaxZ > 0 && ownMaxZ > 0) {
				int ownX = this.minX;
				int ownY = this.minY;
				int ownZ = this.minZ;
				int otherX = x;
				int otherY = y;
				int otherZ = z;
				// The comparisons are strict, so boxes that only touch faces do not overlap: an
				// own x span of 40 to 60 and another starting at 60 fail.
				otherMaxZ = depth + z;
				ownMaxZ += ownZ;
				otherMaxX += x;
				otherMaxY += y;
				ownMaxX += ownX;
				ownMaxY += ownY;
				// the "< min" checks catch integer overflow of min + size
				return (otherMaxZ < otherZ || otherMaxZ > ownZ)
						&& (ownMaxZ < ownZ || ownMaxZ > otherZ)
						&& (otherMaxX < otherX || otherMaxX > ownX)
						&& (otherMaxY < otherY || otherMaxY > ownY)
						&& (ownMaxX < ownX || ownMaxX > otherX)
						&& (ownMaxY < ownY || ownMaxY > otherY);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
