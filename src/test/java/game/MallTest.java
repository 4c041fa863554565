/*
 * Drives the town's mall by key presses, with tests running in name order on one shared game, so
 * the town reached in the first test is where the later ones start. openMall waits for the town,
 * opens the mall with SL and steps down to an entry, checking the list's selection. sendUnpaid
 * then takes over on the purchase screen: it checks the item type, sends with SL, expects the
 * failure message and closes with SR back to the panel it was given. closeMall leaves with SR. The
 * purchase tests record level, gold and points first and check that they are unchanged afterwards.
 */
package game;

import static game.GameDriver.*;
import static game.TownDriver.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 41-47: the item mall (SL in the town) and the SMS purchase screen. The billing stand-in
 * answers unpaid, so every purchase ends in "发送短信失败！" and grants nothing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MallTest {
	@After
	public void leaveOverlays() throws Exception {
		// Closes any overlay left open, even after a failed assertion, so the next test starts
		// from the town.
		TownDriver.leaveOverlays();
	}

	static final String SMS = "app.shop.purchase.SmsPurchaseScreen";

	static Object board() throws Exception {
		return save("getCurrentBoard");
	}

	/** SL in the town opens the mall; ↓ moves to the entry. */
	static Object openMall(int entry) throws Exception {
		waitForTown();
		press(SOFT_LEFT);
		Object mall = waitForPanel("app.shop.purchase.ActionMenu");
		// The mall's last child is its entry list; its selected index confirms that each DOWN
		// landed, for example two presses for entry 2.
		Object list = call(mall, "getLast");
		for (int i = 0; i < entry; i++)
			press(DOWN);
		assertEquals(entry, call(list, "getSelectedIndex"));
		return mall;
	}

	static void closeMall(Object mall) throws Exception {
		press(SOFT_RIGHT);
		waitFor("the mall to close", () -> call(mall, "getParent") == null);
	}

	/**
	 * On the open purchase screen: SL sends, the gateway answers unpaid, the screen stays; SR
	 * closes it.
	 */
	static void sendUnpaid(int item, Object under) throws Exception {
		waitForTop(SMS, 5000);
		Object sms = top();
		assertEquals(item, field(sms, "itemType"));
		// A static flag that must be true while the purchase screen is open and false once SR has
		// closed it.
		assertTrue((Boolean) staticField(SMS, "dialogShowing"));
		clearTexts();
		press(SOFT_LEFT);
		waitForText("发送短信中，请稍后");
		assertEquals("发送短信失败！", message());
		// Failure leaves the purchase screen on top, so only SR gets back to under.
		assertSame("the purchase screen stays", sms, top());
		press(SOFT_RIGHT);
		waitFor("the purchase screen to close", () -> top() == under);
		assertFalse((Boolean) staticField(SMS, "dialogShowing"));
	}

	@Test
	public void a_blankEntriesOpenTheTreasureShopAndUltimateEnhance() throws Exception {
		// Slot 0 with points 4; the later tests reuse this town.
		toTown(0, 4);
		Object mall = openMall(0);
		press(FIRE);
		Object treasures = waitForPanel("app.ui.screen.TreasureShopWindow");
		assertEquals(135, number(call(call(((Object[]) field(treasures, "itemSlots"))[0], "getSkill"), "getIndex")));
		press(SOFT_RIGHT);
		waitFor("the mall again", () -> top() == mall);

		press(DOWN);
		press(SOFT_LEFT);
		waitForPanel("app.ui.screen.SlotScreen");
		press(SOFT_RIGHT);
		waitFor("the mall again", () -> top() == mall);
		closeMall(mall);
		assertNoErrors();
	}

	@Test
	public void b_purchasesAnswerUnpaidAndGrantNothing() throws Exception {
		Object board = board();
		// A level-up adds points, so a reset or any grant would show in the counts compared below.
		call(board, "levelUp");
		int level = number(call(board, "getLevel")), mp = number(call(board, "getAttributePoints")), gold = gold();
		int sp = number(call(board, "getSkillPoints"));

		// 三倍经验与金钱获取 → SMS 0
		Object mall = openMall(2);
		press(FIRE);
		sendUnpaid(0, mall);
		assertFalse((Boolean) save("isFirstRun"));
		// 开启99级等级上限 → SMS 6
		press(DOWN);
		press(FIRE);
		sendUnpaid(6, mall);
		assertFalse((Boolean) save("isExtraSlotUnlocked"));
		// 开启双倍掉宝 → SMS 4
		press(DOWN);
		press(FIRE);
		sendUnpaid(4, mall);
		assertFalse((Boolean) save("isBonusUnlocked"));
		// +3 levels and 50000 gold → SMS 3
		press(DOWN);
		press(FIRE);
		sendUnpaid(3, mall);
		// 重置技能点数 → SMS 5
		press(DOWN);
		press(FIRE);
		sendUnpaid(5, mall);
		assertEquals(level, number(call(board, "getLevel")));
		assertEquals(gold, gold());
		assertEquals("no points reset", mp, number(call(board, "getAttributePoints")));
		assertEquals(sp, number(call(board, "getSkillPoints")));
		closeMall(mall);
		assertNoErrors();
	}

	@Test
	public void c_threeLevelsPastTwentyAskForTheLevelCapFirst() throws Exception {
		Object board = board();
		// At level 17 the three-level entry asks for the level cap first instead of opening its
		// own purchase.
		call(board, "setLevel", 17);
		Object mall = openMall(5);
		press(FIRE);
		waitForTop("app.screen.BasePanel$ActivateDialog", 5000);
		clearTexts();
		waitForText("连升三级后将超过20级");
		// SR cancels
		press(SOFT_RIGHT);
		waitFor("the mall again", () -> top() == mall);
		// SL buys the level cap first: SMS 6
		press(FIRE);
		waitForTop("app.screen.BasePanel$ActivateDialog", 5000);
		press(SOFT_LEFT);
		sendUnpaid(6, mall);
		// The unpaid answer leaves the level at 17 and the cap locked.
		assertEquals(17, number(call(board, "getLevel")));
		assertFalse((Boolean) save("isExtraSlotUnlocked"));
		closeMall(mall);
		assertNoErrors();
	}
}
