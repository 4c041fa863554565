/*
 * Builds a split layout of three frames: a left column holding a category menu, a right strip, and
 * a lower area below y 120.
 */
package app.screen;

import app.widget.WidgetContainer;
import dkii.actor.Monster;

public class StageSelectScene extends BasePanel.ScrollPanel {
    private static final String categoryNames[] = {"亡灵", "恶魔", "BOSS"};

    private Monster.MonsterIcon selectedItem;
    private BasePanel.ButtonMenu categoryList;
    private WidgetContainer leftPanel;
    private WidgetContainer rightPanel;

    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);

        addChild(new BasePanel.Frame(0, 0, 80, 120));
        addChild(new BasePanel.Frame(80, 0, getWidth() - 80, 120));
        addChild(new BasePanel.Frame(0, 120, getWidth(), getHeight() - 120));

        // leftPanel is inset 8 pixels inside the 80 by 120 left frame, giving 80 - 16 = 64 wide
        // and 120 - 16 = 104 tall. rightPanel is inset 8 pixels only horizontally.
        addChild(leftPanel = new WidgetContainer(8, 8, 64, 104));
        addChild(rightPanel = new WidgetContainer(88, 0, getWidth() - 96, 120));
        // The menu fills leftPanel, so its coordinates are relative to that container, not to this
        // panel.
        leftPanel.addChild(categoryList = new BasePanel.ButtonMenu(this, categoryNames, 0, 0, leftPanel.getWidth(), leftPanel.getHeight(), false));
    }
}
