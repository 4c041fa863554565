/*
 * A boss monster with fixed ice, poison and stun resistances of 2500. When it can idle,
 * tryStartIdle picks one of two attacks with even odds. Sequence 2 is a vanish-and-strike combo
 * that repeats through the hits counter. Sequence 5 fires spark waves. Damage dealt during either
 * attack sets a move cooldown of 2.
 */
package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.Enemy;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.ChargeEffect;
import dkii.game.effect.boss.MonsterSpawnEffect;
import dkii.game.effect.boss.SparkEffect;

public class BossA extends Monster
{
	private int hits;

	public BossA(GameScene world, int level)
	{
		super(world, 22, level, 3);

		hits = 0;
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
				// hits is set only here, so each sequence 2 attack gets three repeats after its
				// first pass.
				hits = 3;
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
				if (frame == 3)
				{
					// charge effect
					setMoveCooldown(16);
					// The charge effect is placed at the boss's attack point 0.
					getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
				}
				else if (frame == 4)
				{
					getParent().addChild(new MonsterSpawnEffect(this, getX(), getY()));

					setVisible(false);
					setMoveCooldown(4);
					setStunTime(4);
				}
				else if (frame == 5)
				{
					// jump next to the hero
					int heroX = getWorld().getHero().getX();
					int y = getWorld().getHero().getY();
					int x = heroX;
					// The boss reappears 80 ± 16 px to a random side of the hero, so 64..96 px
					// away.
					if (MathUtil.randomInt(2) == 0)
						x += 80 + MathUtil.randomInRange(-16, 16);
					else
						x -= 80 + MathUtil.randomInRange(-16, 16);

					setLocation(x, y);

					getParent().addChild(new MonsterSpawnEffect(this, getX(), getY()));

					setVisible(true);

					// face the hero
					if (getX() != heroX)
					{
						// Angle 2 is used when the hero is on the left. Equal x leaves the facing
						// unchanged.
						if (getX() > heroX)
							setAngleIfAllowed(2, false);
						else
							setAngleIfAllowed(0, false);
					}
				}
				else if (frame == 7)
				{
					// attack in front
					int dx = (getDirection() == 2 ? -50 : 50);

					// Direction 2 places the box 50 px to the left, otherwise 50 px to the right.
					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 72, 50, getPivotY(), 72, getMaxRate(), 0, 0, 0, 0, 0, 12, 0, 4, 0));
				}
				else if (frame == 10 && hits > 0)
				{
					hits--;
					// Jumping back to frame 4 replays the vanish, reappear and strike steps. With
					// hits starting at 3, the boss strikes four times.
					setAnimation(4);
				}
				break;
			case 5:
				if (frame == 9)
				{
					// three staggered waves

					// attack in front
					int dx = (getDirection() == 2 ? -50 : 50);
					Enemy effect;

					for (int i = 0; i < 3; i++)
					{
						// Each wave starts 50 px ahead, with its angle jittered by up to 10
						// degrees.
						effect = new SparkEffect(this, getX() + dx, getY(), getDirection(), getAngle() + MathUtil.randomInRange(-10, 10));

						// Delays of 0, 4 and 8 stagger the three waves.
						effect.setMoveCooldown(i * 4);
						effect.setStunTime(i * 4);

						getParent().addChild(effect);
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
		// Unlike the Mage, this calls the superclass first and then answers false.
		return false;
	}

	private static final int SEQUENCE_ATTACK_3 = 6;
}
