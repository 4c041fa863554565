package dkii.g.boss;

import dkii.actor.GameScene;
import dkii.actor.PlayerCharacter;
import dkii.actor.Tower;
import game.sprites.bosses.BossAttack;
import game.sprites.bosses.BurstAttack;
import game.sprites.bosses.ChargeAttack;
import game.sprites.bosses.RisingEffect;
import game.sprites.enemies.GhostSprite;
import game.sprites.enemies.TimedShooter;
import dkii.game.ActionItem;
import dkii.game.SaveManager;
import app.sprite.Animation;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;
import app.widget.WidgetContainer;

/**
 * The hunter, job 1 (resource 精力, skills 10..19). Basic attacks and casts shoot arrows. Skills
 * by action (skill = 10 + action):
 * <ul>
 * <li>casts (keys 9 / # / 0 / *): 2 arrow rain, 6 charged shot, 9 leaping burst;</li>
 * <li>toggles, on while on a hotkey: 0 fire arrows, 1 ice and thunder arrows, 7 companion
 * (TimedShooter), 8 evasion;</li>
 * <li>passives: 3 pierce (read by BossAttack), 4 stamina regeneration (refresh), 5 crit (read by
 * Gold).</li>
 * </ul>
 */
public final class BossStage extends PlayerCharacter
{
    // Overlay offset per body frame: x, y, overlay sequence
    private final byte[][] overlayOffsets = {
            { 4, -22, 0 }, { 4, -21, 0 }, { 4, -22, 0 }, { 4, -23, 0 },
            { 5, -22, 0 }, { 6, -21, 0 }, { 5, -22, 0 }, { 4, -22, 0 },
            { 3, -21, 0 }, { 4, -22, 0 }, { 8, -24, 1 }, { 12, -25, 1 },
            { 12, -25, 2 }, { 8, -24, 0 }, { -2, -18, 4 }, { -4, -16, 4 },
            { -10, -8, 4 }, { -14, -4, 4 }, { 6, -30, 3 }, { 4, -34, 3 },
            { 6, -30, 2 }, { 10, -24, 1 }, { 14, -24, 1 }, { 6, -22, 2 },
            { 4, -28, 3 }, { 8, -26, 1 }, { 8, -26, 2 },
    };

    public static final int STATE_ATTACK_2 = 5;
    public static final int STATE_SKILL_1 = 6;
    public static final int STATE_SKILL_2 = 7;
    public static final int STATE_SPECIAL_1 = 8;
    private Animation overlayAnimation;
    private GhostSprite aura;
    private TimedShooter companion;
    private boolean fireOn;
    private boolean frostOn;
    private boolean companionOn;
    private boolean evadeOn;

    public BossStage(GameScene scene)
    {
        super(scene, "LR1.xma");
        PlayerCharacter.setInstance(this);
        overlayAnimation = ResourceLoader.getAnimation("g1.xma");
        overlayAnimation.preload();
        aura = new GhostSprite(this);
        companion = new TimedShooter(this);
        // No toggle is on yet, so the aura starts hidden and the companion stays off the layer.
        aura.setVisible(false);
    }

    public void setParent(WidgetContainer parent)
    {
        super.setParent(parent);
        // Both auras live on the world's actor layer, which every room rebuilds, so they are moved
        // to the new layer here and follow the hunter through onMove afterwards.
        getWorld().getActorLayer().addChild(aura);
        aura.setLocation(getX(), getY());
        updateAuras();
    }

    protected void onMove(int x, int y)
    {
        super.onMove(x, y);
        // The auras are created after super(...) returns; a move made during construction skips
        // them.
        if (aura != null)
        {
            aura.setLocation(x, y);
            companion.setLocation(x, y);
        }
    }

    /**
     * The aura shows while fire, frost or evasion is on. The companion sits on the actor layer
     * only while it is on, because it attacks whenever it is refreshed. Outside a battle the
     * scene's layers are gone (null), and it is added by the next battle's buildHero.
     */
    private void updateAuras()
    {
        aura.setVisible(fireOn || frostOn || evadeOn);
        WidgetContainer layer = getWorld().getActorLayer();
        if (!companionOn)
        {
            if (companion.getParent() != null)
            {
                companion.getParent().removeChild(companion);
            }
        } else if (layer != null && companion.getParent() != layer)
        {
            layer.addChild(companion);
            companion.setLocation(getX(), getY());
        }
    }

