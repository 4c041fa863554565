/*
 * Holds a battle's saved progress: a stage and round number, 43 per-unit counts, 5 counters and
 * 540 flags, with indexed getters, setters and increments over them. read and write walk the same
 * fields in the same order, so a record written by write is read back field for field by read.
 */
package dkii.game;

import game.intro.GameDefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BattleState implements GameDefs {

	public static final int UNIT_COUNT = 43;
	public static final int FLAG_COUNT = 54 * 10;
	public static final int COUNTER_COUNT = 5;

	public static final int MODE_IDLE = 0;
	public static final int MODE_ACTIVE = 1;
	public static final int MODE_DONE = 2;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_FIRST = 1;
	public static final int STATE_SECOND = 2;
	public static final int STATE_THIRD = 3;
	public static final int STATE_FOURTH = 4;
	public static final int STATE_FIFTH = 5;
	public static final int STATE_SIXTH = 6;

	private int stage;
	private int round;
	private int[] counts = new int[UNIT_COUNT];
	private int[] counters = new int[COUNTER_COUNT];
	private boolean[] flags = new boolean[FLAG_COUNT];

	public BattleState() {
	}

	/**
	 * Reads exactly 740 bytes: two ints (8), 43 ints (172), 5 ints (20) and 540 one-byte booleans.
	 * Changing any array size or the field order changes this layout, and saves written with the
	 * old layout no longer read correctly.
	 */
	public void read(DataInputStream input) throws Exception {

		stage = input.readInt();
		round = input.readInt();

		for (int i = 0; i < counts.length; i++) {
			counts[i] = input.readInt();
		}

		for (int i = 0; i < counters.length; i++) {
			counters[i] = input.readInt();
		}

		for (int i = 0; i < flags.length; i++) {
			flags[i] = input.readBoolean();
		}

	}

	public void write(DataOutputStream output) throws Exception {

		output.writeInt(stage);
		output.writeInt(round);

		for (int i = 0; i < counts.length; i++) {
			output.writeInt(counts[i]);
		}

		for (int i = 0; i < counters.length; i++) {
			output.writeInt(counters[i]);
		}

		for (int i = 0; i < flags.length; i++) {
			output.writeBoolean(flags[i]);
		}

	}

	public int getRound() {
		return round;
	}

	/**
	 * Indices outside 0..42 throw ArrayIndexOutOfBoundsException; the other indexed accessors
	 * behave the same against their own array lengths.
	 */
	public int getCount(int idx) {
		return counts[idx];
	}

	public int getCounter(int idx) {
		return counters[idx];
	}

	public boolean isFlag(int idx) {
		return flags[idx];
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setCount(int idx, int count) {
		counts[idx] = count;
	}

	public void setCounter(int idx, int count) {
		counters[idx] = count;
	}

	public void setFlag(int idx, boolean flag) {
		flags[idx] = flag;
	}

	public void incrementCount(int idx) {
		counts[idx]++;
	}

	public void incrementCounter(int idx) {
		counters[idx]++;
	}

	/**
	 * Sums every count with plain int addition, so a total past Integer.MAX_VALUE wraps negative.
	 */
	public int getTotalCount() {
		int total = 0;
		for (int i = 0; i < counts.length; i++) {
			total += counts[i];
		}
		return total;
	}

}
