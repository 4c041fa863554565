/*
 * A PlayerCharacter variant whose energy is refilled by landing hits. It draws an overlay
 * animation and keeps a ConditionalShooter aura that follows it and mirrors three buff flags.
 * tryStartIdle chains a ground combo 2 → 5 → 6 → 7 as each animation finishes. onEquip starts
 * skills 8 to 11 from idle or combo states, and loopAnimation picks what follows each sequence,
 * including a random walk among charge poses 13 to 15 that ends in 12. onAnimationChanged turns
 * animation events into hit boxes, sprites, knock-backs, launches and screen shakes. onUnequip
 * turns buffs on, onUpgrade turns them off and onDefeat clears all three, and each change is
 * pushed to the aura.
 */
package dkii.g.boss;

import dkii.actor.Enemy;
import dkii.actor.GameScene;
import dkii.actor.PlayerCharacter;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.FollowSprite;
import game.sprites.ProjectileSprite;
import game.sprites.StoneProjectile;
import game.sprites.enemies.ChasingSprite;
import game.sprites.enemies.ConditionalShooter;
import game.sprites.enemies.StoneShooter;
import dkii.game.ActionItem;
import dkii.game.SaveManager;
import app.sprite.Animation;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;
import app.widget.WidgetContainer;

public final class RageBoss extends PlayerCharacter
{
    // Overlay offset per body frame: x, y, overlay sequence
    private final byte[][] overlayOffsets = {
		    { -2, -23, 1 }, { -2, -22, 1 }, { -2, -21, 1 },
            { -3, -23, 1 }, { -3, -22, 1 },
            { -4, -19, 1 }, { -6, -22, 1 }, { -3, -21, 1 },
            { -4, -20, 1 }, { -14, -32, 7 }, { 24, -14, 1 },
            { 24, -14, 1 }, { 24, -14, 1 }, { -5, -27, 0 },
            { 38, -24, 0 }, { 38, -24, 0 }, { 38, -24, 0 },
            { -8, -39, 15 }, { -4, -45, 14 }, { -4, -45, 14 },
            { -4, -45, 14 }, { 0, -44, 9 }, { 0, -44, 9 },
            { 0, -44, 9 }, { 11, -7, 1 }, { 11, -7, 1 },
            { 11, -7, 1 }, { 2, -15, 1 }, { 2, -15, 1 }, { -16, -41, 8 }, { 2, -23, 14 }, { 4, -51, 11 },
            { 4, -51, 11 }, { 4, -51, 11 }, { -16, -22, 6 }, { -6, -3, 0 },
    };

    /**
     * Sequences 5 to 7 are the ground combo. 8 to 12 are item-started skills and specials. 13 to
     * 15 are the interchangeable charge poses used between SPECIAL_1 and SPECIAL_2.
     */
    public static final int STATE_ATTACK_1 = 5;
    public static final int STATE_ATTACK_2 = 6;
    public static final int STATE_ATTACK_3 = 7;
    public static final int STATE_SKILL_1 = 8;
    public static final int STATE_SKILL_2 = 9;
    public static final int STATE_SKILL_3 = 10;
    public static final int STATE_SPECIAL_1 = 11;
    public static final int STATE_SPECIAL_2 = 12;
    public static final int STATE_CHARGE_1 = 13;
    public static final int STATE_CHARGE_2 = 14;
    public static final int STATE_CHARGE_3 = 15;
    private static final int idleDelay = 30000;
    private Animation overlayAnimation;
    /**
     * Created in the constructor, added to the actor layer by setParent, moved by onMove, and sent
     * all three flags after every buff change.
     */
    private ConditionalShooter aura;
    /**
     * Read only when flags are sent to the aura.
     */
    private boolean fireBuffOn;
    /**
     * While true, adds to the ice, poison and stun resistances.
     */
    private boolean defenseBuffOn;
    /**
     * While true, gates the random bonus hit in onDamageDealt.
     */
    private boolean iceBuffOn;
    /**
     * Charge poses still to follow the first one. Item type 9 sets it to 15, and each charge loop
     * end uses one, so the special runs 16 charge poses before STATE_SPECIAL_2.
     */
    private int chargePosesLeft = 0;

    public RageBoss(GameScene scene)
    {
        super(scene, "n111.xma");
        PlayerCharacter.setInstance(this);
        overlayAnimation = ResourceLoader.getAnimation("j1.xma");
        overlayAnimation.preload();
        aura = new ConditionalShooter(this);
        // All three flags are still false here, so the aura starts with every buff off.
        aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
    }

