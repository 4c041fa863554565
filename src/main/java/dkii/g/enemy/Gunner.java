/*
 * Drives the gunner's melee attack in sequence 2. Boss and elite gunners charge on frame 0 and
 * loop frames 1..5 through a shot counter that tryStartIdle rerolls. Every gunner pushes itself
 * along its angle on frame 1 and strikes 25 px ahead on frame 2.
 */
package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.ChargeEffect;

public class Gunner extends Monster
{
	private int shots;

	public Gunner(GameScene world, int typeId, int subType, int level, int rank)
	{
		super(world, typeId, subType, level, rank);
	}

	public void tryStartIdle()
	{
		super.tryStartIdle();

		// reset the shot count
		if (isBoss() || isElite())
			shots = MathUtil.randomInRange(3, 5);
	}

	protected void onAnimationChanged(int lastFrame, int frame)
	{
		switch (getSequence())
		{
			case 2:
				if (frame == 0)
				{
					if (isBoss() || isElite())
					{
						setMoveCooldown(16);
						getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
					}
				}
				else if (frame == 1)
					knockBack(6, getAngle(), 1);
				else if (frame == 2)
				{
					// attack straight ahead
					int dx = (getDirection() == 2 ? -25 : 25);

					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 20, 25, getPivotY(), 20, getMaxRate(), 0, 0, 0, 0, 0, 4, 0, 2, 0));
				}
				else if (frame == 5 && (isBoss() || isElite()) && shots > 0)
				{
					// Returning to frame 1 repeats the push and the strike, so a boss gets 1 +
					// shots strikes, 4..6 in all.
					setAnimation(1);
					shots--;
				}

				break;
		}
	}
}
