package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Jobs 12, 16 and 17 for the knight (slot 0): new game at hero select, the intro story page by
 * page, and the tutorial (dkii.actor.GameScene.TutorialScene) played to its end in the town.
 * The static helpers also serve TutorialHunterTest.
 */
public class TutorialTest {
	static final String SAVE = "dkii.game.SaveManager";
	/** The tutorial steps that show dialogue and wait for OK. */
	private static final int[] DIALOGUE = { 1, 3, 7, 9, 13, 17, 21, 24 };

	static Object tutorial() throws Exception {
		return field(scene(), "gameScene");
	}

	/** The tutorial step; past the end once the scene has left the tutorial. */
	static int step() throws Exception {
		return name(scene()).equals("game.intro.StageScene") ? (Integer) field(tutorial(), "step") : Integer.MAX_VALUE;
	}

	static Object hero() throws Exception {
		return field(tutorial(), "hero");
	}

	static int num(Object target, String getter) throws Exception {
		return ((Number) call(target, getter)).intValue();
	}

	static void waitForStep(final int step, long ms) throws Exception {
		waitFor("tutorial step " + step, ms, () -> step() == step);
	}

	/**
	 * Plays the scripted part until the given step (or a later one, when the steps between run on
	 * their own): OK on dialogue, waiting through the rest.
	 */
	static void playUntilStep(final int target) throws Exception {
		Check left = limit(30000);
		while (step() < target) {
			assertTrue("stuck at tutorial step " + step() + ", errors " + errors(), left.ok());
			boolean dialogue = false;
			for (int s : DIALOGUE)
				dialogue |= s == step();
			if (dialogue)
				press(FIRE);
			else
				frames(1);
		}
	}

	/** Holds the key until the lesson cursor shows the next prompt. */
	static void holdForPrompt(int key, final int next) throws Exception {
		final Object cursor = field(tutorial(), "cursor");
		holdUntil(key, 5000, () -> num(cursor, "getSequence") == next);
	}

	/** From the title: start, a statue, then new game on it (the story). */
	static void newGameOnSlot(int slot) throws Exception {
		press(FIRE);
		press(FIRE);
		waitForTop("app.ui.statues.StatueSelectScreen", 10000);
		for (int i = 0; i < slot; i++) {
			press(RIGHT);
			frames(8);
		}
		press(FIRE);
		waitForScene("game.intro.StoryScreen", 10000);
		waitFor("the wipe to end", () -> top() == null);
	}

