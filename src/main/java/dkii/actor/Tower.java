/*
 * Enemy subclass that keeps combat stats and health and animates how the actor reacts to hits.
 * resolveHit sums four damage parts from a CollisionBox, each reduced by its own resistance, shows
 * a floating number, lowers health and then applies stun, daze, knockback and lift. updateMotion
 * moves the actor along the knockback vector and turns lift into a vertical offset, while
 * loopAnimation holds sequences 3 and 4 until the actor lands and then counts down stun and daze.
 * paint lowers cooldown by one per call, so cooldown is measured in paint calls.
 */
package dkii.actor;

import app.geometry.Rectangle;
import game.ui.OffsetGraphics;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import dkii.actor.stage.CollisionBox;
import game.sprites.HitEffect;
import game.sprites.ProjectileSprite;
import dkii.a.sprite.DigitSprite;

public class Tower extends Enemy
{
	public static final long SCALE_OFFSET = 5000000L;

	public static final int STATE_IDLE = 0;
	public static final int UPGRADE_LEVELS = 3;
	public static final int MAX_TIER = 9;
	public static final int STATE_READY = 0;
	public static final int STATE_WALK = 1;
	public static final int STATE_ATTACK = 2;
	public static final int STATE_STUN = 3;
	public static final int STATE_DEAD = 4;
	
	private int tier;
	private int power;
	private int range;
	private int stunTicks;
	private int dazeTicks;
	private long health;
	private int cooldown;
	/**
	 * Drawn in paint only while dazeTicks is positive.
	 */
	private SpriteWidget auraSprite = new SpriteWidget(ResourceLoader.getAnimation("ZTYUN.xma"));
	/**
	 * Drawn in paint only while cooldown is positive.
	 */
	private SpriteWidget impactSprite = new SpriteWidget(ResourceLoader.getAnimation("ZTICE.xma"));
	/**
	 * Set by knockBack; updateMotion lowers the speed by knockbackDecay on each grounded call
	 * until it reaches 0.
	 */
	private int knockbackSpeed;
	private int knockbackAngle;
	private int knockbackDecay;
	/**
	 * Lift speed, which drops by gravity on each airborne updateMotion call.
	 */
	private int liftSpeed;
	private int gravity;

	
	public Tower(GameScene scene, String name) {
		super(scene, name);
	}
	
	public void updateMotion()
	{
		if (knockbackSpeed != 0)
		{
			int dx = MathUtil.randomInRange(-12, 12);
			int dy = MathUtil.randomInRange(-6, 6);
			// Spawns a ProjectileSprite at a random offset only while the speed is at least 4 in
			// size and the actor is on the ground.
			if (MathUtil.absInt(knockbackSpeed) >= 4 && getOffsetY() <= 0)
			{
				ProjectileSprite p = new ProjectileSprite(this, getX() + dx, getY() + dy);
				getParent().addChild(p);
			}
			// The y step is shifted one bit further than the x step, so for the same speed and
			// angle the vertical move is half the size.
			int vx = (MathUtil.cosDegrees(knockbackAngle) * knockbackSpeed) >> 10;
			int vy = (MathUtil.sinDegrees(knockbackAngle) * knockbackSpeed) >> 11;
			// During cooldown the actor stays in place, but the speed still decays below.
			if (cooldown <= 0)
				moveBy(vx, vy);
			// Only positive speeds decay: speed 5 with decay 1 goes 5, 4, 3, 2, 1, 0 over five
			// grounded calls.
			if (getOffsetY() <= 0 && knockbackSpeed > 0)
				knockbackSpeed = Math.max(knockbackSpeed - knockbackDecay, 0);
		}
		if (getOffsetY() > 0 && getCooldown() <= 0)
		{
			// This works as a vertical velocity. With liftSpeed 3 and gravity 1, the offset
			// changes by +3, +2, +1, 0, -1 and so on until it is clamped at 0.
			setOffsetY(Math.max(0, getOffsetY() + liftSpeed));
			liftSpeed -= gravity;
			// Landing while in sequence 3 moves to sequence 4.
			if (getSequence() == 3 && getOffsetY() <= 0)
				setSequence(4);
		}
	}
	
	public void reset() {
		// Clears every motion value and every counter, but leaves health, tier, power and range as
		// they are.
		knockbackSpeed = liftSpeed = gravity = knockbackAngle = knockbackDecay = cooldown = stunTicks = dazeTicks = 0;
	}
	
	public void paint(OffsetGraphics g)
	{
		if (isVisible())
		{
			applyClip(g);
			super.paint(g);
		}
		if (dazeTicks > 0)
			drawAura(g);
		if (cooldown > 0)
		{
			// Cooldown counts down here, so it only advances when the actor is painted.
			cooldown--;
			drawImpact(g);
		}
	}
	
