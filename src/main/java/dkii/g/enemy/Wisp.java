/*
 * Fires spirals on frames 12 and 13 of sequence 2. Boss and elite wisps first show a charge effect
 * on frame 1, then fire a fan of three flash spirals on each of those frames, six in total. Other
 * wisps fire one plain spiral per frame along their current angle.
 */
package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.Enemy;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.game.effect.boss.ChargeEffect;
import dkii.game.effect.boss.FlashSpiralEffect;
import dkii.game.effect.boss.SpiralEffect;

public class Wisp extends Monster
{
	public Wisp(GameScene world, int typeId, int subType, int level, int rank)
	{
		super(world, typeId, subType, level, rank);
	}

	protected void onAnimationChanged(int lastFrame, int frame)
	{
		switch (getSequence())
		{
			case 2:
				if (frame == 1)
				{
					if (isBoss() || isElite())
					{
						getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
					}
				}
				else if (frame == 12 || frame == 13)
				{
					if (isBoss() || isElite())
					{
						// three spirals fanned 20 degrees apart
						FlashSpiralEffect.hitsEnabled = true;

						for (int i = 0; i < 3; i++)
						{
							// For i = 0, 1 and 2 the angles are angle - 20, angle and angle + 20.
							Enemy e = new FlashSpiralEffect(this, getX(), getY() + MathUtil.randomInRange(-8, 8), 32, getDirection(), getAngle() - 20 + i * 20);

							// Delays of 0, 1 and 2 stagger the three spirals.
							e.setMoveCooldown(i);
							e.setStunTime(i);

							getParent().addChild(e);
						}
					}
					else
						getParent().addChild(new SpiralEffect(this, getX(), getY() + MathUtil.randomInRange(-8, 8), 32, getDirection(), getAngle()));
				}
		}
	}
}
