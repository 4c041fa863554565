/*
 * Builds a skill screen from a 10-slot grid of actions (SaveManager.getAction 0 to 9), four
 * equipped-action slots, an info pane for the selected action and an ItemCostPage for the current
 * board. setParent creates every widget, and it must run before handleKey or setSelectedIndex,
 * because both dereference cursor and slots. Movement keys go through setSelectedIndex, which
 * moves the cursor and refills the info pane. Confirm opens a BasePanel.SkillMenu with this screen
 * as owner, and its choices come back through onOption, which re-reads equipped actions and the
 * cost page from SaveManager.
 */
package app.screen;

import app.ui.action.ActionButtons;
import app.ui.action.ActionPanelBase;
import app.ui.action.ItemCostPage;
import app.widget.ItemSelector;
import app.widget.Widget;
import app.widget.WidgetContainer;
import dkii.game.Gold;
import dkii.game.SaveManager;
import dkii.game.SpriteCells;
import game.ui.OffsetGraphics;

public class WorldMapScreen extends BasePanel.ScrollPanel {

	/**
	 * Shows the skill-point count of its Gold source as outlined text. isVisible also requires the
	 * count to be above zero, so a count of zero or less hides the badge and paint draws nothing.
	 */
	public static class CountBadge extends Widget {
		private Gold source;

		public CountBadge(Gold item, int x, int y) {
			this.setLocation(x, y);
			this.source = item;
		}

		public boolean isVisible() {
			return super.isVisible() && (this.source.getSkillPoints() > 0);
		}

		public void paint(OffsetGraphics g) {
			if (this.isVisible()) {
				g.drawOutlinedText("" + this.source.getSkillPoints(), this.getX(), this.getY(), 20, 0xAB5102, 0xF7E4BF);
			}
		}
	}

	/**
	 * Draws each row of cells 15 px apart horizontally and 14 px apart vertically, starting 22 px
	 * left of its location. With three cells the row sits at x-22, x-7 and x+8, which spreads it
	 * around the x it is given; listPanel passes half its width.
	 */
	public static class ArrowLegend extends Widget {
		public ArrowLegend(int x, int y) {
			this.setLocation(x, y);
		}

		public void paint(OffsetGraphics g) {
			int tileX = this.getX() - 22;
			int tileY = this.getY();
			for (int i = 0; i < ArrowLegend.arrowRows.length; i++) {
				for (int j = 0; j < ArrowLegend.arrowRows[i].length; j++) {
					SpriteCells.draw(g, ArrowLegend.arrowRows[i][j], tileX, tileY);
					tileX += 15;
				}
				// Each new row restarts at the same left edge rather than continuing from the
				// previous row's end.
				tileX = this.getX() - 22;
				tileY += 14;
			}
		}

		private static final byte[][] arrowRows = {{37, 38, 39}};
	}

	/**
	 * Draws one cell per row, with rows 30 px apart like rowOffsets. Placed at y 33, its cells
	 * land at 33, 63, 93 and 123, each 3 px below a hotkey slot at 30, 60, 90 and 120.
	 */
	public static class KeyLegend extends Widget {
		public KeyLegend(int x, int y) {
			this.setLocation(x, y);
		}

		public void paint(OffsetGraphics g) {
			int tileX = this.getX();
			int tileY = this.getY();
			for (int i = 0; i < KeyLegend.keyRows.length; i++) {
				for (int j = 0; j < KeyLegend.keyRows[i].length; j++) {
					SpriteCells.draw(g, KeyLegend.keyRows[i][j], tileX, tileY);
					tileX += 15;
				}
				tileX = this.getX();
				tileY += 30;
			}
		}
		private static final byte[][] keyRows = {{32}, {33}, {34}, {35}};
	}

	/**
	 * Option sets handed to SkillMenu; handleKey picks the row from the selected action's level
	 * and passive state.
	 */
	private static final String[][] menuLabels = {
	  {"", "", ""},
	  {"", "", ""},
	  {"", "", "", ""},
	  {"", "", "", ""}
	};
	
	/**
	 * Slot i sits at x 30+30*(i/3) and y 24+30*(i%3), so i/3 is the column and i%3 the height
	 * within it. Slot 9 stands alone below the middle column at (60,114), and handleKey's
	 * navigation depends on this arrangement.
	 */
	private static final int[][] slotPositions = {{30, 24}, {30, 54}, {30, 84}, {60, 24}, {60, 54}, {60, 84}, {90, 24}, {90, 54}, {90, 84}, {60, 114}};
	
	/**
	 * Y position of each hotkey slot; one entry per element of hotkeySlots.
	 */
	private static final int[] rowOffsets = {40, 70, 100, 130};

