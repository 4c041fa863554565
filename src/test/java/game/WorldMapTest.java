package game;

import static game.GameDriver.*;
import static game.Play.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 48-54, the world map, played by keys from the town after quest 0 (the knight, slot 0). The
 * tests share one MIDlet and run in name order, each going on from where the last one stopped.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMapTest {
	private static final String MAP = "world.map.WorldMapScreen";

	/** Job 48: held arrows move the marker 8 px a frame; open nodes light up with their name, locked ones do not. */
	@Test
	public void a_theMarkerMovesAndLightsOpenNodes() throws Exception {
		toWorld(true);
		// quest 0 opened node 1 (rank 2), and its "!" node is where the marker starts
		assertEquals(2, ((Number) call(stats(), "getUnlockedStages")).intValue());
		assertEquals(119, x(marker()));
		assertEquals(1, markedNode());
		final int x0 = x(marker());
		holdUntil(RIGHT, 2000, new Check() {
			public boolean ok() throws Exception {
				return x(marker()) != x0;
			}
		});
		assertTrue("moves in 8 px steps", x(marker()) > x0 && (x(marker()) - x0) % 8 == 0);

		moveTo(marker(), 76, 196); // node 2 is not open yet
		assertEquals(-1, markedNode());
		moveTo(marker(), 110, 240);
		assertEquals(0, markedNode());
		clearTexts();
		waitForText("晨光议会");
		moveTo(marker(), 20, 248); // node 14, the tower, is open from the start
		assertEquals(14, markedNode());
		clearTexts();
		waitForText("遗忘之岛");
		assertNoErrors();
	}

	/** Jobs 50 and 52: held OK on node 1 slides in its areas with level range and boss; SR closes. */
	@Test
	public void b_theFirstAreaShowsItsStageDetail() throws Exception {
		moveTo(marker(), 119, 219);
		assertEquals(1, markedNode());
		clearTexts();
		hold(FIRE, 2);
		waitShown("dkii.d.stage.StageDetailPanel");
		waitForText("1~3"); // area 0: levels 1..3 at the first difficulty
		waitForText("BOSS: 怪物24");
		waitForText("恶魔洞穴");
		press(SOFT_RIGHT);
		waitForTop(MAP, 3000);
		frames(2);
		assertEquals("game.intro.WorldMusicScene", name(scene()));
		assertNoErrors();
	}

	/** Job 53: held OK on node 14 opens the floor select, floors 1..best+1, ←→ ±1, ↑↓ ±10, SR closes. */
	@Test
	public void c_theTowerFloorSelectStaysWithinTheFloorsReached() throws Exception {
		moveTo(marker(), 20, 248);
		hold(FIRE, 2);
		Object select = waitShown("dkii.d.stage.StageSelectScreen");
		press(RIGHT); // best floor 0: only floor 1
		assertEquals(0, field(select, "selectedStage"));
		press(SOFT_RIGHT);
		waitForTop(MAP, 3000);
		frames(2);

		call("dkii.game.SaveManager", "updateBestFloor", 12); // as if floor 13 had been reached
		hold(FIRE, 2);
		Object again = waitShown("dkii.d.stage.StageSelectScreen");
		press(RIGHT);
		assertEquals(1, field(again, "selectedStage"));
		press(DOWN);
		assertEquals(11, field(again, "selectedStage"));
		press(DOWN);
		assertEquals("no further than best+1", 12, field(again, "selectedStage"));
		clearTexts();
		waitForText("13");
		press(UP);
		assertEquals(2, field(again, "selectedStage"));
		press(LEFT);
		press(LEFT);
		press(LEFT);
		assertEquals(0, field(again, "selectedStage"));
		press(SOFT_RIGHT);
		waitForTop(MAP, 3000);
		frames(2);
		assertNoErrors();
	}

	/** Job 54: SL opens the item mall and SR the game menu; either freezes the map and SR closes it. */
	@Test
	public void d_softKeysOpenTheMallAndTheMenu() throws Exception {
		press(SOFT_LEFT);
		waitShown("app.shop.purchase.ActionMenu");
		int x0 = x(marker());
		hold(LEFT, 3);
		assertEquals("the overlay takes the keys", x0, x(marker()));
		press(SOFT_RIGHT);
		waitForTop(MAP, 3000);
		frames(2);
		press(SOFT_RIGHT);
		waitShown("app.screen.MainMenuScreen");
		hold(LEFT, 3);
		assertEquals(x0, x(marker()));
		press(SOFT_RIGHT);
		waitForTop(MAP, 3000);
		frames(2);
		assertNoErrors();
	}

	/** Job 49: held OK on node 0 goes back to the town. */
	@Test
	public void e_nodeZeroLeadsBackToTown() throws Exception {
		moveTo(marker(), 110, 240);
		assertEquals(0, markedNode());
		hold(FIRE, 2);
		waitForScene("game.intro.MainMenuScene", 10000);
		waitForTop("dkii.town.TownScreen", 10000);
		assertNoErrors();
	}

	/**
	 * Job 51 [buy]: once quest 4 opens node 2, held OK there asks for the full version; the
	 * purchase fails and the node stays locked.
	 */
	@Test
	public void f_laterNodesAskForThePurchaseThatFails() throws Exception {
		// as if the first boss and quests 2 and 3 were done: quest 4 waits at the general store
		call(stats(), "setTier", 4);
		quest(3);
		assertEquals(3, ((Number) call(stats(), "getUnlockedStages")).intValue());
		townToWorld();
		assertEquals("the marker starts on the next quest's node", 2, markedNode());
		clearTexts();
		waitForText("雨月森林");

		hold(FIRE, 2);
		waitForTop("app.screen.BasePanel$ActivateDialog", 3000);
		frames(2);
		press(SOFT_LEFT);
		waitForTop("app.shop.purchase.SmsPurchaseScreen", 3000);
		frames(2);
		clearTexts();
		press(SOFT_LEFT);
		waitForText("发送短信失败！");
		// nothing of the full version (job 69's ending lies behind it) is granted
		assertFalse(((Boolean) call("dkii.game.SaveManager", "isEndingSeen")));
		assertEquals(0, ((Number) call("dkii.game.SaveManager", "getRank")).intValue());
		waitForTop("app.shop.purchase.SmsPurchaseScreen", 5000);
		press(SOFT_RIGHT);
		waitForTop(MAP, 3000);
		frames(2);

		hold(FIRE, 2);
		waitForTop("app.screen.BasePanel$ActivateDialog", 3000);
		frames(2);
		press(SOFT_RIGHT);
		waitForTop(MAP, 3000);
		frames(2);
		assertEquals("game.intro.WorldMusicScene", name(scene()));
		assertNoErrors();
	}
}
