/*
 * Shows an upgrade panel for the selected card in the main area of the shared panel menu, and adds
 * selection to the base cursor navigation among PanelMenu's top row, side column and bottom row.
 * setIndex keeps the panel on the card under the cursor, and handleKey opens an item menu or
 * switches the active bag before passing the key on.
 */
package app.ui.screen;

import dkii.game.Card;
import dkii.game.SaveManager;
import app.gem.SkillUpgradeEntry;
import app.screen.BasePanel;
import app.widget.WidgetContainer;

/** Slot screen */
public class SlotScreen extends MenuBase.PanelMenu
{
    /** Empty labels */
    private static final String[][] EMPTY_LABELS = {
            {"", "", "", "", ""}, {"", "", ""}};
    /** Information panel displaying a preview of the selected skill icon */
    private SkillUpgradeEntry slotPanel;

    public SlotScreen() {
        super("");
    }

    protected void setParent(WidgetContainer parent) {
        // Must come first, because the main grid and top cells exist only after
        // PanelMenu.setParent; its setIndex(0) call runs before slotPanel is set, so the panel is
        // seeded with top cell 0 below.
        super.setParent(parent);
        // Add the upgrade panel
        getMainGrid().addChild(slotPanel = new SkillUpgradeEntry(getTopCell(0).getSkill(), 8, 28));
    }

    public void setIndex(int index) {
        super.setIndex(index);
        // Guards the first setIndex(0) call from super.setParent, which is made while slotPanel is
        // still null.
        if (slotPanel != null) {
            // On the bottom row the panel keeps the last card it showed.
            if (getCursor().getParent() == getTopRow()) {
                slotPanel.setCard(getTopCell(index).getSkill());
            } else if (getCursor().getParent() == getSideColumn()) {
                slotPanel.setCard(getSideBar(index).getSkill());
            }
        }
    }

    public boolean handleKey(int type, int keyCode) {
        if (getState() == 1) {
            switch (type) {
                case 1:
                    switch (keyCode) {
                        case 16:
                        case 32:
                        case 16384:
                            // A non-empty top-row or side-column card opens an ItemMenu at the
                            // cursor's screen position, each with its own label set.
                            if (getCursor().getParent() == getTopRow()) {
                                Card skill = getTopCell(getIndex()).getSkill();
                                if (!skill.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, EMPTY_LABELS[0],
                                                                         getCursor().getAbsoluteX(),
                                                                         getCursor().getAbsoluteY(), skill));
                                }
                            } else if (getCursor().getParent() == getSideColumn()) {
                                Card skill = getSideBar(getIndex()).getSkill();
                                if (!skill.isEmpty()) {
                                    getRoot().addChild(new BasePanel.ItemMenu(this, EMPTY_LABELS[1],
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
                            }
                            break;
                    }
                    break;
            }
        }

        // Always reached, so PanelMenu still moves the cursor and handles key 64.
        return super.handleKey(type, keyCode);
    }

}
