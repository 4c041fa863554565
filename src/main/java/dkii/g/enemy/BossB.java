/*
 * A boss monster with fixed ice, poison and stun resistances of 1000. When it can idle,
 * tryStartIdle picks sequence 2 or sequence 5 with even odds. Both attacks show a charge effect on
 * frame 1. Sequence 2 then strikes 95 px ahead carrying fire, ice and thunder damage. Sequence 5
 * scatters strikes and stones around the hero. Damage dealt during either attack sets a move
 * cooldown of 2.
 */
package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.Enemy;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.StoneProjectile;
import dkii.game.effect.boss.BlackDcEffect;
import dkii.game.effect.boss.ChargeEffect;

public class BossB extends Monster
{
	public BossB(GameScene world, int level)
	{
		super(world, 18, level, 3);
	}

	public long getIceResistance()
	{
		return 1000;
	}

	public long getPoisonResistance()
	{
		return 1000;
	}

	public long getStunResistance()
	{
		return 1000;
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
					int dx = (getDirection() == 2 ? -95 : 95);

					// Direction 2 places the box 95 px to the left, otherwise 95 px to the right.
					// This is the only box in these bosses that passes the fire, ice and thunder
					// damage values.
					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 72, 45, getPivotY(), 72, getMaxRate(), getFireDamage(), getIceDamage(), getThunderDamage(), 0, 0, 8, 0, 8, 0));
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
					Enemy e;

					// four strikes scattered around the hero
					for (int i = 0; i < 4; i++)
					{
						// Each strike point lands within 32 px horizontally and 16 px vertically
						// of the hero.
						int x = getWorld().getHero().getX() + MathUtil.randomInRange(-32, 32);
						int y = getWorld().getHero().getY() + MathUtil.randomInRange(-16, 16);

						// A point to the right of the hero gets direction 2, and any other point
						// gets 0.
						e = new BlackDcEffect(this, x, y, x > getWorld().getHero().getX() ? 2 : 0);
						// Strike i waits 8 + 4i, so the four strikes wait 8, 12, 16 and 20.
						e.setMoveCooldown(8 + i * 4);
						e.setStunTime(8 + i * 4);

						getParent().addChild(e);

						for (int j = 0; j < 4; j++)
						{
							e = new StoneProjectile(this, x + MathUtil.randomInRange(-16, 16), y + MathUtil.randomInRange(-16, 16), MathUtil.randomInt(360), MathUtil.randomInRange(1, 6), MathUtil.randomInRange(1, 6));

							// Each strike's four stones wait only 4i, so for i = 3 they start at
							// 12, eight ticks ahead of their strike at 20. The attack makes 16
							// stones in all.
							e.setMoveCooldown(i * 4);

							getParent().addChild(e);
						}
					}
				}
				break;
		}
	}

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
