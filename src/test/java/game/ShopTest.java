package game;

import static game.GameDriver.*;
import static game.TownDriver.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 28-35: the NPC shop screens. One MIDlet in the town (points 4) plays the tests in name
 * order; the gamble fills the bag that the later screens work on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	@After
	public void leaveOverlays() throws Exception {
		TownDriver.leaveOverlays();
	}

	static final String ITEM_MENU = "app.screen.BasePanel$ItemMenu";

	static Object bag(int i) throws Exception {
		return save("getBagItem", i);
	}

	static int index(Object card) throws Exception {
		return number(call(card, "getIndex"));
	}

	static Object goldLabel(Object shop, String field) throws Exception {
		return call(field(shop, field), "getCountLabel");
	}

	/** OK on the shop's cursor, then the item-menu option at that index. */
	static Object chooseOption(int option) throws Exception {
		press(FIRE);
		Object menu = waitForPanelMenu();
		for (int i = 0; i < option; i++)
			press(DOWN);
		press(FIRE);
		return menu;
	}

	/** The item menu an OK opened on the root; its owner has slid in, so it takes the keys. */
	static Object waitForPanelMenu() throws Exception {
		waitForTop(ITEM_MENU, 5000);
		return top();
	}

	/** Waits until the closed overlays are gone from the root and the shop takes the keys again. */
	static void backToShop() throws Exception {
		waitFor("the shop to take the keys", () -> name(top()).equals("dkii.town.TownScreen"));
	}

	static String[] labels(Object menu) throws Exception {
		Object[] buttons = (Object[]) field(menu, "buttons");
		String[] labels = new String[buttons.length];
		for (int i = 0; i < buttons.length; i++)
			labels[i] = String.valueOf(buttons[i]);
		return labels;
	}

	static void closeShop(Object shop) throws Exception {
		press(SOFT_RIGHT);
		waitFor("the screen to close", () -> call(shop, "getParent") == null);
		waitForTown();
	}

	@Test
	public void a_gambleBuysSellsViewsAndDiscards() throws Exception {
		toTown(0, 4);
		// gold stands in for what battles would earn
		save("addGold", 99000);
		talk(4, 0); // 迪拉姆: 装备博彩
		Object shop = waitForShop("app.ui.screen.GambleWindow");
		Object[] slots = (Object[]) field(shop, "itemSlots");

		// three items from the bottom grid row: each costs 5x its value and lands in the bag
		press(UP);
		for (int i = 0; i < 3; i++) {
			Object offered = call(slots[16 + i], "getSkill");
			int price = 5 * (Integer) call(offered, "getValue"), before = gold();
			assertDigits("the preview shows the price", String.valueOf(price), field(field(shop, "itemInfo"), "countLabel"));
			Object menu = chooseOption(0);
			assertArrayEquals(new String[] { "博彩", "返回" }, labels(menu));
			assertEquals("购买了" + call(offered, "getName"), message());
			assertEquals(before - price, gold());
			assertEquals(index(offered), index(bag(i)));
			assertNotSame("the slot is re-rolled", offered, call(slots[16 + i], "getSkill"));
			assertDigits(String.valueOf(gold()), goldLabel(shop, "goldText"));
			backToShop();
			press(RIGHT);
		}

		// own items: 查看 opens the item info, 卖出 gives a quarter of the value, 丢弃 clears
		press(LEFT);
		press(LEFT);
		press(LEFT);
		press(DOWN); // to bag cell 0
		assertDigits("own items show the sell price", String.valueOf(number(call(bag(0), "getQuarterValue"))),
				field(field(shop, "itemInfo"), "countLabel"));
		Object menu = chooseOption(0);
		assertArrayEquals(new String[] { "查看", "卖出", "装备", "丢弃", "返回" }, labels(menu));
		Object info = waitForPanel("app.screen.ItemInfoScreen");
		assertSame(bag(0), field(info, "item"));
		press(SOFT_RIGHT);
		waitFor("the item info to close", () -> call(info, "getParent") == null);
		backToShop();
		press(RIGHT); // bag cell 1
		int value = (Integer) call(bag(1), "getValue"), before = gold();
		String name = (String) call(bag(1), "getName");
		chooseOption(1);
		assertEquals("出售了" + name, message());
		assertEquals(before + value / 4, gold());
		assertTrue((Boolean) call(bag(1), "isEmpty"));
		assertDigits(String.valueOf(gold()), goldLabel(shop, "goldText"));
		backToShop();
		press(RIGHT); // bag cell 2
		chooseOption(3);
		waitFor("the discarded item", () -> (Boolean) call(bag(2), "isEmpty"));
		backToShop();
		assertFalse("the first item stays", (Boolean) call(bag(0), "isEmpty"));
		closeShop(shop);
		assertNoErrors();
	}

	@Test
	public void b_appraiseRevealsForTheValue() throws Exception {
		talk(3, 1); // 艾琳: 装备鉴定
		Object shop = waitForShop("app.ui.screen.AppraiseWindow");
		Object item = bag(0);
		assertFalse((Boolean) call(item, "isRevealed"));
		int before = gold(), value = (Integer) call(item, "getValue");
		clearTexts();
		waitForText("鉴定费用:");
		assertDigits(String.valueOf(value), field(field(shop, "itemInfo"), "icon"));
		Object menu = chooseOption(0);
		assertArrayEquals(new String[] { "鉴定", "查看", "装备", "丢弃", "返回" }, labels(menu));
		assertEquals("鉴定" + call(item, "getName") + "完成", message());
		assertTrue((Boolean) call(item, "isRevealed"));
		assertEquals(before - value, gold());
		assertDigits(String.valueOf(gold()), goldLabel(shop, "goldText"));
		backToShop();
		// the extras show instead of the cost
		int extra = 0;
		for (int i = 0; i < 4 && extra == 0; i++)
			extra = number(call(item, "getExtra", i));
		assertTrue("appraising reveals at least one extra", extra > 0);
		clearTexts();
		waitForText("+" + extra);

		// revealed: no 鉴定 any more; 返回 only closes the menu
		Object revealed = chooseOption(3);
		assertArrayEquals(new String[] { "查看", "装备", "丢弃", "返回" }, labels(revealed));
		waitFor("the menu to close", () -> !(Boolean) call(revealed, "isFocusable"));
		assertEquals(before - value, gold());
		backToShop();
		closeShop(shop);
		assertNoErrors();
	}

	/** The dialog shows its count as "< q/max >" and the price q x 20. */
	static void assertCount(Object dialog) throws Exception {
		int q = (Integer) field(dialog, "quantity");
		assertEquals("< " + q + "/5 >", String.valueOf(field(dialog, "countText")));
		assertDigits(String.valueOf(q * 20), call(field(dialog, "priceText"), "getCountLabel"));
	}

	@Test
	public void c_potionCountDialog() throws Exception {
		// potions at the cap: nothing to buy
		assertEquals(save("getEnergy"), save("getLives"));
		talk(3, 0); // 艾琳: 购买药剂
		assertEquals("药剂已满，无需购买", message());
		waitForTown();

		// after using 5 potions: held arrows pick the count, price 20 each
		save("setLives", 5);
		talk(3, 0);
		waitFor("the count dialog", () -> name(top()).equals("dkii.town.TownScreen")
				&& name(call(townScreen(), "getLast")).equals("app.ui.screen.BuyCountDialog"));
		Object dialog = call(townScreen(), "getLast");
		clearTexts();
		waitForText("< 0/5 >");
		holdUntil(RIGHT, 3000, () -> (Integer) field(dialog, "quantity") > 0);
		assertCount(dialog);
		hold(DOWN, 2);
		assertEquals(5, field(dialog, "quantity"));
		holdUntil(LEFT, 3000, () -> (Integer) field(dialog, "quantity") < 5);
		assertCount(dialog);
		hold(UP, 2);
		assertEquals(0, field(dialog, "quantity"));
		hold(DOWN, 2);
		assertCount(dialog);

		// too little gold: a message, and the dialog stays
		int gold = gold();
		save("spendGold", gold - 99);
		press(SOFT_LEFT);
		assertEquals("金币不够", message());
		backToShop();
		assertSame(dialog, call(townScreen(), "getLast"));
		assertEquals(5, number(save("getLives")));
		save("addGold", gold - 99);

		// SL buys 5 for 100 (a held OK would go on to the store's spot under the dialog)
		press(SOFT_LEFT);
		waitForTown();
		assertEquals(10, number(save("getLives")));
		assertEquals(gold - 100, gold());
		assertNoErrors();
	}

	@Test
	public void d_treasureShopPurchaseIsUnpaid() throws Exception {
		talk(4, 1); // 迪拉姆: 购买宝物
		Object shop = waitForShop("app.ui.screen.TreasureShopWindow");
		Object[] slots = (Object[]) field(shop, "itemSlots");
		// the knight's special 135 and set piece 153
		assertEquals(135, index(call(slots[0], "getSkill")));
		assertEquals(153, index(call(slots[1], "getSkill")));
		assertTrue((Boolean) call(call(slots[2], "getSkill"), "isEmpty"));

		press(UP);
		press(UP);
		press(UP); // main grid cell 0
		Object menu = chooseOption(0);
		assertArrayEquals(new String[] { " 购买 ", "查看", "返回" }, labels(menu));
		waitForTop("app.shop.purchase.SmsPurchaseScreen", 5000);
		Object sms = top();
		clearTexts();
		press(SOFT_LEFT);
		waitForText("发送短信中，请稍后");
		assertEquals("发送短信失败！", message());
		assertSame("the purchase screen stays", sms, top());
		for (int i = 0; i < 64; i++)
			if (i != 0)
				assertTrue("nothing granted", (Boolean) call(bag(i), "isEmpty"));
		press(SOFT_RIGHT);
		waitFor("the purchase screen to close", () -> call(sms, "getParent") == null);
		backToShop();

		// 查看 the special shows its gem's text, the set piece also the set's
		clearTexts();
		chooseOption(1);
		Object info = waitForPanel("app.screen.ItemInfoScreen");
		assertEquals(135, index(field(info, "item")));
		waitForText("特效63");
		press(SOFT_RIGHT);
		waitFor("the item info to close", () -> call(info, "getParent") == null);
		backToShop();
		press(RIGHT);
		clearTexts();
		chooseOption(1);
		Object setInfo = waitForPanel("app.screen.ItemInfoScreen");
		assertEquals(153, index(field(setInfo, "item")));
		waitForText("特效81");
		press(SOFT_RIGHT);
		waitFor("the item info to close", () -> call(setInfo, "getParent") == null);
		backToShop();
		closeShop(shop);

		// after killing monster 19 the shop offers three more
		call(save("getCurrentDeck"), "incrementCount", 19);
		talk(4, 1);
		shop = waitForShop("app.ui.screen.TreasureShopWindow");
		slots = (Object[]) field(shop, "itemSlots");
		assertEquals(136, index(call(slots[2], "getSkill")));
		assertTrue((Boolean) call(call(slots[5], "getSkill"), "isEmpty"));
		closeShop(shop);
		assertNoErrors();
	}

	/** OK on bag cell 0 opens a menu of blank labels; OK on it only closes it. */
	static void blankMenuOnlyCloses(Object shop, int labels) throws Exception {
		Object item = bag(0);
		int index = index(item), level = number(call(item, "getLevel")), gold = gold();
		Object menu = chooseOption(0);
		assertEquals(labels, labels(menu).length);
		for (String label : labels(menu))
			assertEquals("", label);
		backToShop();
		assertSame(shop, call(townScreen(), "getLast"));
		assertEquals(index, index(bag(0)));
		assertEquals(level, number(call(bag(0), "getLevel")));
		assertEquals(gold, gold());
	}

	@Test
	public void e_warehouseBuySellEnhanceAndUltimateOnlyShowBlankMenus() throws Exception {
		// 吉恩: 打开仓库 shows the 48 shared items
		talk(1, 0);
		Object shop = waitForShop("app.ui.screen.GridScreen");
		assertEquals(48, ((Object[]) field(shop, "cells")).length);
		blankMenuOnlyCloses(shop, 5);
		for (int i = 0; i < 48; i++)
			assertTrue("nothing stored", (Boolean) call(save("getItem", i), "isEmpty"));
		closeShop(shop);

		// 巴卡尔: 装备买卖 offers knight items of tier 1..16 and shows the gold
		talk(2, 0);
		shop = waitForShop("app.ui.screen.ShopScreen");
		assertDigits(String.valueOf(gold()), goldLabel(shop, "goldText"));
		int offered = 0;
		for (Object cell : (Object[]) field(shop, "itemCells")) {
			Object card = call(cell, "getSkill");
			if (!(Boolean) call(card, "isEmpty")) {
				offered++;
				assertEquals((byte) 0, call(card, "getKind"));
				int tier = number(call(card, "getTier"));
				assertTrue("tier " + tier, tier >= 1 && tier <= 16);
			}
		}
		assertEquals(18, offered);
		blankMenuOnlyCloses(shop, 5);
		press(UP); // a shop item, with its price: its menu is blank too, nothing is bought
		Object item = call(((Object[]) field(shop, "itemCells"))[16], "getSkill");
		assertDigits(String.valueOf(call(item, "getValue")), field(field(shop, "itemInfo"), "countLabel"));
		blankMenuOnlyCloses(shop, 3);
		closeShop(shop);

		// 巴卡尔: 装备强化 shows cost, chance and level L -> L+1
		talk(2, 1);
		shop = waitForShop("app.ui.screen.InventoryScreen");
		clearTexts();
		waitForText("成功几率:100.00%");
		waitForText("等级 0 → 1");
		assertDigits(String.valueOf(call(bag(0), "getDisplayValue")), field(field(shop, "itemInfo"), "icon"));
		blankMenuOnlyCloses(shop, 5);
		closeShop(shop);

		// 巴卡尔: 究极强化 previews level 20
		talk(2, 2);
		shop = waitForShop("app.ui.screen.SlotScreen");
		clearTexts();
		waitForText("等级 0 → 20");
		blankMenuOnlyCloses(shop, 5);
		closeShop(shop);
		assertNoErrors();
	}
}
