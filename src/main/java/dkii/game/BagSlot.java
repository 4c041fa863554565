/*
 * Holds one bag slot's state as a byte (empty, ready or marked), saves and loads it as a single
 * byte, and draws it. SlotView is a widget that paints whichever slot it currently points at by
 * calling drawIcon at its own position. promote and demote move a slot only between ready and
 * marked, so an empty slot stays empty.
 */
package dkii.game;

import game.intro.GameDefs;
import game.ui.OffsetGraphics;
import app.widget.Widget;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BagSlot implements GameDefs {

	private byte state;

	public static final byte STATE_EMPTY = 0;
	public static final byte STATE_READY = 1;
	public static final byte STATE_MARKED = 2;

	public static class SlotView extends Widget {

		private BagSlot slot;

		public SlotView(BagSlot slot, int x, int y) {
			this.slot = slot;
			setLocation(x, y);
		}

		public void paint(OffsetGraphics g) {
			slot.drawIcon(g, getX(), getY());
		}

		public void setSlot(BagSlot slot) {
			this.slot = slot;
		}

		public BagSlot getSlot() {
			return slot;
		}

	}

	public BagSlot(byte state) {
		this.state = state;
	}

	public void read(DataInputStream input) throws Exception {
		state = input.readByte();
	}

	public void write(DataOutputStream output) throws Exception {
		output.writeByte(state);
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * Picks a 20x20 frame from a horizontal strip by state. For example, marked (2) reads from x
	 * 40, so the bag image needs one frame per state value.
	 */
	public void drawIcon(OffsetGraphics g, int x, int y) {
		g.drawImageRegion(GameImages.getInstance().bag, state * 20, 0, 20, 20,
				0, x, y, 20);
	}

	public void drawLabel(OffsetGraphics g, int x, int y, int w, int h) {

		g.setColorValue(0xffffff);
		switch (state) {
		case STATE_EMPTY:
			g.drawText("空的包裹位", x + (w >> 1), y + 24, 17);
			break;
		}

	}

	public void promote() {
		if (isReady()) {
			state = STATE_MARKED;
		}
	}

	public void demote() {
		if (isMarked()) {
			state = STATE_READY;
		}
	}

	public boolean isOccupied() {
		return state >= 1;
	}

	public boolean isMarked() {
		return state == 2;
	}

	public boolean isReady() {
		return state == 1;
	}

}
