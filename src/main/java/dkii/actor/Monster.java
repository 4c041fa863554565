/*
 * Defines an enemy actor built on Tower, created by a factory that maps monster ids to concrete
 * enemy classes and reads names, stats and images from GameData tables through the type id.
 * updateState is the per-tick driver of a state machine: -2 runs once, -1 spawns, 0 to 2 (idle,
 * chase, attack) go through updateAI, 3 plays the death sequence and 4 respawns. The state timer
 * is shared by states 0 to 2; setState refills it from idleTimes by rank and picks chase targets
 * through setTarget. Rank 0 is normal, 1 is elite with triple health and an aura, and 2 or more is
 * a boss whose death kills every other sprite in the world. Static helpers build cumulative value
 * tables and group monster indices into kinds that MonsterIcon can preview.
 */
package dkii.actor;

import app.geometry.Rectangle;
import game.ui.OffsetGraphics;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import dkii.game.GameData;
import dkii.game.SaveManager;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.AuraEffect;
import dkii.game.effect.boss.BossSiwangEffect;
import dkii.game.effect.boss.MonsterSpawnOffsetEffect;
import dkii.game.effect.boss.ShimengshiEffect;
import dkii.g.enemy.Bat;
import dkii.g.enemy.BossA;
import dkii.g.enemy.BossB;
import dkii.g.enemy.Crab;
import dkii.g.enemy.Gunner;
import dkii.g.enemy.GunnerEnemy;
import dkii.g.enemy.Mage;
import dkii.game.enemy.MajorBoss;
import dkii.g.enemy.ShooterEnemy;
import dkii.g.enemy.Slime;
import dkii.g.enemy.SpinnerEnemy;
import dkii.g.enemy.Wisp;
import app.screen.QuestScreen;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Monster extends Tower {
   /**
    * Per type index, one or more {x, y} attack points relative to the monster, with x mirrored by
    * getAttackX when facing left; indices 8 to 10 have two points, 11 has three and the rest one.
    */
   private static final int[][][] attackOffsets = {{{-32,-64}},{{-20,-66}},{{-9,-69}},{{35,-39}},{{-16,-67}},{{7,-58}},{{22,-71}},{{-38,-68}},{{-60,-46},{27,-58}},{{-23,147},{38,-66}},{{-78,-79},{-62,-125}},{{-30,-50},{-54,-46},{50,-66}}};
   public static final int LEVEL_COUNT = 5;
   public static final byte TYPE_NORMAL = 0;
   public static final byte TYPE_SPECIAL = 1;
   /**
    * Kind for each index used by collectByKind: indices 0 to 8 are kind 0, 9 to 17 kind 1 and 18
    * to 26 kind 2.
    */
   private static final byte[] kindByIndex = {0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,2,2,2,2,2,2,2,2,2};
   /**
    * Rows are picked by the type's stepC; columns 0 and 1 bound the x offset and 2 and 3 the y
    * offset of a chase target in setState(1), and columns 4 and 5 are the x and y reach that
    * chooseNextAction treats as in range.
    */
   private static final short[][] statTable = {{64,0,10,0,64,10},{128,64,10,0,128,10},{1000,0,32,0,128,32},{128,0,16,0,128,12}};
   public static final int FRAME_SIZE = 16;
   /**
    * Per rank, the lowest and highest tick count for the state timer, e.g. rank 1 draws from 25 to
    * 30; ranks 0 to 3 each have a row.
    */
   private static final byte[][] idleTimes = {{30,40},{25,30},{20,25},{15,20}};
   /**
    * Percent thresholds indexed by rank; e.g. for rank 0 a roll of 80 misses the 75 attack chance,
    * and a second roll under 85 then starts a chase.
    */
   public static final int[] attackChances = {75,80,85,90};
   public static final int[] moveChances = {85,90,95,100};
   public static final int STATE_INIT = -2;
   public static final int STATE_SPAWN = -1;
   public static final int STATE_IDLE2 = 0;
   public static final int STATE_CHASE = 1;
   public static final int STATE_ATTACK2 = 2;
   public static final int STATE_HURT = 3;
   public static final int STATE_DIE = 4;
   /**
    * Starts at -2 so the first updateState runs the boss quest check exactly once before spawning.
    */
   private int state = -2;
   /**
    * Tick counter shared by idle, chase and attack; updateAI counts it down and setState refills
    * it.
    */
   private int timer;
   /**
    * posX and posY hold the chase target, not the on-screen position, and change only through
    * setTarget, which clamps them.
    */
   private int posX;
   private int posY;
   private int typeId;
   private int subType;
   private long baseHealth;
   private long attack;
   private long defenseRate;
   private int rank;
   private int deathTicks;
   private int sleepTicks;
   private AuraEffect auraEffect;
   private javax.microedition.lcdui.Image face;
   private boolean active = true;
   private static final short RESPAWN_DELAY = 200;
   /**
    * Divisors for computeTimeline's three bands; SPEED_DIV_A and SPEED_DIV_B are the fixed
    * divisors of the two linear variants.
    */
   private static final long[] speedFactors = {20L,40L,60L};
   private static final long SPEED_DIV_A = 90L;
   private static final long SPEED_DIV_B = 100L;

   // Builds the concrete monster class for the given monster id.
   public static Monster create(GameScene world, int id, int level) {
      // Ids 0 to 17 pass a subType and rank 0, while ids 24 to 42 pass rank 2, which isBoss counts
      // as a boss, and later get an aura at spawn. Ids 18 to 23 use classes with their own
      // constructors, and any other id builds a plain rank-0 Monster.
      switch(id) {
      case 0:
         return new ShooterEnemy(world, 0, 0, level, 0);
      case 1:
         return new ShooterEnemy(world, 1, 1, level, 0);
      case 2:
         return new ShooterEnemy(world, 2, 2, level, 0);
      case 3:
         return new Gunner(world, 3, 0, level, 0);
      case 4:
         return new Gunner(world, 4, 1, level, 0);
      case 5:
         return new Gunner(world, 5, 2, level, 0);
      case 6:
         return new Wisp(world, 6, 0, level, 0);
      case 7:
         return new Wisp(world, 7, 1, level, 0);
      case 8:
         return new Wisp(world, 8, 2, level, 0);
      case 9:
         return new Slime(world, 9, 0, level, 0);
      case 10:
         return new Slime(world, 10, 0, level, 0);
      case 11:
         return new Slime(world, 11, 0, level, 0);
      case 12:
         return new GunnerEnemy(world, 12, 0, level, 0);
      case 13:
         return new GunnerEnemy(world, 13, 1, level, 0);
      case 14:
         return new GunnerEnemy(world, 14, 2, level, 0);
      case 15:
         return new Bat(world, 15, 0, level, 0);
      case 16:
         return new Bat(world, 16, 1, level, 0);
      case 17:
         return new Bat(world, 17, 2, level, 0);
      case 18:
         return new BossB(world, level);
      case 19:
         return new Crab(world, level);
      case 20:
         return new SpinnerEnemy(world, level);
      case 21:
         return new MajorBoss(world, level);
      case 22:
         return new BossA(world, level);
      case 23:
         return new Mage(world, level);
      case 24:
         return new ShooterEnemy(world, 24, 1, level, 2);
      case 25:
         return new Gunner(world, 25, 2, level, 2);
      case 26:
         return new Slime(world, 26, 1, level, 2);
      case 27:
         return new GunnerEnemy(world, 27, 0, level, 2);
      case 28:
         return new ShooterEnemy(world, 28, 2, level, 2);
      case 29:
         return new Wisp(world, 29, 2, level, 2);
      case 30:
         return new Wisp(world, 30, 1, level, 2);
      case 31:
         return new Gunner(world, 31, 2, level, 2);
      case 32:
         return new GunnerEnemy(world, 32, 2, level, 2);
      case 33:
         return new Bat(world, 33, 1, level, 2);
      case 34:
         return new GunnerEnemy(world, 34, 2, level, 2);
      case 35:
         return new Slime(world, 35, 2, level, 2);
      case 36:
         return new Slime(world, 36, 2, level, 2);
      case 37:
         return new ShooterEnemy(world, 37, 2, level, 2);
      case 38:
         return new Bat(world, 38, 2, level, 2);
      case 39:
         return new GunnerEnemy(world, 39, 2, level, 2);
      case 40:
         return new Wisp(world, 40, 2, level, 2);
      case 41:
         return new Bat(world, 41, 2, level, 2);
      case 42:
         return new ShooterEnemy(world, 42, 2, level, 2);
      default:
         return new Monster(world, id, level, 0);
      }
   }

   public Monster(GameScene world, int typeId, int level, int rank) {
      this(world, typeId, 0, level, rank);
   }

   public Monster(GameScene world, int typeId, int subType, int level, int rank) {
      // The superclass gets the name of the base entry, found by mapping typeId through
      // monsterValues to a monsterBases index.
      super(world, GameData.monsterBases[GameData.monsterValues[typeId].type].name);
      this.setPower(1);
      // Per-axis step that onTouch moves each call, e.g. a SaveManager level of 3 gives 5 pixels.
      this.setOffsetX(2 + SaveManager.getLevel());
      this.rank = rank;
      this.typeId = typeId;
      this.subType = subType;
      // idleTimes is indexed by rank, so rank has to be assigned before this draw.
      this.timer = MathUtil.randomInRange(idleTimes[this.rank][0], idleTimes[this.rank][1]);
      // The face file name is built from the type index, e.g. type 4 loads monster_face_4.png.
      this.face = ResourceLoader.getImage(new StringBuffer().append("monster_face_").append(GameData.monsterValues[this.typeId].type).append(".png").toString());
      // Starts hidden. It becomes visible only when the spawn step in updateState finds health
      // above zero.
      this.setVisible(false);
   }

   /**
    * Range also drives getBaseDamage, rollGold and getDodgeChance.
    */
   public void setStats(int range, long baseHealth, long attack, long defense) {
      this.setRange(range);
      this.baseHealth = baseHealth;
      this.attack = attack;
      this.defenseRate = Tower.toPercent(defense);
      // Health is reset last because max health is derived from baseHealth, which must already be set.
      this.resetHealth();
   }

   public void scaleStats(int divisor) {
      // Integer division, e.g. baseHealth 1000 with divisor 3 gives 333. A divisor of 0 throws
      // ArithmeticException. Health is set to the reduced baseHealth.
      this.baseHealth /= (long)divisor;
      this.setHealth(this.baseHealth);
      this.attack /= (long)divisor;
   }

   public void reset2() {
      // Shows the spawn offset effect, then hides the monster and removes it from focus.
      this.getParent().addChild(new MonsterSpawnOffsetEffect(this));
      this.setVisible(false);
      this.setFocusable(false);
   }

   public void setSleepTicks(int sleepTicks) {
      this.sleepTicks = sleepTicks;
   }

   public javax.microedition.lcdui.Image getFace() {
      return this.face;
   }

   public int getBaseDamage() {
      // Derived from getRange through SaveManager.calcCost, so any change to range changes the
      // damage.
      return SaveManager.calcCost(this.getRange());
   }

   public boolean onDamageDealt(Tower target, long amount) {
      // After a hit lands, the move cooldown of 2 makes canFire false for a while, pausing onTouch
      // movement, and the root view shakes.
      target.showHitSpark();
      this.setMoveCooldown(2);
      this.getRoot().shake(2, 1);
      return true;
   }

   protected void clearParent(WidgetContainer container) {
      // The aura sits on the actor layer, not inside this monster, so it is taken off here when
      // the monster leaves its container.
      super.clearParent(container);
      if(this.auraEffect != null) {
         this.getWorld().getActorLayer().removeChild(this.auraEffect);
      }

   }

   public int getRank() {
      return this.rank;
   }

   public byte getMoveType() {
      // The base entry's hp byte serves as the move type; computeDamage gives bonuses only to
      // types 0 and 1.
      return GameData.monsterBases[this.getTypeIndex()].hp;
   }

   public short getStat(int index) {
      // Row chosen by the type's stepC in statTable; index must be 0 to 5.
      return statTable[GameData.monsterValues[this.typeId].stepC][index];
   }

   public long computeDamage(CollisionBox box) {
      long damage = super.computeDamage(box);
      if(box.firstTypeBonus > 0 && this.getMoveType() == 0) {
         // Monsters of type 0 take the hit's first-type bonus on top, e.g. a bonus of 2500 gives
         // damage × 12500/10000, which is 1.25×.
         damage = MathUtil.scaleProportionLong(10000 + box.firstTypeBonus, 10000L, damage);
      }

      // A monster has one move type, so at most one of the two bonuses applies to a hit.
      if(box.secondTypeBonus > 0 && this.getMoveType() == 1) {
         damage = MathUtil.scaleProportionLong(10000 + box.secondTypeBonus, 10000L, damage);
      }

      // Final random spread of plus or minus 5 percent, e.g. damage 200 with a roll of 103 becomes
      // 206.
      return MathUtil.scaleProportionLong(MathUtil.randomInRange(95, 105), 100L, damage);
   }

   protected void onMove(int x, int y) {
      super.onMove(x, y);
      if(this.auraEffect != null) {
         // Keeps the aura on top of the monster as it moves.
         this.auraEffect.setLocation(x, y);
      }

   }

   public int getTypeIndex() {
      return GameData.monsterValues[this.typeId].type;
   }

   public int getSubType() {
      return this.subType;
   }

   public int getDazeX() {
      byte offset = GameData.monsterBases[this.getTypeIndex()].attack;
      // Direction 0 means facing right and 2 means facing left, as set in onTouch, so the offset is
      // mirrored.
      return 0 == this.getDirection()?offset:-offset;
   }

   public int getDazeY() {
      return GameData.monsterBases[this.getTypeIndex()].defense;
   }

   public boolean isElite() {
      return this.rank == 1;
   }

   public boolean isBoss() {
      return this.rank >= 2;
   }

   public int getAttackX(int index) {
      // Same mirroring as getDazeX, using the index-th attack point of this type.
      return 0 == this.getDirection()?attackOffsets[this.getTypeIndex()][index][0]:-attackOffsets[this.getTypeIndex()][index][0];
   }

   public int getAttackY(int index) {
      return attackOffsets[this.getTypeIndex()][index][1];
   }

   public void onPreUpdate(CollisionBox box) {
      // Before each update, tries an attack with the given box against the world's hero.
      this.tryAttack(box, this.getWorld().getHero());
   }

   public void onDeath() {
      // Only the live states 0 to 2 start dying; a monster already in state 3 ignores further
      // calls, and state 4 only loses focus when it cannot respawn.
      switch(this.state) {
      case 0:
      case 1:
      case 2:
         // Number of death-animation ticks counted down in state 3 of updateState. The state is
         // set to 3 before the loop below, so a re-entrant onDeath on this monster does nothing.
         this.deathTicks = this.rank >= 2?64:16;
         this.setState(3);
         // A boss death clears every other sprite with zero health and zero sleep ticks, so none
         // of them respawns; each element of the sprite list is cast to Monster.
         if(this.rank >= 2) {
            Vector sprites = this.getWorld().getSprites();

            for(int i = 0; i < sprites.size(); ++i) {
               Monster other = (Monster)sprites.elementAt(i);
               if(other != this) {
                  other.setSleepTicks(0);
                  other.setHealth(0L);
                  other.onDeath();
               }
            }

            // The aura is removed here because the dying boss is not yet taken out of its
            // container.
            if(this.auraEffect != null) {
               this.getWorld().getActorLayer().removeChild(this.auraEffect);
            }

            this.getWorld().beginCombat();
         }

         // At stage codes 60, 70 and 81 only the listed monster id drops a ShimengshiEffect at its
         // current position.
         if(SaveManager.getStats().getStageCode() == 60) {
            if(this.getMonsterId() == 21) {
               this.getWorld().getSpriteLayer().addChild(new ShimengshiEffect(this.getX(), this.getY()));
            }
         } else if(SaveManager.getStats().getStageCode() == 70) {
            if(this.getMonsterId() == 22) {
               this.getWorld().getSpriteLayer().addChild(new ShimengshiEffect(this.getX(), this.getY()));
            }
         } else if(SaveManager.getStats().getStageCode() == 81 && this.getMonsterId() == 23) {
            this.getWorld().getSpriteLayer().addChild(new ShimengshiEffect(this.getX(), this.getY()));
         }

         // Code 81 has dropped monster 23's crystal above.
         if(this.getMonsterId() == 23 && SaveManager.getStats().getStageCode() != 81) {
            this.getWorld().getSpriteLayer().addChild(new ShimengshiEffect(this.getX(), this.getY()));
         }
         break;
      case 3:
      default:
         break;
      case 4:
         // Rank 0 with no sleep ticks left will not come back, so it stops being focusable.
         if(this.rank == 0 && this.sleepTicks <= 0) {
            this.setFocusable(false);
         }
      }

   }

   public long getMaxHealth() {
      // Elites have triple health, e.g. baseHealth 500 gives 1500.
      return this.rank == 1?3L * this.baseHealth:this.baseHealth;
   }

   public long getMaxRate() {
      return this.attack;
   }

   public long getDefenseRate() {
      return this.defenseRate;
   }

   public void promote() {
      // Only a normal monster is promoted; the aura variant 2 is added once and health is reset
      // after the rank change so getMaxHealth already returns the tripled value.
      if(this.rank == 0) {
         this.rank = 1;
         if(this.auraEffect == null) {
            this.getWorld().getActorLayer().addChild(this.auraEffect = new AuraEffect(this, 2));
         }

         this.resetHealth();
      }

   }

   public String getLabel() {
      return GameData.monsterValues[this.typeId].name;
   }

   public int getPivotHeight() {
      // getPivotHeight and getPivotX bound where the boss death effects appear in updateState.
      return GameData.monsterBases[this.getTypeIndex()].speed;
   }

   public int getPivotX() {
      return GameData.monsterBases[this.getTypeIndex()].luck;
   }

   public int getPivotY() {
      return GameData.monsterBases[this.getTypeIndex()].cost;
   }

   public int getMonsterId() {
      return this.typeId;
   }

   public int rollGold() {
      // Gold between ten and eleven times the range, e.g. range 7 gives 70 to 77.
      return MathUtil.randomInRange(this.getRange() * 10, this.getRange() * 11);
   }

   public void paintFrame(OffsetGraphics graphics, int x, int y, int anchor) {
      if(this.isVisible()) {
         if(this.getAnimations() != null) {
            // Each subType owns a block of five sequences, e.g. subType 2 with sequence 1 paints
            // sequence 11.
            this.getAnimations().paintSequence(graphics, this.getSubType() * 5 + this.getSequence(), this.getAnimation(), x, y, anchor);
         }

      }
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void respawn() {
      // Uses up one sleep tick, places the monster at least 100 pixels from the side edges and 10
      // from the top and bottom, and sets state -1 so the next updateState spawns it again.
      --this.sleepTicks;
      this.setLocation(MathUtil.randomInRange(100, this.getParent().getWidth() - 100), MathUtil.randomInRange(10, this.getParent().getHeight() - 10));
      this.setState(-1);
      this.resetHealth();
      this.clearEffects();
      this.setOffsetY(0);
      this.reset();
   }

   public void updateState() {
      switch(this.state) {
      case -2:
         this.state = -1;
         if(this.rank >= 2) {
            // For bosses only, some stage codes open a QuestScreen when the world is at the
            // matching level; every other code does nothing.
            switch(SaveManager.getStats().getStageCode()) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
               if(this.getWorld().getLevel() == 4) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 23:
            case 24:
               if(this.getWorld().getLevel() == 5) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 27:
               if(this.getWorld().getLevel() == 6) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 31:
            case 32:
            case 33:
               if(this.getWorld().getLevel() == 9) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 46:
            case 47:
            case 48:
               if(this.getWorld().getLevel() == 13) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 52:
            case 53:
               if(this.getWorld().getLevel() == 14) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 57:
            case 58:
            case 59:
               if(this.getWorld().getLevel() == 17) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 66:
            case 67:
            case 68:
            case 69:
               if(this.getWorld().getLevel() == 21) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
               break;
            case 77:
            case 78:
            case 79:
            case 80:
               if(this.getWorld().getLevel() == 24) {
                  this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               }
            }
         }
         break;
      case -1:
         // Spawning needs health above zero; otherwise the monster loses focus and stays in state
         // -1.
         if(this.getHealth() > 0L) {
            this.getParent().addChild(new MonsterSpawnOffsetEffect(this));
            this.setVisible(true);
            this.setSequence(0);
            this.setState(0);
            this.timer = this.timer = MathUtil.randomInRange(idleTimes[this.rank][0], idleTimes[this.rank][1]);
            // Ids 24 and up get aura variant 3; the null check stops a second aura after a
            // respawn.
            if(this.getMonsterId() >= 24 && this.auraEffect == null) {
               this.getWorld().getActorLayer().addChild(this.auraEffect = new AuraEffect(this, 3));
            }
         } else {
            this.setFocusable(false);
         }
         break;
      case 0:
      case 1:
      case 2:
         this.updateAI();
         break;
      case 3:
         if(this.deathTicks > 0) {
            --this.deathTicks;
            if(this.rank >= 2) {
               // A boss starts at 64 ticks, so ticks 63 down to 7 alternate: odd ticks add a
               // BossSiwangEffect at a random point within pivotX sideways and 4 pixels up or
               // down, even ticks hide the body.
               if(this.deathTicks > 6) {
                  if(this.deathTicks % 2 == 1) {
                     int x = this.getX();
                     int y = this.getY();
                     int pivotX = this.getPivotX();
                     int pivotHeight = this.getPivotHeight();
                     BossSiwangEffect effect = new BossSiwangEffect(this, x + MathUtil.randomInRange(-pivotX, pivotX), y + MathUtil.randomInRange(-4, 4), MathUtil.randomInRange(0, pivotHeight << 1));
                     this.getParent().addChild(effect);
                  } else {
                     this.setVisible(false);
                  }
               }
            } else if(this.deathTicks % 2 == 1) {
               this.setVisible(true);
            } else {
               this.setVisible(false);
            }
         } else {
            // Once the countdown ends the world is told of the kill before the boss or normal
            // branch runs.
            this.setVisible(false);
            this.getWorld().onMonsterKilled(this);
            if(this.rank >= 2) {
               this.setFocusable(false);
               this.getWorld().onBossKilled(this);
            } else {
               // Only rank 0 with sleep ticks left goes to state 4, whose next tick calls respawn
               // to respawn.
               if(this.sleepTicks > 0 && this.rank == 0) {
                  this.setState(4);
               } else {
                  this.setFocusable(false);
               }

               this.getWorld().afterMonsterKilled(this);
            }

            // Every kill, of any rank, is counted by typeId in the current deck.
            SaveManager.getCurrentDeck().incrementCount(this.typeId);
         }
         break;
      case 4:
         this.respawn();
      }

   }

   public int getTargetX() {
      return this.posX;
   }

   public int getTargetY() {
      return this.posY;
   }

   public void setTarget(int x, int y) {
      int oldX = this.posX;
      int oldY = this.posY;
      // x moves at most 64 pixels from the old target and keeps a 10-pixel margin from the side
      // edges, e.g. old 100 and request 300 gives 164; y is only clamped to the parent height.
      int clampedX = MathUtil.clampInt(MathUtil.clampInt(x, oldX - 64, oldX + 64), 10, this.getParent().getWidth() - 10);
      int clampedY = MathUtil.clampInt(y, 0, this.getParent().getHeight());
      this.posX = clampedX;
      this.posY = clampedY;
   }

   public void moveBy2(int dx, int dy) {
      // Relative to the current target, not to the on-screen position.
      this.setTarget(this.posX + dx, this.posY + dy);
   }

   public void onTouch(int targetX, int targetY) {
      // canFire also needs the cooldown at zero, so the cooldown from onDamageDealt freezes
      // movement.
      if(this.canFire()) {
         // Sequence 0 switches to 1 while moving, and the check at the end puts it back to 0 on
         // arrival.
         if(this.getSequence() == 0) {
            this.setSequence(1);
         }

         // Each axis steps by at most getOffsetX per call without passing the target. Moving left
         // sets direction 2 and moving right sets 0, and that value is what mirrors offsets.
         if(this.getX() != targetX) {
            if(this.getX() > targetX) {
               this.setLocation(Math.max(this.getX() - this.getOffsetX(), targetX), this.getY());
               this.setDirection(2);
            } else {
               this.setLocation(Math.min(this.getX() + this.getOffsetX(), targetX), this.getY());
               this.setDirection(0);
            }
         }

         if(this.getY() != targetY) {
            if(this.getY() > targetY) {
               this.setLocation(this.getX(), Math.max(this.getY() - this.getOffsetX(), targetY));
            } else {
               this.setLocation(this.getX(), Math.min(this.getY() + this.getOffsetX(), targetY));
            }
         }

         if(this.getX() == targetX && this.getY() == targetY && this.getSequence() == 1) {
            this.setSequence(0);
         }
      }

   }

   public void chooseNextAction() {
      int roll = MathUtil.randomInt(100);
      int heroX = this.getWorld().getHero().getX();
      int heroY = this.getWorld().getHero().getY();
      // With statTable row 0 the hero counts as in range within 64 pixels across and 10 pixels up
      // or down.
      boolean inRange = Math.abs(this.getX() - heroX) <= this.getStat(4) && Math.abs(this.getY() - heroY) <= this.getStat(5);
      if(roll < attackChances[this.rank]) {
         if(inRange) {
            this.setState(2);
         } else if(MathUtil.randomInt(100) < moveChances[this.rank]) {
            this.setState(1);
         } else {
            this.setState(0);
         }
      } else if(MathUtil.randomInt(100) < moveChances[this.rank]) {
         this.setState(1);
      } else {
         this.setState(0);
      }

   }

   protected void updateAI() {
      if(this.active) {
         // AI pauses while the hero or this monster has no health, while the y offset is positive
         // or while collisions are off.
         if(this.getWorld().getHero().getHealth() <= 0L) {
            return;
         }

         if(this.getHealth() <= 0L) {
            return;
         }

         if(this.getOffsetY() > 0) {
            return;
         }

         if(!this.canCollide()) {
            return;
         }

         switch(this.state) {
         case 0:
            if(this.timer <= 0) {
               this.chooseNextAction();
            } else {
               --this.timer;
            }
            break;
         case 1:
            if(this.timer <= 0) {
               // A chase that runs out of time stops in place by making the current position the
               // target.
               this.setSequence(0);
               this.setTarget(this.getX(), this.getY());
               this.chooseNextAction();
               break;
            }

            if(this.getX() == this.getTargetX() && this.getY() == this.getTargetY()) {
               this.chooseNextAction();
            } else {
               this.onTouch(this.getTargetX(), this.getTargetY());
            }

            // Also runs after chooseNextAction has refilled the timer, so the new state starts one
            // tick lower.
            --this.timer;
            break;
         case 2:
         default:
            // The attack waits for its last animation frame and then the timer, then chases or
            // idles with even odds.
            if(this.isLastAnimation()) {
               if(this.timer <= 0) {
                  if(MathUtil.randomInt(100) < 50) {
                     this.setState(1);
                  } else {
                     this.setState(0);
                  }
               } else {
                  --this.timer;
               }
            }
         }
      }

   }

   public void setState(int state) {
      this.state = state;
      // States 0, 1 and 2 each refill the timer; any other state keeps the old value.
      switch(state) {
      case 0:
         this.timer = MathUtil.randomInRange(idleTimes[this.rank][0], idleTimes[this.rank][1]);
         break;
      case 1:
         // In 75 percent of cases the target is the hero pushed away from the monster's side by up
         // to the stat range on each axis, or offset randomly either way when the monster sits
         // exactly on the hero; otherwise it is a random point 10 pixels inside the parent.
         if(MathUtil.randomInt(100) < 75) {
            int rangeX = MathUtil.randomInRange(this.getStat(0), this.getStat(1));
            int rangeY = MathUtil.randomInRange(this.getStat(2), this.getStat(3));
            int targetX = this.getWorld().getHero().getX();
            int targetY = this.getWorld().getHero().getY();
            if(this.getX() == targetX && this.getY() == targetY) {
               targetX += MathUtil.randomInRange(-rangeX, rangeX);
               targetY += MathUtil.randomInRange(-rangeY, rangeY);
            } else {
               if(this.getX() != targetX) {
                  if(this.getX() > targetX) {
                     targetX -= MathUtil.randomInt(rangeX);
                  } else {
                     targetX += MathUtil.randomInt(rangeX);
                  }
               }

               if(this.getY() != targetY) {
                  if(this.getY() > targetY) {
                     targetY -= MathUtil.randomInt(rangeY);
                  } else {
                     targetY += MathUtil.randomInt(rangeY);
                  }
               }
            }

            this.setTarget(targetX, targetY);
         } else {
            this.setTarget(MathUtil.randomInRange(10, this.getParent().getWidth() - 10), MathUtil.randomInRange(10, this.getParent().getHeight() - 10));
         }

         this.timer = MathUtil.randomInRange(idleTimes[this.rank][0], idleTimes[this.rank][1]);
         break;
      case 2:
         int heroX = this.getWorld().getHero().getX();
         // Faces the hero before the attack starts.
         if(this.getX() > heroX) {
            this.setDirection(2);
         } else {
            this.setDirection(0);
         }

         this.tryStartIdle();
         this.timer = MathUtil.randomInRange(idleTimes[this.rank][0], idleTimes[this.rank][1]);
      }

   }

   public void loopAnimation() {
      switch(this.getSequence()) {
      // Sequences 2 and 5 end by going back to idle; all others loop through the superclass.
      case 2:
      case 5:
         this.setSequence(0);
         this.setState(0);
         break;
      default:
         super.loopAnimation();
      }

   }

   public int getMinX() {
      return 12;
   }

   public int getMinY() {
      return 2;
   }

   public int getMaxX() {
      // Movement limits keep 12 pixels from the sides and 2 from the top and bottom, while
      // getBounds keeps 10 pixels from the sides.
      return this.getParent().getWidth() - 12;
   }

   public int getMaxY() {
      return this.getParent().getHeight() - 2;
   }

   public Rectangle getBounds() {
      return new Rectangle(10, 0, this.getParent().getWidth() - 20, this.getParent().getHeight());
   }

   public long resolveHit(Tower attacker, CollisionBox box) {
      // The world is notified of the touch and hit before damage is resolved.
      this.getWorld().onSpriteTouch(this);
      this.getWorld().onMonsterHit(this);
      return super.resolveHit(attacker, box);
   }

   public boolean canDaze() {
      // Only ids 0 to 17 can be dazed or given a cooldown.
      return this.typeId <= 17;
   }

   public boolean canSell() {
      return this.rank == 0;
   }

   public boolean canSetCooldown() {
      return this.typeId <= 17;
   }

   public boolean canUpgrade() {
      // Above rank 0, this and canBeTargeted are true only in sequence 0 or 1.
      return this.rank != 0?this.getSequence() == 0 || this.getSequence() == 1:true;
   }

   public boolean canBeTargeted() {
      return this.rank != 0?this.getSequence() == 0 || this.getSequence() == 1:true;
   }

   public boolean canFire() {
      return super.canFire() && this.getCooldown() <= 0;
   }

   public boolean isFlying() {
      return true;
   }

   public boolean isEngaged() {
      // A monster counts as engaged only when visible, past its first tick and active.
      return super.isEngaged() && this.isVisible() && this.state != -2 && this.active;
   }

   // Cumulative values per step, with the step divisor growing in three bands.
   public static final long[] computeTimeline(long base, long step, int from, int to) {
      // Holds the totals for steps from to to; the loop still starts at 0 so earlier steps add up,
      // e.g. base 100, step 60, from 0, to 2 gives 100, 103, 109. from above to gives a negative
      // array size.
      long[] result = new long[to - from + 1];
      long total = base;

      for(int i = 0; i <= to; ++i) {
         // Steps below 60 divide by 20, steps 61 to 119 by 40, and every other step by 60.
         if(i < 60) {
            total += step * i / speedFactors[0];
         } else if(i > 60 && i < 120) {
            total += step * i / speedFactors[1];
         } else {
            total += step * i / speedFactors[2];
         }

         if(i >= from && i <= to) {
            result[i - from] = total;
         }
      }

      return result;
   }

   public static final long[] computeLinear90(long base, long step, int from, int to) {
      long[] result = new long[to - from + 1];
      long total = base;

      for(int i = 0; i <= to; ++i) {
         // Same accumulation with a fixed divisor of 90, e.g. step 90 adds 3 at i equal to 3.
         total += step * i / SPEED_DIV_A;
         if(i >= from && i <= to) {
            result[i - from] = total;
         }
      }

      return result;
   }

   public static final long[] computeLinear(long base, long step, int from, int to) {
      long[] result = new long[to - from + 1];
      long total = base;

      for(int i = 0; i <= to; ++i) {
         // Same accumulation with a fixed divisor of 100.
         total += step * i / SPEED_DIV_B;
         if(i >= from && i <= to) {
            result[i - from] = total;
         }
      }

      return result;
   }

   public long getDodgeChance(int level) {
      // Range is capped at 99; a level below it adds 200 per level short, e.g. range 10 and level
      // 7 gives 1100, otherwise 500.
      int diff = level - Math.min(this.getRange(), 99);
      return diff < 0?(long)(500 - diff * 200):500L;
   }

   /**
    * Wraps each index whose kind matches, e.g. kind 1 gives nine entries for ids 9 to 17.
    */
   public static final Vector collectByKind(byte kind) {
      Vector result = new Vector();

      for(int i = 0; i < kindByIndex.length; ++i) {
         if(kind == kindByIndex[i]) {
            result.addElement(new Monster.MonsterKind(i));
         }
      }

      return result;
   }

   /**
    * Holds a monster id that MonsterIcon maps to a base entry and its animation.
    */
   public static final class MonsterKind {
      private int id;

      public MonsterKind(int id) {
         this.id = id;
      }
   }

   /**
    * Widget that previews a monster kind by playing the first animation of its base entry.
    */
   public static final class MonsterIcon extends Widget {
      private Monster.MonsterKind kind;
      private SpriteWidget view;

      public MonsterIcon(Monster.MonsterKind kind, int width, int height) {
         this.setLocation(kind);
         this.setSize(width, height);
      }

      public void setLocation(Monster.MonsterKind kind) {
         // The old animations are unloaded before new ones load; the first call creates a
         // SpriteWidget whose loop always restarts at animation 0.
         this.kind = kind;
         if(this.view != null) {
            this.view.getAnimations().unload();
         }

         if(this.view == null) {
            this.view = new SpriteWidget(ResourceLoader.getAnimation(GameData.monsterBases[GameData.monsterValues[this.kind.id].type].name)) {
               protected void loopAnimation() {
                  this.setAnimation(0);
               }
            };
            this.view.getAnimations().preload();
         } else {
            this.view.setAnimations(ResourceLoader.getAnimation(GameData.monsterBases[GameData.monsterValues[this.kind.id].type].name));
            this.view.setAnimation(0);
            this.view.getAnimations().preload();
         }

      }

      protected void onResize(int width, int height) {
         if(this.view != null) {
            // Centres the sprite horizontally and anchors it 2 pixels above the bottom edge.
            this.view.setLocation(width >> 1, height - 2);
         }

      }

      public void refresh() {
         if(this.view != null) {
            this.view.refresh();
         }

      }

      public void paint(OffsetGraphics graphics) {
         if(this.view != null) {
            this.view.paint(graphics);
         }

      }
   }
}
