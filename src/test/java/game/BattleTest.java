package game;

import static game.GameDriver.*;
import static game.Play.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 55-65 and 68, a level battle: the knight (slot 0) in area 0 (world node 1), played by keys.
 * Area 0 has two rooms (see tools/MakeResources.java): the start room and the boss room. The tests
 * share one MIDlet and run in name order, each going on from where the last one stopped.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
	private static final String SM = "dkii.game.SaveManager";
	private static final String LEVEL = "dkii.actor.GameScene$LevelScene";

	/** Kills of monster ids 0-2 on record when the battle began. */
	private static int killsBefore;
	/** The hero's level and EXP when the battle began. */
	private static int levelBefore;
	private static long expBefore;

	private static int kills() throws Exception {
		int n = 0;
		for (int id = 0; id < 3; id++)
			n += ((Number) call(deck(), "getCount", id)).intValue();
		return n;
	}

	private static long number(Object o) {
		return ((Number) o).longValue();
	}

	private static long health(Object actor) throws Exception {
		return number(call(actor, "getHealth"));
	}

	private static long energy() throws Exception {
		return number(call(hero(), "getEnergy"));
	}

	private static int sequence(Object sprite) throws Exception {
		return ((Number) call(sprite, "getSequence")).intValue();
	}

	private static int lives() throws Exception {
		return ((Number) call(SM, "getLives")).intValue();
	}

	private static Object deck() throws Exception {
		return call(SM, "getCurrentDeck");
	}

	private static int bagCount() throws Exception {
		int n = 0;
		for (int i = 0; i < 64; i++)
			if (((Number) call(call(SM, "getBagItem", i), "getIndex")).intValue() >= 0)
				n++;
		return n;
	}

	private static Vector<Object> spritesOf(String className) throws Exception {
		Vector<Object> list = new Vector<Object>();
		Object layer = call(battle(), "getSpriteLayer");
		for (int i = 0; i < ((Number) call(layer, "size")).intValue(); i++) {
			Object child = call(layer, "getChild", i);
			if (name(child).equals(className) && (Boolean) call(child, "isFocusable"))
				list.add(child);
		}
		return list;
	}

	/** Job 55: held arrows and 2/4/6/8 walk the hero, 4 px a frame (twice that with both); the HUD names the area. */
	@Test
	public void a_heldKeysWalkTheHero() throws Exception {
		toTown(0, 4);
		// the tutorial's skill lesson, which toTown skips: action 0 at level 1 in hotkey slot 0
		Object action = call(SM, "getAction", 0);
		call(action, "setLevel", 1);
		call(SM, "equipAction", action, 0);
		questZero();
		townToWorld();
		clearTexts();
		enterFirstArea();
		waitForText("恶魔洞穴");
		killsBefore = kills();
		levelBefore = ((Number) call(call(hero(), "getStats"), "getLevel")).intValue();
		expBefore = number(call(call(hero(), "getStats"), "getExperience"));

		final Object hero = hero();
		final boolean left = x(hero) < 240;
		int step = ((Number) call(hero, "getOffsetX")).intValue();
		int stride = step + ((Number) call(hero, "getKind")).intValue(); // the knight walks 5 px sideways
		assertEquals(4, step);
		int[] arrows = left ? new int[] { RIGHT, '6' } : new int[] { LEFT, '4' };
		for (int key : arrows) {
			final int x0 = x(hero);
			holdUntil(key, 3000, new Check() {
				public boolean ok() throws Exception {
					return Math.abs(x(hero) - x0) >= 12;
				}
			});
			assertTrue("walks toward the middle", left == x(hero) > x0);
			assertEquals("from " + x0 + " to " + x(hero), 0, (x(hero) - x0) % stride);
		}
		for (int key : new int[] { UP, '8', '2', DOWN }) {
			final int y0 = y(hero);
			holdUntil(key, 3000, new Check() {
				public boolean ok() throws Exception {
					return y(hero) != y0;
				}
			});
			assertEquals(key == UP || key == '2' ? -step : step, y(hero) - y0, step);
		}
		// an arrow and its digit together: two steps a frame
		final Vector<Integer> xs = new Vector<Integer>();
		xs.add(x(hero));
		key(arrows[0], true);
		key(arrows[1], true);
		try {
			waitFor("three frames of walking", 3000, new Check() {
				public boolean ok() throws Exception {
					if (x(hero) != xs.lastElement())
						xs.add(x(hero));
					return xs.size() >= 4;
				}
			});
		} finally {
			key(arrows[0], false);
			key(arrows[1], false);
		}
		assertEquals("both keys: " + xs, 2 * stride, Math.abs(xs.get(3) - xs.get(2)));
		assertNoErrors();
	}

	/** Issue 4: regular monsters spawn at levels across the area's range 1..3, not all at its start. */
	@Test
	public void b_regularMonstersSpawnAcrossTheAreaLevels() throws Exception {
		Set<Integer> levels = new HashSet<Integer>();
		for (Object m : alive()) {
			assertFalse((Boolean) call(m, "isBoss"));
			int level = ((Number) call(m, "getRange")).intValue();
			assertTrue("level " + level, level >= 1 && level <= 3);
			levels.add(level);
		}
		assertEquals("8 monsters in the start room", 8, alive().size());
		assertTrue("levels " + levels, levels.size() > 1);
		assertNoErrors();
	}

	/** Job 56: held OK attacks; a monster that is hit loses HP and shows in the target panel. */
	@Test
	public void c_heldOkAttacksAndTheTargetPanelShowsTheMonster() throws Exception {
		final Vector<Object> hit = new Vector<Object>();
		fight(30000, new Check() {
			public boolean ok() throws Exception {
				for (Object m : alive())
					if (health(m) < number(call(m, "getMaxHealth")))
						hit.add(m);
				return !hit.isEmpty();
			}
		});
		Object monster = call(field(battle(), "bottomPanel"), "getUnit"); // the last monster hit
		assertTrue("the panel shows a monster that was hit", health(monster) < number(call(monster, "getMaxHealth")));
		clearTexts();
		waitForText((String) call(monster, "getLabel"));
		waitForText("Lv" + call(monster, "getRange"));
		assertNoErrors();
	}

	/** Job 59: kills give EXP, and gold or cards fall now and then, picked up by walking over them. */
	@Test
	public void d_clearingTheRoomGivesExpAndDrops() throws Exception {
		final Object hero = hero();
		Object board = call(hero, "getStats");
		clearRoom(90000);
		assertEquals("every kill is counted", killsBefore + 8, kills());
		int level = ((Number) call(board, "getLevel")).intValue();
		assertTrue("EXP for the kills", level > levelBefore || number(call(board, "getExperience")) > expBefore);

		// walking to one drop may pick up another on the way, so the sums are checked at the end
		final int gold0 = ((Number) call(SM, "getGold")).intValue();
		int coins = 0;
		clearTexts();
		Vector<Object> golds = spritesOf("dkii.actor.item.ItemPickup");
		for (final Object gold : golds) {
			coins += ((Number) call(field(gold, "item"), "getGold")).intValue();
			waitFor("the coin to land", new Check() {
				public boolean ok() throws Exception {
					return (Boolean) field(gold, "pickable");
				}
			});
			if ((Boolean) call(gold, "isFocusable"))
				walkOnto(x(gold), y(gold));
			waitFor("the coin to be taken", new Check() {
				public boolean ok() throws Exception {
					return !(Boolean) call(gold, "isFocusable");
				}
			});
			waitForText("获得" + call(field(gold, "item"), "getGold") + "金币");
		}
		assertEquals(gold0 + coins, ((Number) call(SM, "getGold")).intValue());
		final int bag0 = bagCount();
		Vector<Object> cards = spritesOf("dkii.actor.item.ItemDrop");
		for (final Object card : cards) {
			if ((Boolean) call(card, "isFocusable"))
				walkOnto(x(card) + 8, y(card) + 8);
			waitFor("the card to be taken", new Check() {
				public boolean ok() throws Exception {
					return !(Boolean) call(card, "isFocusable");
				}
			});
		}
		assertEquals("the cards go to the bag", bag0 + cards.size(), bagCount());
		assertNoErrors();
	}

	/** Job 57: 9 casts hotkey slot 0 for its energy cost; an empty slot does nothing; short of energy shows "怒气不足". */
	@Test
	public void e_skillKeysCastTheHotkeySlots() throws Exception {
		final Object hero = hero();
		waitFor("the hero to stand", new Check() {
			public boolean ok() throws Exception {
				return sequence(hero) <= 1;
			}
		});
		long cost = number(call(call(SM, "getEquippedAction", 0), "getCost"));
		assertTrue(cost > 0);
		long before = energy();
		press('#'); // slot 1 is empty
		assertEquals(before, energy());
		int casts = 0;
		clearTexts();
		while (energy() >= cost) {
			final long e0 = energy();
			press('9');
			waitFor("the skill to drain energy", 3000, new Check() {
				public boolean ok() throws Exception {
					return energy() < e0;
				}
			});
			assertEquals(e0 - cost, energy());
			casts++;
			waitFor("the skill to end", 5000, new Check() {
				public boolean ok() throws Exception {
					return sequence(hero) <= 1;
				}
			});
		}
		assertTrue(casts > 0);
		press('9');
		waitForText("怒气不足");
		assertNoErrors();
	}

	/** Job 58: 3 drinks a potion (lives −1, +30 % HP) unless HP is full; below half HP one is drunk by itself. */
	@Test
	public void f_threeDrinksAPotion() throws Exception {
		final Object hero = hero();
		final long max = number(call(hero, "getMaxHealth"));
		// the fight may have cost some HP: drink until it is full
		while (health(hero) < max) {
			final int before = lives();
			final long hp = health(hero);
			clearTexts();
			press('3');
			waitFor("the potion", new Check() {
				public boolean ok() throws Exception {
					return lives() == before - 1;
				}
			});
			assertEquals("+30 %", Math.min(max, hp + max * 30 / 100), health(hero));
			waitForText("回复" + (max * 30 / 100 / 10000) + "生命");
		}
		final int full = lives();
		clearTexts();
		press('3');
		waitForText("生命值已满");
		assertEquals("no potion at full HP", full, lives());

		// a monster's blow, dealt through the hero's own takeDamage (the monsters here hit for 1 %)
		call(hero, "takeDamage", max / 5);
		assertEquals("not yet below half", full, lives());
		press('3');
		waitFor("the potion", new Check() {
			public boolean ok() throws Exception {
				return lives() == full - 1;
			}
		});
		assertEquals(max, health(hero));

		call(hero, "takeDamage", max * 3 / 5);
		assertEquals("drunk by itself below half", full - 2, lives());
		assertEquals(max - max * 3 / 5 + max * 30 / 100, health(hero));
		assertNoErrors();
	}

	/** Jobs 61 and 68: 7 opens the room map (7 or SR closes), SL the mall and SR the game menu, which take the keys from the battle. */
	@Test
	public void g_roomMapAndOverlays() throws Exception {
		press('7');
		waitShown("app.battle.hud.RoomSelectScreen");
		press('7');
		waitForTop(LEVEL, 3000);
		frames(2);
		press('7');
		waitShown("app.battle.hud.RoomSelectScreen");
		press(SOFT_RIGHT);
		waitForTop(LEVEL, 3000);
		frames(2);

		press(SOFT_LEFT);
		waitShown("app.shop.purchase.ActionMenu");
		int x0 = x(hero());
		hold(x0 < 240 ? RIGHT : LEFT, 3);
		assertEquals("the overlay takes the keys", x0, x(hero()));
		press(SOFT_RIGHT);
		waitForTop(LEVEL, 3000);
		frames(2);

		press(SOFT_RIGHT);
		waitShown("app.screen.MainMenuScreen");
		hold(x0 < 240 ? RIGHT : LEFT, 3);
		assertEquals("the menu takes the keys", x0, x(hero()));
		press(SOFT_RIGHT);
		waitForTop(LEVEL, 3000);
		assertNoErrors();
	}

	/**
	 * Issue 4: Monster.create builds each id 0..42 with its own record (id 9 took id 8's), and the
	 * crab's curse (id 19, area 9) sets the hero's effect timer, which blocks skills.
	 */
	@Test
	public void h_monsterIdsAndTheCrabsCurse() throws Exception {
		Object[] values = (Object[]) staticField("dkii.game.GameData", "monsterValues");
		for (int id = 0; id < 43; id++) {
			Object monster = call("dkii.actor.Monster", "create", battle(), id, 1);
			assertEquals(id, ((Number) call(monster, "getMonsterId")).intValue());
			assertEquals(field(values[id], "name"), call(monster, "getLabel"));
		}

		final Object hero = hero();
		waitFor("the hero to stand", new Check() {
			public boolean ok() throws Exception {
				return sequence(hero) <= 1;
			}
		});
		assertEquals(0, ((Number) call(hero, "getEffectTimer")).intValue());
		Object crab = call("dkii.actor.Monster", "create", battle(), 19, 1);
		call(crab, "setSequence", 5);
		call(crab, "onAnimationChanged", 2, 3); // the cursing frame of its second attack
		int timer = ((Number) call(hero, "getEffectTimer")).intValue();
		assertTrue("cursed for " + timer, timer > 0 && timer <= 40);
		long e0 = energy();
		press('9');
		assertEquals("no skill while cursed", e0, energy());
		waitFor("the curse to end", 5000, new Check() {
			public boolean ok() throws Exception {
				return ((Number) call(hero, "getEffectTimer")).intValue() == 0;
			}
		});
		assertNoErrors();
	}

	/** Job 60: the cleared room's gate opens; OK in it leads to the next room, entered from the other side. */
	@Test
	public void i_theClearedRoomsGateLeadsOn() throws Exception {
		Object gate = ((Object[]) field(battle(), "gates"))[0];
		assertTrue("the cleared room opens its gate", (Boolean) field(gate, "active"));
		int type = ((Number) call(gate, "getType")).intValue(); // 2 left, 3 right
		walkInto(gate);
		hold(FIRE, 2);
		waitFor("the boss room", new Check() {
			public boolean ok() throws Exception {
				return (Boolean) call(field(battle(), "roomMap"), "isAtExit");
			}
		});
		waitForTop(LEVEL, 5000);
		int width = ((Number) call(call(battle(), "getSpriteLayer"), "getWidth")).intValue();
		assertEquals("enters on the other side", type == 2 ? width - 16 : 16, x(hero()));
		assertNoErrors();
	}

	/**
	 * Jobs 62-64: the boss (its first hit from a hero without gems is 70 % of the attack, no
	 * thunder part: issue 4), the story page for tier 1, the reward screen and the way back.
	 */
	@Test
	public void j_theBossEndsTheAreaWithStoryRewardAndReturn() throws Exception {
		Object boss = null;
		for (Object m : alive())
			if ((Boolean) call(m, "isBoss"))
				boss = m;
		assertNotNull("the exit room has the boss", boss);
		final Object theBoss = boss;
		final long full = health(boss);
		fight(30000, true, new Check() {
			public boolean ok() throws Exception {
				return health(theBoss) < full;
			}
		});
		long dealt = full - health(boss);
		long basic = 70 * number(call(hero(), "getMaxRate")) / 100;
		assertTrue("one basic hit, perhaps critical: " + dealt + " of " + basic,
				dealt >= basic * 95 / 100 - 1 && dealt <= basic * 105 / 100 * 3 / 2 + 1);

		fight(90000, true, new Check() {
			public boolean ok() throws Exception {
				return name(call(battle(), "getLast")).equals("app.battle.hud.BattleScreen");
			}
		});
		assertTrue("the others die with the boss", alive().isEmpty());
		assertEquals(1, ((Number) call(stats(), "getStageCode")).intValue());
		while (name(call(battle(), "getLast")).equals("app.battle.hud.BattleScreen") && (Byte) call(call(battle(), "getLast"), "getState") != 2)
			press(FIRE);
		assertEquals("the story page moves the tier on", 2, ((Number) call(stats(), "getStageCode")).intValue());

		clearTexts();
		waitForTop("app.battle.hud.RewardScreen", 5000);
		final Object reward = top();
		waitForText("关卡完成度 100 %");
		waitForText("怪物击杀数 " + call(battle(), "getKillCount") + " 个");
		waitFor("the reward boxes", 10000, new Check() {
			public boolean ok() throws Exception {
				return ((Number) field(reward, "phase")).intValue() == 5;
			}
		});
		int bag0 = bagCount();
		press(FIRE);
		waitForText("获得了");
		assertEquals(bag0 + 1, bagCount());
		waitForTop("app.battle.hud.RewardScreen", 5000);
		press(RIGHT);
		clearTexts();
		press(FIRE);
		waitForText("已经得到普通奖励了");
		assertEquals("one box per row", bag0 + 1, bagCount());
		waitForTop("app.battle.hud.RewardScreen", 5000);
		press(DOWN);
		press(FIRE);
		waitForText("获得了");
		assertEquals(bag0 + 2, bagCount());
		waitForTop("app.battle.hud.RewardScreen", 5000);
		int grades0 = 0;
		for (int g = 0; g < 5; g++)
			grades0 += ((Number) call(deck(), "getCounter", g)).intValue();
		press(DOWN);
		press(FIRE);
		waitForScene("game.intro.WorldMusicScene", 20000);
		waitForTop("world.map.WorldMapScreen", 5000);
		int grades = 0;
		for (int g = 0; g < 5; g++)
			grades += ((Number) call(deck(), "getCounter", g)).intValue();
		assertEquals("the grade is counted", grades0 + 1, grades);
		assertEquals("node 1's next entry is open", 1, ((Number) call(stats(), "getUnlockedLevels", 1)).intValue());
		java.io.DataInputStream saved = savedSlot();
		saved.skipBytes(10);
		assertEquals("saved: tier", 2, saved.readByte());
		saved.skipBytes(2);
		assertEquals("saved on leaving the battle: node 1's counter", 1, saved.readByte());
		assertNoErrors();
	}

	/** Job 65: at HP 0 with no potions left the level is lost; reviving is a purchase that fails, the town is not. */
	@Test
	public void k_defeatOffersTheFailingReviveAndTheTown() throws Exception {
		enterFirstArea();
		int deaths0 = ((Number) call(deck(), "getRound")).intValue();
		call(SM, "setLives", 0); // as if every potion were drunk
		call(hero(), "takeDamage", health(hero()) - 1); // and the hero worn down to its last point
		clearTexts();
		fight(30000, false, false, new Check() { // walks up to a monster and lets it hit
			public boolean ok() throws Exception {
				return name(top()).equals("app.battle.hud.DefeatMenu");
			}
		});
		waitForText("挑战关卡失败");
		assertEquals(deaths0 + 1, ((Number) call(deck(), "getRound")).intValue());
		press(SOFT_RIGHT);
		frames(5);
		assertEquals("SR does nothing", "app.battle.hud.DefeatMenu", name(top()));

		press(FIRE); // 原地复活
		waitForTop("app.shop.purchase.SmsPurchaseScreen", 3000);
		frames(2);
		clearTexts();
		press(SOFT_LEFT);
		waitForText("发送短信失败！");
		waitForTop("app.shop.purchase.SmsPurchaseScreen", 5000);
		press(SOFT_RIGHT);
		waitShown("app.battle.hud.DefeatMenu");
		assertTrue("not revived", health(hero()) <= 0);

		press(DOWN);
		press(FIRE); // 返回村庄
		waitForScene("game.intro.MainMenuScene", 10000);
		waitForTop("dkii.town.TownScreen", 10000);
		assertNoErrors();
	}

	/**
	 * Issue 7: the phone pauses the MIDlet while the boss's story page is up; 返回主菜单 (SR) and
	 * 确定 (SL) wipe to the title, which tears the battle down under the story page.
	 */
	@Test
	public void l_leavingFromTheStoryPageReachesTheTitle() throws Exception {
		call(stats(), "setTier", 1); // as if the first boss were still to beat: its story page comes again
		call(SM, "setLives", 10);
		townToWorld();
		enterFirstArea();
		clearRoom(90000);
		walkInto(((Object[]) field(battle(), "gates"))[0]);
		hold(FIRE, 2);
		waitFor("the boss room", new Check() {
			public boolean ok() throws Exception {
				return (Boolean) call(field(battle(), "roomMap"), "isAtExit");
			}
		});
		fight(90000, true, new Check() {
			public boolean ok() throws Exception {
				return name(call(battle(), "getLast")).equals("app.battle.hud.BattleScreen");
			}
		});
		pauseToTitle();
		assertNoErrors();
	}
}
