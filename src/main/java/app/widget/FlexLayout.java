package app.widget;

import game.ui.OffsetGraphics;

/**
 * A root widget container. Input and refreshes are passed on to the last
 * added child only.
 *
 * @see ItemSelector
 * @see WidgetContainer
 */
public class FlexLayout extends WidgetContainer {

	// Remaining oscillation amplitude
	private int pendingSpace;
	// The axis to oscillate along (0 = x, 1 = y)
	private int axis;
	// The axis offsets
	private int axis0Offset, axis1Offset;

	private ChildWidget child;

	/**
	 * A widget contained inside a {@link FlexLayout}.
	 *
	 * @see FlexLayout
	 */
	public static class ChildWidget extends Widget {
	}

	public FlexLayout getRoot() { return this; }

	/**
	 * Only the last child receives input, and only while it is valid; otherwise the base handling
	 * applies.
	 */
	public boolean handleKey(int eventId, int keyCode) {
		final Widget w = getLast();
		if (w != null && w.isValid()) {
			return w.handleKey(eventId, keyCode);
		}
		return super.handleKey(eventId, keyCode);
	}

	public boolean handlePointer(int type, int x, int y) {
		final Widget w = getLast();
		if (w != null && w.isValid()) {
			return w.handlePointer(type, x, y);
		}
		return super.handlePointer(type, x, y);
	}

	public boolean isExpandable() { return true; }

	public void onShow() throws Exception { }
	public void onHide() { }

	public void onPause() { }
	public void onResume() throws Exception { }

	public void onFocusGained() { }
	public void onFocusLost() { }

	public void paint(OffsetGraphics g) {
		super.paint(g);
	}

	public void refresh() {
		// Alternate the offset between +amplitude and -amplitude,
		// shrinking the amplitude after every full swing.
		if (pendingSpace > 0) {
			// Example with amplitude 3 and offset 0: successive refreshes give -3, 3, -2, 2, -1,
			// 1, then 0 once pendingSpace reaches zero. An axis other than 0 or 1 matches no case,
			// so pendingSpace never decreases.
			switch (axis) {
			// X:
			case 0:
				if (axis0Offset < 0) {
					axis0Offset = pendingSpace;
					pendingSpace--;
				} else {
					axis0Offset = -pendingSpace;
				}
				break;
			// Y:
			case 1:
				if (axis1Offset < 0) {
					axis1Offset = pendingSpace;
					pendingSpace--;
				} else {
					axis1Offset = -pendingSpace;
				}
				break;
			}
		} else {
			axis0Offset = 0;
			axis1Offset = 0;
		}

		final Widget w = getLast();
		if (w != null) {
			// A child that is no longer focusable is removed instead of refreshed.
			if (!w.isFocusable()) {
				removeChild(w);
			} else {
				w.refresh();
			}
		} else {
			super.refresh();
		}
	}
	
	public int getX() {
		// The oscillation is applied only through getX and getY; the stored location is never
		// changed.
		return super.getX() + axis0Offset;
	}
	
	public int getY() {
		return super.getY() + axis1Offset;
	}

	/**
	 * Starts oscillating this layout's position along an axis.
	 *
	 * <p>The amplitude starts at the given value and decreases on refresh
	 * until it reaches zero.</p>
	 *
	 * @param amplitude the starting amplitude
	 * @param axis 0 for the x-axis, 1 for the y-axis
	 */
	public void shake(int amplitude, int axis) {
		this.pendingSpace = amplitude;
		this.axis = axis;
	}

}
