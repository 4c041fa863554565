/*
 * An echo effect that appears at a random spot near its owner and attacks once its animation
 * reaches 5, with damage scaled from action 8.
 */
package app.battle.effect;

import app.sprite.MathUtil;
import dkii.actor.Tower;
import game.sprites.CollisionGroup;
import dkii.game.SaveManager;

public class BossEchoEffect extends CollisionGroup
{

    public BossEchoEffect(Tower owner, int count)
    {
        super(owner, "effect_boss6_3.xma");
        setLocation(owner.getX() + MathUtil.randomInRange(-64, 64), owner.getY() + MathUtil.randomInRange(-24, 24));
        this.count = count;
    }

    protected void onAnimationChanged(int lastAnim, int newAnim)
    {
        if(newAnim == 5)
        {
            short damage = SaveManager.getAction(8).getValue(0);
            checkCollisions(getHost().createAttackWithOffset(getX(), getY(), getOffsetY() + 32, 28, 12, 32, 0L, 0L, getHost().scaleValue(damage), 0, 8, 4, 0));
            // Each echo passes on a count one lower, so a first echo with count 2 yields three
            // echoes in all: 2 spawns 1, 1 spawns 0, and 0 spawns none.
            if(count > 0)
            {
                count--;
                BossEchoEffect next = new BossEchoEffect(getOwner(), count);
                getParent().addChild(next);
            }
        }
    }

    public boolean onHit(Tower which, long damage)
    {
        which.showHitSpark();
        return false;
    }

    private int count;
}
