package game;

import static game.GameDriver.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/** Routes and moves shared by the world-map, battle and tower tests, all played by keys. */
public final class Play {
	private Play() {
	}

	public static int x(Object widget) throws Exception {
		return (Integer) call(widget, "getX");
	}

	public static int y(Object widget) throws Exception {
		return (Integer) call(widget, "getY");
	}

	/** Holds the arrows until the widget (a town or world cursor, 8 px per frame) is within 8 px of (tx, ty). */
	public static void moveTo(final Object widget, final int tx, final int ty) throws Exception {
		if (Math.abs(x(widget) - tx) >= 8)
			holdUntil(x(widget) > tx ? LEFT : RIGHT, 10000, new Check() {
				public boolean ok() throws Exception {
					return Math.abs(x(widget) - tx) < 8;
				}
			});
		if (Math.abs(y(widget) - ty) >= 8)
			holdUntil(y(widget) > ty ? UP : DOWN, 10000, new Check() {
				public boolean ok() throws Exception {
					return Math.abs(y(widget) - ty) < 8;
				}
			});
	}

	/**
	 * Waits until the overlay on top (a sliding panel) is fully in and takes keys. A key pressed
	 * in the very frame that added the overlay would be lost.
	 */
	public static Object waitShown(String className) throws Exception {
		waitForTop(className, 5000);
		final Object panel = top();
		waitFor(className + " to slide in", 5000, new Check() {
			public boolean ok() throws Exception {
				return ((Number) call(panel, "getState")).intValue() == 1;
			}
		});
		return panel;
	}

	/**
	 * Slot 0 as the hero record store holds it: active, town step (s32), tutorial flag, gold
	 * (s32), then per difficulty the quest tier, the open nodes and 15 node counters.
	 */
	public static DataInputStream savedSlot() throws Exception {
		RecordStore store = RecordStore.openRecordStore("DA Hero TX", false);
		try {
			return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		} finally {
			store.closeRecordStore();
		}
	}

	public static Object stats() throws Exception {
		return call("dkii.game.SaveManager", "getStats");
	}

	/** In town with points 4: held OK on the elder runs quest 0 through its pages (opens world node 1). */
	public static void questZero() throws Exception {
		quest(0);
	}

	/**
	 * In town with points 4: held OK on the spot of the current quest runs it through its pages
	 * (no OK once it closes: a held OK on the bare town would open the spot again).
	 */
	public static void quest(int spot) throws Exception {
		TownDriver.moveTo(spot);
		hold(FIRE, 2);
		waitForTop("app.screen.QuestScreen", 5000);
		while (name(top()).equals("app.screen.QuestScreen") && (Byte) call(top(), "getState") != 2)
			press(FIRE);
		waitForTop("dkii.town.TownScreen", 5000);
	}

	/** From the town: held OK on the exit spot, then waits for the world map to take input. */
	public static void townToWorld() throws Exception {
		TownDriver.moveTo(5);
		hold(FIRE, 2);
		waitForTop("world.map.WorldMapScreen", 10000);
		waitForScene("game.intro.WorldMusicScene", 1000);
	}

	/** From the start: town with the intro done (slot 0, the knight), quest 0 if asked, then the world map. */
	public static void toWorld(boolean questZero) throws Exception {
		toTown(0, 4);
		if (questZero)
			questZero();
		townToWorld();
	}

	public static Object marker() throws Exception {
		return call(call(field(scene(), "worldScene"), "getMap"), "getPlayerMarker");
	}

	public static int markedNode() throws Exception {
		return (Integer) call(marker(), "getCurrentStage");
	}

	// ---------------------------------------------------------------- battle

	/** On the world map: held OK on node 1, then OK on its only area, and waits for the battle to take keys. */
	public static void enterFirstArea() throws Exception {
		moveTo(marker(), 119, 219);
		hold(FIRE, 2);
		waitShown("dkii.d.stage.StageDetailPanel");
		press(FIRE);
		waitForScene("game.intro.StageScene", 10000);
		waitForTop("dkii.actor.GameScene$LevelScene", 10000);
		frames(2);
	}

	public static Object battle() throws Exception {
		return field(scene(), "gameScene");
	}

	public static Object hero() throws Exception {
		return call(battle(), "getHero");
	}

	/** The monsters of the current room that can still be fought. */
	public static Vector<Object> alive() throws Exception {
		Vector<Object> list = new Vector<Object>();
		for (Object m : ((Vector<?>) call(battle(), "getSprites")).toArray())
			if ((Boolean) call(m, "isFocusable") && (Long) call(m, "getHealth") > 0)
				list.add(m);
		return list;
	}

