package game;

import static game.GameDriver.*;
import static game.Play.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 70-72: the pause overlay, the saves the game makes by itself, and loading them when the
 * MIDlet starts again. The record stores are kept as files (MicroEmulator's "--rms file") under a
 * fresh user.home, and the second start is a new MIDlet in the same JVM, as the phone's next
 * launch. The tests run in name order, each going on from where the last one stopped.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
	private static final String SM = "dkii.game.SaveManager";
	private static final String OVERLAY = "game.intro.GameScreen$PauseOverlay";

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	private static int playerState() throws Exception {
		return ((Number) call(staticField("app.sprite.AudioManager", "player"), "getState")).intValue();
	}

	private static int savedPoints() throws Exception {
		DataInputStream in = savedSlot();
		in.readBoolean();
		return in.readInt();
	}

	private static int savedTier() throws Exception {
		DataInputStream in = savedSlot();
		in.skipBytes(10);
		return in.readByte();
	}

	/** Job 70: the overlay holds the town until 继续游戏 (SL), which restarts the music; 返回主菜单 (SR) asks first. */
	@Test
	public void a_thePauseOverlayHoldsTheTown() throws Exception {
		final File home = Files.createTempDirectory("savetest").toFile();
		System.setProperty("user.home", home.getPath());
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				delete(home);
			}
		});
		options = new String[] { "--rms", "file" };
		toTown(0, 3);
		// the intro chain's last step (held OK at the general store) saves both records as it closes;
		// SL goes through it (a held OK would go on to open the store under it)
		hold(FIRE, 2);
		while (((Number) call(SM, "getStoryStep")).intValue() < 4 || name(call(TownDriver.town(), "getLast")).endsWith("VillageQuestScene"))
			press(SOFT_LEFT);
		assertTrue(new File(home, ".microemulator/suite-null/DA System TX.rs").isFile());
		assertEquals(4, savedPoints());
		assertEquals(400, playerState()); // music_town plays

		clearTexts();
		org.microemu.MIDletAccess host = org.microemu.MIDletBridge.getMIDletAccess(org.microemu.MIDletBridge.getCurrentMIDlet());
		host.pauseApp();
		assertNotEquals("the overlay comes when the game is back", OVERLAY, name(top()));
		host.startApp();
		waitForTop(OVERLAY, 3000);
		waitForText("游戏暂停中");
		waitForText("继续游戏");
		waitForText("返回主菜单");
		assertEquals("the music stops", 300, playerState());
		int x0 = x(TownDriver.cursor());
		hold(LEFT, 3);
		assertEquals("the town is frozen", x0, x(TownDriver.cursor()));
		press(SOFT_LEFT);
		waitForTop("dkii.town.TownScreen", 3000);
		assertEquals("the music goes on", 400, playerState());

		pauseAndResume();
		waitForTop(OVERLAY, 3000);
		press(SOFT_RIGHT);
		waitForTop("app.screen.ConfirmExitScreen", 3000);
		frames(2);
		clearTexts();
		waitForText("是否返回封面？");
		press(SOFT_RIGHT);
		waitForTop(OVERLAY, 3000);
		frames(2);
		press(SOFT_LEFT);
		waitForTop("dkii.town.TownScreen", 3000);
		frames(2);

		// no overlay over a purchase screen
		press(SOFT_LEFT);
		waitShown("app.shop.purchase.ActionMenu");
		press(DOWN);
		press(DOWN);
		press(FIRE); // 三倍经验与金钱获取
		waitForTop("app.shop.purchase.SmsPurchaseScreen", 3000);
		pauseAndResume();
		assertEquals("app.shop.purchase.SmsPurchaseScreen", name(top()));
		press(SOFT_RIGHT);
		waitShown("app.shop.purchase.ActionMenu");
		press(SOFT_RIGHT);
		waitForTop("dkii.town.TownScreen", 3000);
		assertNoErrors();
	}

	/** Job 71: a quest saves the hero at once, and leaving the world map saves it again. */
	@Test
	public void b_theGameSavesTheHeroByItself() throws Exception {
		assertEquals(0, savedTier());
		call(stats(), "setFlag", 12, true); // the last flag of the set
		questZero();
		assertEquals("the quest saves at once", 1, savedTier());
		townToWorld();
		assertEquals("the world map moves the town step on", 5, ((Number) call(SM, "getStoryStep")).intValue());
		assertEquals("not yet saved", 4, savedPoints());
		moveTo(marker(), 110, 240);
		hold(FIRE, 2); // node 0: back to town
		waitForTop("dkii.town.TownScreen", 10000);
		assertEquals("saved on leaving the world map", 5, savedPoints());
		assertNoErrors();
	}

	/** Job 70 on the title: no 返回主菜单 there, SR leaves the overlay up, SL takes it away. Then the exit entry. */
	@Test
	public void c_onTheTitleOnlyContinueLeavesTheOverlay() throws Exception {
		pauseToTitle();
		frames(2);

		clearTexts();
		pauseAndResume();
		waitForTop(OVERLAY, 3000);
		waitForText("游戏暂停中");
		assertFalse(texts().contains("返回主菜单"));
		press(SOFT_RIGHT);
		frames(5);
		assertEquals("SR changes nothing visible", OVERLAY, name(top()));
		press(SOFT_LEFT);
		waitForTop("dkii.scene.MenuScreen", 3000);
		frames(2);

		press(FIRE);
		press(LEFT); // entry 4, exit
		final Object view = call("game.ui.GameView", "getCurrent");
		press(FIRE);
		waitFor("the MIDlet to end", new Check() {
			public boolean ok() throws Exception {
				return call(view, "getThread") == null;
			}
		});
		assertNoErrors();
	}

	/** Job 72: the next start loads both records; slot 0 continues in town where it was left. */
	@Test
	public void d_theNextStartLoadsTheSaves() throws Exception {
		restart();
		toTitle(true);
		assertTrue((Boolean) call(SM, "isSlotActive", 0));
		assertTrue((Boolean) call(SM, "isSlotFlagged"));
		assertEquals(5, ((Number) call(SM, "getStoryStep")).intValue());
		assertEquals("quest 0 is done", 1, ((Number) call(stats(), "getStageCode")).intValue());
		assertEquals(2, ((Number) call(stats(), "getUnlockedStages")).intValue());
		assertTrue("every flag is saved", (Boolean) call(stats(), "getFlag", 12));

		press(FIRE);
		press(FIRE);
		waitForTop("app.ui.statues.StatueSelectScreen", 10000);
		press(FIRE); // Continue
		press(FIRE); // either entry of the action menu
		press(FIRE); // the first difficulty
		waitForScene("game.intro.MainMenuScene", 10000);
		waitForTop("dkii.town.TownScreen", 10000);
		assertEquals("no intro chain again", 5, ((Number) call(SM, "getStoryStep")).intValue());
		townToWorld();
		assertEquals("node 1 stays open", 1, markedNode());
		assertNoErrors();
	}
}
