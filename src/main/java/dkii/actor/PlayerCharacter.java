/*
 * Models the player's hero as a Tower whose health, energy, resistances and elemental damage come
 * from the save's current board stats object. A static factory picks the concrete subclass from
 * the board's class index, and a static slot holds the active instance. onTouch sets a move flag
 * that refresh consumes to switch between sequences 0 and 1, while refresh counts down
 * invincibility and paint counts down the effect timer. Damage taken triggers potion use below
 * half health, and experience gains drive levelUp, which refills health and notifies the world.
 */
package dkii.actor;

import app.geometry.Rectangle;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;
import app.widget.SpriteWidget;
import app.widget.WidgetContainer;
import dkii.g.boss.BossStage;
import dkii.g.boss.MagicCaster;
import dkii.g.boss.RageBoss;
import dkii.actor.stage.CollisionBox;
import dkii.game.ActionItem;
import dkii.game.Gold;
import dkii.game.SaveManager;
import app.screen.BasePanel;

import java.util.Vector;

public class PlayerCharacter extends Tower {
	/**
	 * Stays null until setInstance is called; the constructor does not register the new object
	 * here.
	 */
	private static PlayerCharacter instance = null;
	/**
	 * Raised by onTouch when a move is accepted and cleared by refresh while in sequence 1;
	 * refresh reads it to choose between sequence 1 and sequence 0.
	 */
	private boolean moveRequested;
	private Gold stats;
	/**
	 * Kept between 0 and getMaxEnergy by drainEnergy and restoreEnergy, and refilled by
	 * resetEnergy.
	 */
	private long energy;
	private int overlayFrame;
	/**
	 * Counts paint calls left for the effect sprite; while it is positive, canCollide returns
	 * false.
	 */
	private int effectTimer;
	private SpriteWidget effectSprite;
	/**
	 * Counted down once per refresh; while positive the hero blinks and isEngaged returns false.
	 */
	private int invincibleTicks;
	/**
	 * When set, replaces the inherited bounds: x and y become the minimums, and width and height
	 * are read as the maximum coordinates, not as sizes.
	 */
	private Rectangle statOverride;
    
	/**
	 * Kind 1 and kind 2 map to their own subclasses; any other value, including 0 or a negative
	 * one, yields a RageBoss.
	 */
	public static final PlayerCharacter createForClass(GameScene scene, int kind) {
		switch (kind) { 
		case 1:
			return new BossStage(scene);
		case 2:
			return new MagicCaster(scene);
		}
		return new RageBoss(scene);
	}

	public static final PlayerCharacter createDefault(GameScene scene) {
		return createForClass(scene, SaveManager.getCurrentBoard().getClassIndex());
	}

	public static final void setInstance(PlayerCharacter instance) {
		PlayerCharacter.instance = instance;
	}

	public static final PlayerCharacter getInstance() {
		return instance;
	}

	/**
	 * stats must be assigned before resetEnergy, which reads the maximum from stats through
	 * getMaxEnergy. The effect sprite starts on sequence 6, the same sequence setEffectTimer
	 * returns it to.
	 */
	public PlayerCharacter(GameScene scene, String name) {
		super(scene, name);
		setPower(0);
		setOffsetX(4);
		this.stats = SaveManager.getCurrentBoard();
		resetHealth();
		resetEnergy();
		loadBaseStats();
		this.effectSprite = new SpriteWidget(ResourceLoader.getAnimation("DEADknight.xma"));
		this.effectSprite.setSequence(6);
	}

	/**
	 * With an override of (10, 20, 200, 150), getMinX returns 10 and getMaxX returns 200, and the
	 * y bounds become 20 and 150.
	 */
	public int getMinX() { return this.statOverride == null ? super.getMinX() : this.statOverride.x; }
	public int getMinY() { return this.statOverride == null ? super.getMinY() : this.statOverride.y; }
	public int getMaxX() { return this.statOverride == null ? super.getMaxX() : this.statOverride.width; }
	public int getMaxY() { return this.statOverride == null ? super.getMaxY() : this.statOverride.height; }
	
	public void setStatOverride(Rectangle statOverride) { this.statOverride = statOverride; }
	public void setInvincibleTicks(int invincibleTicks) { this.invincibleTicks = invincibleTicks; }

	public void onDefeat() {
	}

	public long getDefenseRate() { return getStats().getFireResistance(); }