    public void setParent(WidgetContainer container)
    {
        super.setParent(container);
        // The base call comes first, so getWorld is asked only after the new parent is set. The
        // aura joins the world's actor layer at the boss's position.
        getWorld().getActorLayer().addChild(aura);
        aura.setLocation(getX(), getY());
    }

    public int getKind()
    {
        return 1;
    }

    public void paint(OffsetGraphics graphics)
    {
        super.paint(graphics);
        // The body frame indexes overlayOffsets, so every frame of every sequence must be below its
        // 36 rows.
        int frame = getAnimations().getSequenceFrame(getSequence(), getAnimation());
        int offsetX = (getDirection() == 0) ? overlayOffsets[frame][0] :
                -overlayOffsets[frame][0];
        // For frame 9 facing direction 1, this draws overlay sequence 7 at x = getX() + 14 and y =
        // getY() - 32 - getOffsetY().
        overlayAnimation.paintSequence(graphics, getOverlayFrame(), overlayOffsets[frame][2],
                getX() + offsetX,
                getY() + overlayOffsets[frame][1] - getOffsetY(),
                getDirection());
    }

    public long resolveHit(Tower target, CollisionBox box)
    {
        // Every resolved hit restores 90000 energy, whether or not it lands.
        restoreEnergy(90000);
        if (SaveManager.getAction(5).getLevel() > 0)
        {
            // Once action 5 has a level, a second attack at the boss's position with a zero-size
            // box is resolved first. Its damage is value 0 percent of computeDamage(box), so 25 on
            // 400 adds 100.
            long extraDamage = MathUtil.scaleProportionLong(SaveManager.getAction(5).getValue(0), 100L,
                    computeDamage(box));
            target.resolveHit(this,
                    createAttack(getX(), getY(), getOffsetY(), 0, 0, 0, extraDamage, 0, 0, 0, 0));
        }
        return super.resolveHit(target, box);
    }

    public long getIceResistance()
    {
        // Adds action 8's value 0 × 100 while the defense buff is on. A value of 3 adds 300.
        return super.getIceResistance() +
                (defenseBuffOn ? (SaveManager.getAction(8).getValue(0) * 100) : 0);
    }

    public long getPoisonResistance()
    {
        return super.getPoisonResistance() +
                (defenseBuffOn ? (SaveManager.getAction(8).getValue(0) * 100) : 0);
    }

    public long getStunResistance()
    {
        return super.getStunResistance() +
                (defenseBuffOn ? (SaveManager.getAction(8).getValue(0) * 100) : 0);
    }

    public void onUnequip(ActionItem item)
    {
        // Types 6, 7 and 8 turn on the fire, ice and defense buffs. Each sends all three flags to
        // the aura. Only type 8 also refreshes the current board.
        switch (item.getType())
        {
            case 6:
                fireBuffOn = true;
                aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
                break;
            case 7:
                iceBuffOn = true;
                aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
                break;
            case 8:
                defenseBuffOn = true;
                aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
                SaveManager.getCurrentBoard().refresh();
                break;
        }
    }

    public void onUpgrade(ActionItem item)
    {
        // Turns off the buffs that onUnequip turns on. Again, only the defense change refreshes
        // the current board.
        switch (item.getType())
        {
            case 6:
                fireBuffOn = false;
                aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
                break;
            case 7:
                iceBuffOn = false;
                aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
                break;
            case 8:
                defenseBuffOn = false;
                aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
                SaveManager.getCurrentBoard().refresh();
                break;
        }
    }

    public void onDefeat()
    {
        // Clears all three buffs at once, pushes them to the aura and refreshes the board as a
        // single step.
        fireBuffOn = false;
        iceBuffOn = false;
        defenseBuffOn = false;
        aura.setFlags(fireBuffOn, defenseBuffOn, iceBuffOn);
        SaveManager.getCurrentBoard().refresh();
    }

    protected void onMove(int x, int y)
    {
        super.onMove(x, y);
        // aura is assigned only after super(...) and setInstance(this) return, so a move made
        // during construction finds it null; syncing is skipped then.
        if (aura != null)
        {
            aura.setLocation(x, y);
        }
    }

