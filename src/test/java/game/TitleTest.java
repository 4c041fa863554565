package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 4-10: the title menu (game.intro.ChapterScene → dkii.scene.MenuScreen). The methods share
 * one MIDlet and run in name order; exit ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
	/** The coverWord.png glyph cells of each entry (MenuScreen.entryWords), 17 px wide. */
	private static final int[][] WORDS = { { 0, 1, 2, 3 }, { 2, 3, 4, 5 }, { 2, 3, 6, 7 }, { 2, 3, 10, 11 },
			{ 2, 3, 8, 9 } };

	private static Object menu() throws Exception {
		return top();
	}

	/** Waits until the word strip has drawn the glyphs of the given entry. */
	private static void waitForWord(final int entry) throws Exception {
		clearTexts();
		final Object image = call("app.sprite.ResourceLoader", "getImage", "coverWord.png");
		waitFor("the word of entry " + entry, new Check() {
			public boolean ok() throws Exception {
				List<Integer> drawn = regionsOf(image);
				if (drawn.size() < 4)
					return false;
				List<Integer> last = drawn.subList(drawn.size() - 4, drawn.size());
				for (int i = 0; i < 4; i++)
					if (last.get(i) != WORDS[entry][i] * 17)
						return false;
				return true;
			}
		});
	}

	/** Steps right from the current entry to the given one. */
	private static void select(int entry) throws Exception {
		while ((Integer) field(menu(), "selectedIndex") != entry)
			press(RIGHT);
	}

	private static void waitForMenuOnTop() throws Exception {
		waitForTop("dkii.scene.MenuScreen", 5000);
	}

	/**
	 * Jobs 4 and 5: any key shows the word strip and arrows, both painted; ←/→ and 4/6 pick,
	 * wrapping over 5. The music is off here, so the title's music starts at volume 0.
	 */
	@Test
	public void a_anyKeyShowsThePaintedMenuAndArrowsPickWithWrap() throws Exception {
		toTitle(false);
		Object menu = menu();
		Object wordImage = call("app.sprite.ResourceLoader", "getImage", "coverWord.png");
		clearTexts();
		frames(5);
		assertTrue("no words before a key", regionsOf(wordImage).isEmpty());

		press(FIRE);
		assertNotNull("a key adds the word strip", call(field(menu, "wordStrip"), "getParent"));
		assertEquals("the key only shows the menu", 0, field(menu, "selectedIndex"));
		assertEquals("dkii.scene.MenuScreen", name(top()));
		waitForWord(0);

		// ← wraps from the first entry to the last; the arrow shifts for one paint, then clears
		press(LEFT);
		assertEquals(4, field(menu, "selectedIndex"));
		waitForWord(4);
		final Object left = field(menu, "leftArrow"), right = field(menu, "rightArrow");
		waitFor("the left arrow to be painted (its press flag clears when drawn)",
				() -> field(left, "pressed").equals(false));
		// → wraps from the last entry back to the first
		press(RIGHT);
		assertEquals(0, field(menu, "selectedIndex"));
		waitForWord(0);
		waitFor("the right arrow to be painted", () -> field(right, "pressed").equals(false));
		press('6');
		assertEquals(1, field(menu, "selectedIndex"));
		waitForWord(1);
		press('4');
		assertEquals(0, field(menu, "selectedIndex"));
		waitForWord(0);
		assertNoErrors();
	}

	/**
	 * Job 7: help menu ↑↓ over 4 sections (wrapping), OK opens one, ←→ pages (wrapping), SR back to
	 * the menu, SR closes. (No section is taller than the 256 px view at 240x320, so held ↑↓ has
	 * nothing to scroll.)
	 */
	@Test
	public void b_helpSectionsAndPages() throws Exception {
		select(1);
		press(FIRE);
		waitForTop("app.screen.HelpScreen", 5000);
		Object help = top();
		waitForText("4.城镇功能");
		press(UP);
		assertEquals("↑ wraps to the last section", 3, field(help, "sectionIndex"));
		press(DOWN);
		press(DOWN);
		press(DOWN);
		assertEquals(2, field(help, "sectionIndex"));
		press(FIRE);
		clearTexts();
		waitForText("第1/4页");
		waitForText("铭文");
		press(LEFT);
		clearTexts();
		waitForText("第4/4页");
		waitForText("装备强化");
		press(RIGHT);
		press(RIGHT);
		clearTexts();
		waitForText("第2/4页");
		waitForText("装备品质");

		press(SOFT_RIGHT);
		assertEquals("SR goes back to the menu", 0, field(help, "mode"));
		assertEquals("the section stays chosen", 2, field(help, "sectionIndex"));
		press(UP);
		press(UP);
		press('5');
		clearTexts();
		waitForText("左移: 4键/左键");
		press(SOFT_RIGHT);
		press(SOFT_RIGHT);
		waitForMenuOnTop();
		assertNoErrors();
	}

	/** Job 8: about shows the game name and publisher lines; SR closes. */
	@Test
	public void c_aboutAndBack() throws Exception {
		select(2);
		clearTexts();
		press(FIRE);
		waitForTop("app.screen.AboutScreen", 5000);
		waitForText("关于信息");
		waitForText("暗黑启示录");
		press(SOFT_RIGHT);
		waitForMenuOnTop();
		assertNoErrors();
	}

	/** Job 9: the music option opens on 关, OK sets 0/20/40 and closes, SR closes unchanged. */
	@Test
	public void d_optionsSetTheVolume() throws Exception {
		select(3);
		press(FIRE);
		waitForTop("app.screen.OptionScreen", 5000);
		waitForText("大");
		Object list = field(top(), "levelList");
		assertEquals("opens on 关", 0, call(list, "getSelectedIndex"));
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitForMenuOnTop();
		assertEquals("大 sets the volume to 40", 40, staticField("app.sprite.AudioManager", "volume"));

		press(FIRE);
		waitForTop("app.screen.OptionScreen", 5000);
		press(DOWN);
		press(SOFT_RIGHT);
		waitForMenuOnTop();
		assertEquals("SR leaves the volume as it was", 40, staticField("app.sprite.AudioManager", "volume"));

		press(FIRE);
		waitForTop("app.screen.OptionScreen", 5000);
		press(DOWN);
		press(SOFT_LEFT);
		waitForMenuOnTop();
		assertEquals("SL on 小 sets 20", 20, staticField("app.sprite.AudioManager", "volume"));

		press(FIRE);
		waitForTop("app.screen.OptionScreen", 5000);
		press(UP);
		press(UP);
		press('5');
		waitForMenuOnTop();
		assertEquals("5 on 关 sets 0", 0, staticField("app.sprite.AudioManager", "volume"));
		assertNoErrors();
	}

	/**
	 * Job 6: SL on the start entry wipes to hero select (its music starts with the music off, as
	 * set above, without an error); its SR returns to the title.
	 */
	@Test
	public void e_startOpensHeroSelect() throws Exception {
		select(0);
		press(SOFT_LEFT);
		waitForScene("game.intro.TownMusicScene", 10000);
		waitForTop("app.ui.statues.StatueSelectScreen", 10000);
		frames(10);
		press(SOFT_RIGHT);
		waitForScene("game.intro.ChapterScene", 10000);
		waitForMenuOnTop();
		assertNoErrors();
	}

	/** Job 10: the exit entry stops the game loop, drops the scene and ends the MIDlet. */
	@Test
	public void z_exitEndsTheMidlet() throws Exception {
		press(FIRE);
		select(4);
		waitForWord(4);
		final Object view = call("game.ui.GameView", "getCurrent");
		press(FIRE);
		waitFor("the game loop to end", new Check() {
			public boolean ok() throws Exception {
				return call(view, "getThread") == null;
			}
		});
		assertNull("the scene is torn down", call(view, "getScene"));
		assertNoErrors();
	}
}