    public void paint(OffsetGraphics graphics)
    {
        super.paint(graphics);
        // The body frame indexes overlayOffsets, so every frame of LR1.xma must stay below its 27
        // rows. X is mirrored unless the direction is 0, and y follows a jump.
        int frame = getAnimations().getSequenceFrame(getSequence(), getAnimation());
        int offsetX = (getDirection() == 0) ? overlayOffsets[frame][0]
                : -overlayOffsets[frame][0];
        overlayAnimation.paintSequence(graphics, getOverlayFrame(),
                overlayOffsets[frame][2], getX() + offsetX,
                getY() + overlayOffsets[frame][1] - getOffsetY(), getDirection());
    }

    public void refresh()
    {
        super.refresh();
        // Stamina comes back every tick: level 20 gives 1200, and with action 4 learned at value
        // 50 that becomes 1800.
        int energy = 1000 + getStats().getLevel() * 10;
        if (SaveManager.getAction(4).getLevel() > 0)
        {
            energy = MathUtil.scaleProportionInt(
                    100 + SaveManager.getAction(4).getValue(0), 100, energy);
        }
        restoreEnergy(energy);
    }

    public long getEffectBonus()
    {
        // Evasion adds action 8's value times 100 to the dodge chance, so value 5 adds 500 of
        // 10000.
        return super.getEffectBonus()
                + (evadeOn ? (SaveManager.getAction(8).getValue(0) * 100) : 0);
    }

    public boolean onDamageDealt(Tower target, long damage)
    {
        // Arrows and the charged shot report each landed hit here, as the melee boxes do.
        super.onDamageDealt(target, damage);
        target.showHitSpark();
        return false;
    }

    public void onUnequip(ActionItem item)
    {
        setToggle(item.getType(), true);
    }

    public void onUpgrade(ActionItem item)
    {
        setToggle(item.getType(), false);
    }

    private void setToggle(int type, boolean on)
    {
        // Types 10, 11, 17 and 18 are the toggles; casts and passives are ignored.
        switch (type)
        {
            case 10:
                fireOn = on;
                break;
            case 11:
                frostOn = on;
                break;
            case 17:
                companionOn = on;
                break;
            case 18:
                evadeOn = on;
                break;
            default:
                return;
        }
        updateAuras();
    }

    public void onDefeat()
    {
        fireOn = false;
        frostOn = false;
        companionOn = false;
        evadeOn = false;
        updateAuras();
    }

    public void onEquip(ActionItem item)
    {
        // Only types 12, 16 and 19 are cast by key; negative types and the others do nothing.
        int sequence;
        switch (item.getType())
        {
            case 12:
                sequence = STATE_SKILL_1;
                break;
            case 16:
                sequence = STATE_SKILL_2;
                break;
            case 19:
                sequence = STATE_SPECIAL_1;
                break;
            default:
                return;
        }
        if (getEffectTimer() > 0)
        {
            return;
        }
        int cost = item.getCost();
        if (getEnergy() < cost)
        {
            getWorld().getEffectTextLayer().addChild(
                    new GameScene.FloatText("精力不足",
                            getX() + MathUtil.randomInRange(-16, 16),
                            getY() + MathUtil.randomInRange(-16, 16) - 64,
                            MathUtil.randomInRange(6, 10)));
            return;
        }
        // On the ground only, from idle, walking or a basic shot, never into another cast.
        if (getOffsetY() <= 0)
        {
            switch (getSequence())
            {
                case 0:
                case 1:
                case 2:
                case STATE_ATTACK_2:
                    setSequence(sequence);
                    drainEnergy(cost);
                    break;
            }
        }
    }

    private boolean isCasting()
    {
        int sequence = getSequence();
        return sequence == STATE_SKILL_1 || sequence == STATE_SKILL_2
                || sequence == STATE_SPECIAL_1;
    }

