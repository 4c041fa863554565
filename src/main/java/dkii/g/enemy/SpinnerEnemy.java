package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.Boss3Effect;
import dkii.game.effect.boss.ChargeEffect;

public class SpinnerEnemy extends Monster
{
	public SpinnerEnemy(GameScene world, int level)
	{
		// All three resistances are 2000.
		super(world, 20, level, 3);
	}

	public long getIceResistance()
	{
		return 2000;
	}

	public long getPoisonResistance()
	{
		return 2000;
	}

	public long getStunResistance()
	{
		return 2000;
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
			// an even split between the melee strike (sequence 2) and the whirlwind (sequence 5)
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
					int dx = (getDirection() == 2 ? -48 : 48);

					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 72, 48, getPivotY(), 72, getMaxRate(), 0, 0, 0, 0, 0, 12, 0, 4, 0));
				}
				break;
			case 5:
				if (frame == 1)
				{
					// charge effect
					setMoveCooldown(16);
					getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
				}
				else if (frame == 3)
				{
					// The whirlwind opens where the hero stands. Its sequence 1 throws debris and
					// hits the area on every frame.
					getParent().addChild(new Boss3Effect(this, getWorld().getHero().getX(), getWorld().getHero().getY(), getDirection()));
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
