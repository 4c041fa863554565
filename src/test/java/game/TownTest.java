package game;

import static game.GameDriver.*;
import static game.TownDriver.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 18-27: the town. One MIDlet plays the tests in name order: it arrives with points 0, runs
 * the four intro chains, re-enters with points 1 and 2, takes the elder's quests, talks to the
 * NPCs, opens the mall and the game menu, and leaves for the world map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {
	@After
	public void leaveOverlays() throws Exception {
		TownDriver.leaveOverlays();
	}

	static int points() throws Exception {
		return (Integer) save("getStoryStep");
	}

	static int tier() throws Exception {
		return number(call(save("getStats"), "getStageCode"));
	}

	/** The open intro-chain scene in the town, or null. */
	static Object chainScene() throws Exception {
		Object last = call(town(), "getLast");
		return name(last).equals("app.screen.VillageQuestScene") ? last : null;
	}

	/**
	 * Presses SL through the open intro-chain scene until it ends or shows its reward message;
	 * returns the stages it showed. (A held OK would go on to confirm the town spot under it.)
	 */
	static List<Integer> finishChain() throws Exception {
		waitFor("an intro-chain scene", () -> chainScene() != null);
		List<Integer> stages = new ArrayList<Integer>();
		Check left = limit(30000);
		Object chain;
		while ((chain = chainScene()) != null && (Boolean) call(chain, "isFocusable")
				&& name(top()).equals("dkii.town.TownScreen") && left.ok()) {
			Integer stage = (Integer) field(chain, "stage");
			if (!stages.contains(stage))
				stages.add(stage);
			press(SOFT_LEFT);
		}
		chain = chainScene();
		assertTrue("the chain ends", chain == null || !(Boolean) call(chain, "isFocusable"));
		return stages;
	}

	@Test
	public void a_introChainsOneToFour() throws Exception {
		toTown(0, 0);
		// chain 1 starts on arrival
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6), finishChain());
		assertEquals(1, points());
		waitForTown();

		// chain 2: only the elder; the cursor starts on the blacksmith
		assertEquals(2, call(cursor(), "getCurrentSpot"));
		press(FIRE);
		assertEquals("先去长老那里吧！", message());
		moveTo(0);
		press(FIRE);
		assertEquals(Arrays.asList(7, 8, 9, 10, 11, 12), finishChain());
		assertEquals(2, points());
		waitForTown();

		// chain 3: only the blacksmith, who gives the class weapon and opens the equipment tab
		press(FIRE);
		assertEquals("先去铁匠那里吧！", message());
		moveTo(2);
		press(FIRE);
		assertEquals(Arrays.asList(13), finishChain());
		assertEquals(3, points());
		Object weapon = save("getBagItem", 0);
		assertEquals("the knight's weapon, item 0", 0, call(weapon, "getIndex"));
		assertEquals((byte) 0, call(weapon, "getGroup"));
		assertEquals("获得" + call(weapon, "getName"), message());
		waitForPanel("app.screen.MainMenuScreen");
		assertEquals("the menu opens on 道具装备", 1, field(top(), "selectedTab"));
		press(SOFT_RIGHT);
		waitForTown();

		// chain 4: only the store, which gives 2000 gold
		press(FIRE);
		assertEquals("先去一次杂货铺吧！", message());
		moveTo(3);
		int before = gold();
		press(FIRE);
		assertEquals(Arrays.asList(14), finishChain());
		assertEquals("获得2000金币", message());
		assertEquals(4, points());
		assertEquals(before + 2000, gold());
		waitForTown();

		// every chain scene saved both records on closing
		save("loadHeroData");
		assertEquals(4, points());
		assertEquals(before + 2000, gold());
		assertNoErrors();
	}

	/** Opens the game menu's 系统菜单 and takes 返回城镇: the town is built anew. */
	static void reenterTown() throws Exception {
		press(SOFT_RIGHT);
		waitForPanel("app.screen.MainMenuScreen");
		press(LEFT);
		press(FIRE);
		waitForPanel("app.screen.PauseMenuScreen");
		for (int i = 0; i < 4; i++)
			press(DOWN);
		Object oldTown = town();
		press(FIRE);
		waitFor("a new town", () -> name(scene()).equals("game.intro.MainMenuScene") && town() != oldTown
				&& name(top()).equals("dkii.town.TownScreen"));
	}

	@Test
	public void b_reenteringWithPointsOneOrTwo() throws Exception {
		// points 1: only the store's stage 14 runs, without the elder's and the blacksmith's
		save("setStoryStep", 1);
		int before = gold();
		reenterTown();
		assertEquals(Arrays.asList(14), finishChain());
		assertEquals("获得2000金币", message());
		assertEquals(4, points());
		assertEquals(before + 2000, gold());
		assertTrue("no second weapon", (Boolean) call(save("getBagItem", 1), "isEmpty"));

		// points 2: openMenu(4) does nothing; the town waits for the blacksmith
		save("setStoryStep", 2);
		reenterTown();
		frames(10);
		assertNull(chainScene());
		waitForTown();
		assertEquals(2, points());
		assertEquals(2, call(cursor(), "getCurrentSpot"));
		save("setStoryStep", 4);
		assertNoErrors();
	}

	@Test
	public void c_elderQuestOpensTheFirstArea() throws Exception {
		assertEquals(0, tier());
		Object stats = save("getStats");
		int unlocked = number(call(stats, "getUnlockedStages"));
		moveTo(0);
		press(FIRE);
		waitForTop("app.screen.QuestScreen", 5000);
		waitForText("任务页0");
		while (name(top()).equals("app.screen.QuestScreen") && (Byte) call(top(), "getState") != 2)
			press(FIRE);
		waitForTown();
		assertEquals(1, tier());
		assertEquals("world node 1 opens", unlocked + 1, number(call(stats, "getUnlockedStages")));
		save("loadHeroData");
		assertEquals("the hero was saved", 1, tier());
		assertNoErrors();
	}

	@Test
	public void d_npcDialogsMallAndGameMenu() throws Exception {
		// the elder: the greeting shows in full, so 对话 shows a random tip; 离开 closes
		moveTo(0);
		press(FIRE);
		waitForPanel("app.ui.screen.NpcDialogScreen");
		Object text = field(top(), "dialogText");
		assertEquals("有什么事吗，年轻人。", String.join("", (String[]) field(text, "lines")));
		press(FIRE);
		String tip = String.join("", (String[]) field(text, "lines"));
		assertTrue("a tip: " + tip, Arrays.asList((String[]) staticField("app.ui.screen.NpcDialogScreen", "tips")).contains(tip));
		press(DOWN);
		press(FIRE);
		waitForTown();

		// every other NPC opens its own options; SR closes
		String[][] options = (String[][]) staticField("app.ui.screen.NpcDialogScreen", "npcOptions");
		for (int spot = 1; spot <= 4; spot++) {
			moveTo(spot);
			clearTexts();
			press(FIRE);
			waitForPanel("app.ui.screen.NpcDialogScreen");
			assertEquals(spot, call(top(), "getNpcIndex"));
			for (String option : options[spot])
				waitForText(option);
			press(SOFT_RIGHT);
			waitForTown();
		}

		// SL opens the item mall, SR the game menu; SR closes both
		press(SOFT_LEFT);
		waitForPanel("app.shop.purchase.ActionMenu");
		press(SOFT_RIGHT);
		waitForTown();
		press(SOFT_RIGHT);
		waitForPanel("app.screen.MainMenuScreen");
		waitForText("人物状态");
		press(SOFT_RIGHT);
		waitForTown();
		assertNoErrors();
	}

	@Test
	public void e_rewardQuestThenLeaveToTheWorld() throws Exception {
		// after the first boss the elder's quest 2 gives a skill point
		call(save("getStats"), "setTier", 2);
		Object board = save("getCurrentBoard");
		int points = (Integer) call(board, "getSkillPoints");
		moveTo(0);
		press(FIRE);
		waitForTop("app.screen.QuestScreen", 5000);
		while (name(top()).equals("app.screen.QuestScreen") && (Byte) call(top(), "getState") != 2)
			press(FIRE);
		assertEquals("任务奖励:|获得1技能点", message());
		assertEquals(points + 1, call(board, "getSkillPoints"));
		assertEquals(3, tier());

		// the exit spot wipes to the world map
		waitForTown();
		moveTo(5);
		press(FIRE);
		waitForScene("game.intro.WorldMusicScene", 10000);
		assertNoErrors();
	}
}