	public long getMaxRate() { return getStats().getAttack()+0L; }

	public int getRadius() { return getX(); }

	/**
	 * Starts from the inherited damage and, for hits owned by a Monster, scales it down by a
	 * reduction on a 10000 scale chosen by move type: type 0 uses the first reduction, type 1 the
	 * second, and other types get none. For example, a reduction of 2500 turns 400 damage into
	 * 7500 * 400 / 10000 = 300.
	 */
	public long computeDamage(CollisionBox box) {
		long damage = super.computeDamage(box);
		if (box.getOwner() instanceof Monster) {
			Monster monster = (Monster) box.getOwner();
			if (getStats().getFirstTypeDamageReduction() > 0&& monster.getMoveType() == 0)
				damage = MathUtil.scaleProportionLong(10000 - getStats().getFirstTypeDamageReduction(),10000L, damage);
			if (getStats().getSecondTypeDamageReduction() > 0&& monster.getMoveType() == 1)
				damage = MathUtil.scaleProportionLong(10000 - getStats().getSecondTypeDamageReduction(),10000L, damage);
		}
		return damage;
	}

	public void setParent(WidgetContainer parent) {
		super.setParent(parent);
	}

	public int getEffectTimer() { return this.effectTimer; }

	/**
	 * Puts the effect sprite back on sequence 6, so each new timer shows the effect from that
	 * sequence.
	 */
	public void setEffectTimer(int effectTimer) {
		this.effectTimer = effectTimer;
		this.effectSprite.setSequence(6);
	}

	/**
	 * The effect timer drops by one per paint rather than per refresh, so its length is counted in
	 * painted frames.
	 */
	public void paint(OffsetGraphics g) {
		super.paint(g);
		if (this.effectTimer > 0) {
			this.effectTimer -= 1;
			drawKnight(g);
		}
	}

	/**
	 * Frames advance only until the last one is reached, so the sprite then holds its final frame
	 * for the rest of the timer. It is always drawn at the hero's current position.
	 */
	public void drawKnight(OffsetGraphics g) {
		if (!this.effectSprite.isLastAnimation())
			this.effectSprite.refresh();
		this.effectSprite.setLocation(getX(), getY());
		this.effectSprite.paint(g);
	}

	/**
	 * Copies the element index of equipment slot 0 into overlayFrame; the value changes only when
	 * this method runs again.
	 */
	public void loadBaseStats() {
		overlayFrame = SaveManager.getCurrentEquip(0).getElementIndex();
	}

	public int getOverlayFrame() {
		return this.overlayFrame;
	}

	public int getPivotHeight() {
		return 28;
	}

	public int getPivotX() {
		return 16;
	}

	public int getPivotY() {
		return 4;
	}

	/**
	 * The check keeps setSequence(4) from being called again when the hero is already in that
	 * sequence. The world is notified on every call.
	 */
	public void onDeath() {
		if (getSequence() != 4)
			setSequence(4);
		getWorld().onHeroDeath(this);
	}

	/**
	 * Heals by lifeSteal on a 100000 scale of the damage dealt, so 5000 with 2000 damage heals
	 * 100. The silence chance is compared with randomInt(10000), so it is read on a 10000 scale,
	 * and a success dazes the target for 10. The method always returns false.
	 */
	public boolean onDamageDealt(Tower target, long damage) {
		if (this.stats.getLifeSteal() > 0)
			heal(MathUtil.scaleProportionLong(this.stats.getLifeSteal(), 100000L, damage));
		if (target.canDaze() && this.stats.getSilenceChance() > 0L && MathUtil.randomInt(10000) < this.stats.getSilenceChance()) {
			target.setDaze(10);
		}
		return false;
	}

	/**
	 * Counts the hit in the world before delegating, so every resolved hit is tallied whatever its
	 * outcome.
	 */
	public long resolveHit(Tower target, CollisionBox box) {
		getWorld().addHit();
		return super.resolveHit(target, box);
	}

	public void takeDamage(long amount) {
		setHealth(getHealth() - amount);
		// Ratio is health on a 10000 scale, so 5000 means half health. The loop ends only when the
		// ratio reaches 5000 or lives run out, so usePotion must change one of them.
		for (long ratio = MathUtil.scaleProportionLong(getHealth(),getMaxHealth(), 10000L); SaveManager.getLives() > 0&& ratio < 5000L; ratio = MathUtil.scaleProportionLong(getHealth(),getMaxHealth(), 10000L))
			getWorld().usePotion();
	}

