package app.widget;

/**
 * Provides a special widget container with selectable items that represent a
 * single positive index.
 *
 * <p>Such as a menu that has one selectable item at a time.</p>
 *
 * @see WidgetContainer
 */
public class ItemSelector extends WidgetContainer {

	private int selectedIndex;             // The selected index
	private boolean wrapAround;            // Whether or not to loop during selection

	public int getSelectedIndex() { return selectedIndex; }
	public boolean isWrapAround() { return wrapAround; }

	/**
	 * Updates the selectedIndex of this object to specified parameters.
	 *
	 * <p>Does nothing while this widget is disabled. The selection listener
	 * is only notified when the index actually changes.</p>
	 *
	 * @param index the new index to select
	 */
	public void setSelectedIndex(int index) {
		// While disabled, selection changes are dropped, so selectNext and selectPrevious do
		// nothing either. No range check is made; callers keep the index within 0 to size() - 1.
		if (isEnabled()) {
			int oldIndex = selectedIndex;
			selectedIndex = index;
			// Setting the current index again fires no callback.
			if (selectedIndex != oldIndex) {
				onSelectionChanged(oldIndex, selectedIndex);
			}
		}
	}
	
	/**
	 * Updates the wrapAround value of the component.
	 *
	 * <p>When wrapAround is true, moving past either end of the items
	 * continues at the other end.</p>
	 *
	 * @param wrapAround true to loop, false to clamp
	 */
	public void setWrapAround(boolean wrapAround) {
		this.wrapAround = wrapAround;
	}

	public void selectNext() {
		if (size() > 0) {
			// At the last index the selection stays put unless wrapAround is on. With three items,
			// index 2 moves to 0 only when wrapping.
			if (getSelectedIndex() < size() - 1) {
				setSelectedIndex(getSelectedIndex() + 1);
			} else if (isWrapAround()) {
				setSelectedIndex(0);
			}
		}
	}

	public void selectPrevious() {
		if (size() > 0) {
			if (getSelectedIndex() > 0) {
				setSelectedIndex(getSelectedIndex() - 1);
			} else if (isWrapAround()) {
				setSelectedIndex(size() - 1);
			}
		}
	}

	protected void onSelectionChanged(int oldIndex, int newIndex) { }

	protected void announce(String s) { }

	protected void onActivate() { }

	public boolean handleKey(int eventId, int keyCode) {
		switch (eventId) {
		case 1:
			// Key codes: 1/2048 go back, 2/131072 go forward,
			// 16/32/16384 announce the selection, 64 activates.
			switch (keyCode) {
			case 1:
			case 2048:
				selectPrevious();
				break;
			case 2:
			case 131072:
				selectNext();
				break;
			case 16:
			case 32:
			case 16384:
				// The size() > 0 test keeps an empty selector from looking up a child.
				if (size() > 0 && isEnabled()) {
					announce(getChild(getSelectedIndex()).toString());
				}
				break;
			case 64:
				onActivate();
				break;
			default:
			}
		default:
		}
		// Returns true only while disabled, whatever the key.
		return !isEnabled();
	}

}
