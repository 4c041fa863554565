/*
 * Starts the game through GameDriver with the music prompt declined, then reads GameData's static
 * tables through the MIDlet's class loader and checks their sizes and the ids that link them. The
 * helpers table, length, row and number wrap staticField, Array and field, so each check stays one
 * line. Each class's five starting equipment ids must build Cards of that slot and class. Monster
 * looks must index monsterBases and name loadable animations. Areas must name valid monsters, load
 * their four maps and point at existing stages.
 */
package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.Test;

/**
 * Job 3 with music off (soft-right at the prompt): loading passes every step to the title, and
 * the tables it loaded hold the ids the jobs index.
 */
public class DataTest {
	private static Object table(String name) throws Exception {
		return staticField("dkii.game.GameData", name);
	}

	private static int length(String name) throws Exception {
		return Array.getLength(table(name));
	}

	private static Object row(String name, int i) throws Exception {
		return Array.get(table(name), i);
	}

	/**
	 * Accepts any boxed numeric field (byte, short or int) and widens it to int.
	 */
	private static int number(Object record, String field) throws Exception {
		return ((Number) field(record, field)).intValue();
	}

	@Test
	public void loadingReachesTheTitleWithEveryTableTheJobsIndex() throws Exception {
		// The tables are read only after the title menu is on top, since loading fills them on the
		// way there.
		toTitle(false);
		assertEquals("soft-right answers no: music at 0", 0, field(type("app.sprite.AudioManager"), "volume"));

		assertEquals("quest pages 0..95", 96, length("tails"));
		assertEquals("hero classes", 3, length("heroBases"));
		assertEquals("skills of the three classes", 30, length("skillBases"));
		assertEquals("skill value rows", 35, length("skillValues"));
		assertEquals("monster ids", 43, length("monsterValues"));
		assertEquals("areas", 26, length("battles"));
		assertEquals("room backgrounds", 24, length("stages"));
		assertEquals("gem types", 108, length("itemFixes"));
		assertTrue("item block 0", length("itemValues") >= 180);
		assertTrue(length("itemSets") >= 1 && length("itemDrops") >= 1);

		for (int c = 0; c < 3; c++)
			for (int e = 0; e < 5; e++) {
				// the starting equipment of each class is an item of that slot the class may wear
				Object card = type("dkii.game.Card").getConstructor(int.class)
						.newInstance(((short[]) field(row("heroBases", c), "startEquipment"))[e]);
				assertEquals(e, ((Number) call(card, "getGroup")).intValue());
				assertEquals(c, ((Number) call(card, "getKind")).intValue());
				if (e == 0)
					assertTrue("the weapon has an overlay look", ((Number) call(card, "getElementIndex")).intValue() >= 0);
			}
		for (int id = 0; id < 43; id++) {
			Object value = row("monsterValues", id);
			int look = number(value, "type");
			// look indexes monsterBases just below, so it must be under that table's length as
			// well as under 12.
			assertTrue(look >= 0 && look < 12 && look < length("monsterBases"));
			assertTrue("monster " + id + " has HP", number(value, "duration") > 0);
			assertNotNull(call("app.sprite.ResourceLoader", "getAnimation", field(row("monsterBases", look), "name")));
		}
		for (int a = 0; a < 26; a++) {
			Object area = row("battles", a);
			for (byte id : (byte[]) field(area, "monsterIds"))
				assertTrue(id >= 0 && id < 43);
			assertTrue(number(area, "rangeStart") <= number(area, "rangeEnd"));
			// mapSize picks a prefix, so mapSize 2 asks for 6X4-1.xmm through 6X4-4.xmm; a mapSize
			// above 3 would throw an index exception.
			for (int v = 1; v <= 4; v++)
				assertNotNull(call("app.sprite.ResourceLoader", "getMap",
						new String[] { "3X3", "5X3", "6X4", "6X6" }[number(area, "mapSize")] + "-" + v + ".xmm"));
			// layoutId 5 gives 5*4+3 = 23, the last stage row, and passes; layoutId 6 gives 27 and
			// fails.
			assertTrue(number(area, "layoutId") * 4 + 3 < 24);
		}
		for (int s = 0; s < 24; s++)
			assertNotNull(call("app.sprite.ResourceLoader", "getBackground", field(row("stages", s), "key")));
		// hero select asks for the animation named "", the heroes for their bodies
		for (String name : new String[] { "", "n111.xma", "LR1.xma", "NT3.xma" })
			assertNotNull(name, call("app.sprite.ResourceLoader", "getAnimation", name));
	}
}