	public void drawAura(OffsetGraphics g)
	{
		// The aura follows the actor's height, raised by offsetY, and is shifted by the daze
		// offsets.
		auraSprite.setLocation(getX() + getDazeX(), getY() + getDazeY() - getOffsetY());
		auraSprite.refresh();
		auraSprite.paint(g);
	}
	
	public void drawImpact(OffsetGraphics g)
	{
		impactSprite.setLocation(getX(), getY());
		impactSprite.paint(g);
	}
	
	public String getLabel() {
		return "";
	}
	
	public void knockBack(int knockbackSpeed, int knockbackAngle, int knockbackDecay)
	{
		// A zero speed is ignored, so any knockback already running keeps going.
		if (knockbackSpeed == 0)
			return;
		this.knockbackSpeed = knockbackSpeed;
		this.knockbackAngle = knockbackAngle;
		this.knockbackDecay = knockbackDecay;
	}
	
	public void launch(int liftSpeed, int gravity)
	{
		if (liftSpeed == 0)
			return;
		// Raising offsetY at once makes it positive, which lets updateMotion's airborne branch
		// run; a negative lift is clamped to the ground.
		setOffsetY(MathUtil.maxInt(0, getOffsetY() + liftSpeed));
		this.liftSpeed = liftSpeed;
		this.gravity = gravity;
	}
	
	public void clearEffects() {
		// Unlike reset, this keeps the cooldown, stun and daze counters.
		knockbackSpeed = liftSpeed = gravity = knockbackAngle = knockbackDecay = 0;
	}
	
	public int getTier() {
		return tier;
	}
	
	public void setPower(int power) {
		this.power = power;
	}
	
	public void setRange(int range) {
		this.range = range;
	}
	
	public int getCenterX() {
		// The pivots are 0 here, so the center equals the position unless a subclass overrides
		// them.
		return getX() - getPivotX();
	}
	
	public int getCenterY() {
		return getY() - getPivotY();
	}
	
	public int getBottomEdge() {
		return getOffsetY() - getPivotHeight();
	}
	
	public int getPivotX() {
		return 0;
	}
	
	public int getPivotY() {
		return 0;
	}
	
	public int getPivotHeight() {
		return 0;
	}
	
	public Rectangle getHitBox() {
		// With the default zero pivots this gives the box (x - 4, y - 2, 8, 4).
		return new Rectangle(getCenterX() - 4, getCenterY() - 2, getPivotX() + 8, getPivotY() + 4);
	}
	
	public int getPower() {
		return power;
	}
	
	public int getRange() {
		return range;
	}
	
	public int getBaseDamage() {
		return 0;
	}
	
	public void showHitSpark()
	{
		// The spark is placed at random within half the pivot width and height, raised by the
		// pivot height.
		int hw = getPivotX() >> 1;
		int hh = getPivotHeight() >> 1;
		HitEffect effect = new HitEffect(this, 0, getX() + MathUtil.randomInRange(-hw, hw), getY() + MathUtil.randomInRange(-hh, hh) - getPivotHeight());
		getWorld().getEffectTextLayer().addChild(effect);
	}
	
	public long resolveHit(Tower other, CollisionBox hit)
	{
		// Damage uses 10000 units per displayed point, and the floor of 10000 means every hit
		// shows at least 1; for example 25000 is shown as "2".
		long damage = Math.max(10000L, computeDamage(hit));
		if (hit.rollCritical()) {
			// The owner's crit multiplier is scaled against a base of 10000, and the default
			// getCritMultiplier returns 15000.
			damage = MathUtil.scaleProportionLong(hit.getOwner().getCritMultiplier(), 10000L, damage);
			getWorld().getEffectTextLayer().addChild(DigitSprite.createWide(String.valueOf(damage / 10000L), getX() + MathUtil.randomInRange(-16, 16), getY(), getPivotHeight()));
		} else {
			getWorld().getEffectTextLayer().addChild(DigitSprite.createCounting(String.valueOf(damage / 10000L), getX() + MathUtil.randomInRange(-16, 16), getY(), getPivotHeight()));			
		}
		takeDamage(damage);
		// A killing hit always enters this block and sets STATE_STUN, which loopAnimation passes
		// to onDeath once the actor is grounded.
		if (canBeTargeted() || getHealth() <= 0L)
		{
			if (hit.stunTicks != 0 || getHealth() <= 0L)
				setSequence(STATE_STUN);
			// The hit's stunTicks is written even when it is zero, which clears any stun still
			// running.
			if (canStun())
				setStun(hit.stunTicks);
			if (canDaze() && hit.dazeTicks != 0)
				setDaze(hit.dazeTicks);
		}
		if (canUpgrade() || getHealth() <= 0L)
		{
			if (hit.knockback != 0)
			{
				// Angle 0 when this actor is to the right of the hit's owner, otherwise 180, so
				// the push points away from the owner.
				int dir = getX() > hit.getOwner().getX() ? 0 : 180;
				knockBack(hit.knockback, dir, 1);
			}
			if (canSell() && hit.lift != 0)
				launch(hit.lift, 1);
		}
		return damage; 
	}
	
