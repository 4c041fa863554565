package app.screen;

import app.gem.CountBadge;
import app.gem.GemIcon;
import app.gem.SkillDetailEntry;
import app.gem.SkillEntryBase;
import app.widget.WidgetContainer;
import dkii.game.BagSlot.SlotView;
import dkii.game.Card;
import dkii.game.SaveManager;

/**
 * One cursor moves across three areas: a 4x4 bag grid, a column of five equipment slots, and a row
 * of four pack slots. The cursor's current parent tells which area is active, and selectedIndex is
 * relative to that area.
 */
public class EquipManageScreen extends BasePanel.ScrollPanel {
	private static final String[][] menuLabels = new String[][]{{"\u67e5\u770b", "\u88c5\u5907", "\u4e22\u5f03", "\u8fd4\u56de"}, {"\u67e5\u770b", "\u8fd4\u56de"}};
	private Frame topLeftArea;
	private Frame topRightArea;
	private Frame bottomArea;
	private WidgetContainer bagPane;
	private WidgetContainer equipPane;
	private WidgetContainer packPane;
	private WidgetContainer previewPane;
	private Cursor cursor;
	private int selectedIndex;
	private int lastIndex;
	private SkillEntryBase[] bagSlots;
	private GemIcon[] equipSlots;
	private SlotView[] packSlots;
	private SkillDetailEntry previewView;
	private CountBadge moneyBar;

	public EquipManageScreen() {
		this.setLabels("\u786e\u5b9a", "\u8fd4\u56de");
	}

	public void setParent(WidgetContainer parent) {
		super.setParent(parent);
		int left = 22;
		int top = 66;
		this.addChild(this.topLeftArea = new Frame(left, top, 104, 126));
		this.addChild(this.topRightArea = new Frame(this.topLeftArea.getRight(), top, this.getWidth() - 44 - this.topLeftArea.getWidth(), this.topLeftArea.getHeight()));
		this.addChild(this.bottomArea = new Frame(left, this.topLeftArea.getBottom(), this.getWidth() - 44, this.getHeight() - this.topLeftArea.getHeight() - 66 - 14));
		this.addChild(this.bagPane = new WidgetContainer());
		this.addChild(this.equipPane = new WidgetContainer());
		this.addChild(this.packPane = new WidgetContainer());
		this.addChild(this.previewPane = new WidgetContainer());
		// The last marked pack among the four is used. If none is marked, pack 0's bag is shown.
		byte activePack = 0;

		int i;
		for(i = 0; i < 4; ++i) {
			if (SaveManager.getBagPage(i).isMarked()) {
				activePack = (byte)i;
			}
		}

		this.bagPane.setLocation(this.topLeftArea.getLeft() + 8, this.topLeftArea.getTop() + 8);
		this.bagSlots = new SkillEntryBase[16];

		for(i = 0; i < 16; ++i) {
			// Bag slot i sits at column i % 4 and row i / 4, on a 22-pixel pitch. For example, i =
			// 6 is at (44, 22).
			this.bagPane.addChild(this.bagSlots[i] = new SkillEntryBase(SaveManager.getBagItemAt(activePack, i), i % 4 * 22, i / 4 * 22));
		}

		this.equipPane.setLocation(this.topRightArea.getLeft() + 8, this.topRightArea.getTop() + 8);
		this.equipSlots = new GemIcon[5];

		for(i = 0; i < 5; ++i) {
			this.equipPane.addChild(this.equipSlots[i] = new GemIcon(SaveManager.getCurrentEquip(i), 0, i * 22));
		}

		this.bagPane.addChild(this.cursor = new Cursor(this.bagSlots[this.selectedIndex].getX() - 2, this.bagSlots[this.selectedIndex].getY() - 2, 24, 24));
		this.packPane.setLocation(this.topLeftArea.getLeft() + 8, this.topLeftArea.getBottom() - 28);
		this.packSlots = new SlotView[4];

		for(i = 0; i < 4; ++i) {
			this.packPane.addChild(this.packSlots[i] = new SlotView(SaveManager.getBagPage(i), i * 22, 0));
		}

		this.addChild(this.moneyBar = new CountBadge(SaveManager.getGold(), left + 8, top - 2));
		this.previewPane.setLocation(this.bottomArea.getLeft() + 6, this.bottomArea.getTop() + 6);
		this.previewPane.addChild(this.previewView = new SkillDetailEntry(this.bagSlots[this.selectedIndex].getSkill(), 2, 2, this.bottomArea.getWidth() - 16, this.bottomArea.getHeight() - 16));
	}

	/**
	 * The caller must reparent the cursor first and pass an index valid for that area. For pack
	 * slots the preview is cleared with null.
	 */
	public void selectSlot(int index) {
		this.selectedIndex = index;
		if (this.cursor.getParent() == this.bagPane) {
			this.cursor.setLocation(this.bagSlots[this.selectedIndex].getX() - 2, this.bagSlots[this.selectedIndex].getY() - 2);
			this.previewView.setCard(this.bagSlots[this.selectedIndex].getSkill());
		} else if (this.cursor.getParent() == this.equipPane) {
			this.cursor.setLocation(this.equipSlots[this.selectedIndex].getX() - 2, this.equipSlots[this.selectedIndex].getY() - 2);
			this.previewView.setCard(this.equipSlots[this.selectedIndex].getSkill());
		} else if (this.cursor.getParent() == this.packPane) {
			this.cursor.setLocation(this.packSlots[this.selectedIndex].getX() - 2, this.packSlots[this.selectedIndex].getY() - 2);
			this.previewView.setCard(null);
		}

		this.cursor.getParent().addChild(new CornerSparkle(this.cursor));
	}