    public boolean onDamageDealt(Tower target, long damage)
    {
        super.onDamageDealt(target, damage);
        // Each combo sequence sets a move cooldown and, except STATE_SKILL_1 and STATE_SKILL_2,
        // restores 30000 energy. Other sequences only show the spark.
        switch (getSequence())
        {
            case 2:
            case STATE_ATTACK_1:
            case STATE_ATTACK_2:
                setMoveCooldown(1);
                // With the ice buff on and action 7 owned, a random roll under 30 of 100 adds a
                // bonus hit of value/100 of the damage dealt.
                if (iceBuffOn)
                {
                    if (SaveManager.getAction(7).getLevel() > 0)
                    {
                        if (MathUtil.randomInt(100) < 30)
                        {
                            // With value 50 and 200 damage, a roll of 0 to 29 adds a 100-damage
                            // hit with a zero-size box at the origin.
                            target.resolveHit(this,
                                    createAttack(0, 0, 0, 0, 0, 0,
                                            MathUtil.scaleProportionLong(
                                                    SaveManager.getAction(7).getValue(0), 100L,
                                                    damage), 0, 0, 0, 0));
                        }
                    }
                }
                restoreEnergy(30000);
                break;
            case STATE_ATTACK_3:
                setMoveCooldown(2);
                restoreEnergy(30000);
                break;
            case STATE_SKILL_1:
                setMoveCooldown(1);
                break;
            case STATE_SKILL_2:
                setMoveCooldown(2);
                break;
        }
        target.showHitSpark();
        return false;
    }

    public void onEquip(ActionItem item)
    {
        if (item.getType() < 0)
        {
            return;
        }
        // A running effect timer rejects the item before the energy check, so nothing is spent.
        if (getEffectTimer() > 0)
        {
            return;
        }
        int cost = item.getCost();
        if (getEnergy() < cost)
        {
            // Shows a floating message jittered by up to 16 px and raised 64 px, then returns
            // without spending energy.
            getWorld().getEffectTextLayer().addChild(
                    new GameScene.FloatText("怒气不足",
                            getX() + MathUtil.randomInRange(-16, 16),
                            getY() + MathUtil.randomInRange(-16, 16) - 64,
                            MathUtil.randomInRange(6, 10)));
            return;
        }
        if (getOffsetY() <= 0)
        {
            // Skills can start from idle sequences and from any of the three combo attacks,
            // cutting a combo short. Skill, special and charge sequences reject new items.
            switch (getSequence())
            {
                case 0:
                case 1:
                case 2:
                case STATE_ATTACK_1:
                case STATE_ATTACK_2:
                case STATE_ATTACK_3:
                    switch (item.getType())
                    {
                        case 0:
                            setSequence(STATE_SKILL_1);
                            break;
                        case 1:
                            setSequence(STATE_SKILL_2);
                            break;
                        case 2:
                            setSequence(STATE_SKILL_3);
                            break;
                        case 9:
                            // Set before the sequence change so loopAnimation knows how many
                            // charge poses to chain after STATE_SPECIAL_1 ends.
                            chargePosesLeft = 15;
                            setSequence(STATE_SPECIAL_1);
                            break;
                    }
                    // The cost is drained once the state check passes, whatever the item type.
                    drainEnergy(cost);
                    break;
            }
        }
    }

    public boolean canBeTargeted()
    {
        // The combo attacks 5 to 7 stay targetable. Only skills, specials and charge poses block
        // targeting, upgrading and selling.
        switch (getSequence())
        {
            case STATE_SKILL_1:
            case STATE_SKILL_2:
            case STATE_SKILL_3:
            case STATE_SPECIAL_1:
            case STATE_SPECIAL_2:
            case STATE_CHARGE_1:
            case STATE_CHARGE_2:
            case STATE_CHARGE_3:
                return false;
            default:
                return super.canBeTargeted();
        }
    }

    public boolean canUpgrade()
    {
        switch (getSequence())
        {
            case STATE_SKILL_1:
            case STATE_SKILL_2:
            case STATE_SKILL_3:
            case STATE_SPECIAL_1:
            case STATE_SPECIAL_2:
            case STATE_CHARGE_1:
            case STATE_CHARGE_2:
            case STATE_CHARGE_3:
                return false;
            default:
                return super.canUpgrade();
        }
    }

    public boolean canSell()
    {
        switch (getSequence())
        {
            case STATE_SKILL_1:
            case STATE_SKILL_2:
            case STATE_SKILL_3:
            case STATE_SPECIAL_1:
            case STATE_SPECIAL_2:
            case STATE_CHARGE_1:
            case STATE_CHARGE_2:
            case STATE_CHARGE_3:
                return false;
            default:
                return super.canSell();
        }
    }

