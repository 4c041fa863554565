package dkii.game.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.Boss4Effect;
import dkii.game.effect.boss.Boss4SpawnEffect;
import dkii.game.effect.boss.ChargeEffect;

public class MajorBoss extends Monster
{
	public MajorBoss(GameScene world, int level)
	{
		// All three resistances are 2500.
		super(world, 21, level, 3);
	}

	public long getIceResistance()
	{
		return 2500;
	}

	public long getPoisonResistance()
	{
		return 2500;
	}

	public long getStunResistance()
	{
		return 2500;
	}

	public void loopAnimation()
	{
		switch (getSequence())
		{
			// When SEQUENCE_ATTACK_3 ends, the boss goes back to sequence 0 and state 0.
			case SEQUENCE_ATTACK_3:
				setSequence(0);
				setState(0);
				break;
			default:
				super.loopAnimation();
				break;
		}
	}

	public void tryStartIdle()
	{
		if (canIdle())
		{
			if (MathUtil.randomInt(2) == 0)
			{
				setSequence(2);
			}
			else
			{
				setSequence(5);
			}
		}
	}

	protected void onAnimationChanged(int lastFrame, int frame)
	{
		switch (getSequence())
		{
			case 2:
				if (frame == 1)
				{
					// charge effect
					setMoveCooldown(16);
					getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
				}
				else if (frame == 3)
				{
					// attack in front
					int dx = (getDirection() == 2 ? -64 : 64);

					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 72, 64, getPivotY(), 72, getMaxRate(), 0, 0, 0, 0, 0, 12, 0, 4, 0));
				}
				break;
			case 5:
				if (frame == 1)
				{
					// charge effect
					setMoveCooldown(16);
					getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
				}
				else if (frame == 2)
				{
					// Strikes beside the hero. Each strike spawns the next one, so 2..3 give 3..4
					// strikes in a row.
					getParent().addChild(new Boss4SpawnEffect(this, MathUtil.randomInRange(2, 3)));

					// Four rocks fall around the hero. Their heights differ, so they land one after
					// another, each with a screen shake.
					for (int i = 0; i < 4; i++)
					{
						int x = getWorld().getHero().getX() + MathUtil.randomInRange(-48, 48);
						int y = getWorld().getHero().getY() + MathUtil.randomInRange(-24, 24);

						getParent().addChild(new Boss4Effect(this, x, y, MathUtil.randomInRange(64, 128)));
					}
				}
				break;
		}
	}

	/**
	 * This always answers false. During the attack sequences it also holds movement for 2 ticks.
	 */
	public boolean onDamageDealt(Tower target, long damage)
	{
		super.onDamageDealt(target, damage);

		switch (getSequence())
		{
			case 2:
				setMoveCooldown(2);
				break;
			case 5:
				setMoveCooldown(2);
				break;
		}

		target.showHitSpark();
		return false;
	}

	private static final int SEQUENCE_ATTACK_3 = 6;
}