	/**
	 * Gains are ignored at level 20 and above unless the extra slot is unlocked. When the
	 * threshold is reached, experience is set to 0 and any surplus is lost: needing 100, holding
	 * 90 and gaining 30 ends at 0, not 20.
	 */
	public void addExperience(int amount) {
		if (this.stats.getLevel() < 20|| SaveManager.isExtraSlotUnlocked()) {
			this.stats.addExperience(amount);
			if (this.stats.getExperience() >= this.stats.getExperienceToLevel()) {
				levelUp();
				this.stats.setExperience(0);
			}
		}
	}

	/**
	 * Refills health after the stats change and shows a level-up effect only when the world has an
	 * effect text layer. It then reports the hero through onHeroMove. Any level-up that leaves the
	 * level at 20 or more without the extra slot opens the activation dialog, with 6 as its second
	 * argument.
	 */
	public void levelUp() {
		this.stats.levelUp();
		this.stats.refresh();
		resetHealth();
		if (getWorld().getEffectTextLayer() != null) {
			getWorld().getEffectTextLayer().addChild(new LevelUpEffect(this));
		}
		getWorld().onHeroMove(this);
		if (this.stats.getLevel() >= 20&& !SaveManager.isExtraSlotUnlocked())
			getRoot().addChild(new BasePanel.ActivateDialog(
					"您已经升至20级。如果想继续提升等级，请激活99级等级上限。",
					6));
	}

	public void onEquip(ActionItem item) {
	}

	public void onUnequip(ActionItem item) {
	}

	public void onUpgrade(ActionItem item) {
	}

	/**
	 * Heals 30 percent of maximum health and returns that amount, for example 300 for a maximum of
	 * 1000; energy is left unchanged.
	 */
	public long regenEnergy() {
		long amount = MathUtil.scaleProportionLong(30L, 100L,getMaxHealth());
		heal(amount);
		return amount;
	}

	/**
	 * Returns the current level read straight from stats; getBaseDamage below returns current
	 * experience in the same way.
	 */
	public int getRange() { return this.stats.getLevel(); }

	public Gold getStats() { return this.stats; }

	public int getBaseDamage() { return this.stats.getExperience(); }

	public int getExpNeeded() { return this.stats.getExperienceToLevel(); }

	public void resetEnergy() {
		this.energy = getMaxEnergy();
	}

	/**
	 * Every sprite in the world list is cast to Monster, so the list must hold only Monster
	 * instances or the cast throws ClassCastException.
	 */
	public void onPreUpdate(CollisionBox box) {
		Vector vector = getWorld().getSprites();
		for (int i = 0; i < vector.size(); i++)
			tryAttack(box, (Monster) vector.elementAt(i));
	}

	public int getKind() { return 0; }

	/**
	 * Ignored when canFire is false. Otherwise it raises moveRequested, which the next refresh
	 * reads to switch to sequence 1.
	 */
	public void onTouch(int x, int y) {
		if (canFire()) {
			this.moveRequested = true;
			// The sign of x picks the value passed to setDirection. A purely vertical move keeps the
			// previous value.
			if (x != 0) {
				if (x > 0)
					setDirection(0);
				else
					setDirection(2);
			}
			moveBy(x, y);
		}
	}

	public long getMaxHealth() { return this.stats.getMaxHealth(); }

	public long getHealth() {return super.getHealth();}
	public long getMaxEnergy() { return this.stats.getResource(); }
	public long getEnergy() {return this.energy;}

	/**
	 * Clamps at 0, so draining 50 from 30 leaves 0.
	 */
	public void drainEnergy(long amount) {
		this.energy = MathUtil.maxLong(0L, this.energy - amount);
	}

	/**
	 * Clamps at the maximum, which is read again from stats on every call.
	 */
	public void restoreEnergy(int amount) {
		this.energy = MathUtil.minLong(this.energy + amount,getMaxEnergy());
	}

	public long getSlowResistance() { return this.stats.getSlowResistance(); }

	/**
	 * Each elemental damage is a share of attack on a 10000 scale, taken from a different stat: a
	 * stat of 2500 with attack 400 gives 100.
	 */
	public long getFireDamage() {
		return MathUtil.scaleProportionLong(this.stats.getMaxHp(), 10000L,this.stats.getAttack());
	}

