/*
 * A player-controlled caster built on PlayerCharacter that registers itself as the shared
 * instance, draws an overlay animation on top of its body, and turns equipped action items into
 * seven cast sequences (5 to 11) paid for with energy. onEquip starts a cast only when the
 * character is grounded and in sequence 0, 1 or 2. onAnimationChanged then reacts to each cast's
 * animation events by adding effect sprites, minions or attacks to the parent container.
 * loopAnimation sends every cast back to sequence 0 when it ends. A barrier flag, switched by item
 * type 27, adds a minion on each resolved hit and lets computeDamage spend energy to lower
 * incoming damage.
 */
package dkii.g.boss;

import dkii.actor.Enemy;
import dkii.actor.GameScene;
import dkii.actor.Minion;
import dkii.actor.PlayerCharacter;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import app.battle.effect.BossEchoEffect;
import app.battle.effect.FsjnHitEffect;
import app.battle.effect.FsjnLeafEffect;
import app.battle.effect.FsjnPulseEffect;
import app.battle.effect.FsjnSwingEffect;
import app.battle.effect.FsjnWaveEffect;
import app.battle.effect.YunshiBurst;
import dkii.game.ActionItem;
import dkii.game.SaveManager;
import app.sprite.Animation;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;

import java.util.Vector;

public class MagicCaster extends PlayerCharacter
{
    // Overlay offset per body frame: x, y, overlay sequence
    private final byte[][] overlayOffsets = {
		    { -15, -32, 0 }, { -14, -31, 0 },
            { -13, -28, 0 }, { 14, -32, 0 }, { 5, -28, 0 },
            { -2, -29, 0 }, { -12, -30, 0 }, { -3, -29, 0 },
            { 7, -28, 0 }, { -21, -31, 0 }, { 21, -34, 1 },
            { 23, -34, 1 }, { 25, -34, 1 }, { -22, -41, 0 },
            { -21, -41, 0 }, { -8, -53, 2 }, { -8, -53, 2 },
            { 10, -37, 3 }, { 10, -37, 3 }, { -21, -31, 0 },
            { -21, -31, 0 }, { -21, -31, 0 }, { -20, -32, 0 }, { -10, 0, 4 },
    };

    /**
     * Cast sequence ids. canBeTargeted, canUpgrade, canSell and loopAnimation all treat this whole
     * 5 to 11 range as one busy block, so a new cast id must be added to every one of those
     * switches.
     */
    public static final int STATE_ATTACK_1 = 5;
    public static final int STATE_ATTACK_2 = 6;
    public static final int STATE_ATTACK_3 = 7;
    public static final int STATE_SKILL_1 = 8;
    public static final int STATE_SKILL_2 = 9;
    public static final int STATE_SKILL_3 = 10;
    public static final int STATE_SPECIAL_1 = 11;
    private static final int idleDelay = 1000;
    private Animation overlayAnimation;
    /**
     * Set by onUnequip and cleared by onUpgrade, both only for item type 27. resolveHit and
     * computeDamage read it.
     */
    private boolean barrierOn;
    /**
     * Extra replays left for STATE_ATTACK_1. Item type 20 sets it to 5, and each event 2 uses one,
     * so with one event 2 per pass the cast fires six times.
     */
    private int spawnCharges = 0;

    public MagicCaster(GameScene scene)
    {
        super(scene, "NT3.xma");
        // Registers this object as the shared PlayerCharacter instance right after the base
        // constructor has built it.
        PlayerCharacter.setInstance(this);

        overlayAnimation = ResourceLoader.getAnimation("f1.xma");
        // Preloaded here so the first paint call already has the overlay frames.
        overlayAnimation.preload();
    }

    public long getMaxRate()
    {
        // Scales the base max rate by the ratio (100 + action 2's value 0) to 100. A value of 20
        // on a base of 500 gives 600.
        return MathUtil
                .scaleProportionLong(
                        100 + SaveManager.getAction(2)
                                .getValue(0), 100L,
                        super.getMaxRate());
    }

