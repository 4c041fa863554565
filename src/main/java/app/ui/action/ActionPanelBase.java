/*
 * Widget holding one ActionItem that setActions can swap out. It paints the skill background image
 * 3 px up and left of the widget position, with the item's icon over it.
 */
package app.ui.action;

import app.widget.Widget;
import dkii.game.ActionItem;
import dkii.game.GameImages;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

public class ActionPanelBase extends Widget implements GameDefs {

    private ActionItem actions;

    public ActionPanelBase(ActionItem actions) {
        super();

        // Because setActions can be overridden, a subclass override runs here before that
        // subclass's own fields are assigned.
        setActions(actions);
    }

    public void setActions(ActionItem actions) {
        this.actions = actions;
    }

    public ActionItem getActions() {
        return actions;
    }

    public void paint(OffsetGraphics g) {
        g.drawImage(GameImages.getInstance().skillBackground, getX() - 3, getY() - 3, 20);
        actions.drawIcon(g, getX(), getY());
    }

}
