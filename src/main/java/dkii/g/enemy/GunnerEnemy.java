/*
 * A melee monster: in sequence 2, bosses and elites pause and show a charge effect on frame 0, a
 * hit box lands ahead on frame 2, and frame 4 rewinds to frame 1 while swings rolled by
 * tryStartIdle remain.
 */
package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.ChargeEffect;

public class GunnerEnemy extends Monster
{
	private int swings;

	public GunnerEnemy(GameScene world, int typeId, int subType, int level, int rank)
	{
		super(world, typeId, subType, level, rank);
	}

	public void tryStartIdle()
	{
		// Bosses and elites roll 1..2 extra swings on every idle start.
		super.tryStartIdle();

		if (isBoss() || isElite())
			swings = MathUtil.randomInRange(1, 2);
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
				else if (frame == 2)
				{
					// attack straight ahead
					int dx = (getDirection() == 2 ? -25 : 25);

					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 20, 25, getPivotY(), 20, getMaxRate(), 0, 0, 0, 0, 0, 4, 0, 2, 0));
				}
				else if (frame == 4 && (isBoss() || isElite()) && swings > 0)
				{
					// swing again from frame 1
					setAnimation(1);
					swings--;
				}
				break;
		}
	}
}