	private BasePanel.Frame leftPanel;
	private BasePanel.Frame bodyPanel;
	private BasePanel.Frame rightPanel;
	private WidgetContainer gridPanel;
	private WidgetContainer listPanel;
	private BasePanel.Cursor cursor;
	/**
	 * Ranges over 0 to 9 as an index into both slots and SaveManager.getAction. It starts at 0,
	 * which matches the info pane being built with action 0.
	 */
	private int selectedIndex;
	private ActionPanelBase[] slots;
	private ActionButtons infoPane;
	private ActionPanelBase[] hotkeySlots;
	private ItemCostPage skillPointsPage;

	public WorldMapScreen() {
		this.setLabels("", "");
	}

	/**
	 * Left frame is 120x160 at (22,66). The right frame fills the rest up to 22 px from the right
	 * edge; a 240-wide panel gives it 240-44-120 = 76. The body spans both columns below them.
	 * gridPanel and listPanel cover the left and right frames exactly, so child positions inside
	 * them are relative to those frames.
	 */
	public void setParent(WidgetContainer parent) {
		super.setParent(parent);
		final int x = 22;
		this.addChild(this.leftPanel = new BasePanel.Frame(x, 66, 120, 160));
		this.addChild(this.rightPanel = new BasePanel.Frame(this.leftPanel.getRight(), this.leftPanel.getTop(), this.getWidth() - 44 - this.leftPanel.getWidth(), this.leftPanel.getHeight()));
		this.addChild(this.bodyPanel = new BasePanel.Frame(x, this.leftPanel.getBottom(), this.getWidth() - 44, this.getHeight() - 64 - 16 - this.leftPanel.getHeight()));
		this.addChild(this.gridPanel = new WidgetContainer(this.leftPanel.getX(), this.leftPanel.getY(), this.leftPanel.getWidth(), this.leftPanel.getHeight()));
		this.addChild(this.listPanel = new WidgetContainer(this.rightPanel.getX(), this.rightPanel.getY(), this.rightPanel.getWidth(), this.rightPanel.getHeight()));

		this.addChild(this.infoPane = new ActionButtons(SaveManager.getAction(0)));
		this.infoPane.setLocation(this.bodyPanel.getX() + 8, this.bodyPanel.getY() + 8);

		this.slots = new ActionPanelBase[10];
		for (int i = 0; i < this.slots.length; i++) {
			gridPanel.addChild(this.slots[i] = new ActionPanelBase(SaveManager.getAction(i)));
			// Each slot is placed 10 px up and left of its listed position; slot 4 at (60,54) ends
			// at (50,44).
			this.slots[i].setLocation(slotPositions[i][0] - 10, slotPositions[i][1] - 10);
		}

		this.gridPanel.addChild(this.skillPointsPage = new ItemCostPage(SaveManager.getCurrentBoard()));
		this.skillPointsPage.setLocation(8, this.gridPanel.getHeight() - 24);

		this.hotkeySlots = new ActionPanelBase[4];
		for (int i = 0; i < this.hotkeySlots.length; i++) {
			// Filled from SaveManager.getEquippedAction(i), the same source onOption re-reads
			// after a menu choice.
			this.hotkeySlots[i] = new ActionPanelBase(SaveManager.getEquippedAction(i));
			this.hotkeySlots[i].setLocation(40, rowOffsets[i] - 10);
			this.listPanel.addChild(this.hotkeySlots[i]);
		}

		this.listPanel.addChild(new ArrowLegend(this.listPanel.getWidth() >> 1, 10));
		this.listPanel.addChild(new KeyLegend(6, 33));

		// The cursor is 24x24 and sits 2 px outside its slot on each side; slot 0 at (20,14) puts
		// it at (18,12). It must be created after the slots, because its position is read from
		// them.
		this.gridPanel.addChild(this.cursor = new BasePanel.Cursor(this.slots[this.selectedIndex].getX() - 2, this.slots[this.selectedIndex].getY() - 2, 24, 24));
	}

	/**
	 * Receives SkillMenu choices. Depending on the option string, it reloads one equipped slot,
	 * all four, or all four plus the cost page for the current board. An option matching no branch
	 * leaves the screen unchanged.
	 */
	public void onOption(ItemSelector panel, String option) {
		if (option.equals("")) {
			this.hotkeySlots[0].setActions(SaveManager.getEquippedAction(0));
		} else if (option.equals("")) {
			this.hotkeySlots[1].setActions(SaveManager.getEquippedAction(1));
		} else if (option.equals("")) {
			this.hotkeySlots[2].setActions(SaveManager.getEquippedAction(2));
		} else if (option.equals("")) {
			this.hotkeySlots[3].setActions(SaveManager.getEquippedAction(3));
		} else if (option.equals("")) {
			for (int i = 0; i < this.hotkeySlots.length; i++) {
				this.hotkeySlots[i].setActions(SaveManager.getEquippedAction(i));
			}
		} else if (option.equals("") || option.equals("")) {
			this.skillPointsPage.loadCost(SaveManager.getCurrentBoard());
			for (int i = 0; i < this.hotkeySlots.length; i++) {
				this.hotkeySlots[i].setActions(SaveManager.getEquippedAction(i));
			}
		}
	}

