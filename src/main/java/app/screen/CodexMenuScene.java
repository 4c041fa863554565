/*
 * Offers a two-entry menu. Picking an entry closes this panel and opens the matching screen on the
 * root container in its place.
 */
package app.screen;

import app.widget.ItemSelector;
import app.widget.WidgetContainer;

public class CodexMenuScene extends BasePanel.ScrollPanel {
    private static final String menuItems[] = {"人物事迹", "装备图鉴"};

    public void setParent(WidgetContainer parent) {
        super.setParent(parent);

        // The frame and the menu share one rectangle, with a 22-pixel margin on each side and 80
        // pixels taken off the height.
        int x = 22;
        int y = 66;
        addChild(new BasePanel.Frame(x, y, getWidth() - x * 2, getHeight() - 80));
        addChild(new BasePanel.ButtonMenu(this, menuItems, x, y, getWidth() - x * 2, getHeight() - 80, false));
        setLabels("确定", null);
    }

    public void onOption(ItemSelector source, String id) {
        if (this.getState() != 1)
            return;

        // The panel is closed, hidden, made unfocusable and disabled before the next screen is
        // added, so it stops showing and taking input.
        startClosing();
        setVisible(false);
        setFocusable(false);
        setEnabled(false);

        // Ids are compared with the same strings as menuItems, and any other id only closes this
        // panel.
        if (id.equals("人物事迹")) {
            getRoot().addChild(new StatsScreen());
        } else if (id.equals("装备图鉴")) {
            getRoot().addChild(new ItemEquipScreen());
        }
    }
}