    public boolean canBeTargeted()
    {
        // Not targetable during any cast sequence. Other sequences use the base rule.
        switch (getSequence())
        {
            case STATE_ATTACK_1:
            case STATE_ATTACK_2:
            case STATE_ATTACK_3:
            case STATE_SKILL_1:
            case STATE_SKILL_2:
            case STATE_SKILL_3:
            case STATE_SPECIAL_1:
                return false;
            default:
                return super.canBeTargeted();
        }
    }

    public boolean canUpgrade()
    {
        // Upgrading is blocked for the same cast sequences that block targeting.
        switch (getSequence())
        {
            case STATE_ATTACK_1:
            case STATE_ATTACK_2:
            case STATE_ATTACK_3:
            case STATE_SKILL_1:
            case STATE_SKILL_2:
            case STATE_SKILL_3:
            case STATE_SPECIAL_1:
                return false;
            default:
                return super.canUpgrade();
        }
    }

    public boolean canSell()
    {
        // Selling is blocked while a cast sequence plays.
        switch (getSequence())
        {
            case STATE_ATTACK_1:
            case STATE_ATTACK_2:
            case STATE_ATTACK_3:
            case STATE_SKILL_1:
            case STATE_SKILL_2:
            case STATE_SKILL_3:
            case STATE_SPECIAL_1:
                return false;
            default:
                return super.canSell();
        }
    }

    public void levelUp()
    {
        super.levelUp();
        // Runs after the base level-up so the energy reset uses the new level.
        resetEnergy();
    }

    public void refresh()
    {
        super.refresh();
        // The amount is 1000 plus 10 per level. Once action 3 has a level, it is raised by that
        // action's value 0 as a percentage. For example, level 5 with value 30 gives 1050 × 130 /
        // 100 = 1365.
        int energy = 1000 + getStats().getLevel() * 10;
        if (SaveManager.getAction(3).getLevel() > 0)
        {
            restoreEnergy(MathUtil.scaleProportionInt(
                    100 + SaveManager.getAction(3).getValue(0), 100, energy));
        } else
        {
            restoreEnergy(energy);
        }
    }

    public void paint(OffsetGraphics graphics)
    {
        super.paint(graphics);

        // Frames must be below the 24 rows of overlayOffsets. X is mirrored unless the direction is
        // 0.
        int frame = getAnimations().getSequenceFrame(getSequence(), getAnimation());
        int offsetX = (getDirection() == 0) ? overlayOffsets[frame][0]
                : -overlayOffsets[frame][0];
        // The overlay sits at the body position plus the row's offset. getOffsetY is subtracted so
        // the overlay rises with the body. For frame 10 facing direction 1, it draws overlay
        // sequence 1 at x = getX() - 21 and y = getY() - 34 - getOffsetY().
        overlayAnimation.paintSequence(graphics, getOverlayFrame(),
                overlayOffsets[frame][2], getX() + offsetX,
                getY() + overlayOffsets[frame][1] - getOffsetY(), getDirection());
    }

    public boolean onDamageDealt(Tower target, long damage)
    {
        super.onDamageDealt(target, damage);

        // Returns false after showing the spark, whatever the base call returned.
        target.showHitSpark();
        return false;
    }

    public long resolveHit(Tower target, CollisionBox box)
    {
        // With the barrier on, each resolved hit drops a minion at the caster's current position
        // before the base hit logic runs.
        if (barrierOn)
        {
            getParent().addChild(
                    new Minion(this, "FSJNL2.xma", getX(), getY(), 0, 0,
                            getDirection()));
        }
        return super.resolveHit(target, box);
    }

    public long computeDamage(CollisionBox box)
    {
        long damage = super.computeDamage(box);
        if (barrierOn)
        {
            // The barrier absorbs part of the damage while enough energy is left to pay for it
            long barrier = MathUtil.scaleProportionLong(
                    SaveManager.getAction(7).getValue(0), 100L, damage);
            if (getEnergy() >= barrier)
            {
                drainEnergy(barrier);
                // With values 10 and 40 on 300 damage, 30 energy is drained and damage drops by
                // 120 to 180. With less than 30 energy, nothing is drained and the damage stays
                // 300.
                damage -= MathUtil.scaleProportionLong(
                        SaveManager.getAction(7).getValue(1), 100L, damage);
            }
        }
        return damage;
    }