    public void tryStartIdle()
    {
        // Does nothing while canCollide is false.
        if (!canCollide())
        {
            return;
        }
        // Each combo step waits for the current animation's last frame. Repeated calls therefore
        // move 2 → 5 → 6 → 7 one step per finished animation, and calls made during any other
        // sequence are ignored.
        switch (getSequence())
        {
            case 0:
            case 1:
                setSequence(2);
                break;
            case 2:
                if (isLastAnimation())
                {
                    setSequence(STATE_ATTACK_1);
                    // A knock-back of 4 at angle 0 when facing direction 0, otherwise 180. It runs
                    // on the steps into 5 and 6, but not into 7.
                    knockBack(4, (getDirection() == 0) ? 0 : 180, 1);
                }
                break;
            case STATE_ATTACK_1:
                if (isLastAnimation())
                {
                    setSequence(STATE_ATTACK_2);
                    knockBack(4, (getDirection() == 0) ? 0 : 180, 1);
                }
                break;
            case STATE_ATTACK_2:
                if (isLastAnimation())
                {
                    setSequence(STATE_ATTACK_3);
                }
                break;
        }
    }

    protected void loopAnimation()
    {
        switch (getSequence())
        {
            // These return to idle as soon as their animation ends.
            case STATE_ATTACK_1:
            case STATE_ATTACK_2:
            case STATE_SKILL_1:
            case STATE_SKILL_3:
                setSequence(0);
                break;
            case STATE_ATTACK_3:
                // STATE_ATTACK_3 and STATE_SKILL_2 both call launch. They return to 0 only once
                // getOffsetY is 0 or below; until then the sequence is kept.
                if (getOffsetY() <= 0)
                {
                    setSequence(0);
                }
                break;
            case STATE_SKILL_2:
                if (getOffsetY() <= 0)
                {
                    setSequence(0);
                }
                break;
            case STATE_SPECIAL_1:
                knockBack(8, (getDirection() == 0) ? 0 : 180, 1);
                // The first charge pose is random among the three. chargePosesLeft, set in
                // onEquip, decides how many more follow.
                setSequence(STATE_CHARGE_1 + MathUtil.randomInt(3));
                break;
            case STATE_SPECIAL_2:
                setSequence(0);
                break;
            case STATE_CHARGE_1:
            case STATE_CHARGE_2:
            case STATE_CHARGE_3:
                // Keep switching to another random charge pose until no poses are left
                if (chargePosesLeft > 0)
                {
                    chargePosesLeft--;
                    // The roll picks one of the two other poses, so the same charge pose never
                    // plays twice in a row.
                    int roll = MathUtil.randomInt(2);
                    if (getSequence() == STATE_CHARGE_1)
                    {
                        if (roll == 0)
                        {
                            setSequence(STATE_CHARGE_2);
                        }
                        else
                        {
                            setSequence(STATE_CHARGE_3);
                        }
                        break;
                    }
                    if (getSequence() == STATE_CHARGE_2)
                    {
                        if (roll == 0)
                        {
                            setSequence(STATE_CHARGE_1);
                        }
                        else
                        {
                            setSequence(STATE_CHARGE_3);
                        }
                        break;
                    }
                    if (getSequence() == STATE_CHARGE_3)
                    {
                        if (roll == 0)
                        {
                            setSequence(STATE_CHARGE_1);
                        }
                        else
                        {
                            setSequence(STATE_CHARGE_2);
                        }
                    }
                    break;
                }
                // When no charge poses are left, the chain ends in the STATE_SPECIAL_2 finisher.
                setSequence(STATE_SPECIAL_2);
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
                    getParent().addChild(
                            new FollowSprite(this, 0, getDirection()));
                    // The hit box is placed 36 px ahead: to the left when the direction is 2, to
                    // the right otherwise. It uses scaleValue(70).
                    int offsetX = ((getDirection() == 2) ? -36 : 36);
                    onPreUpdate(
                            createAttack(
                                    getX() + offsetX,
                                    getY(),
                                    getOffsetY() + 24,
                                    36,
                                    8,
                                    24,
                                    scaleValue(70),
                                    4,
                                    0,
                                    4,
                                    0));
                }
                break;
            case STATE_ATTACK_1:
                if (eventId == 1)
                {
                    getParent().addChild(
                            new FollowSprite(this, 1, getDirection()));
                }
                else if (eventId == 2)
                {
                    getParent().addChild(
                            new FollowSprite(this, 2, getDirection()));
                    // The second combo hit is 40 px ahead at scaleValue(80).
                    int offsetX = ((getDirection() == 2) ? -40 : 40);
                    onPreUpdate(
                            createAttack(
                                    getX() + offsetX,
                                    getY(),
                                    getOffsetY() + 26,
                                    40,
                                    8,
                                    14,
                                    scaleValue(80),
                                    4,
                                    0,
                                    4,
                                    0));
                }
                break;
            case STATE_ATTACK_2:
                if (eventId == 1)
                {
                    getParent().addChild(
                            new FollowSprite(this, 3, getDirection()));
                    // The third combo hit reaches 40 high at scaleValue(90).
                    int offsetX = ((getDirection() == 2) ? -32 : 32);
                    onPreUpdate(
                            createAttack(
                                    getX() + offsetX,
                                    getY(),
                                    getOffsetY() + 40,
                                    32,
                                    8,
                                    40,
                                    scaleValue(90),
                                    2,
                                    6,
                                    4,
                                    0));
                }
                break;
            case STATE_ATTACK_3:
                if (eventId == 1)
                {
                    // The leap comes first at event 1. The damaging hit follows at event 4 and the
                    // shake at event 6.
                    knockBack(4, (getDirection() == 0) ? 0 : 180, 1);
                    launch(12, 4);
                }
                else if (eventId == 4)
                {
                    getParent().addChild(
                            new FollowSprite(this, 4, getDirection()));
                    int offsetX = ((getDirection() == 2) ? -36 : 36);
                    onPreUpdate(
                            createAttack(
                                    getX() + offsetX,
                                    getY(),
                                    getOffsetY() + 16,
                                    32,
                                    8,
                                    40,
                                    scaleValue(120),
                                    8,
                                    -2,
                                    4,
                                    0));
                }
                else if (eventId == 6)
                {
                    getRoot().shake(4, 1);
                }
                break;
            case STATE_SKILL_1:
                switch (eventId)
                {
                    case 1:
                        getParent().addChild(
                                new FollowSprite(this, 1, getDirection()));
                        break;
                    case 2:
                        getParent().addChild(
                                new FollowSprite(this, 0, -26, 6,
                                        getDirection()));
                        knockBack(12, (getDirection() == 0) ? 0 : 180, 1);
                        break;
                    case 3:
                    case 6:
                    case 9:
                        // Events 3, 6 and 9 each hit with the same box. Their ninth argument, 11 -
                        // eventId, gives 8, 5 and 2.
                        int offsetX = ((getDirection() == 2) ? -40 : 40);
                        onPreUpdate(
                                createAttack(
                                        getX() + offsetX,
                                        getY(),
                                        getOffsetY() + 26,
                                        40,
                                        8,
                                        14,
                                        scaleValue(50),
                                        11
                                                - eventId,
                                        0,
                                        6,
                                        0));
                        break;
                    case 13:
                        getRoot().shake(4, 1);
                        getParent().addChild(
                                new FollowSprite(this, 3, getDirection()));
                        offsetX = ((getDirection() == 2) ? -36 : 36);
                        // The last hit's power comes from action 0's value 0 through scaleValue.
                        short scale = SaveManager.getAction(0).getValue(
                                0);
                        onPreUpdate(
                                createAttack(
                                        getX() + offsetX,
                                        getY(),
                                        getOffsetY() + 40,
                                        32,
                                        8,
                                        40,
                                        scaleValue(scale),
                                        2,
                                        12,
                                        4,
                                        0));
                }
                break;
            case STATE_SKILL_2:
                switch (eventId)
                {
                    case 1:
                        knockBack(8, (getDirection() == 0) ? 0 : 180, 1);
                        launch(12, 2);
                        break;
                    case 7:
                        getParent().addChild(
                                new FollowSprite(this, 4, getDirection()));
                        break;
                    case 8:
                        int offsetX = ((getDirection() == 0) ? 32 : -32);
                        // 24 projectiles at angles index × 15, covering 0 to 345 degrees in a full
                        // circle. Each gets a random 8 to 10 value.
                        for (int index = 0; index < 24; index++)
                        {
                            getParent().addChild(
                                    new ProjectileSprite(
                                            this,
                                            (getX() + offsetX),
                                            getY(),
                                            MathUtil.randomInRange(8, 10),
                                            index * 15));
                        }
                        getRoot().shake(6, 1);

                        // clearEffects and setOffsetY(0) put the boss back on the ground before
                        // the slam, whose box uses a fixed 32 instead of getOffsetY().
                        clearEffects();
                        setOffsetY(0);
                        short scale = SaveManager.getAction(1).getValue(0);
                        onPreUpdate(
                                createAttack(
                                        getX() + offsetX,
                                        getY(),
                                        32,
                                        48,
                                        16,
                                        32,
                                        scaleValue(scale),
                                        0,
                                        8,
                                        4,
                                        20));
                        break;
                }
                break;
            case STATE_SKILL_3:
                if (eventId == 3)
                {
                    knockBack(4, (getDirection() == 0) ? 0 : 180, 1);
                    getParent().addChild(
                            new StoneShooter(this, getX(), getY(),
                                    getDirection()));
                }
                break;
            case STATE_SPECIAL_2:
                if (eventId == 1)
                {
                    // The launch happens only from the ground. Otherwise event 1 does nothing.
                    if (getOffsetY() <= 0)
                    {
                        knockBack(4, (getDirection() == 0) ? 0 : 180, 1);
                        launch(16, 4);
                    }
                }
                else if (eventId == 4)
                {
                    // The finisher uses action 9's value 0, the same source as the charge-pose
                    // hits.
                    int offsetX = ((getDirection() == 0) ? 32 : -32);
                    getParent().addChild(
                            new ChasingSprite(this, 4, getDirection()));
                    clearEffects();
                    setOffsetY(0);
                    short scale = SaveManager.getAction(9).getValue(0);
                    onPreUpdate(
                            createAttack(
                                    getX() + offsetX,
                                    getY(),
                                    32,
                                    64,
                                    24,
                                    32,
                                    scaleValue(scale),
                                    0,
                                    16,
                                    20,
                                    0));
                    getRoot().shake(8, 1);
                    // 16 clusters, each placed at random within 64 px horizontally and 24 px
                    // vertically. Each cluster has 4 projectiles at 0, 24, 48 and 72 with delays 0
                    // to 3, plus one stone delayed by wave / 2 (0 to 7), for 64 projectiles and 16
                    // stones in all.
                    for (int wave = 0; wave < 16; wave++)
                    {
                        int x = getX() + offsetX + MathUtil.randomInRange(-64, 64);
                        int y = getY() + MathUtil.randomInRange(-24, 24);
                        for (int shot = 0; shot < 4; shot++)
                        {
                            Enemy sprite = (new ProjectileSprite(this, x, y,
                                    shot * 24, 0, 0));
                            sprite.setMoveCooldown(shot);
                            getParent().addChild(sprite);
                        }
                        Enemy sprite = (new StoneProjectile(this, x, y,
                                MathUtil.randomInt(360),
                                MathUtil.randomInt(5),
                                MathUtil.randomInRange(8, 32)));
                        sprite.setMoveCooldown(wave >> 1);
                        getParent().addChild(sprite);
                    }
                }
                break;
            case STATE_CHARGE_1:
            case STATE_CHARGE_2:
            case STATE_CHARGE_3:
                if (eventId == 0)
                {
                }
                else if (eventId == 1)
                {
                    // The sprite variant is 0 for STATE_CHARGE_1, 2 for STATE_CHARGE_2 and 3 for
                    // STATE_CHARGE_3.
                    int variant = 0;
                    if (getSequence() == STATE_CHARGE_2)
                    {
                        variant = 2;
                    }
                    else if (getSequence() == STATE_CHARGE_3)
                    {
                        variant = 3;
                    }
                    getParent().addChild(
                            new ChasingSprite(this, variant, getDirection()));
                    // Every charge pose lands the same 40 px hit scaled by action 9's value 0.
                    int offsetX = ((getDirection() == 2) ? -40 : 40);
                    short scale = SaveManager.getAction(9).getValue(0);
                    onPreUpdate(
                            createAttack(
                                    getX() + offsetX,
                                    getY(),
                                    getOffsetY() + 24,
                                    36,
                                    8,
                                    24,
                                    scaleValue(scale),
                                    0,
                                    0,
                                    16,
                                    0));
                    // A light shake on each charge hit, smaller than the finisher's shake of 8.
                    getRoot().shake(1, 0);
                }
        }
    }
}
