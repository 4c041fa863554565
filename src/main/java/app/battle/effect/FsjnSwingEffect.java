/*
 * A swing effect that starts in sequence 2 at height 96 and, each time that sequence loops, drops
 * 16 pixels, slides 16 pixels sideways and attacks with damage scaled from action 4. Other
 * sequences fall through to the default looping.
 */
package app.battle.effect;

import dkii.actor.Tower;
import game.sprites.CollisionGroup;
import dkii.game.SaveManager;

public class FsjnSwingEffect extends CollisionGroup
{

    /**
     * The direction is stored and later read back as left or right.
     */
    public FsjnSwingEffect(Tower owner, int x, int y, int direction)
    {
        super(owner, "FSJNb2o3.xma");
        setLocation(x, y);
        setDirection(direction);
        setOffsetY(96);
        setSequence(2);
    }

    protected void loopAnimation()
    {
        switch(getSequence())
        {
        default:
            super.loopAnimation();
            break;

        case 2:
            // From 96 the offset takes six loops to reach 0, so there are six attacks and 96
            // pixels of travel before the shake and the switch to sequence 3.
            if(getOffsetY() > 0)
            {
                setOffsetY(getOffsetY() - 16);
                // A nonzero direction slides left, zero slides right, 16 pixels per hit.
                moveBy(getDirection() != 0 ? -16 : 16, 0);
                short damage = SaveManager.getAction(4).getValue(0);
                checkCollisions(getHost().createAttackWithOffset(getX(), getY(), getOffsetY(), 24, 8, 32, 0L, getHost().scaleValue(damage), 0L, 6, 2, 4, 0));
                break;
            }
            getRoot().shake(2, 1);
            setSequence(3);
            break;
        }
    }

    public boolean onHit(Tower which, long damage)
    {
        which.showHitSpark();
        removeSprite(which);
        return false;
    }
}