	/** Job 12 (slot 0 is fresh), job 16 (the story page by page) and job 17 (the tutorial). */
	@Test
	public void knightNewGameStoryAndTutorialToTheTown() throws Exception {
		toTitle(true);
		call(SAVE, "setLevel", 1);
		newGameOnSlot(0);
		assertEquals("new game plays on difficulty 0", 0, call(SAVE, "getLevel"));
		assertEquals(0, call(SAVE, "getCurrentSlot"));

		// job 16: OK first completes the typing, then turns the page; page 4 fades in
		final Object story = scene();
		Object text = field(story, "textBox");
		for (int page = 0; page < 3; page++) {
			assertEquals(page, field(story, "page"));
			waitFor("the page to type", () -> (Boolean) call(field(story, "textBox"), "isVisible"));
			assertFalse("page " + page + " types out", (Boolean) call(text, "isFinished"));
			press(FIRE);
			assertTrue("OK completes the page", (Boolean) call(text, "isFinished"));
			assertEquals(page, field(story, "page"));
			press('5');
		}
		assertEquals(3, field(story, "page"));
		press(SOFT_LEFT);
		assertEquals("the first OK on the last page ends the fade", "结束", field(story, "label"));
		press(FIRE);
		waitForScene("game.intro.StageScene", 10000);
		assertEquals("dkii.actor.GameScene$TutorialScene", name(tutorial()));

		// the three heroes walk in; the save's class (knight) is the one played
		Object[] heroes = (Object[]) field(tutorial(), "heroChoices");
		assertEquals("dkii.g.boss.RageBoss", name(heroes[0]));
		assertEquals("dkii.g.boss.BossStage", name(heroes[1]));
		assertEquals("dkii.g.boss.MagicCaster", name(heroes[2]));
		assertSame(heroes[0], hero());
		assertSame(hero(), call("dkii.actor.PlayerCharacter", "getInstance"));

		// dialogue: the first OK completes the line, the next one moves on
		waitForStep(1, 10000);
		Object dialog = field(tutorial(), "dialogText");
		assertFalse((Boolean) call(dialog, "isFinished"));
		press(FIRE);
		assertTrue((Boolean) call(dialog, "isFinished"));
		assertEquals(1, step());
		playUntilStep(9);
		assertNull("the other two heroes have left", call(heroes[1], "getParent"));
		assertNull(call(heroes[2], "getParent"));
		assertNotNull(call(heroes[0], "getParent"));

		// movement lesson: ← → ↓ ↑ held a while each, then attack
		playUntilStep(11);
		int x = num(hero(), "getX"), y = num(hero(), "getY");
		holdForPrompt(LEFT, 1);
		assertTrue("the hero walks left", num(hero(), "getX") < x);
		holdForPrompt(RIGHT, 2);
		holdForPrompt(DOWN, 3);
		assertTrue("the hero walks down", num(hero(), "getY") > y);
		holdForPrompt(UP, 4);
		holdUntil(FIRE, 5000, () -> step() >= 12);
		assertTrue("the hero attacks", num(hero(), "getSequence") == 2 || step() > 12);

		// skill lesson: the knight gets skill 0 on hotkey 9; other keys wait, 9 casts
		playUntilStep(15);
		Object skill = call(SAVE, "getAction", 0);
		assertEquals(1, num(skill, "getLevel"));
		assertEquals(0, num(skill, "getType"));
		assertSame(skill, call(SAVE, "getEquippedAction", 0));
		press(FIRE);
		press('#');
		assertEquals("only 9 ends the skill lesson", 15, step());
		waitFor("the hero to stand", () -> num(hero(), "getSequence") == 0);
		long energy = (Long) call(hero(), "getEnergy");
		press('9');
		assertEquals(16, step());
		assertEquals("9 casts skill 0 (RageBoss.STATE_SKILL_1)", 8, num(hero(), "getSequence"));
		assertTrue("the cast costs rage", (Long) call(hero(), "getEnergy") < energy);

		// one free level-up, then the game menu on 人物状态; SR closes it and the fight starts
		Object board = call(SAVE, "getCurrentBoard");
		assertEquals(1, num(board, "getLevel"));
		waitForStep(17, 10000);
		assertEquals("the free level-up", 2, num(board, "getLevel"));
		playUntilStep(18);
		waitForTop("app.screen.MainMenuScreen", 5000);
		final Object menu = top();
		assertEquals(0, field(menu, "selectedTab"));
		waitFor("the menu to slide in", () -> ((Byte) call(menu, "getState")) == 1);
		press(SOFT_RIGHT);
		waitForStep(19, 10000);

		// wave 0: four monsters of id 0, awake now
		List<Object> wave = monsters();
		assertEquals(4, wave.size());
		for (Object m : wave) {
			assertEquals(0, num(m, "getMonsterId"));
			assertEquals("dkii.g.enemy.ShooterEnemy", name(m));
			assertTrue((Boolean) field(m, "active"));
		}

		// in the fight the game menu opens, but its 返回城镇 is refused
		press(SOFT_RIGHT);
		waitForTop("app.screen.MainMenuScreen", 5000);
		final Object fightMenu = top();
		waitFor("the menu to slide in", () -> ((Byte) call(fightMenu, "getState")) == 1);
		press(LEFT);
		clearTexts();
		press(FIRE);
		waitForTop("app.screen.PauseMenuScreen", 5000);
		final Object pause = top();
		waitFor("the system menu", () -> ((Byte) call(pause, "getState")) == 1);
		for (int i = 0; i < 4; i++)
			press(DOWN);
		press(FIRE);
		waitForText("现在无法返回城镇");
		assertEquals("game.intro.StageScene", name(scene()));
		press(SOFT_RIGHT);
		waitFor("the message to go", () -> top() == pause);
		press(SOFT_RIGHT);
		waitFor("back in the fight", () -> top() == tutorial());

		// fight: kill all four to clear the room
		fight(wave, 90000);
		for (Object m : wave)
			assertFalse("every monster of wave 0 is dead", (Boolean) call(m, "isFocusable"));
		assertTrue("the cleared room moves the tutorial on", step() >= 20);
		assertTrue("the kills gave experience", num(board, "getExperience") > 0 || num(board, "getLevel") > 2);

		// the rest: more dialogue, monsters 2, 2, 14 and 18 appear and wake, the hero walks off
		playUntilStep(23);
		waitForStep(24, 20000);
		final Object tutorial = tutorial();
		for (int i = 0; i < 40 && (Integer) field(tutorial, "lineIndex") < 16; i++)
			press(FIRE);
		assertEquals("line 16 wakes the room", 16, field(tutorial, "lineIndex"));
		List<Integer> ids = new ArrayList<Integer>();
		for (Object m : monsters())
			if ((Boolean) call(m, "isFocusable")) {
				ids.add(num(m, "getMonsterId"));
				assertTrue("woken", (Boolean) field(m, "active"));
			}
		java.util.Collections.sort(ids);
		assertEquals("[2, 2, 14, 18]", ids.toString());
		assertEquals(false, call(SAVE, "isSlotFlagged"));
		playUntilStep(25);
		waitForScene("game.intro.MainMenuScene", 20000);
		assertEquals("walking off sets the slot flag", true, call(SAVE, "isSlotFlagged"));
		assertEquals(0, call(SAVE, "getCurrentSlot"));
		waitForTop("dkii.town.TownScreen", 10000);
		assertNoErrors();
	}

	static List<Object> monsters() throws Exception {
		return new ArrayList<Object>((Vector<?>) call(tutorial(), "getSprites"));
	}

	/**
	 * Plays the free fight as a player would: line up with the first live monster, walk up to it,
	 * face it and hold attack, until the tutorial leaves the fight step.
	 */
	static void fight(List<Object> wave, long ms) throws Exception {
		Check left = limit(ms);
		while (step() == 19) {
			assertTrue("the fight does not end; monsters " + describe(wave), left.ok());
			Object target = null;
			for (Object m : wave)
				if ((Boolean) call(m, "isFocusable") && num(m, "getHealth") > 0) {
					target = m;
					break;
				}
			if (target == null) {
				frames(2);
				continue;
			}
			Object hero = hero();
			int dx = num(target, "getX") - num(hero, "getX"), dy = num(target, "getY") - num(hero, "getY");
			if (Math.abs(dy) > 4)
				hold(dy > 0 ? DOWN : UP, 1);
			else if (Math.abs(dx) > 36)
				hold(dx > 0 ? RIGHT : LEFT, 2);
			else {
				if ((dx > 0) != (num(hero, "getDirection") == 0))
					hold(dx > 0 ? RIGHT : LEFT, 1);
				hold(FIRE, 8);
			}
		}
	}

	private static String describe(List<Object> wave) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object m : wave)
			s.append(" [").append(call(m, "getX")).append(',').append(call(m, "getY")).append(" hp ")
					.append(call(m, "getHealth")).append(']');
		return s.append(" hero ").append(call(hero(), "getX")).append(',').append(call(hero(), "getY")).toString();
	}
}
