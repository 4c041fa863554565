/*
 * A falling meteor that starts 320 to 400 units from its impact point along a given angle and
 * closes in faster each frame, trailing smoke. On arrival it strikes once with damage scaled from
 * action 9, scatters smoke, spawns two explosion minions and deactivates. Distance drives x and
 * the render offset; y stays fixed.
 */
package app.battle.effect;

import app.sprite.MathUtil;
import dkii.actor.Enemy;
import dkii.actor.Minion;
import dkii.actor.Tower;
import game.sprites.CollisionGroup;
import dkii.game.SaveManager;

public final class YunshiBurst extends CollisionGroup
{

    public YunshiBurst(Tower owner, int x, int y, int angle)
    {
        super(owner, "yunshi.xma");
        anchorX = x;
        this.angle = angle;
        distance = MathUtil.randomInRange(320, 400);
        // A y outside the sprite layer is pulled 64 pixels back toward it.
        if(y < 0)
            y += 64;
        else
        if(y > getWorld().getSpriteLayer().getHeight())
            y -= 64;
        setLocation(anchorX + (distance * MathUtil.cosDegrees(this.angle) >> 10), y);
        setOffsetY((distance * MathUtil.sinDegrees(this.angle)) >> 10);
        setDirection(angle != 135 ? 2 : 0);
        growStep = 4;
    }

    public void refresh()
    {
        super.refresh();
        if(distance > 16)
        {
            // still falling: move closer to the impact point, a little faster each frame, and leave smoke behind
            distance = Math.max(16, distance - growStep);
            setLocation(anchorX + (distance * MathUtil.cosDegrees(angle) >> 10), getY());
            setOffsetY((distance * MathUtil.sinDegrees(angle)) >> 10);
            growStep++;
            // Trail smoke leaves at 200 to 250 degrees for angle 135, else 290 to 340, stepping 8
            // with its render offset rising by 1.
            getWorld().getActorLayer().addChild(new YanwuParticle(getOwner(), getX(), getY(), getOffsetY(), 8, angle == 135 ? MathUtil.randomInRange(200, 250) : MathUtil.randomInRange(290, 340), 1));
        } else
        {
            // impact: deal damage, scatter smoke and spawn the explosion
            short action = SaveManager.getAction(9).getValue(0);
            // The shift keeps a quarter of the scaled value, used in all three long arguments.
            long damage = getHost().scaleValue(action) >> 2;
            checkCollisions(getHost().createAttackWithOffset(getX(), getY(), 0, 64, 32, 64, damage, damage, damage, 2, 4, 4, 20));
            getRoot().shake(6, 1);
            setActive(false);
            int x = getX();
            int y = getY();
            // Four random spokes of two rings give eight particles: ring 0 on the impact point,
            // ring 1 16 to 32 pixels out with y halved, render offset 24, and move cooldown and
            // stun time 1.
            for(int spoke = 0; spoke < 4; spoke++)
            {
                int spokeAngle = MathUtil.randomInt(360);
                int ringRadius = MathUtil.randomInRange(16, 32);
                for(int ring = 0; ring < 2; ring++)
                {
                    Enemy yunwu = new YanwuParticle(getOwner(), x + (ringRadius * ring * MathUtil.cosDegrees(spokeAngle) >> 10), y + (ringRadius * ring * MathUtil.sinDegrees(spokeAngle) >> 11), ring * 24, 0, 0);
                    yunwu.setMoveCooldown(ring);
                    yunwu.setStunTime(ring);
                    getParent().addChild(yunwu);
                }

            }

            Minion minion = new Minion(getOwner(), "BZMAX.xma", x, y, 0, 0, 0);
            getParent().addChild(minion);
            minion = new Minion(getOwner(), "BZMAX.xma", x, y, 0, 1, 0);
            getWorld().getActorLayer().addChild(minion);
        }
    }

    public void loopAnimation()
    {
        setAnimation(0);
    }

    public boolean onHit(Tower which, long damage)
    {
        which.showHitSpark();
        return false;
    }

    private int distance;
    private int anchorX;
    private int angle;
    private int growStep;
    private int phase;
}
