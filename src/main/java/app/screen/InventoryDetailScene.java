/*
 * Shows one action item in a ConsumePanel inside a frame. The item is stored by the constructor,
 * and the children are built only when the panel is attached.
 */
package app.screen;

import app.widget.WidgetContainer;
import dkii.game.ActionItem;
import app.ui.action.ConsumePanel;

public class InventoryDetailScene extends BasePanel.ScrollPanel {
    private ActionItem skill;
    private BasePanel.Frame listFrame;
    private ConsumePanel skillView;

    public InventoryDetailScene(ActionItem skill) {
        this.skill = skill;
    }

    public void setParent(WidgetContainer parent) {
        super.setParent(parent);

        int x = 22;
        int y = 66;
        addChild(listFrame = new BasePanel.Frame(x, y, getWidth() - x * 2, getHeight() - y - 15));
        // The item panel sits 8 pixels inside the frame on every side, which is why x and y are
        // offset by 8 and the width and height are 16 smaller.
        addChild(skillView = new ConsumePanel(this.skill, x + 8, y + 8, listFrame.getWidth() - 16, listFrame.getHeight() - 16));
        setLabels(null, "返回");
    }
}
