/*
 * Shows a treasure shop on PanelMenu. setParent fills a 3-by-8 grid in the main grid with cards
 * from Card.collectLinked for the saved level and the current board's class index. setIndex points
 * a GemPanel at the card under the cursor, and handleKey moves the cursor through the grid and
 * between the grid and the top row. Confirming on a non-empty card opens an item menu whose
 * options depend on the cursor's container, with 购买 offered for shop cards; keys not consumed here
 * reach super.handleKey.
 */
package app.ui.screen;

import app.widget.WidgetContainer;
import dkii.game.Card;
import dkii.game.SaveManager;
import app.gem.GemPanel;
import app.gem.SkillEntryBase;
import app.screen.BasePanel;

import java.util.Vector;

/**
 * 宝物商店界面窗口
 */
public class TreasureShopWindow extends MenuBase.PanelMenu {
    /**
     * Row 0 is for shop grid cards, row 1 for top-row cards and row 2 for side-column cards.
     */
    private static final String[][] menuOptions = new String[][]{{" 购买 ", "查看", "返回"}, {"查看", "装备", "丢弃", "返回"}, {"查看", "返回"}};
    private static final int COLUMNS = 8; // 网格列数
    private static final int GRID_ROWS = 3; // 显示行数
    private static final int SLOT_COUNT = COLUMNS * GRID_ROWS; // 卡槽数量
    private SkillEntryBase[] itemSlots; // 网格卡槽
    private GemPanel itemInfo;

