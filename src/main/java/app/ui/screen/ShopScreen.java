/*
 * Stocks a 24-cell, 8-by-3 shop grid in the main area of the shared panel menu, alongside the gold
 * count and a preview panel, using cards drawn from a level span that starts at the current
 * board's level. setParent builds the stock once, when the screen gets its parent. setIndex
 * updates the preview for whichever container holds the cursor, and focusMainCell places the
 * cursor on shop cells. handleKey adds grid movement, jumps between the grid's last row and the
 * top bag row, and selection, and passes all other keys on to PanelMenu.
 */
package app.ui.screen;

import dkii.game.Card;
import dkii.game.SaveManager;
import app.gem.CountBadge;
import app.gem.GemPanel;
import app.gem.SkillEntryBase;
import app.screen.BasePanel;
import app.sprite.MathUtil;
import app.widget.ItemSelector;
import app.widget.TextWidget;
import app.widget.WidgetContainer;

import java.util.Vector;

/** Shop screen */
public class ShopScreen extends MenuBase.PanelMenu
{
    /** Empty labels */
    private static final String[][] EMPTY_LABELS = {
            {"", "", ""}, {"", "", "", "", ""},
            {"", ""}};
    /** Number of columns and rows in the main grid */
    private static final int COLUMNS = 8, ROWS = 3, ITEM_COUNT = COLUMNS * ROWS;
    /** Item entries */
    private SkillEntryBase[] itemCells;
    /** Gold count label */
    private CountBadge goldText;
    /** Item information panel */
    private GemPanel itemInfo;

