/*
 * Drives an appraisal screen on top of PanelMenu. setParent adds a gold readout and a card detail
 * entry to the main grid, and setIndex keeps that entry on the card under the cursor. handleKey
 * opens an item menu for the selected card or switches bag tabs. The option list a menu gets
 * depends on where the cursor sits and on whether the card is revealed, and onOption then brings
 * the gold readout back in line with SaveManager. Every key, handled or not, is still passed to
 * super.handleKey.
 */
package app.ui.screen;

import app.widget.ItemSelector;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import dkii.game.Card;
import dkii.game.SaveManager;
import app.gem.CountBadge;
import app.gem.SkillCostEntry;
import app.screen.BasePanel;

/**
 * 装备鉴定窗口
 */
public class AppraiseWindow extends MenuBase.PanelMenu {
    /**
     * Rows are picked by handleKey: 0 for a revealed top-row card, 1 for a revealed side card, and
     * 2 and 3 for the same places when the card is unrevealed, with 鉴定 listed first.
     */
    private static final String[][] menuOptions = new String[][]{{"查看", "装备", "丢弃", "返回"}, {"查看", "返回"}, {"鉴定", "查看", "装备", "丢弃", "返回"}, {"鉴定", "查看", "返回"}};
    private CountBadge goldText;
    private SkillCostEntry itemInfo;

    public AppraiseWindow() {
        super("装备鉴定");
        setLabels(null, "返回");
    }

    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);
        getMainGrid().addChild(new TextWidget("所持金币", 8, 22, 36, 11227394, 16245951, true));
        getMainGrid().addChild(this.goldText = new CountBadge(SaveManager.getGold(), 88, 20));
        // The detail entry starts on top cell 0 and is assigned last, so setIndex calls made
        // during super.setParent see a null itemInfo and skip the update.
        getMainGrid().addChild(this.itemInfo = new SkillCostEntry(getTopCell(0).getSkill(), 8, 28));
    }

    public void onOption(ItemSelector source, String option) {
        if (option.equals("鉴定")) {
            // This method only re-reads gold from SaveManager into the badge; it changes no card.
            this.goldText.getCountLabel().setDigits(String.valueOf(SaveManager.getGold()));
        }
    }

    /**
     * itemInfo follows only the top row and the side column. Any other cursor parent leaves it
     * unchanged.
     */
    public void setIndex(int index) {
        super.setIndex(index);
        if (this.itemInfo != null) {
            if (getCursor().getParent() == getTopRow()) {
                this.itemInfo.setCard(getTopCell(index).getSkill());
            } else if (getCursor().getParent() == getSideColumn()) {
                this.itemInfo.setCard(getSideBar(index).getSkill());
            }
        }
    }

    /**
     * There is no arrow handling here, so all movement is left to super.handleKey.
     */
    public boolean handleKey(int type, int keyCode) {
        if (getState() == 1) {
            switch (type) {
                case 1:
                    switch (keyCode) {
                        case 16:
                        case 32:
                        case 16384:
                            // For key codes 16, 32 or 16384 in state 1, an empty card opens
                            // nothing, and the menu is placed at the cursor's absolute position.
                            if (getCursor().getParent() == getTopRow()) {
                                Card card = getTopCell(getIndex()).getSkill();
                                if (!card.isEmpty()) {
                                    if (card.isRevealed()) {
                                        getRoot().addChild(new BasePanel.ItemMenu(this, menuOptions[0], getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), card));
                                    } else {
                                        getRoot().addChild(new BasePanel.ItemMenu(this, menuOptions[2], getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), card));
                                    }
                                }
                            } else if (getCursor().getParent() == getSideColumn()) {
                                Card card = getSideBar(getIndex()).getSkill();
                                if (!card.isEmpty()) {
                                    if (card.isRevealed()) {
                                        getRoot().addChild(new BasePanel.ItemMenu(this, menuOptions[1], getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), card));
                                    } else {
                                        getRoot().addChild(new BasePanel.ItemMenu(this, menuOptions[3], getCursor().getAbsoluteX(), getCursor().getAbsoluteY(), card));
                                    }
                                }
                            } else if (getCursor().getParent() == getBottomRow()) {
                                if (getTab(getIndex()).getSlot().isReady() && getTab(getIndex()).getSlot().isOccupied()) {
                                    for (int i = 0; i < 4; ++i) {
                                        // All four tabs, the chosen one included, are demoted
                                        // before the chosen one is promoted; in the other order
                                        // the loop would demote it again.
                                        getTab(i).getSlot().demote();
                                    }
                                    getTab(getIndex()).getSlot().promote();
                                    for (int i = 0; i < 16; ++i) {
                                        // Reloads the 16 top cells from the chosen bag page; for
                                        // example, tab 2 fills cell i with
                                        // SaveManager.getBagItemAt(2, i) for i from 0 to 15.
                                        getTopCell(i).setCard(SaveManager.getBagItemAt(getIndex(), i));
                                    }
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
