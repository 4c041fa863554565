/*
 * Fires arrows from frame 3 of sequence 2. Ordinary slimes fire one arrow in their current
 * direction. Boss and elite slimes charge on frame 0, roll a shot count, and on each pass through
 * frame 3 turn toward the hero before firing.
 */
package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.game.effect.boss.ArrowEffect;
import dkii.game.effect.boss.ChargeEffect;

public class Slime extends Monster
{
	private int shots;

	public Slime(GameScene world, int typeId, int subType, int level, int rank)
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

						// The shot count is rolled once per attack, on frame 0, so the repeats
						// that restart at frame 2 do not reroll it.
						shots = MathUtil.randomInRange(2, 4);
					}
				}
				else if (frame == 3)
				{
					if (isBoss() || isElite())
					{
						// rapid-fire
						if (getWorld().getHero().getX() > getX())
							setAngleIfAllowed(0, false);
						else
							setAngleIfAllowed(2, false);

						// Boss and elite arrows pass 24 where ordinary arrows pass 12. Both pass
						// 36 and the monster's max rate.
						getParent().addChild(new ArrowEffect(this, getX(), getY(), 36, getDirection(), 24, getMaxRate()));

						// create another shot
						if (shots > 0)
						{
							// Returning to frame 2 fires frame 3 again, giving 1 + shots arrows,
							// which is 3..5 in all.
							setAnimation(2);
							shots--;
						}
					}
					else
						getParent().addChild(new ArrowEffect(this, getX(), getY(), 36, getDirection(), 12, getMaxRate()));
				}
		}
	}
}
