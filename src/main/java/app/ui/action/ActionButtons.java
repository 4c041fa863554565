/*
 * Draws the action item's icon at the widget position, with its tooltip and requirements at fixed
 * offsets. It skips the background image that the base class paints.
 */
package app.ui.action;

import dkii.game.ActionItem;
import game.ui.OffsetGraphics;

public class ActionButtons extends ActionPanelBase {

    public ActionButtons(ActionItem actions) {
        super(actions);
    }

    public void paint(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        
        getActions().drawIcon(g, x, y);
        getActions().drawTooltip(g, x + 24, y + 10, 6);
        getActions().drawRequirements(g, x + 4, y + 30, 6);
    }

}
