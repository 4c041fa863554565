/*
 * A pulse effect that starts at sequence 4 facing the given direction; animation 1 shakes the root
 * and animation 2 attacks with damage scaled from action 5.
 */
package app.battle.effect;

import dkii.actor.Tower;
import game.sprites.CollisionGroup;
import dkii.game.SaveManager;

public class FsjnPulseEffect extends CollisionGroup
{

    public FsjnPulseEffect(Tower owner, int x, int y, int direction)
    {
        super(owner, "FSJNb2o3.xma");
        setLocation(x, y);
        setDirection(direction);
        setSequence(4);
    }

    protected void onAnimationChanged(int lastAnim, int newAnim)
    {
        if(newAnim == 1)
            getRoot().shake(3, 1);
        else
        if(newAnim == 2)
        {
            short damage = SaveManager.getAction(5).getValue(0);
            // Unlike FsjnHitEffect, the scaled value goes in the second of the three long
            // arguments.
            checkCollisions(getHost().createAttackWithOffset(getX(), getY(), getOffsetY() + 32, 28, 8, 32, 0L, getHost().scaleValue(damage), 0L, 4, 0, 20, 0));
        }
    }

    public boolean onHit(Tower which, long damage)
    {
        which.showHitSpark();
        // Besides the spark, each tower struck by the pulse gets a cooldown of 20.
        which.setCooldown(20);
        return false;
    }
}
