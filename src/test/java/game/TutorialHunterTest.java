package game;

import static game.GameDriver.*;
import static game.TutorialTest.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/**
 * The hunter's tutorial (slot 1): new game on a slot that is active but has not finished the
 * tutorial, the story skipped with SR, the skill lesson casting skill 16 with key 9, and the rule
 * that death restarts the tutorial.
 */
public class TutorialHunterTest {
	@Test
	public void hunterCastsSkill16AndDeathRestartsTheTutorial() throws Exception {
		toTitle(true);
		// slot 1 was saved once (active) but never finished the tutorial
		call(SAVE, "setCurrentSlot", 1);
		call(SAVE, "saveHeroData");
		call(SAVE, "setCurrentSlot", 0);
		assertEquals(true, call(SAVE, "isSlotActive", 1));

		newGameOnSlot(1);
		assertEquals("not flagged: new game, no action menu", 1, call(SAVE, "getCurrentSlot"));
		press(SOFT_RIGHT);
		waitForScene("game.intro.StageScene", 10000);
		assertEquals("SR skips the story", "dkii.actor.GameScene$TutorialScene", name(tutorial()));
		Object hunter = hero();
		assertEquals("dkii.g.boss.BossStage", name(hunter));
		assertSame(((Object[]) field(tutorial(), "heroChoices"))[1], hunter);

		playUntilStep(11);
		holdForPrompt(LEFT, 1);
		holdForPrompt(RIGHT, 2);
		holdForPrompt(DOWN, 3);
		holdForPrompt(UP, 4);
		holdUntil('5', 5000, () -> step() >= 12);

		// the hunter gets action 6 (skill 16) on hotkey 9; 9 casts the charged shot
		playUntilStep(15);
		Object skill = call(SAVE, "getAction", 6);
		assertEquals(1, num(skill, "getLevel"));
		assertEquals(16, num(skill, "getType"));
		assertSame(skill, call(SAVE, "getEquippedAction", 0));
		waitFor("the hunter to stand", () -> num(hunter, "getSequence") == 0);
		long energy = (Long) call(hunter, "getEnergy");
		press('9');
		assertEquals(16, step());
		assertEquals("9 casts skill 16 (BossStage.STATE_SKILL_2)", 7, num(hunter, "getSequence"));
		assertTrue("the cast costs stamina", (Long) call(hunter, "getEnergy") < energy);
		final Object layer = call(hunter, "getParent");
		waitFor("the charged shot", () -> {
			for (int i = 0; i < num(layer, "size"); i++)
				if (name(call(layer, "getChild", i)).equals("game.sprites.bosses.ChargeAttack"))
					return true;
			return false;
		});

		playUntilStep(18);
		waitForTop("app.screen.MainMenuScreen", 5000);
		final Object menu = top();
		waitFor("the menu to slide in", () -> ((Byte) call(menu, "getState")) == 1);
		press(SOFT_RIGHT);
		waitForStep(19, 10000);

		// no potions left and 1 HP: the first monster hit kills the hunter
		call(SAVE, "setLives", 0);
		call(hunter, "setHealth", 10000L);
		final Object stage = scene();
		List<Object> wave = monsters();
		Check left = limit(60000);
		while (scene() == stage && num(hunter, "getHealth") > 0) {
			assertTrue("no monster reaches the hunter", left.ok());
			int dx = num(wave.get(0), "getX") - num(hunter, "getX");
			int dy = num(wave.get(0), "getY") - num(hunter, "getY");
			if (Math.abs(dy) > 4)
				hold(dy > 0 ? DOWN : UP, 1);
			else if (Math.abs(dx) > 20)
				hold(dx > 0 ? RIGHT : LEFT, 1);
			else
				frames(2);
		}
		waitFor("the tutorial to restart", 20000,
				() -> scene() != stage && name(scene()).equals("game.intro.StageScene") && tutorial() != null);
		waitForStep(1, 10000);
		assertNotSame(hunter, hero());
		assertEquals("dkii.g.boss.BossStage", name(hero()));
		assertEquals("the restarted hunter has full health", call(hero(), "getMaxHealth"), call(hero(), "getHealth"));
		assertEquals("the slot has not finished the tutorial", false, call(SAVE, "isSlotFlagged"));
		assertEquals(1, call(SAVE, "getCurrentSlot"));
		assertNoErrors();
	}
}