	private static int held;

	private static void holdOnly(int key) {
		if (held == key)
			return;
		if (held != 0)
			key(held, false);
		if (key != 0)
			key(key, true);
		held = key;
	}

	/**
	 * Plays the fight by keys: walks the hero level with a monster, turns to it and holds OK
	 * until the check holds (failing after ms). Monsters that are not given are all of the room.
	 */
	public static void fight(long ms, Check until) throws Exception {
		fight(ms, false, true, until);
	}

	/** As fight, aiming at the boss only when bossOnly is set (the others in its room come back). */
	public static void fight(long ms, boolean bossOnly, Check until) throws Exception {
		fight(ms, bossOnly, true, until);
	}

	/** As fight; without attack the hero only walks up to the monster and stands there. */
	public static void fight(long ms, boolean bossOnly, boolean attack, Check until) throws Exception {
		Check left = limit(ms);
		try {
			while (!until.ok()) {
				if (!left.ok())
					waitFor("the fight to end", 1, until);
				if (!name(top()).startsWith("dkii.actor.GameScene")) {
					holdOnly(0);
					Thread.sleep(20);
					continue;
				}
				Object hero = hero();
				Object target = null;
				int best = Integer.MAX_VALUE;
				for (Object m : alive()) {
					if (bossOnly && !(Boolean) call(m, "isBoss"))
						continue;
					int d = Math.abs(x(m) - x(hero)) + 2 * Math.abs(y(m) - y(hero));
					if (d < best) {
						best = d;
						target = m;
					}
				}
				if (target == null) {
					holdOnly(0);
					Thread.sleep(20);
					continue;
				}
				int dx = x(target) - x(hero), dy = y(target) - y(hero);
				boolean facesRight = (Integer) call(hero, "getDirection") == 0;
				int key;
				if (Math.abs(dy) > 8)
					key = dy < 0 ? UP : DOWN;
				else if (Math.abs(dx) > 60)
					key = dx < 0 ? LEFT : RIGHT;
				else if (Math.abs(dx) < 12)
					key = dx < 0 ? RIGHT : LEFT;
				else if (facesRight != dx > 0)
					key = dx < 0 ? LEFT : RIGHT;
				else
					key = attack ? FIRE : 0;
				holdOnly(key);
				Thread.sleep(20);
			}
		} finally {
			holdOnly(0);
		}
	}

	/** Walks the hero into the gate (held arrows) and waits until the gate sees it. */
	public static void walkInto(final Object gate) throws Exception {
		final int gx = x(gate) + (Integer) call(gate, "getWidth") / 2, gy = y(gate) + (Integer) call(gate, "getHeight") / 2;
		for (int i = 0; i < 3 && !(Boolean) call(gate, "isUnlocked"); i++) {
			final Object hero = hero();
			if (Math.abs(y(hero) - gy) > 8)
				holdUntil(y(hero) > gy ? UP : DOWN, 10000, new Check() {
					public boolean ok() throws Exception {
						return Math.abs(y(hero) - gy) <= 8;
					}
				});
			holdUntil(x(hero) > gx ? LEFT : RIGHT, 10000, new Check() {
				public boolean ok() throws Exception {
					return (Boolean) call(gate, "isUnlocked");
				}
			});
		}
	}

	/** Walks the hero (held arrows, 4 px a frame) until its hit box holds the point (px, py). */
	public static void walkOnto(final int px, final int py) throws Exception {
		final Object hero = hero();
		for (int i = 0; i < 3 && !(Math.abs(y(hero) - py - 2) <= 3 && Math.abs(x(hero) - px - 8) <= 11); i++) {
			if (Math.abs(y(hero) - py - 2) > 3)
				holdUntil(y(hero) > py + 2 ? UP : DOWN, 10000, new Check() {
					public boolean ok() throws Exception {
						return Math.abs(y(hero) - py - 2) <= 3;
					}
				});
			if (Math.abs(x(hero) - px - 8) > 11)
				holdUntil(x(hero) > px + 8 ? LEFT : RIGHT, 10000, new Check() {
					public boolean ok() throws Exception {
						return Math.abs(x(hero) - px - 8) <= 11;
					}
				});
		}
	}

	/** Fights until no monster of the room is left. */
	public static void clearRoom(long ms) throws Exception {
		fight(ms, new Check() {
			public boolean ok() throws Exception {
				return (Integer) call(call(battle(), "getSpriteLayer"), "countAlive") == 0;
			}
		});
	}
}
