package game;

import static game.GameDriver.*;
import static game.TownDriver.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 36-40: the game menu's five tabs, opened in the town. One MIDlet arrives with points 2 and
 * takes the blacksmith's gift, which opens the menu on the equipment tab; the tests then follow in
 * name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenuTest {
	@After
	public void leaveOverlays() throws Exception {
		TownDriver.leaveOverlays();
	}

	static Object board() throws Exception {
		return save("getCurrentBoard");
	}

	static long get(Object gold, String getter) throws Exception {
		return ((Number) call(gold, getter)).longValue();
	}

	static Object bag(int i) throws Exception {
		return save("getBagItem", i);
	}

	/** OK on the screen's cursor, then the item-menu option at that index; returns the menu. */
	static Object chooseOption(int option) throws Exception {
		press(FIRE);
		waitForTop("app.screen.BasePanel$ItemMenu", 5000);
		Object menu = top();
		for (int i = 0; i < option; i++)
			press(DOWN);
		press(FIRE);
		return menu;
	}

	static void backTo(Object panel) throws Exception {
		waitFor("the screen to take the keys again", () -> top() == panel);
	}

	static void close(Object panel) throws Exception {
		press(SOFT_RIGHT);
		waitFor("the screen to close", () -> call(panel, "getParent") == null);
	}

	/** SR in the town opens the game menu; ←→ pick the tab, OK opens its screen. */
	static Object openTab(int tab, String screen) throws Exception {
		waitForTown();
		press(SOFT_RIGHT);
		Object menu = waitForPanel("app.screen.MainMenuScreen");
		while ((Integer) field(menu, "selectedTab") != tab)
			press(RIGHT);
		press(FIRE);
		return waitForPanel(screen);
	}

	/** The cell ids a status panel's paint hook draws from the word image, in order. */
	static List<Integer> cells(int... ids) throws Exception {
		short[][] offsets = (short[][]) field(staticField("dkii.game.SpriteCells", "instance"), "cellOffsets");
		List<Integer> xs = new ArrayList<Integer>();
		for (int id : ids)
			xs.add((int) offsets[id][0]);
		return xs;
	}

	static void assertDrawsCells(String what, int... ids) throws Exception {
		List<Integer> drawn = regionsOf(field(call("dkii.game.GameImages", "getInstance"), "words"));
		assertTrue(what + " draws its word cells", Collections.indexOfSubList(drawn, cells(ids)) >= 0);
	}

	@Test
	public void a_equipmentTab() throws Exception {
		toTown(0, 2);
		// the blacksmith's gift opens the game menu on 道具装备
		press(FIRE);
		waitFor("the blacksmith's scene", () -> name(call(town(), "getLast")).equals("app.screen.VillageQuestScene"));
		while (!name(top()).equals(MESSAGE))
			press(SOFT_LEFT);
		message();
		Object gift = bag(0);
		assertEquals(2, number(call(gift, "getFilledSlots")));
		// found later: another class's weapon and a knight item of tier 13
		save("addToBag", call("dkii.game.Card", "createSimple", 1));
		save("addToBag", type("dkii.game.Card").getConstructor(int.class).newInstance(27));
		Object menu = waitForPanel("app.screen.MainMenuScreen");
		assertEquals(1, field(menu, "selectedTab"));
		press(FIRE);
		Object screen = waitForPanel("app.screen.EquipManageScreen");
		assertDigits(String.valueOf(gold()), call(field(screen, "moneyBar"), "getCountLabel"));

		// SL does nothing here; OK on a bag item opens its menu, 查看 shows it
		press(SOFT_LEFT);
		assertSame(screen, top());
		Object itemMenu = chooseOption(0);
		assertEquals("查看", String.valueOf(((Object[]) field(itemMenu, "buttons"))[0]));
		Object info = waitForPanel("app.screen.ItemInfoScreen");
		assertSame(gift, field(info, "item"));
		close(info);
		backTo(screen);

		// 装备 swaps the gift with the equipped weapon and compares the stats before and after
		chooseOption(1);
		Object compare = waitForPanel("app.screen.IntroScreen");
		assertEquals(2, number(call(save("getCurrentEquip", 0), "getFilledSlots")));
		assertEquals(0, number(call(bag(0), "getFilledSlots")));
		Object after = field(compare, "stateAfter");
		long crit = get(after, "getBurnResistance");
		assertEquals(Arrays.asList(String.valueOf(get(after, "getStrength")), String.valueOf(get(after, "getAgility")),
				String.valueOf(get(after, "getIntelligence")), String.valueOf(get(after, "getEndurance")),
				String.valueOf(get(after, "getMaxHealth") / 10000), String.valueOf(get(after, "getResource") / 10000),
				String.valueOf(get(after, "getAttack") / 10000), String.valueOf(get(after, "getDefense") / 10000),
				String.format("%d.%02d%%", crit / 100, crit % 100)), comparison());
		press(FIRE);
		waitFor("the comparison to close", () -> call(compare, "getParent") == null);
		backTo(screen);

		// the class and the level are checked before equipping
		press(RIGHT);
		chooseOption(1);
		assertEquals("职业1不能装备" + call(bag(1), "getName"), message());
		backTo(screen);
		press(RIGHT);
		chooseOption(1);
		assertEquals("装备物品27需要13级", message());
		backTo(screen);
		assertEquals(9, number(call(bag(1), "getIndex")));
		assertEquals(27, number(call(bag(2), "getIndex")));

		// 丢弃 clears the item
		chooseOption(2);
		waitFor("the item to go", () -> (Boolean) call(bag(2), "isEmpty"));
		backTo(screen);

		// an equipped item offers only 查看 and 返回
		press(RIGHT);
		press(RIGHT);
		itemMenu = chooseOption(1);
		assertEquals(2, ((Object[]) field(itemMenu, "buttons")).length);
		backTo(screen);

		// OK on a ready bag tab shows that bag page
		press(LEFT);
		for (int i = 0; i < 4; i++)
			press(DOWN);
		press(LEFT);
		press(LEFT);
		press(FIRE);
		assertTrue((Boolean) call(save("getBagPage", 1), "isMarked"));
		assertTrue((Boolean) call(save("getBagPage", 0), "isReady"));
		Object[] cells = (Object[]) field(screen, "bagSlots");
		assertSame(save("getBagItemAt", 1, 0), call(cells[0], "getSkill"));
		press(LEFT);
		press(FIRE);
		assertTrue((Boolean) call(save("getBagPage", 0), "isMarked"));
		assertSame(bag(0), call(cells[0], "getSkill"));
		close(screen);
		assertNoErrors();
	}

	/** The nine values the open equip comparison draws after its labels (力量 .. 暴击率). */
	static List<String> comparison() throws Exception {
		clearTexts();
		frames(3);
		List<String> texts = texts();
		for (int at = texts.size() - 10; at >= 0; at--)
			if (texts.get(at).equals("暴击率"))
				return texts.subList(at + 1, at + 10);
		throw new AssertionError("the comparison is not drawn: " + texts);
	}

	@Test
	public void b_statusTabSpendsAttributePoints() throws Exception {
		// three level-ups give 6 attribute points
		Object board = board();
		for (int i = 0; i < 3; i++)
			call(board, "levelUp");
		call(board, "refresh");
		assertEquals(4, number(call(board, "getLevel")));
		assertEquals(6, number(call(board, "getAttributePoints")));
		Object screen = openTab(0, "app.screen.CraftScreen");
		Object summary = field(screen, "summaryPage"), stats = field(screen, "statsPage"), rates = field(screen, "ratePage");
		clearTexts();
		frames(3);
		assertDrawsCells("SummaryPage", 8, 9, 0, 1, 2, 3, 4, 22, 5, 6, 7, 22);
		assertDrawsCells("StatsPage", 28, 10, 29, 10, 11, 12, 13, 14, 10, 15, 10);
		assertDrawsCells("RatePage", 16, 19, 17, 19, 18, 19);
		List<Integer> buttons = regionsOf(field(call("dkii.game.GameImages", "getInstance"), "pointButton"));
		assertEquals("the four + buttons are drawn, enabled", Arrays.asList(0, 0, 0, 0), buttons.subList(0, Math.min(4, buttons.size())));
		waitForText("剑类武器大师");
		assertSummary(summary, board);
		assertStats(stats, board);
		assertDigits(get(board, "getIceResistance") / 100 + "%", call(rates, "getChild", 0));
		assertDigits(get(board, "getPoisonResistance") / 100 + "%", call(rates, "getChild", 1));
		assertDigits(get(board, "getStunResistance") / 100 + "%", call(rates, "getChild", 2));

		// OK spends one point on 力量; ↓ and OK twice spend two on 敏捷
		long attack = get(board, "getAttack");
		press(FIRE);
		assertEquals(5, number(call(board, "getAttributePoints")));
		assertEquals(6, number(call(board, "getStrength")));
		assertEquals("strength raises the attack", attack + 10000, get(board, "getAttack"));
		assertStats(stats, board);
		assertSummary(summary, board);
		press(DOWN);
		press(FIRE);
		press(FIRE);
		assertEquals(3, number(call(board, "getAttributePoints")));
		assertEquals(7, number(call(board, "getAgility")));
		assertStats(stats, board);

		// an attribute at 99 is skipped
		call(board, "addAttributePoints", 93);
		call(board, "spendPoint", 0, 93);
		press(UP);
		assertEquals(1, field(screen, "selectedIndex"));
		// the last attribute at 99 has no slot after it to skip to: it is selected as it is
		int endurance = number(call(board, "getTotalSkill", 3));
		call(board, "addAttributePoints", 99 - endurance);
		call(board, "spendPoint", 3, 99 - endurance);
		press(DOWN);
		press(DOWN);
		assertEquals(3, field(screen, "selectedIndex"));
		close(screen);
		assertNoErrors();
	}

	@Test
	public void c_comparisonShowsTheCritWithTwoDecimals() throws Exception {
		// 敏捷 7 and no gems: a knight's crit is 7 x 15 = 105, i.e. 1.05 %
		Object screen = openTab(1, "app.screen.EquipManageScreen");
		assertEquals(0, number(call(bag(0), "getFilledSlots")));
		chooseOption(1);
		Object compare = waitForPanel("app.screen.IntroScreen");
		assertEquals(105, get(field(compare, "stateAfter"), "getBurnResistance"));
		assertEquals("1.05%", comparison().get(8));
		press(FIRE);
		backTo(screen);
		close(screen);
		assertNoErrors();
	}

	/** The summary rows: level, max HP, resource, attack, defence, crit %. */
	static void assertSummary(Object summary, Object board) throws Exception {
		assertDigits(String.valueOf(call(board, "getLevel")), call(summary, "getChild", 0));
		assertDigits(String.valueOf(get(board, "getMaxHealth") / 10000), call(summary, "getChild", 1));
		assertDigits(String.valueOf(get(board, "getResource") / 10000), call(summary, "getChild", 2));
		assertDigits(String.valueOf(get(board, "getAttack") / 10000), call(summary, "getChild", 3));
		assertDigits(String.valueOf(get(board, "getDefense") / 10000), call(summary, "getChild", 4));
		assertDigits(get(board, "getBurnResistance") / 100 + "%", call(summary, "getChild", 5));
	}

	/** The attribute rows: free points, then base+bonus of 力量, 敏捷, 智力, 耐力. */
	static void assertStats(Object stats, Object board) throws Exception {
		assertDigits(String.valueOf(call(board, "getAttributePoints")), call(stats, "getChild", 0));
		for (int i = 0; i < 4; i++)
			assertDigits(call(board, "getTotalSkill", i) + "+"
					+ (number(call(board, "getSkillBonus", i)) + number(call(board, "getSkillExtra", i))),
					call(stats, "getChild", 1 + i));
	}

	@Test
	public void d_skillsTab() throws Exception {
		Object board = board();
		Object screen = openTab(2, "app.screen.WorldMapScreen");
		clearTexts();
		waitForText("技能0 未学习");
		waitForText("需求人物Lv 1");
		frames(2);
		// every skill slot, the skill-point row and the hotkey legends are drawn
		List<Integer> icons = regionsOf(field(call("dkii.game.GameImages", "getInstance"), "skillIcon"));
		for (int i = 0; i < 10; i++)
			assertTrue("skill icon " + i, icons.contains(i * 20));
		assertDrawsCells("ItemCostPage", 30, 31, 29);
		assertDrawsCells("ArrowLegend (the hotkey title)", 37, 38, 39);
		assertDrawsCells("KeyLegend (9 # 0 * beside the hotkeys)", 32, 33, 34, 35);
		assertDigits(String.valueOf(call(board, "getSkillPoints")), call(field(screen, "skillPointsPage"), "getChild", 0));

		// ↓ and → move over the 3x3 grid; the detail follows
		press(DOWN);
		press(RIGHT);
		assertEquals(4, field(screen, "selectedIndex"));
		assertSame(save("getAction", 4), call(field(screen, "infoPane"), "getActions"));
		clearTexts();
		waitForText("技能4 未学习");

		// OK opens the skill's menu, whose labels are blank: it only closes, nothing is learned
		int points = number(call(board, "getSkillPoints"));
		press(FIRE);
		waitForTop("app.screen.BasePanel$SkillMenu", 5000);
		Object menu = top();
		assertEquals(3, ((Object[]) field(menu, "buttons")).length);
		press(FIRE);
		backTo(screen);
		assertEquals(0, number(call(save("getAction", 4), "getLevel")));
		assertEquals(points, number(call(board, "getSkillPoints")));
		close(screen);
		assertNoErrors();
	}

	@Test
	public void e_statisticsTab() throws Exception {
		// what battles would have recorded
		Object deck = save("getCurrentDeck");
		call(deck, "setRound", 2);
		for (int i = 0; i < 3; i++)
			call(deck, "incrementCount", 5);
		call(deck, "incrementCounter", 4);
		save("updateBestFloor", 7);

		Object codex = openTab(3, "app.screen.CodexMenuScene");
		press(FIRE);
		Object stats = waitForPanel("app.screen.StatsScreen");
		assertEquals("7", String.valueOf(call(field(stats, "depthPanel"), "getChild", 2)));
		assertEquals("2", String.valueOf(call(field(stats, "deathPanel"), "getChild", 2)));
		assertEquals("3", String.valueOf(call(field(stats, "monsterKillPanel"), "getChild", 2)));
		Object ratings = field(stats, "ratingPanel");
		assertEquals("S级评价次数 ", String.valueOf(call(ratings, "getChild", 9)));
		assertEquals("1", String.valueOf(call(ratings, "getChild", 10)));
		assertEquals("0", String.valueOf(call(ratings, "getChild", 8)));
		clearTexts();
		waitForText("遗忘之岛深度");
		close(stats);
		waitForTown();
		assertNull("the codex menu closed", call(codex, "getParent"));

		// 装备图鉴: categories, OK opens the list of 8 per page, ←→ turn pages, SR goes back
		Object codex2 = openTab(3, "app.screen.CodexMenuScene");
		press(DOWN);
		press(FIRE);
		Object list = waitForPanel("app.screen.ItemEquipScreen");
		int weapons = ((java.util.Vector<?>) call("dkii.game.Card", "ofType", 0)).size();
		int hats = ((java.util.Vector<?>) call("dkii.game.Card", "ofType", 1)).size();
		clearTexts();
		press(FIRE);
		waitForText("第1/" + (weapons + 7) / 8 + "页");
		waitForText("物品0");
		press(DOWN);
		press(RIGHT);
		clearTexts();
		waitForText("第2/" + (weapons + 7) / 8 + "页");
		assertEquals("the row stays on a page turn", 1, call(field(list, "itemList"), "getSelectedIndex"));
		press(LEFT);
		clearTexts();
		waitForText("第1/" + (weapons + 7) / 8 + "页");
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		clearTexts();
		waitForText("第1/" + (hats + 7) / 8 + "页");
		assertNotEquals(weapons, hats);
		press(SOFT_RIGHT);
		close(list);
		waitForTown();
		assertNull(call(codex2, "getParent"));
		assertNoErrors();
	}

	@Test
	public void f_systemMenu() throws Exception {
		// ← wraps from the first tab to 系统菜单
		waitForTown();
		press(SOFT_RIGHT);
		Object tabs = waitForPanel("app.screen.MainMenuScreen");
		press(LEFT);
		assertEquals(4, field(tabs, "selectedTab"));
		assertEquals("系统菜单", String.valueOf(field(tabs, "tabLabel")));
		press(RIGHT);
		assertEquals(0, field(tabs, "selectedTab"));
		press(LEFT);
		press(FIRE);
		Object menu = waitForPanel("app.screen.PauseMenuScreen");

		// 继续游戏 closes
		press(FIRE);
		waitFor("the system menu to close", () -> call(menu, "getParent") == null);

		Object system = openTab(4, "app.screen.PauseMenuScreen");
		// 游戏音乐 opens on the current volume; ↓ and OK set the next step, 20 per step
		press(DOWN);
		press(FIRE);
		waitForTop("app.screen.OptionScreen", 5000);
		Object options = top();
		int level = (Integer) call(field(options, "levelList"), "getSelectedIndex");
		press(DOWN);
		press(FIRE);
		backTo(system);
		assertEquals(Math.min(2, level + 1) * 20, field(type("app.sprite.AudioManager"), "volume"));
		assertFalse((Boolean) call(options, "isFocusable"));

		// 游戏帮助 and 游戏关于 open and close with SR
		press(DOWN);
		press(FIRE);
		waitForTop("app.screen.HelpScreen", 5000);
		clearTexts();
		waitForText("1.操作说明");
		press(SOFT_RIGHT);
		backTo(system);
		press(DOWN);
		press(FIRE);
		waitForTop("app.screen.AboutScreen", 5000);
		clearTexts();
		waitForText("关于信息");
		press(SOFT_RIGHT);
		backTo(system);

		// (返回城镇 is played by TownTest.b_reenteringWithPointsOneOrTwo)
		// 返回封面 asks first: SR cancels, SL goes to the title
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitForTop("app.screen.ConfirmExitScreen", 5000);
		clearTexts();
		waitForText("是否返回封面？");
		press(SOFT_RIGHT);
		backTo(system);
		press(FIRE);
		waitForTop("app.screen.ConfirmExitScreen", 5000);
		press(SOFT_LEFT);
		waitForScene("game.intro.ChapterScene", 10000);
		assertNoErrors();
	}
}
