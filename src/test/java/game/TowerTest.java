package game;

import static game.GameDriver.*;
import static game.Play.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 66 and 67, the tower (world node 14, open from the start), played by keys with the knight
 * (slot 0). The tests share one MIDlet and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TowerTest {
	private static final String SM = "dkii.game.SaveManager";
	private static final String TOWER = "dkii.actor.GameScene$TowerScene";

	private static int number(Object o) {
		return ((Number) o).intValue();
	}

	/** Floor f holds 8 monsters of ids 0..17 at level f. */
	private static void assertFloorMonsters(int floor) throws Exception {
		assertEquals(8, alive().size());
		for (Object m : alive()) {
			assertEquals(floor, number(call(m, "getRange")));
			assertTrue(number(call(m, "getMonsterId")) <= 17);
		}
	}

	/** Job 66: clearing the 8 monsters of a floor shows the banner, then the next floor; the best floor is kept. */
	@Test
	public void a_aClearedFloorLeadsToTheNextOne() throws Exception {
		toWorld(false);
		moveTo(marker(), 20, 248);
		assertEquals(14, markedNode());
		hold(FIRE, 2);
		waitShown("dkii.d.stage.StageSelectScreen");
		clearTexts();
		press(FIRE);
		waitForScene("game.intro.StageScene", 10000);
		waitForTop(TOWER, 10000);
		waitForText("第1层");
		assertFloorMonsters(1);

		clearRoom(90000);
		clearTexts();
		waitForText("秒后进入下一层");
		waitFor("the next floor", 10000, new Check() {
			public boolean ok() throws Exception {
				return number(call(battle(), "getLevel")) == 1 && name(top()).equals(TOWER);
			}
		});
		waitForText("第2层");
		assertEquals("best floor", 1, number(call(SM, "getBestFloor")));
		assertFloorMonsters(2);
		assertNoErrors();
	}

	/** Job 67: at HP 0 with no potions left the tower run fails: deaths +1 and back to the town. */
	@Test
	public void b_aFailedRunGoesBackToTown() throws Exception {
		Object deck = call(SM, "getCurrentDeck");
		int deaths0 = number(call(deck, "getRound"));
		call(SM, "setLives", 0); // as if every potion were drunk
		call(hero(), "takeDamage", number(call(hero(), "getHealth")) - 1); // and the hero worn down to its last point
		clearTexts();
		fight(30000, false, false, new Check() { // walks up to a monster and lets it hit
			public boolean ok() throws Exception {
				return name(call(battle(), "getLast")).equals("dkii.actor.stage.FailScene");
			}
		});
		waitForText("挑战失败！");
		waitForText("秒后返回城镇");
		assertEquals(deaths0 + 1, number(call(deck, "getRound")));
		waitForScene("game.intro.MainMenuScene", 15000);
		waitForTop("dkii.town.TownScreen", 10000);
		assertNoErrors();
	}
}
