/*
 * A wave that advances 16 pixels from its start along a fixed angle on each animation frame from 1
 * through 6, attacking at each new spot with damage scaled from action 0; it faces the same way as
 * its owner.
 */
package app.battle.effect;

import app.sprite.MathUtil;
import dkii.actor.Tower;
import game.sprites.CollisionGroup;
import dkii.game.SaveManager;

public class FsjnWaveEffect extends CollisionGroup
{

    public FsjnWaveEffect(Tower owner, int x, int y, int renderYOffset, int angle)
    {
        super(owner, "FSJNH1.xma");
        setLocation(x, y);
        anchorX = x;
        anchorY = y;
        setOffsetY(renderYOffset);
        this.angle = angle;
        setDirection(owner.getDirection());
    }

    protected void onAnimationChanged(int lastAnim, int newAnim)
    {
        if(newAnim >= 1 && newAnim <= 6)
        {
            step += 16;
            // Step is 16 after frame 1 and 96 after frame 6; both axes are shifted by 10, so x and
            // y travel equally.
            setLocation(anchorX + (step * MathUtil.cosDegrees(angle) >> 10), anchorY + (step * MathUtil.sinDegrees(angle) >> 10));
            short damage = SaveManager.getAction(0).getValue(0);
            checkCollisions(getHost().createAttackWithOffset(getX(), getY(), getOffsetY(), 16, 8, 16, getHost().scaleValue(damage), 0L, 0L, 4, 0, 1, 0));
        }
    }

    public boolean onHit(Tower which, long damage)
    {
        which.showHitSpark();
        removeSprite(which);
        // When randomInt(100) is below 50, a hit jumps to animation 7, outside the 1 to 6 range
        // that moves and attacks.
        if(MathUtil.randomInt(100) < 50)
            setAnimation(7);
        return false;
    }

    private int anchorX;
    private int anchorY;
    private int step;
    private int angle;
}
