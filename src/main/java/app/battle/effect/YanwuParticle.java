/*
 * A smoke particle fixed at an anchor, or, with a nonzero moveStep, walking outward along a set
 * angle whenever its move cooldown is spent, its render offset shifting by moveOffset at each
 * move.
 */
package app.battle.effect;

import app.sprite.MathUtil;
import dkii.actor.Minion;
import dkii.actor.Tower;

public final class YanwuParticle extends Minion
{

    public YanwuParticle(Tower owner, int anchorX, int anchorY, int renderYOffset, int moveStep, int angle, int moveOffset)
    {
        super(owner, "YANWU.xma");
        setLocation(anchorX, anchorY);
        setOffsetY(renderYOffset);
        this.moveStep = moveStep;
        this.angle = angle;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.moveOffset = moveOffset;
        step = moveStep;
    }

    public YanwuParticle(Tower owner, int anchorX, int anchorY, int renderYOffset, int moveStep, int angle)
    {
        this(owner, anchorX, anchorY, renderYOffset, moveStep, angle, 0);
    }

    public void refresh()
    {
        super.refresh();
        if(moveStep != 0 && getMoveCooldown() <= 0)
        {
            step += moveStep;
            // Step starts at moveStep, so the first move lands at twice it: with moveStep 8, at
            // 16, then 24. Shifting y by 11 against 10 for x halves vertical travel.
            setLocation(anchorX + (step * MathUtil.cosDegrees(angle) >> 10), anchorY + (step * MathUtil.sinDegrees(angle) >> 11));
            setOffsetY(getOffsetY() + moveOffset);
        }
    }

    private int moveStep;
    private int angle;
    private int anchorX;
    private int anchorY;
    private int step;
    private int moveOffset;
}