    public void onUnequip(ActionItem item)
    {
        // Only type 27 has an effect here. Other item types leave the barrier as it is.
        switch (item.getType())
        {
            case 27:
                barrierOn = true;
                break;
        }
    }

    public void onUpgrade(ActionItem item)
    {
        // Type 27 turns the barrier off. Every other type is ignored.
        switch (item.getType())
        {
            case 27:
                barrierOn = false;
                break;
        }
    }

    public void onEquip(ActionItem item)
    {
        // Negative types and a running effect timer both reject the item before any energy check,
        // so nothing is spent.
        if (item.getType() < 0)
        {
            return;
        }

        if (getEffectTimer() > 0)
        {
            return;
        }

        int cost = item.getCost();

        if (getEnergy() < cost)
        {
            // Shows a floating message jittered by up to 16 px each way and raised 64 px. It
            // returns without spending energy.
            getWorld().getEffectTextLayer().addChild(
                    new GameScene.FloatText(
                            "魔法不足", getX()
                            + MathUtil.randomInRange(-16, 16),
                            getY() + MathUtil.randomInRange(-16, 16) - 64,
                            MathUtil.randomInRange(6, 10)));
            return;
        }

        // Casts start only when getOffsetY is 0 or below and the sequence is 0, 1 or 2. In any
        // other state the item is ignored and no energy is drained.
        if (getOffsetY() <= 0)
            switch (getSequence())
            {
                case 0:
                case 1:
                case 2:
                    switch (item.getType())
                    {
                        case 20:
                            spawnCharges = 5;
                            setSequence(STATE_ATTACK_1);
                            break;
                        case 21:
                            setSequence(STATE_ATTACK_2);
                            break;
                        case 24:
                            setSequence(STATE_ATTACK_3);
                            break;
                        case 25:
                            setSequence(STATE_SKILL_1);
                            break;
                        case 26:
                            setSequence(STATE_SKILL_2);
                            break;
                        case 28:
                            setSequence(STATE_SKILL_3);
                            break;
                        case 29:
                            setSequence(STATE_SPECIAL_1);
                            break;
                    }
                    // The cost is drained once the state check passes, whatever the item type.
                    drainEnergy(cost);
                    break;
            }
    }

    protected void loopAnimation()
    {
        switch (getSequence())
        {
            case STATE_ATTACK_1:
            case STATE_ATTACK_2:
            case STATE_ATTACK_3:
            case STATE_SKILL_1:
            case STATE_SKILL_2:
            case STATE_SKILL_3:
            case STATE_SPECIAL_1:
                // Each cast plays once and then returns to sequence 0. STATE_ATTACK_1 repeats only
                // through the setAnimation(0) rewinds in onAnimationChanged.
                setSequence(0);
                break;
            default:
                super.loopAnimation();
        }
    }

