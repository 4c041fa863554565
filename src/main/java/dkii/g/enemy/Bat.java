/*
 * Drives the bat's attack from the frames of sequence 2. A boss or elite bat vanishes on frame 0,
 * reappears beside the hero facing it on frame 1, and shows a charge effect on frame 2. Every bat,
 * whatever its rank, strikes on frame 3 with a collision box in front of it.
 */
package dkii.g.enemy;

import app.sprite.MathUtil;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import dkii.actor.stage.CollisionBox;
import dkii.game.effect.boss.ChargeEffect;
import dkii.game.effect.boss.MonsterSpawnEffect;

public class Bat extends Monster
{
	public Bat(GameScene world, int typeId, int subType, int level, int rank)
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
					// vanish before warping
					if (isBoss() || isElite())
					{
						getParent().addChild(new MonsterSpawnEffect(this, getX(), getY()));

						setVisible(false);
						setMoveCooldown(4);
						setStunTime(4);
					}
				}
				else if (frame == 1)
				{
					if (isBoss() || isElite())
					{
						// jump next to the hero
						int heroX = getWorld().getHero().getX();
						int y = getWorld().getHero().getY();
						int x = heroX;
						// The bat lands 64 ± 12 px to a random side of the hero, so 52..76 px left
						// or right, at the hero's y.
						if (MathUtil.randomInt(2) == 0)
							x += 64 + MathUtil.randomInRange(-12, 12);
						else
							x -= 64 + MathUtil.randomInRange(-12, 12);

						setLocation(x, y);

						getParent().addChild(new MonsterSpawnEffect(this, getX(), getY()));

						setVisible(true);

						// face the hero
						if (getX() != heroX)
						{
							// Angle 2 is used when the hero is on the left. Equal x leaves the
							// facing unchanged.
							if (getX() > heroX)
								setAngleIfAllowed(2, false);
							else
								setAngleIfAllowed(0, false);
						}
					}
				}
				else if (frame == 2)
				{
					if (isBoss() || isElite())
					{
						setMoveCooldown(16);
						getWorld().getEffectTextLayer().addChild(new ChargeEffect(this, getX() + getAttackX(0), getY() + getAttackY(0)));
					}
				}
				else if (frame == 3)
				{
					// attack in front
					int dx = (getDirection() == 2 ? -50 : 50);

					// Direction 2 places the box 50 px to the left and any other direction 50 px
					// to the right.
					onPreUpdate(new CollisionBox(this, getX() + dx, getY(), getOffsetY() + 20, 24, getPivotY(), 20, getMaxRate(), 0, 0, 0, 0, 0, 4, 0, 2, 0));
				}
		}
	}
}