	public long getIceDamage() {
		return MathUtil.scaleProportionLong(this.stats.getMaxMp(), 10000L,this.stats.getAttack());
	}

	public long getThunderDamage() {
		return MathUtil.scaleProportionLong(this.stats.getAttackStat(), 10000L,this.stats.getAttack());
	}

	public long getIceResistance() { return this.stats.getIceResistance(); }

	public long getPoisonResistance() { return this.stats.getPoisonResistance(); }

	public long getStunResistance() { return this.stats.getStunResistance(); }

	public long getCritRate() { return this.stats.getBurnResistance(); }

	public long getCritMultiplier() { return this.stats.getBountyValue(); }

	public long getEffectBonus() { return this.stats.getEffectBonus(); }

	public long getBonusSpeed() { return this.stats.getBonusSpeed(); }

	/**
	 * Collision is off while the Y offset is above 0 or while the effect timer runs.
	 */
	public boolean canCollide() {
		return getOffsetY() <= 0&& this.effectTimer <= 0;
	}

	/**
	 * Invincibility is added to the inherited check, so a respawned hero is not engaged until
	 * invincibleTicks reaches 0.
	 */
	public boolean isEngaged() {
		return super.isEngaged()&& this.invincibleTicks <= 0;
	}

	public int getUpgradeCost() { return this.stats.getUpgradeCost(); }

	public int getExtraRange() { return this.stats.getExtraRange(); }

	public void respawn() {
		setSequence(0);
		resetHealth();
		resetEnergy();
		// Respawning grants 50 ticks of invincibility, during which the character blinks.
		setInvincibleTicks(50);
	}

	public void refresh() {
		// While invincible, the character is visible only on even ticks, which makes it blink.
		// isEngaged stays false until the timer reaches 0.
		if (this.invincibleTicks > 0) {
			this.invincibleTicks -= 1;
			setVisible(this.invincibleTicks % 2 == 0);
		}
		super.refresh();
		// moveRequested is cleared only in sequence 1. In sequence 0 a request switches to 1 and
		// the flag stays set, so the next refresh keeps sequence 1 and then clears it. Any other
		// sequence leaves the flag alone.
		switch (getSequence()) {
		case 1:
			if (!this.moveRequested)
				setSequence(0);
			this.moveRequested = false;
			break;
		case 0:
			if (this.moveRequested)
				setSequence(1);
		}
	}

	/**
	 * Builds a hit box owned by this hero with the given physical damage and the three
	 * stat-derived elemental damages. The stats' upgrade cost and extra range fill two further
	 * fields of the box.
	 */
	public CollisionBox createAttack(int x, int y, int z,int halfSizeX, int halfSizeY, int halfSizeZ, long physicalDamage,int knockback, int lift, int stunTicks, int dazeTicks) {
		return new CollisionBox(this, x, y, z, halfSizeX, halfSizeY,halfSizeZ, physicalDamage, getFireDamage(),getIceDamage(), getThunderDamage(), this.stats.getUpgradeCost(),this.stats.getExtraRange(), knockback, lift, stunTicks, dazeTicks);
	}

	public CollisionBox createAttackWithOffset(int x, int y,int z, int halfSizeX, int halfSizeY, int halfSizeZ,long fireBonus, long iceBonus,long thunderBonus, int knockback, int lift, int stunTicks,int dazeTicks) {
		// Unlike createAttack, the physical damage is 0 and the bonuses are added to the stat-derived
		// values.
		return new CollisionBox(this, x, y, z, halfSizeX, halfSizeY,halfSizeZ, 0L, getFireDamage() + fireBonus,getIceDamage() + iceBonus, getThunderDamage() + thunderBonus,this.stats.getUpgradeCost(), this.stats.getExtraRange(), knockback,lift, stunTicks, dazeTicks);
	}

	/**
	 * Starts at the tower's position raised by its pivot height, which is 28 for the player
	 * character, and moves up 1 pixel on each refresh.
	 */
	public static class LevelUpEffect extends Minion {
		public LevelUpEffect(Tower tower) {
			super(tower, "levelup.xma");
			setLocation(tower.getX(), tower.getY() - tower.getPivotHeight());
		}

		public void refresh() {
			super.refresh();
			moveBy(0, -1);
		}
	}

}
