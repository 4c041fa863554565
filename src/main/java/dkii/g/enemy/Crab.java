package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.Enemy;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.ChargeEffect;
import dkii.game.effect.boss.PulseEffect;

public class Crab extends Monster
{
	public Crab(GameScene world, int level)
	{
		super(world, 19, level, 3);
	}

	public long getIceResistance()
	{
		return 1500;
	}

	/**
	 * Poison resistance is 5000, above the 1500 for ice and stun.
	 */
	public long getPoisonResistance()
	{
		return 5000;
	}

	public long getStunResistance()
	{
		return 1500;
	}

	public void loopAnimation()
	{
		switch (getSequence())
		{
			// When SEQUENCE_ATTACK_3 ends, the crab goes back to sequence 0 and state 0.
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
			// randomly select between the two attacks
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
				else if (frame == 4)
				{
					// attack in front
					int dx = (getDirection() == 2 ? -48 : 48);

					// The melee box is joined by three pulses that start 0, 3 and 6 ticks apart
					// and are spread ±12 px vertically.
					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 72, 48, getPivotY(), 72, getMaxRate(), 0, 0, 0, 0, 0, 12, 0, 4, 0));

					for (int i = 0; i < 3; i++)
					{
						Enemy e = new PulseEffect(this, getX(), getY() + MathUtil.randomInRange(-12, 12), getDirection());
						e.setMoveCooldown(i * 3);
						e.setStunTime(i * 3);

						getParent().addChild(e);
					}
				}
				break;
			case 5:
				if (frame == 3)
				{
					// This attack curses the hero for 30..40 ticks wherever the hero stands, because
					// no range or hit box is checked.
					getWorld().getHero().setEffectTimer(MathUtil.randomInRange(30, 40));
				}
				break;
		}
	}

	private static final int SEQUENCE_ATTACK_3 = 6;
}
