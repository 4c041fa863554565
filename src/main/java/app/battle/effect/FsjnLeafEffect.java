package app.battle.effect;

import app.sprite.MathUtil;
import dkii.actor.Tower;
import game.sprites.CollisionGroup;
import dkii.game.SaveManager;

public final class FsjnLeafEffect extends CollisionGroup
{

    /**
     * A spiral around (x, y). The radius starts at 32 and grows by 1 per frame. The angle starts
     * at the given angle and advances countdown / 4 degrees.
     */
    public FsjnLeafEffect(Tower owner, int x, int y, int angle)
    {
        super(owner, "FSJNL1k.xma");
        setLocation(x, y);
        setOffsetY(32);
        anchorX = x;
        anchorY = y;
        this.angle = angle;
        radius = 32;
        countdown = 100;
        // The action value caps how many misses the leaf takes before it ends early.
        missesLeft = SaveManager.getAction(6).getValue(0);
    }

    public void refresh()
    {
        super.refresh();
        setLocation(anchorX + (radius * MathUtil.cosDegrees(angle) >> 10), anchorY + (radius * MathUtil.sinDegrees(angle) >> 11));
        radius++;
        // With countdown falling from 100, the angle step shrinks from 25 to 5 degrees over the
        // spiral.
        angle += countdown / 4;
        // After 81 frames, countdown reaches 19 and the leaf moves to sequence 2 regardless of
        // misses; the radius is then 113.
        if(countdown < 20)
        {
            if(getSequence() == 1)
                setSequence(2);
        } else
        if(missesLeft <= 0 && getSequence() == 1)
            setSequence(2);
        countdown--;
    }

    public void loopAnimation()
    {
        switch(getSequence())
        {
        case 0:
            setSequence(1);
            break;

        case 1:
            setAnimation(0);
            break;

        case 2:
            setActive(false);
            break;

        default:
            break;
        }
    }

    protected void onAnimationChanged(int lastAnim, int newAnim)
    {
        switch (getSequence()) {
            case 1: {
                short damage = SaveManager.getAction(6).getValue(1);
                // Hits on every animation change while in sequence 1, the looping phase.
                checkCollisions(getHost().createAttackWithOffset(getX(), getY(), getOffsetY(), 16, 8, 16, 0L, 0L, getHost().scaleValue(damage), 6, 0, 4, 0));
            }
            break;
        }
    }

    public boolean onHit(Tower which, long damage)
    {
        which.showHitSpark();
        // Each miss spends one from the count set in the constructor.
        missesLeft--;
        return false;
    }

    private int anchorX;
    private int anchorY;
    private int radius;
    private int angle;
    private int countdown;
    private int missesLeft;
}