    public ShopScreen() {
        super("");
        setLabels(null, "");
    }

    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);
        // Gold amount and item information
        getMainGrid()
                .addChild(new TextWidget("", 8, 22, 36, 0x00AB5102, 0x00F7E4BF,
                                    true));
        // Built after super.setParent, because the main grid and top cells only exist afterwards.
        goldText = new CountBadge(SaveManager.getGold(), 88, 20);
        getMainGrid().addChild(goldText);
        // Seeded directly with top cell 0, because super.setParent's setIndex(0) call ran before
        // itemInfo was assigned.
        getMainGrid().addChild(itemInfo = new GemPanel(getTopCell(0).getSkill(), 8, 28));

        // baseY is the main grid's height less 8 px and three 22 px rows, so the stock rows occupy
        // the lower part of the area.
        int baseY = getMainGrid().getHeight() - 8 - 66;
        itemCells = new SkillEntryBase[ITEM_COUNT];
        int playerLevel = SaveManager.getLevel(); // At level 0 the base level is capped
        int baseLevel = 0;
        int topLevel = 0;
        // At player level 0 the span starts no higher than 45, so board level 60 gives 45 to 60
        // while board level 30 gives 30 to 45; at any other player level the span is the board
        // level plus 15.
        if (playerLevel == 0) {
            baseLevel = Math
                .min(45,
                     SaveManager.getCurrentBoard().getLevel());
            topLevel = baseLevel + 15;
        } else {
            baseLevel = SaveManager.getCurrentBoard().getLevel();
            topLevel = baseLevel + 15;
        }

        // The candidates come back as a raw Vector, so each element is cast to Card when read.
        Vector cards = Card.collectBySpan(baseLevel, topLevel, SaveManager.getCurrentBoard().getClassIndex(), playerLevel);
        // With 24 or fewer candidates, each is shown in order and the remaining cells get a new
        // Card; 10 candidates fill cells 0 to 9 and leave 14 placeholders.
        if (cards.size() <= itemCells.length) {
            for (int i = 0; i < itemCells.length; i++) {
                if (i < cards.size()) {
                    // Cell i sits at column i % 8 and row i / 8 from a 10 px margin and baseY, so
                    // cell 17 lands at x = 10 + 22 = 32, y = baseY + 44.
                    getMainGrid().addChild(itemCells[i] = new SkillEntryBase((Card)cards.elementAt(i),
                                                                        10 + i % COLUMNS * 22,
                                                                        baseY + i / COLUMNS * 22));
                } else {
                    getMainGrid().addChild(itemCells[i] = new SkillEntryBase(new Card(),
                                                                        10 + i % COLUMNS * 22,
                                                                        baseY + i / COLUMNS * 22));
                }
            }
        } else {
            // More candidates than cells: pick randomly without repeats
            for (int i = 0; i < itemCells.length; i++) {
                // The index is drawn against the current size, and each chosen element is removed,
                // so the size shrinks by one per pass and no vector element is used twice.
                int index = MathUtil.randomInt(cards.size());
                getMainGrid().addChild(itemCells[i] = new SkillEntryBase((Card)cards.elementAt(index),
                                                                    10 + i % COLUMNS * 22,
                                                                    baseY + i / COLUMNS * 22));
                cards.removeElementAt(index);
            }
        }

    }

    public void onOption(ItemSelector selector, String tag) {
        // On a matching tag, the badge digits are rebuilt from the current saved gold.
        if (tag.equals("") || tag.equals("")) {
            goldText.getCountLabel().setDigits(String.valueOf(SaveManager.getGold()));
        }
    }

    public void setIndex(int index) {
        super.setIndex(index);
        // This is null during the setIndex(0) call that super.setParent makes before the panel
        // exists.
        if (itemInfo != null) {
            if (getCursor().getParent() == getTopRow()) {
                // The count is hidden for top-row and side-column cards and shown only for shop
                // cells; on the bottom row the preview keeps its last card.
                itemInfo.setShowCount(false);
                itemInfo.setCard(getTopCell(index).getSkill());
            } else if (getCursor().getParent() == getSideColumn()) {
                itemInfo.setShowCount(false);
                itemInfo.setCard(getSideBar(index).getSkill());
            } else if (getCursor().getParent() == getMainGrid()) {
                itemInfo.setShowCount(true);
                itemInfo.setCard(itemCells[index].getSkill());
            }
        }
    }

    public void focusMainCell(int index) {
        // Overrides the base hook so that setIndex can place the cursor 2 px up and to the left of
        // a shop cell.
        getCursor().setLocation(itemCells[index].getX() - 2, itemCells[index].getY() - 2);
    }

    public boolean handleKey(int type, int keyCode) {
        if (getState() == 1) {
            switch (type) {
                case 1:
                    switch (keyCode) {
                        case 1:
                        case 2048:
                            // Move the selection cursor upwards
                            if (getCursor().getParent() == getMainGrid()) {
                                // Indices 0 to 7 are the first row; from there the key falls
                                // through to PanelMenu, which does nothing for the main grid.
                                if (getIndex() > COLUMNS - 1) {
                                    setIndex(getIndex() - COLUMNS);
                                    return false;
                                }
                            } else if (getCursor().getParent() == getTopRow()) {
                                if (getIndex() < 4) {
                                    getMainGrid().addChild(getCursor());
                                    // Enters the grid's last row in the same column, so top cell 1
                                    // becomes 1 + 24 - 8 = 17; the cursor is re-parented first
                                    // because setIndex positions it by its parent.
                                    setIndex(getIndex() % 4 + ITEM_COUNT - COLUMNS);
                                    return false;
                                }
                            }
                            break;
                        case 2:
                        case 131072:
                            // Move the selection cursor downwards
                            if (getCursor().getParent() == getMainGrid()) {
                                // Cells 16 to 23 form the last row, and only columns 0 to 3 lead
                                // down into the four top-row columns, so 19 goes to top cell 3.
                                if (getIndex() >= ITEM_COUNT - COLUMNS) {
                                    if (getIndex() % COLUMNS < 4) {
                                        getTopRow().addChild(getCursor());
                                        setIndex(getIndex() % COLUMNS);
                                        return false;
                                    }
                                } else {
                                    setIndex(getIndex() + COLUMNS);
                                }
                            }
                            break;
                        case 4:
                        case 8192:
                            // Move the selection cursor to the left
                            if (getCursor().getParent() == getMainGrid()) {
                                // The grid edges stop sideways movement; the only way out of the
                                // grid is down from the first four columns of its last row.
                                if (getIndex() % COLUMNS > 0) {
                                    setIndex(getIndex() - 1);
                                    return false;
                                }
                            }
                            break;
                        case 8:
                        case 32768:
                            // Move the selection cursor to the right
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
                            // Select a skill
                            if (getCursor().getParent() == getTopRow()) {
                                // Each branch opens an ItemMenu at the cursor for a non-empty
                                // card, with a separate label set for top-row, side-column and
                                // shop cards.
                                Card skill = getTopCell(getIndex()).getSkill();
                                if (!skill.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, EMPTY_LABELS[1],
                                                                         getCursor().getAbsoluteX(),
                                                                         getCursor().getAbsoluteY(), skill));
                                }
                            } else if (getCursor().getParent() == getSideColumn()) {
                                Card skill = getSideBar(getIndex()).getSkill();
                                if (!skill.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, EMPTY_LABELS[2],
                                                                         getCursor().getAbsoluteX(),
                                                                         getCursor().getAbsoluteY(), skill));
                                }
                            } else if (getCursor().getParent() == getBottomRow()) {
                                // Switch the active bag slot
                                if (getTab(getIndex()).getSlot().isOccupied() && getTab(getIndex()).getSlot().isReady()) {
                                    // Update slot status
                                    for (int i = 0; i < 4; i++) {
                                        // All four slots are demoted before the chosen one is
                                        // promoted, and then the 16 top cells are reloaded from
                                        // that bag page.
                                        getTab(i).getSlot().demote();
                                    }
                                    getTab(getIndex()).getSlot().promote();
                                    // Refresh the top row from the selected bag
                                    for (int i = 0; i < 16; i++) {
                                        getTopCell(i).setCard(SaveManager.getBagItemAt(getIndex(), i));
                                    }
                                }
                            } else if (getCursor().getParent() == getMainGrid()) {
                                // The grid moves keep the index between 0 and 23 while the cursor
                                // is in the grid.
                                Card skill = itemCells[getIndex()].getSkill();
                                if (!skill.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, EMPTY_LABELS[0],
                                                                         getCursor().getAbsoluteX(),
                                                                         getCursor().getAbsoluteY(), skill));
                                }
                            }
                            break;
                    }
                    break;
            }
        }

        // Reached unless a grid move returned early, so moves among the base containers and key 64
        // still go to PanelMenu.
        return super.handleKey(type, keyCode);
    }

}
