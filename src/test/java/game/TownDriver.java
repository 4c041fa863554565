package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

/** Steps in the town shared by the town, shop, game-menu and mall tests (on top of GameDriver). */
public final class TownDriver {
	/** The spot centres of TownScene: elder, warehouse, blacksmith, store, treasure house, exit. */
	public static final int[][] SPOTS = { { 153, 84 }, { 209, 143 }, { 99, 220 }, { 15, 84 }, { 42, 268 }, { 101, 299 } };
	public static final String MESSAGE = "app.screen.BasePanel$MessageBox";

	private TownDriver() {
	}

	/** The town's TownScreen, the first child of the town scene. */
	public static Object townScreen() throws Exception {
		return call(scene(), "getFirst");
	}

	public static Object town() throws Exception {
		return call(townScreen(), "getScene");
	}

	public static Object cursor() throws Exception {
		return call(town(), "getCursor");
	}

	public static Object save(String method, Object... args) throws Exception {
		return call("dkii.game.SaveManager", method, args);
	}

	public static int gold() throws Exception {
		return (Integer) save("getGold");
	}

	public static int number(Object value) {
		return ((Number) value).intValue();
	}

	/** Holds the arrows until the town cursor lights up the spot. */
	public static void moveTo(int spot) throws Exception {
		final Object cursor = cursor();
		Play.moveTo(cursor, SPOTS[spot][0], SPOTS[spot][1]);
		waitFor("the cursor on spot " + spot, () -> (Integer) call(cursor, "getCurrentSpot") == spot);
	}

	/** The town itself takes the input: no overlay on the root, the town screen or the town. */
	public static void waitForTown() throws Exception {
		waitFor("the bare town", TownDriver::isBareTown);
	}

	private static boolean isBareTown() throws Exception {
		return name(top()).equals("dkii.town.TownScreen") && name(call(townScreen(), "getLast")).equals("dkii.town.TownScene")
				&& name(call(town(), "getLast")).startsWith("dkii.town.TownScene$");
	}

	/**
	 * After a test: presses SR (which closes messages, menus and screens) until the bare town
	 * takes the keys again, so a failed test leaves no overlay for the next one.
	 */
	public static void leaveOverlays() throws Exception {
		for (int i = 0; i < 10 && name(scene()).equals("game.intro.MainMenuScene"); i++) {
			try {
				waitFor("the bare town", 1500, TownDriver::isBareTown);
				return;
			} catch (AssertionError | Exception e) {
				// the equip comparison closes only on OK
				press(name(top()).equals("app.screen.IntroScreen") ? FIRE : SOFT_RIGHT);
			}
		}
	}

	/** Waits until a panel of the class is on top and has slid in (it ignores keys before). */
	public static Object waitForPanel(String className) throws Exception {
		waitFor(className, () -> name(top()).equals(className) && (Byte) call(top(), "getState") == 1);
		return top();
	}

	/**
	 * Waits until a screen that an NPC opened in the town screen has slid in and takes the keys.
	 */
	public static Object waitForShop(String className) throws Exception {
		waitFor(className, () -> name(top()).equals("dkii.town.TownScreen")
				&& name(call(townScreen(), "getLast")).equals(className)
				&& (Byte) call(call(townScreen(), "getLast"), "getState") == 1);
		return call(townScreen(), "getLast");
	}

	/** Held OK on the spot, then the option of the NPC's dialog at that index. */
	public static void talk(int spot, int option) throws Exception {
		moveTo(spot);
		press(FIRE);
		waitForPanel("app.ui.screen.NpcDialogScreen");
		for (int i = 0; i < option; i++)
			press(DOWN);
		press(FIRE);
	}

	/**
	 * Waits for a message box, on the root or in the town screen, returns its lines joined by "|"
	 * and dismisses it with a key.
	 */
	public static String message() throws Exception {
		waitFor("a message", () -> name(top()).equals(MESSAGE) || name(call(townScreen(), "getLast")).equals(MESSAGE));
		final Object box = name(top()).equals(MESSAGE) ? top() : call(townScreen(), "getLast");
		String text = String.join("|", (String[]) field(box, "lines"));
		press('1');
		waitFor("the message to close", () -> !(Boolean) call(box, "isFocusable") || call(box, "getParent") == null);
		frames(2);
		return text;
	}

	/** The text a DigitSprite shows: its cells back as characters ('%' for 10, '+' for 11). */
	public static String digits(Object sprite) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte d : (byte[]) field(sprite, "digits"))
			s.append(d == 10 ? '%' : d == 11 ? '+' : (char) ('0' + d));
		return s.toString();
	}

	public static void assertDigits(String expected, Object sprite) throws Exception {
		assertEquals(expected, digits(sprite));
	}

	public static void assertDigits(String message, String expected, Object sprite) throws Exception {
		assertEquals(message, expected, digits(sprite));
	}
}
