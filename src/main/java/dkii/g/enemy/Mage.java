package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.Tower;
import dkii.actor.stage.CollisionBox;
import game.sprites.StoneProjectile;
import dkii.game.effect.boss.BzmaxEffect;
import dkii.game.effect.boss.ChargeEffect;
import dkii.game.effect.boss.SplitEffect;

public class Mage extends Monster
{
	private int shots;
	private int moves;

	private boolean hitLanded;

	public Mage(GameScene world, int level)
	{
		super(world, 23, level, 3);
	}

	public long getIceResistance()
	{
		return 2500;
	}

	public long getPoisonResistance()
	{
		return 2500;
	}

	/**
	 * Stun resistance is 7500, three times the ice and poison values.
	 */
	public long getStunResistance()
	{
		return 7500;
	}

	public void loopAnimation()
	{
		switch (getSequence())
		{
			// After the slam intro, SEQUENCE_ATTACK_3, the mage rolls 2..3 extra slams and moves to
			// within 120 px of the hero's x. It also keeps 10 px clear of the layer's top and
			// bottom edges.
			case SEQUENCE_ATTACK_3:
				moves = MathUtil.randomInRange(2, 3);

				setLocation(getWorld().getHero().getX() + MathUtil.randomInRange(-120, 120), MathUtil.randomInRange(10, getParent().getHeight() - 10));
				setSequence(SEQUENCE_SLAM);
				break;
			case SEQUENCE_SLAM:
				// When SEQUENCE_SLAM ends, the mage goes back to sequence 0 and state 0.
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
			// pick one of three attacks
			int rand = MathUtil.randomInt(100);
			// A roll below 50 picks sequence 2, 50..79 picks sequence 5, and anything higher picks
			// sequence 6.
			if (rand < 50)
			{
				setSequence(2);
			}
			else if (rand < 80)
			{
				setSequence(5);
			}
			else
			{
				setSequence(SEQUENCE_ATTACK_3);
			}
		}
	}

	/**
	 * This skips the super call and always answers true. It sets hitLanded, which blocks the melee
	 * frames until frame 3 clears it.
	 */
	public boolean onDamageDealt(Tower target, long damage)
	{
		target.showHitSpark();

		setMoveCooldown(2);

		hitLanded = true;
		return true;
	}

	protected void onAnimationChanged(int lastFrame, int frame)
	{
		switch (getSequence())
		{
			case 2:
				if (frame == 1)
				{
					// The repeat count is rolled at frame 1. Repeats go back to frame 2, so it is
					// rolled once and gives 3..4 passes in all.
					shots = MathUtil.randomInRange(2, 3);

					// charge effect
					setMoveCooldown(16);
					getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
				}
				else if (frame == 3)
				{
					// turn towards the hero and fire
					hitLanded = false;

					int x1 = getX();
					int y1 = getY();
					int x2 = getWorld().getHero().getX();
					int y2 = getWorld().getHero().getY();

					// If the hero is on the same x, the mage neither turns nor shoots.
					if (getX() != x2)
					{
						if (getX() > x2)
							setAngleIfAllowed(2, false);
						else
							setAngleIfAllowed(0, false);

						knockBack(10, MathUtil.angleBetween(x1, y1, x2, y2), 1);
					}
				}
				else if (frame == 4 || frame == 5 || frame == 6)
				{
					// attack in front
					if (!hitLanded)
					{
						int dx = (getDirection() == 2 ? -36 : 36);

						onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 72, 36, getPivotY(), 72, getMaxRate(), 0, 0, 0, 0, 0, 12, 8, 2, 0));
					}
				}
				else if (frame == 7 && shots > 0)
				{
					shots--;
					setAnimation(2);
				}
				break;
			case 5:
				if (frame == 12)
				{
					int x = getWorld().getHero().getX();
					int y = getWorld().getHero().getY();

					SplitEffect e = new SplitEffect(this, x + MathUtil.randomInRange(-8, 8), y, MathUtil.randomInRange(3, 4));
					getParent().addChild(e);
				}
				break;
			case SEQUENCE_SLAM:
				if (frame == 1)
				{
					// Facing direction 2 gives a direction of 0, and any other direction gives 2.
					setDirection(getDirection() == 2 ? 0 : 2);
				}
				else if (frame == 8)
				{
					int x = getX();
					int y = getY();

					// The landing box is centred on the mage, not placed ahead of it.
					onPreUpdate(new CollisionBox(this, x, y, getOffsetY() + 8, 64, 24, 8, getMaxRate(), 0, 0, 0, 0, 0, 8, 8, 2, 0));

					getWorld().getActorLayer().addChild(new BzmaxEffect(this, getX(), getY()));
					getRoot().shake(6, 1);

					// scatter rocks around the landing spot
					for (int i = 0; i < 8; i++)
						getParent().addChild(new StoneProjectile(this, x + MathUtil.randomInRange(-64, 64), y + MathUtil.randomInRange(-24, 24), 0, 0, MathUtil.randomInRange(8, 12)));
				}
				else if (frame == 10 && moves > 0)
				{
					moves--;
					setLocation(getWorld().getHero().getX() + MathUtil.randomInRange(-120, 120), MathUtil.randomInRange(10, getParent().getHeight() - 10));

					setAnimation(0);
				}
				break;
		}
	}

	public static final int SEQUENCE_ATTACK_3 = 6;
	public static final int SEQUENCE_SLAM = 7;
}