	/**
	 * index must be 0 to 9. Each call adds another CornerSparkle to the cursor's parent and
	 * replaces the info pane's actions with SaveManager.getAction(index).
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		this.cursor.setLocation(this.slots[this.selectedIndex].getX() - 2, this.slots[this.selectedIndex].getY() - 2);
		this.cursor.getParent().addChild(new BasePanel.CornerSparkle(this.cursor));
		this.infoPane.setActions(SaveManager.getAction(index));
	}

	/**
	 * Acts only in state 1 and for event type 1. Handled movement and confirm codes return false
	 * without reaching super; every other event is passed to BasePanel.ScrollPanel.handleKey.
	 */
	public boolean handleKey(int type, int code) {
		if (this.getState() == 1) {
			switch (type) {
				case 1: {
					switch (code) {
						case 1:
						// Steps to the slot 30 px higher in the same column (4 becomes 3). The top
						// row (i%3 == 0) stays put, and slot 9 goes up to 5, the bottom of the
						// middle column.
						case 2048: {
							if (this.selectedIndex == 9) {
								this.setSelectedIndex(5);
							} else if ((this.selectedIndex % 3) > 0) {
								this.setSelectedIndex(this.selectedIndex - 1);
							}
							return false;
						}
						case 2:
						case 131072: {
							if (this.selectedIndex != 9) {
								// The bottom slots 2, 5 and 8 all lead down to slot 9; any other
								// slot except 9 steps down by one, and slot 9 stays.
								if (this.selectedIndex == 2 || this.selectedIndex == 5 || this.selectedIndex == 8) {
									this.setSelectedIndex(9);
								} else if ((this.selectedIndex % 3) < 2) {
									this.setSelectedIndex(this.selectedIndex + 1);
								}
							}
							return false;
						}
						case 4:
						// Moving by 3 changes column at the same height, so slots 0 to 2 stay put
						// here. From slot 9 this goes to 2, the bottom of the left column.
						case 8192: {
							if (this.selectedIndex != 9) {
								if (this.selectedIndex >= 3) {
									this.setSelectedIndex(this.selectedIndex - 3);
								}
							} else {
								this.setSelectedIndex(2);
							}
							return false;
						}
						case 8:
						// Slots 6 to 8 in the right column stay put; from slot 9 this goes to 8,
						// the bottom of the right column.
						case 32768: {
							if (this.selectedIndex != 9) {
								if (this.selectedIndex < 6) {
									this.setSelectedIndex(this.selectedIndex + 3);
								}
							} else {
								this.setSelectedIndex(8);
							}
							return false;
						}
						case 16:
						case 32:
						case 16384: {
							// Level 0 or below opens row 0. A passive action opens row 1.
							// Otherwise the choice is row 2 when SaveManager.indexOfAction returns
							// -1 for the slot's actions, else row 3. The menu is placed at the
							// cursor position plus gridPanel's offset, converting it to root
							// coordinates. The level comes from SaveManager, while the passive and
							// index checks use the slot's own actions.
							if (SaveManager.getAction(this.selectedIndex).getLevel() <= 0) {
								this.getRoot().addChild(new BasePanel.SkillMenu(this, menuLabels[0], this.cursor.getX() + this.gridPanel.getX(), this.cursor.getY() + this.gridPanel.getY(), SaveManager.getAction(this.selectedIndex)));
							} else if (!this.slots[this.selectedIndex].getActions().isPassive()) {
								if (SaveManager.indexOfAction(this.slots[this.selectedIndex].getActions()) == -1) {
									this.getRoot().addChild(new BasePanel.SkillMenu(this, menuLabels[2], this.cursor.getX() + this.gridPanel.getX(), this.cursor.getY() + this.gridPanel.getY(), SaveManager.getAction(this.selectedIndex)));
								} else {
									this.getRoot().addChild(new BasePanel.SkillMenu(this, menuLabels[3], this.cursor.getX() + this.gridPanel.getX(), this.cursor.getY() + this.gridPanel.getY(), SaveManager.getAction(this.selectedIndex)));
								}
							} else {
								this.getRoot().addChild(new BasePanel.SkillMenu(this, menuLabels[1], this.cursor.getX() + this.gridPanel.getX(), this.cursor.getY() + this.gridPanel.getY(), SaveManager.getAction(this.selectedIndex)));
							}
							return false;
						}
					}
					break;
				}
			}
		}
		return super.handleKey(type, code);
	}
}
