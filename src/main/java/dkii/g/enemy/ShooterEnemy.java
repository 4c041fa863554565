package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.game.effect.boss.ChargeEffect;
import dkii.game.effect.boss.ShockwaveEffect;

public class ShooterEnemy extends Monster
{
	private int shots;

	public ShooterEnemy(GameScene world, int typeId, int subType, int level, int rank)
	{
		super(world, typeId, subType, level, rank);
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

						// Rolled once per attack: repeats go back to frame 1 and never reach
						// frame 0 again.
						shots = MathUtil.randomInRange(1, 2);
					}
				}
				else if (frame == 2)
				{
					if (isBoss() || isElite())
					{
						// turn to the hero before every wave
						if (getWorld().getHero().getX() > getX())
							setAngleIfAllowed(0, false);
						else
							setAngleIfAllowed(2, false);
					}

					// The wave runs along the ground at 16 px per tick and stops at its first hit.
					getParent().addChild(new ShockwaveEffect(this, getX(), getY(), getDirection()));

					// Only bosses and elites roll shots, so they fire 2..3 waves in all.
					if (shots > 0)
					{
						setAnimation(1);
						shots--;
					}
				}
				break;
		}
	}
}
