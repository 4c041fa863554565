package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 11, 13, 14 and 15: hero select (game.intro.TownMusicScene → StatueSelectScreen). New game
 * (job 12) is the route of TutorialTest. The methods share one MIDlet and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeroSelectTest {
	private static final String SAVE = "dkii.game.SaveManager";

	private static Object heroSelect() throws Exception {
		waitForTop("app.ui.statues.StatueSelectScreen", 10000);
		return top();
	}

	private static String heroName(int slot) throws Exception {
		return (String) field(((Object[]) staticField("dkii.game.GameData", "heroBases"))[slot], "name");
	}

	/** Waits until the statues stop turning and the chosen hero's name is drawn. */
	private static void waitForHero(final Object screen, int slot) throws Exception {
		waitFor("the statues to stop", new Check() {
			public boolean ok() throws Exception {
				for (Object statue : (Object[]) field(screen, "statues"))
					if (!field(statue, "posX").equals(field(statue, "targetX")))
						return false;
				return true;
			}
		});
		assertEquals(slot, field(screen, "selected"));
		assertEquals("the chosen statue is the current save slot", slot, call(SAVE, "getCurrentSlot"));
		clearTexts();
		waitForText(heroName(slot));
		waitForText(call(call(SAVE, "getBoard", slot), "getLevel") + " 职业说明" + (slot + 1));
	}

	/** Jobs 11 and 15: ←/→ and 4/6 turn the statues over the three slots (wrapping); SR returns. */
	@Test
	public void a_chooseSlotThenBackToTheTitle() throws Exception {
		toTitle(true);
		press(FIRE);
		press(FIRE);
		Object screen = heroSelect();
		frames(10);
		assertNoErrors(); // the statues paint without throwing
		waitForHero(screen, 0);

		press(RIGHT);
		waitForHero(screen, 1);
		press('6');
		waitForHero(screen, 2);
		press(RIGHT);
		waitForHero(screen, 0);
		press(LEFT);
		waitForHero(screen, 2);
		press('4');
		waitForHero(screen, 1);

		press(SOFT_RIGHT);
		waitForScene("game.intro.ChapterScene", 10000);
		waitForTop("dkii.scene.MenuScreen", 10000);
		assertNoErrors();
	}

	/**
	 * Jobs 13, 14 and 15: OK on a slot that finished the tutorial opens the action menu; both of
	 * its ("") entries open the difficulty menu, whose rows above the rank are greyed and refused;
	 * SR hides each menu; OK on an allowed row sets the difficulty and wipes to the town.
	 */
	@Test
	public void b_continueAFinishedSlotThroughTheDifficultyMenu() throws Exception {
		// slot 1 has finished the tutorial, as a saved game would have it
		call(SAVE, "setCurrentSlot", 1);
		call(SAVE, "setSlotFlag", true);
		call(SAVE, "setStoryStep", 4);
		call(SAVE, "saveHeroData");
		call(SAVE, "setLevel", 2);
		press(FIRE);
		press(FIRE);
		Object screen = heroSelect();
		waitForHero(screen, 1);
		Object actionMenu = field(screen, "actionMenu");
		Object slotMenu = field(screen, "slotMenu");

		press(FIRE);
		waitFor("the action menu", () -> top() == actionMenu);
		assertEquals("game.intro.TownMusicScene", name(scene()));
		press(SOFT_RIGHT);
		waitFor("SR to hide the action menu", () -> top() == screen);

		// entry 1 (restart) is labelled "" like entry 0, so it continues too: no reset, no story
		press(FIRE);
		waitFor("the action menu", () -> top() == actionMenu);
		press(DOWN);
		assertEquals(1, call(actionMenu, "getSelectedIndex"));
		press(FIRE);
		waitFor("the difficulty menu", () -> top() == slotMenu);
		assertEquals("the slot is not reset", true, call(SAVE, "isSlotFlagged"));
		assertEquals(4, call(SAVE, "getStoryStep"));
		assertEquals(0, (int) (Byte) call(SAVE, "getRank"));
		assertEquals("rows above the rank are greyed", 0x646464, call(call(slotMenu, "getButton", 1), "getColor"));
		assertEquals(0xffffff, call(call(slotMenu, "getButton", 0), "getColor"));

		press(DOWN);
		press(FIRE);
		frames(5);
		assertTrue("a row above the rank is refused", top() == slotMenu);
		assertEquals(2, call(SAVE, "getLevel"));
		press(SOFT_RIGHT);
		waitFor("SR to hide the difficulty menu", () -> top() == actionMenu);

		press(UP);
		press(FIRE);
		waitFor("the difficulty menu", () -> top() == slotMenu);
		press(UP);
		press(FIRE);
		waitForScene("game.intro.MainMenuScene", 10000);
		assertEquals("the row sets the difficulty", 0, call(SAVE, "getLevel"));
		assertEquals(1, call(SAVE, "getCurrentSlot"));
		waitForTop("dkii.town.TownScreen", 10000);
		assertNoErrors();
	}
}