    protected void onAnimationChanged(int oldValue, int eventId)
    {
        switch (getSequence())
        {
            case 2:
                if (eventId == 1)
                {
                    // The hit box is placed 20 px ahead: to the left when the direction is 2, to
                    // the right otherwise.
                    int offsetX = ((getDirection() == 2) ? -20 : 20);
                    onPreUpdate(createAttack(getX() + offsetX, getY(),
                                    getOffsetY() + 20, 24, 8, 24, scaleValue(100),
                                    4, 0, 4, 0
                            )
                    );
                }
                break;
            case STATE_ATTACK_1:
                if (eventId == 2)
                {
                    // The wave starts 20 px in front of the caster, and its angle is jittered by
                    // up to 5 degrees.
                    int x = getX() + ((getDirection() == 0) ? 20 : -20);
                    int y = getY();
                    getParent().addChild(new FsjnWaveEffect(this, x, y, 36,
                            getAngle() + MathUtil.randomInRange(-5, 5)));

                    getParent().addChild(new Minion(this, "FSJNH1BZ.xma",
                            getX() + ((getDirection() == 0) ? 18 : -18),
                            getY() - 36, 0, 0, 0));

                    // Replay the cast from the first frame while charges remain
                    if (spawnCharges > 0)
                    {
                        // Rewinding to frame 0 plays event 2 again, which spawns another wave and
                        // minion.
                        setAnimation(0);
                        spawnCharges -= 1;
                    }
                }
                break;
            case STATE_ATTACK_2:
                if (eventId == 3)
                {
                    // Builds 3 rings of 8 hit effects at 45-degree steps, 24 in all. y is shifted
                    // one bit more than x, so each ring is half as tall as it is wide. Ring radii
                    // grow as 24, 48 and 72 before shifting, and outer rings start later with
                    // delays of 0, 4 and 8.
                    for (int layer = 0; layer < 3; layer++)
                    {
                        Vector sprites = getWorld().getSprites();
                        for (int index = 0; index < 8; index++)
                        {
                            int angle = index * 45;
                            int x = (getX() + (24 * (layer + 1)
                                    * MathUtil.cosDegrees(angle) >> 10));
                            int y = (getY() + (24 * (layer + 1)
                                    * MathUtil.sinDegrees(angle) >> 11));
                            Enemy sprite = (new FsjnHitEffect(this, sprites, x, y));
                            sprite.setMoveCooldown(layer * 4);
                            sprite.setStunTime(layer * 4);
                            getParent().addChild(sprite);
                        }
                    }
                }
                break;
            case STATE_ATTACK_3:
                if (eventId == 3)
                {
                    for (int index = 0; index < 5; index++)
                    {
                        // Places five swing effects 32 px apart in the facing direction, offsets 0
                        // to 128. Their delays rise 0, 4, 8, 12, 16, so they go off in order
                        // outward.
                        int x = ((getDirection() == 0) ? (getX() + index * 32)
                                : (getX() - index * 32));
                        int y = getY();
                        Enemy sprite = (new FsjnSwingEffect(this, x, y,
                                getDirection()));
                        sprite.setMoveCooldown(index * 4);
                        sprite.setStunTime(index * 4);
                        getParent().addChild(sprite);
                    }
                }
                break;
            case STATE_SKILL_1:
                if (eventId == 5)
                {
                    for (int index = 0; index < 6; index++)
                    {
                        // Places six pulses 28 px apart ahead of the caster, each shifted up to 12
                        // px vertically. Their delays run 0 to 20.
                        int x = ((getDirection() == 0) ? (getX() + index * 28)
                                : (getX() - index * 28));
                        int y = getY();
                        Enemy sprite = (new FsjnPulseEffect(this, x, (y + MathUtil
                                .randomInRange(-12, 12)), getDirection()));
                        sprite.setMoveCooldown(index * 4);
                        sprite.setStunTime(index * 4);
                        getParent().addChild(sprite);
                    }
                }
                break;
            case STATE_SKILL_2:
                if (eventId == 2)
                {
                    // Adds three leaves 120 degrees apart from a random start. A start of 200
                    // gives 200, 320 and 440.
                    int startAngle = MathUtil.randomInt(360);
                    for (int index = 0; index < 3; index++)
                    {
                        FsjnLeafEffect leaf = new FsjnLeafEffect(this, getX(), getY(),
                                startAngle + index * 120);
                        getParent().addChild(leaf);
                    }
                }
                break;
            case STATE_SKILL_3:
                if (eventId == 5)
                {
                    getParent().addChild(new BossEchoEffect(this, 8));
                }
                break;
            case STATE_SPECIAL_1:
                if (eventId == 9)
                {
                    // The angle is 135 when facing direction 0 and 45 otherwise. The eight bursts
                    // scatter up to 96 px horizontally and 32 px vertically, with delays 0 to 28.
                    int angle = (getDirection() == 0) ? 135 : 45;
                    for (int index = 0; index < 8; index++)
                    {
                        Enemy sprite = (new YunshiBurst(this, getX()
                                + MathUtil.randomInRange(-96, 96), getY()
                                + MathUtil.randomInRange(-32, 32), angle));
                        sprite.setMoveCooldown(index * 4);
                        sprite.setStunTime(index * 4);
                        getParent().addChild(sprite);
                    }
                }
                break;
        }
    }
}