	public boolean handleKey(int eventType, int keyCode) {
		if (this.getState() == 1) {
			switch(eventType) {
			case 1:
				switch(keyCode) {
				case 1:
				case 2048:
					if (this.cursor.getParent() == this.bagPane) {
						// Within the bag this moves up a row (index - 4). From pack slot i it goes
						// to bag cell 12 + i.
						if (this.selectedIndex >= 4) {
							this.selectSlot(this.selectedIndex - 4);
						}
					} else if (this.cursor.getParent() == this.equipPane) {
						if (this.selectedIndex > 0) {
							this.selectSlot(this.selectedIndex - 1);
						}
					} else if (this.cursor.getParent() == this.packPane) {
						this.bagPane.addChild(this.cursor);
						this.selectSlot(12 + this.selectedIndex);
					}

					return false;
				case 2:
				case 131072:
					if (this.cursor.getParent() == this.bagPane) {
						// Bag rows 0 to 2 move down a row. Bottom-row column c moves to pack slot
						// c, since all four columns have a pack slot.
						if (this.selectedIndex < 12) {
							this.selectSlot(this.selectedIndex + 4);
						} else if (this.selectedIndex % 4 < this.packSlots.length) {
							this.packPane.addChild(this.cursor);
							this.selectSlot(this.selectedIndex % 4);
						}
					} else if (this.cursor.getParent() == this.equipPane && this.selectedIndex < 4) {
						this.selectSlot(this.selectedIndex + 1);
					}

					return false;
				case 4:
				case 8192:
					if (this.cursor.getParent() == this.bagPane) {
						if (this.selectedIndex % 4 > 0) {
							this.selectSlot(this.selectedIndex - 1);
						}
					} else if (this.cursor.getParent() == this.equipPane) {
						// Equipment slots 0 to 3 go to the last bag column of the same row (index
						// i * 4 + 3), so equipment slot 2 goes to bag 11. Equipment slot 4 goes to
						// pack slot 3.
						if (this.selectedIndex < 4) {
							this.bagPane.addChild(this.cursor);
							this.selectSlot(this.selectedIndex * 4 + 4 - 1);
						} else {
							this.packPane.addChild(this.cursor);
							this.selectSlot(3);
						}
					} else if (this.cursor.getParent() == this.packPane && this.selectedIndex > 0) {
						this.selectSlot(this.selectedIndex - 1);
					}

					return false;
				case 8:
				case 32768:
					if (this.cursor.getParent() == this.bagPane) {
						// The last bag column of row r goes to equipment slot r. Pack slot 3 goes
						// to equipment slot 4.
						if (this.selectedIndex % 4 < 3) {
							this.selectSlot(this.selectedIndex + 1);
						} else {
							this.equipPane.addChild(this.cursor);
							this.selectSlot(this.selectedIndex / 4);
						}
					} else if (this.cursor.getParent() == this.packPane) {
						if (this.selectedIndex < 3) {
							this.selectSlot(this.selectedIndex + 1);
						} else {
							this.equipPane.addChild(this.cursor);
							this.selectSlot(4);
						}
					}

					return false;
				case 16:
				case 16384:
					Card item;
					if (this.cursor.getParent() == this.bagPane) {
						item = this.bagSlots[this.selectedIndex].getSkill();
						if (!item.isEmpty()) {
							// The popup is placed at the cursor in screen coordinates by adding
							// the pane offset. The bag uses the four-option set, equipment the
							// two-option set, and empty cards open nothing.
							this.getRoot().addChild(new ItemMenu(this, menuLabels[0], this.cursor.getX() + this.bagPane.getX(), this.cursor.getY() + this.bagPane.getY(), item));
						}
					} else if (this.cursor.getParent() == this.equipPane) {
						item = this.equipSlots[this.selectedIndex].getSkill();
						if (!item.isEmpty()) {
							this.getRoot().addChild(new ItemMenu(this, menuLabels[1], this.cursor.getX() + this.equipPane.getX(), this.cursor.getY() + this.equipPane.getY(), item));
						}
					} else if (this.cursor.getParent() == this.packPane) {
						// For an occupied, ready pack slot, all four slots are demoted, this one
						// is promoted, and the whole bag is reloaded from that pack. An occupied
						// slot that is not ready does nothing.
						if (this.packSlots[this.selectedIndex].getSlot().isOccupied()) {
							if (this.packSlots[this.selectedIndex].getSlot().isReady()) {
								for(int i = 0; i < 4; ++i) {
									this.packSlots[i].getSlot().demote();
								}

								this.packSlots[this.selectedIndex].getSlot().promote();

								for(int i = 0; i < this.bagSlots.length; ++i) {
									this.bagSlots[i].setCard(SaveManager.getBagItemAt(this.selectedIndex, i));
								}
							}
						} else {
							this.getRoot().addChild(new ActivateDialog("\u662f\u5426\u6269\u5145\u80cc\u5305\u6570\u91cf\uff1f", 3));
						}
					}

					// These keys return false without reaching the superclass. All other keys fall
					// through to it.
					return false;
				}
			}
		}

		return super.handleKey(eventType, keyCode);
	}
}
