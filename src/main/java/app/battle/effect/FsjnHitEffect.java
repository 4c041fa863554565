/*
 * A hit effect built with a caller-supplied pairs vector and placed at a given point; its single
 * strike comes at animation 3, together with a screen shake.
 */
package app.battle.effect;

import dkii.actor.Tower;
import game.sprites.CollisionGroup;
import dkii.game.SaveManager;

import java.util.Vector;

public class FsjnHitEffect extends CollisionGroup
{

    public FsjnHitEffect(Tower owner, Vector pairs, int x, int y)
    {
        super(owner, "FSJNH2.xma", pairs);
        setLocation(x, y);
    }

    protected void onAnimationChanged(int lastAnim, int newAnim)
    {
        if(newAnim == 3)
        {
            getRoot().shake(3, 1);
            short damage = SaveManager.getAction(1).getValue(0);
            // The scaled action 1 value goes in the first of the three long arguments.
            checkCollisions(getHost().createAttackWithOffset(getX(), getY(), getOffsetY() + 32, 16, 8, 32, getHost().scaleValue(damage), 0L, 0L, 8, 4, 2, 0));
        }
    }

    public boolean onHit(Tower which, long damage)
    {
        which.showHitSpark();
        return false;
    }
}