	public long scaleValue(int i) {
		// Scales the argument by getMaxRate with 100 as the base.
		return MathUtil.scaleProportionLong(i, 100L, getMaxRate());
	}
	
	public long computeDamage(CollisionBox hit)
	{
		// Each part is zero unless its hit field is positive. The pairs are: physical with defense
		// rate, fire with ice resistance, ice with poison resistance, and thunder with stun
		// resistance.
		long damage = 0L;
		damage += getPhysicalPart(hit);
		damage += getIceBonus(hit);
		damage += getPoisonBonus(hit);
		damage += getStunBonus(hit);
		return damage;
	}
	
	public long getPhysicalPart(CollisionBox hit)
	{
		if (hit.physicalDamage > 0L)
			return MathUtil.scaleProportionLong(10000L - getDefenseRate(), 10000L, hit.physicalDamage);
		return 0L;
	}

	public long getIceBonus(CollisionBox hit)
	{
		if (hit.fireDamage > 0L)
			return MathUtil.scaleProportionLong(10000L - getIceResistance(), 10000L, hit.fireDamage);
		return 0L;
	}
	
	public long getPoisonBonus(CollisionBox hit)
	{
		if (hit.iceDamage > 0L)
			return MathUtil.scaleProportionLong(10000L - getPoisonResistance(), 10000L, hit.iceDamage);
		return 0L;
	}

	public long getStunBonus(CollisionBox hit)
	{
		if (hit.thunderDamage > 0L)
			return MathUtil.scaleProportionLong(10000L - getStunResistance(), 10000L, hit.thunderDamage);
		return 0L;
	}
	
	public void resetHealth() {
		health = getMaxHealth();
	}
	
	public void setHealth(long health) {
		this.health = health;
	}
	
	public void takeDamage(long damage) {
		// Health is clamped at 0, so resolveHit and isEngaged can test for <= 0.
		setHealth(Math.max(0L, health - damage));
	}
	
	public void heal(long amount) {
		// The default getMaxHealth is 0, so without an override, healing sets health to 0 at most.
		setHealth(Math.min(getMaxHealth(), health + amount));
	}
	
	public long getHealth() {
		return health;
	}
	
	public long getMaxHealth() {
		return 0L;
	}
	
	public long getMaxRate() {
		return 0L;
	}
	
	public long getFireDamage() {
		return 0L;
	}
	
	public long getIceDamage() {
		return 0L;
	}
	
	public long getThunderDamage() {
		return 0L;
	}
	
	public long getSlowResistance() {
		return 0L;
	}
	
	public long getIceResistance() {
		return 0L;
	}
	
	public long getPoisonResistance() {
		return 0L;
	}
	
	public long getStunResistance() {
		return 0L;
	}
	
	public long getCritRate() {
		return 0L;
	}
	
	public long getCritMultiplier() {
		return 15000L;
	}
	
	public long getEffectBonus() {
		return 0L;
	}
	
	public long getBonusSpeed() {
		return 0L;
	}
	
	public long getDodgeChance(int i) {
		// The argument is ignored; the chance is simply getEffectBonus.
		return getEffectBonus();
	}
	
	public int getUpgradeCost() {
		return 0;
	}
	
	public int getExtraRange() {
		return 0;
	} 
	
	public long getDefenseRate() {
		return 0L;
	}

	protected void onMove(int dx, int dy)
	{
		if (getParent() != null)
			getParent().markSortNeeded();
	}

	public void setBounds(int x, int y, int w, int h)
	{
		// The position is clamped only while attached, because getMaxX and getMaxY read the
		// parent's size; x stays 10 pixels inside each side.
		if (getParent() != null)
		{
			if (x < getMinX()) x = getMinX();
			if (x > getMaxX()) x = getMaxX();
			if (y < getMinY()) y = getMinY();
			if (y > getMaxY()) y = getMaxY();
		}
		super.setBounds(x, y, w, h);
	}

	public int getMinX() {
		return 10;
	}

	public int getMinY() {
		return 0;
	}

	public int getMaxX() {
		return getParent().getWidth() - 10;
	}

	public int getMaxY() {
		return getParent().getHeight();
	}
	
	public void onPreUpdate(CollisionBox hit)
	{
		// no default behaviour
	}
	