    public TreasureShopWindow() {
        super("购买宝物"); // 标题
    }

    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);
        getMainGrid().addChild(this.itemInfo = new GemPanel(getTopCell(0).getSkill(), 8, 28));
        // The detail panel is created on top cell 0 but hidden; setIndex still updates its card.
        this.itemInfo.setHidden(true);
        int gridHeight = SLOT_COUNT / COLUMNS * 22;
        int gridStartY = getMainGrid().getHeight() - 8 - gridHeight;
        itemSlots = new SkillEntryBase[SLOT_COUNT];
        // Cards are placed in the vector's order. With 5 cards, slots 0 to 4 hold them and slots 5
        // to 23 get a new Card(), and any entries past the 24th are not shown.
        Vector cards = Card.collectLinked(SaveManager.getLevel(), SaveManager.getCurrentBoard().getClassIndex());
        for (int i = 0; i < itemSlots.length; i++) {
            if (i < cards.size()) {
                // Slot i sits at column i % 8 and row i / 8, 22 pixels apart, so slot 9 is at x =
                // 32, one row below gridStartY, which lies 8 + 66 pixels above the main grid's
                // bottom.
                getMainGrid().addChild(itemSlots[i] = new SkillEntryBase((Card) cards.elementAt(i), 10 + i % COLUMNS * 22, gridStartY + i / COLUMNS * 22));
            } else {
                getMainGrid().addChild(itemSlots[i] = new SkillEntryBase(new Card(), 10 + i % COLUMNS * 22, gridStartY + i / COLUMNS * 22));
            }
        }
    }

    public void setIndex(int index) {
        super.setIndex(index);
        // itemInfo is null until setParent runs. The count is shown only for shop cards.
        if (this.itemInfo != null) {
            if (getCursor().getParent() == getTopRow()) {
                this.itemInfo.setShowCount(false);
                this.itemInfo.setCard(getTopCell(index).getSkill());
            } else if (getCursor().getParent() == getSideColumn()) {
                this.itemInfo.setShowCount(false);
                this.itemInfo.setCard(getSideBar(index).getSkill());
            } else if (getCursor().getParent() == getMainGrid()) {
                this.itemInfo.setShowCount(true);
                this.itemInfo.setCard(itemSlots[index].getSkill());
            }
        }
    }

    public void focusMainCell(int index) {
        // Places the cursor 2 pixels above and to the left of the slot's origin.
        getCursor().setLocation(itemSlots[index].getX() - 2, itemSlots[index].getY() - 2);
    }

    /**
     * Returning false consumes the key; everything else falls through to super.handleKey.
     */
    public boolean handleKey(int type, int keyCode) {
        if (getState() == 1) {
            switch (type) {
                case 1:
                    switch (keyCode) {
                        case 1:
                        case 2048:
                            if (getCursor().getParent() == getMainGrid()) {
                                // Rows 1 and 2 step back one row; from row 0 the key passes to
                                // super.handleKey.
                                if (getIndex() > COLUMNS - 1) {
                                    setIndex(getIndex() - COLUMNS);
                                    return false;
                                }
                            } else if (getCursor().getParent() == getTopRow() && getIndex() < 4) {
                                // Top cells 0 to 3 enter the grid's last row at the same column,
                                // so top cell 1 becomes slot 17. The cursor is reparented first so
                                // that setIndex reads itemSlots, not a top cell, for the new
                                // index.
                                getMainGrid().addChild(getCursor());
                                setIndex((getIndex() % 4) + (COLUMNS * 2));
                                return false;
                            }
                            break;
                        case 2:
                        case 131072:
                            if (getCursor().getParent() == getMainGrid()) {
                                if (getIndex() >= COLUMNS * 2) {
                                    // From the last row, only columns 0 to 3 lead back to the top
                                    // row (slot 19 goes to top cell 3); columns 4 to 7 go to
                                    // super.handleKey.
                                    if (getIndex() % COLUMNS < 4) {
                                        getTopRow().addChild(getCursor());
                                        setIndex(getIndex() % COLUMNS);
                                        return false;
                                    }
                                } else {
                                    // This branch does not return, so super.handleKey also receives
                                    // the key.
                                    setIndex(getIndex() + COLUMNS);
                                }
                            }
                            break;
                        case 4:
                        case 8192:
                            if (getCursor().getParent() == getMainGrid()) {
                                // Column steps stay inside a row; at column 0 or 7 the key is left
                                // to super.handleKey.
                                if (getIndex() % COLUMNS > 0) {
                                    setIndex(getIndex() - 1);
                                    return false;
                                }
                            }
                            break;
                        case 8:
                        case 32768:
                            if (getCursor().getParent() == getMainGrid()) {
                                if (getIndex() % COLUMNS < COLUMNS - 1) {
                                    setIndex(getIndex() + 1);
                                    return false;
                                }
                            }
                            break;
                        case 16:
                        case 32:
                        case 16384:
                            if (getCursor().getParent() == getTopRow()) {
                                Card card = getTopCell(getIndex()).getSkill();
                                if (!card.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, menuOptions[1], getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), card));
                                }
                            } else if (getCursor().getParent() == getSideColumn()) {
                                Card card = getSideBar(getIndex()).getSkill();
                                if (!card.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, menuOptions[2], getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), card));
                                }
                            } else if (getCursor().getParent() == getBottomRow()) {
                                // Switches bag pages only for a ready, occupied tab slot. Every
                                // tab, the chosen one included, is demoted, then the chosen one is
                                // promoted, and the 16 top cells are refilled from that page.
                                if (getTab(getIndex()).getSlot().isReady() && getTab(getIndex()).getSlot().isOccupied()) {
                                    for (int i = 0; i < 4; ++i) {
                                        getTab(i).getSlot().demote();
                                    }
                                    getTab(getIndex()).getSlot().promote();
                                    for (int i = 0; i < COLUMNS * 2; ++i) {
                                        getTopCell(i).setCard(SaveManager.getBagItemAt(getIndex(), i));
                                    }
                                }
                            } else if (getCursor().getParent() == getMainGrid()) {
                                // Shop cards get the 购买 list; an empty slot opens nothing.
                                Card card = itemSlots[getIndex()].getSkill();
                                if (!card.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, menuOptions[0], getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), card));
                                }
                            }
                            break;
                    }
                    break;
            }
        }
        return super.handleKey(type, keyCode);
    }
}