    /**
     * No targeting, upgrading or selling during a cast. The basic shots leave all three open.
     */
    public boolean canBeTargeted()
    {
        return !isCasting() && super.canBeTargeted();
    }

    public boolean canUpgrade()
    {
        return !isCasting() && super.canUpgrade();
    }

    public boolean canSell()
    {
        return !isCasting() && super.canSell();
    }

    public void tryStartIdle()
    {
        // Two shots: 0 or 1 goes to 2, and a press on the last entry of 2 follows up with
        // STATE_ATTACK_2.
        if (!canCollide())
        {
            return;
        }
        switch (getSequence())
        {
            case 0:
            case 1:
                setSequence(2);
                break;
            case 2:
                if (isLastAnimation())
                {
                    setSequence(STATE_ATTACK_2);
                }
                break;
        }
    }

    protected void loopAnimation()
    {
        switch (getSequence())
        {
            case STATE_ATTACK_2:
            case STATE_SKILL_1:
            case STATE_SKILL_2:
                setSequence(0);
                break;
            case STATE_SPECIAL_1:
                // The leap ends only once the hunter has landed.
                if (getOffsetY() <= 0)
                {
                    setSequence(0);
                }
                break;
            default:
                super.loopAnimation();
        }
    }

    /**
     * Looses an arrow from the bow, droop above the hunter's height, carrying the arrow toggles.
     * Action 1 gives both ice and thunder; BossAttack reads action 1 for both.
     */
    private void shoot(int droop, int speed)
    {
        BossAttack arrow = new BossAttack(this,
                getX() + ((getDirection() == 0) ? 16 : -16), getY(),
                getOffsetY() + droop, getDirection(), speed);
        arrow.setEffects(fireOn, frostOn, frostOn);
        getParent().addChild(arrow);
    }

    protected void onAnimationChanged(int oldValue, int eventId)
    {
        int back = (getDirection() == 0) ? 180 : 0;
        switch (getSequence())
        {
            case 2:
                if (eventId == 2)
                {
                    shoot(20, 12);
                }
                break;
            case STATE_ATTACK_2:
                if (eventId == 1)
                {
                    shoot(20, 14);
                }
                break;
            case STATE_SKILL_1:
                if (eventId == 2)
                {
                    // The volley goes up, then five arrows come down 90 to 240 ahead.
                    getParent().addChild(new RisingEffect(this, getX(), getY(),
                            getOffsetY() + 32, 0));
                    for (int index = 0; index < 5; index++)
                    {
                        shoot(40 + index * 8, 6 + index * 2);
                    }
                } else if (eventId == 8)
                {
                    // The rain lands on a wide strip ahead, for action 2's value of the rate.
                    int offsetX = (getDirection() == 0) ? 96 : -96;
                    onPreUpdate(createAttack(getX() + offsetX, getY(), 16, 80, 24, 32,
                            scaleValue(SaveManager.getAction(2).getValue(0)), 0, 4, 6, 0));
                    getRoot().shake(2, 0);
                }
                break;
            case STATE_SKILL_2:
                if (eventId == 4)
                {
                    // The charged shot kicks the hunter back; ChargeAttack takes action 6's value.
                    knockBack(4, back, 1);
                    getParent().addChild(new ChargeAttack(this,
                            getX() + ((getDirection() == 0) ? 20 : -20), getY(),
                            getOffsetY() + 20, getDirection()));
                }
                break;
            case STATE_SPECIAL_1:
                if (eventId == 1)
                {
                    // Leap up and back, then shoot the burst down ahead from the air.
                    getParent().addChild(new RisingEffect(this, getX(), getY(), 0, 1));
                    knockBack(4, back, 1);
                    launch(12, 2);
                } else if (eventId == 5)
                {
                    // BurstAttack lands (getOffsetY() + 24) further on and takes action 9's value.
                    getParent().addChild(new BurstAttack(this,
                            getX() + ((getDirection() == 0) ? 16 : -16), getY(),
                            getOffsetY() + 24, getDirection()));
                }
                break;
        }
    }
}
