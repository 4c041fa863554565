/*
 * Runs a gambling screen on PanelMenu. Beside the top row, side column and bottom tabs, it lays
 * out a 3-by-8 grid of cards drawn with Card.randomCardAny in the main grid. setIndex keeps a
 * GemPanel on the card under the cursor. handleKey moves the cursor through the grid and between
 * the grid and the top row, and on confirm opens an item menu whose options depend on the cursor's
 * container. onOption redraws a grid card after 博彩 and refreshes the gold readout; keys not
 * consumed here reach super.handleKey.
 */
package app.ui.screen;

import app.widget.ItemSelector;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import dkii.game.Card;
import dkii.game.SaveManager;
import app.gem.CountBadge;
import app.gem.GemPanel;
import app.gem.SkillEntryBase;
import app.screen.BasePanel;

/**
 * 赌博界面窗口
 */
public class GambleWindow extends MenuBase.PanelMenu {
    /**
     * Row 0 is offered for grid cards, row 1 for top-row cards and row 2 for side-column cards.
     */
    private static final String[][] menuOptions = new String[][]{{"博彩", "返回"}, {"查看", "卖出", "装备", "丢弃", "返回"}, {"查看", "返回"}};
    private static final int COLUMNS = 8; // 网格列数
    private static final int GRID_ROWS = 3; // 显示行数
    private static final int SLOT_COUNT = COLUMNS * GRID_ROWS; // 卡槽数量
    private SkillEntryBase[] itemSlots; // 网格卡槽
    private CountBadge goldText;
    private GemPanel itemInfo;

    public GambleWindow() {
        super("赌博");  // 标题
        setLabels(null, "返回");
    }

    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);
        getMainGrid().addChild(new TextWidget("所持金币", 8, 22, 36, 11227394, 16245951, true));
        getMainGrid().addChild(this.goldText = new CountBadge(SaveManager.getGold(), 84, 20));
        getMainGrid().addChild(this.itemInfo = new GemPanel(getTopCell(0).getSkill(), 8, 28));
        this.itemInfo.setDoubleCount(true);
        // Three rows of 22 pixels give 66, and the grid ends 8 pixels above the bottom of the main
        // grid.
        int gridHeight = SLOT_COUNT / COLUMNS * 22;
        int gridStartY = getMainGrid().getHeight() - 8 - gridHeight;
        itemSlots = new SkillEntryBase[SLOT_COUNT];
        for (int i = 0; i < itemSlots.length; i++) {
            // Slot i goes to column i % 8 and row i / 8; slot 11 sits at x = 10 + 3 * 22 = 76, one
            // 22-pixel row below gridStartY.
            getMainGrid().addChild(itemSlots[i] = new SkillEntryBase(Card.randomCardAny(), 10 + i % COLUMNS * 22, gridStartY + i / COLUMNS * 22));
        }
    }

    /**
     * itemInfo is null until setParent builds it, so earlier calls only move the index. The count
     * is shown only for main-grid cards.
     */
    public void setIndex(int index) {
        super.setIndex(index);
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

    public void onOption(ItemSelector source, String option) {
        if (option.equals("博彩")) {
            // Both options end by copying SaveManager's gold into the badge; 博彩 also puts a new
            // random card in the slot at the current index, which must be a grid index.
            itemSlots[getIndex()].setCard(Card.randomCardAny());
            this.goldText.getCountLabel().setDigits(String.valueOf(SaveManager.getGold()));
        } else if (option.equals("卖出")) {
            this.goldText.getCountLabel().setDigits(String.valueOf(SaveManager.getGold()));
        }
    }

    public void focusMainCell(int index) {
        // Places the cursor 2 pixels above and to the left of the slot's origin.
        getCursor().setLocation(itemSlots[index].getX() - 2, itemSlots[index].getY() - 2);
    }

    /**
     * Only state 1 with type 1 is handled here. Returning false consumes the key; anything
     * else falls through to super.handleKey.
     */
    public boolean handleKey(int type, int keyCode) {
        if (getState() == 1) {
            switch (type) {
                case 1:
                    switch (keyCode) {
                        case 1:
                        case 2048:
                            if (getCursor().getParent() == getMainGrid()) {
                                // Indices 8 to 23 step back one row and consume the key; first-row
                                // indices fall through to super.handleKey.
                                if (getIndex() > COLUMNS - 1) {
                                    setIndex(getIndex() - COLUMNS);
                                    return false;
                                }
                            } else if (getCursor().getParent() == getTopRow() && getIndex() < 4) {
                                // Only the first four top-row cells connect to the grid, landing
                                // on its last row at the same column, so top cell 2 becomes slot
                                // 18. The cursor is reparented before setIndex so that setIndex
                                // reads itemSlots for the new index instead of a top cell.
                                getMainGrid().addChild(getCursor());
                                setIndex((getIndex() % 4) + (COLUMNS * 2));
                                return false;
                            }
                            break;
                        case 2:
                        case 131072:
                            if (getCursor().getParent() == getMainGrid()) {
                                // On the last row, columns 0 to 3 return to the top row at the
                                // same column (slot 18 goes to top cell 2); columns 4 to 7 are
                                // left to super.handleKey.
                                if (getIndex() >= COLUMNS * 2) {
                                    if (getIndex() % COLUMNS < 4) {
                                        getTopRow().addChild(getCursor());
                                        setIndex(getIndex() % COLUMNS);
                                        return false;
                                    }
                                } else {
                                    // This branch does not return, so super.handleKey also receives
                                    // the key after the move.
                                    setIndex(getIndex() + COLUMNS);
                                }
                            }
                            break;
                        case 4:
                        case 8192:
                            if (getCursor().getParent() == getMainGrid()) {
                                // Column steps stay within the row; at column 0 or 7 the key goes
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
                                // The selected tab is used only if its slot is ready and occupied.
                                // All four tabs are demoted before the chosen one is promoted,
                                // since the loop includes it, and the 16 top cells (COLUMNS * 2)
                                // are then reloaded from that bag page.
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
                                // Grid cards open the 博彩 list; an empty slot opens nothing.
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
