/*
 * Fills the main area of the shared panel menu with an 8-column grid of 48 cards taken from
 * SaveManager.getItem, and extends the base cursor navigation so the cursor can cross between that
 * grid and the top bag row. setParent lets PanelMenu build its containers first and then adds the
 * grid. focusMainCell is the hook PanelMenu.setIndex calls while the cursor sits in the grid.
 * handleKey deals with grid moves and selection itself, returns early where it moved the cursor,
 * and otherwise passes the key on to PanelMenu.handleKey.
 */
package app.ui.screen;

import dkii.game.Card;
import dkii.game.SaveManager;
import app.gem.SkillEntryBase;
import app.screen.BasePanel;
import app.widget.WidgetContainer;

/** Skill list screen */
public class GridScreen extends MenuBase.PanelMenu
{
    /** Empty labels */
    private static final String[][] EMPTY_LABELS = {
            {"", "", "", "", ""}, {"", "", "", "", ""},
            {"", ""}};
    /** Skill cells */
    private SkillEntryBase[] cells;

    public GridScreen() {
        super("");
        setLabels(null, "");
    }

    protected void setParent(WidgetContainer parent) {
        // Must run first, because getMainGrid returns null until PanelMenu.setParent has created
        // the containers.
        super.setParent(parent);
        // Arrange all skill icons in sequence
        cells = new SkillEntryBase[48];
        for (int i = 0; i < cells.length; i++) {
            // Cell i sits in column i % 8 and row i / 8 at a 22 px pitch from a 10 px margin; for
            // example, i = 13 lands at x = 10 + 5 * 22 = 120, y = 10 + 1 * 22 = 32.
            getMainGrid().addChild(cells[i] = new SkillEntryBase(SaveManager.getItem(i), 10 + i % 8 * 22,
                                                            10 + i / 8 * 22));
        }
    }

    public void focusMainCell(int index) {
        // Called by PanelMenu.setIndex while the cursor is in the main grid, with the same 2 px
        // up-left offset used for the base containers.
        getCursor().setLocation(cells[index].getX() - 2, cells[index].getY() - 2);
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
                                if (getIndex() > 7) {
                                    setIndex(getIndex() - 8);
                                    return false;
                                }
                            } else if (getCursor().getParent() == getTopRow()) {
                                // Only the first line of the top row (indices 0 to 3) leads up
                                // into the grid; other top-row cells fall through to PanelMenu,
                                // which steps up by 4.
                                if (getIndex() < 4) {
                                    getMainGrid().addChild(getCursor());
                                    // Lands in the same column of the grid's last row, so top cell
                                    // 2 becomes 2 + 48 - 8 = 42. The cursor is re-parented before
                                    // setIndex because setIndex positions it according to its
                                    // current parent.
                                    setIndex(getIndex() % 4 + 48 - 8);
                                    return false;
                                }
                            }
                            break;
                        case 2:
                        case 131072:
                            // Move the selection cursor downwards
                            if (getCursor().getParent() == getMainGrid()) {
                                // Indices 40 to 47 form the last row, and only its first four
                                // columns sit above the four top-row columns, so columns 4 to 7
                                // stay put.
                                if (getIndex() >= 48 - 8) {
                                    if (getIndex() % 8 < 4) {
                                        getTopRow().addChild(getCursor());
                                        // The column becomes the top cell index, so 43 goes to top
                                        // cell 3, which reverses the upward jump.
                                        setIndex(getIndex() % 8);
                                        return false;
                                    }
                                } else {
                                    setIndex(getIndex() + 8);
                                }
                            }
                            break;
                        case 4:
                        case 8192:
                            // Move the selection cursor to the left
                            if (getCursor().getParent() == getMainGrid()) {
                                if (getIndex() % 8 > 0) {
                                    setIndex(getIndex() - 1);
                                    return false;
                                }
                            }
                            break;
                        case 8:
                        case 32768:
                            // Move the selection cursor to the right
                            if (getCursor().getParent() == getMainGrid()) {
                                if (getIndex() % 8 < 7) {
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
                                // Each branch opens an ItemMenu at the cursor's screen position
                                // for the chosen card, with a separate label set for each
                                // container; an empty card opens nothing.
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
                                        // promoted, and then all 16 top cells are reloaded from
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
                                // The moves above keep the index between 0 and 47 while the cursor
                                // is in the grid, so cells can be indexed directly.
                                Card skill = cells[getIndex()].getSkill();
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

        // Reached for every key not returned above, including selection, so PanelMenu still
        // handles moves among its own containers and key 64.
        return super.handleKey(type, keyCode);
    }

}