	public void tryAttack(CollisionBox hit, Tower other)
	{
		if (other.isEngaged() && hit.overlapsOwner(other))
		{
			// The roll range is 10000 plus ten times the attacker's bonus speed, so a higher bonus
			// speed makes the target's fixed dodge chance win less often.
			int chance = 10000 + (int)(hit.getOwner().getBonusSpeed() * 10L);
			// A roll at or below the target's dodge chance counts as a miss and skips resolveHit
			// completely.
			if (MathUtil.randomInt(chance) <= other.getDodgeChance(getRange()))
			{
				other.showMiss(this, hit);
				onEvaded(other);
			}
			else
			{
				if (onDamageDealt(other, other.resolveHit(this, hit)))
					;
			}
		}
	}
	
	public void showMiss(Tower other, CollisionBox hit)
	{
		// The miss marker is drawn at half the pivot height, lower than the damage numbers.
		getParent().addChild(DigitSprite.createFade(getX() + MathUtil.randomInRange(-16, 16), getY() + 1, getPivotHeight() >> 1));
	}

	public boolean onDamageDealt(Tower other, long damage)
	{
		return true;
	}
	
	public void onEvaded(Tower other)
	{
		// no default behaviour
	}
	
	public void respawn()
	{
		// no default behaviour
	}

	public void tryStartIdle() 
	{
		if (canIdle())
			setSequence(2);
	}
	
	public void onTouch(int x, int y)
	{
		// no default behaviour
	}
	
	public void onDeath()
	{
		// no default behaviour
	}

	protected void loopAnimation() 
	{
		switch (getSequence())
		{
			// Sequence 2 goes back to 0 when its loop ends.
			case 2:
			{
				setSequence(0);
				break;
			}
			case 3:
			case 4:
			{
				// States 3 and 4 wait until the actor is grounded and the burst has stopped. After
				// that, stun counts down first, then each daze tick replays sequence 3.
				if (getOffsetY() <= 0 && knockbackSpeed == 0)
				{
					// With no health left, the stun and daze counters are skipped and onDeath runs
					// on each loop end that is reached on the ground.
					if (getHealth() > 0L)
					{
						if (stunTicks > 0)
							stunTicks--;
						else if (dazeTicks > 0)
						{
							dazeTicks--;
							setSequence(3);
						}
						else	
							setSequence(0);
					}
					else
						onDeath();
				}
				break;
			}
			default:
				super.loopAnimation();
		}
	}
	
	public boolean canCollide()
	{
		// Stunned, dazed or airborne actors take part in no collision.
		return stunTicks <= 0 && dazeTicks <= 0 && getOffsetY() <= 0;
	}

	public boolean canFire()
	{
		// Also requires sequence 0 or 1 and no cooldown running.
		return canCollide() && (getSequence() == 0 || getSequence() == 1) && cooldown <= 0;
	}
	
	public boolean canIdle() 
	{
		return canCollide() && (getSequence() == 0 || getSequence() == 1);
	}
		
	public boolean canBeTargeted()
	{
		return true;
	}

	public boolean canUpgrade()
	{
		return true;
	}

	public boolean canSell()
	{
		return true;
	}

	public boolean canStun()
	{
		return true;
	}

	public boolean canDaze()
	{
		return true;
	}

	public boolean isEngaged() 
	{
		// An airborne actor with no health still counts as engaged, so it can still be hit until
		// it lands.
		return getHealth() > 0L || getOffsetY() > 0;
	}
		
	public boolean canMove()
	{
		return getSequence() == 0 || getSequence() == 1;
	}

	public boolean canSetCooldown()
	{
		return true;
	}
	
	public void setStun(int n)
	{
		stunTicks = n;
	}
	
	public void setDaze(int n)
	{
		// Checks canDaze again, so a direct call is blocked too.
		if (canDaze())
			dazeTicks = n;
	}

	public int getCooldown()
	{
		return cooldown;
	}
	
	public void setCooldown(int n)
	{
		if (canSetCooldown())
			cooldown = n;
	}
	
	public int getDazeX() {
		return 0;
	}

	public int getDazeY() {
		return 0;
	}

	public void applyClip(OffsetGraphics g)
	{
		int x = getX();
		int y = getY();
		g.setColorValue(0);
		// Fills an ellipse in color value 0 with radii equal to the pivots, before the sprite is
		// painted; with zero pivots it has no size.
		g.fillArc(x - getPivotX(), y - getPivotY(), getPivotX() << 1, getPivotY() << 1, 0, 360);
	}

	public static final int toPercent(long a) {
		// Maps any value into 0 to 10000 that rises toward 10000: 5000000 gives 5000 and 15000000
		// gives 7500.
		return (int)((a * 10000L) / (a + SCALE_OFFSET));
	}
}
