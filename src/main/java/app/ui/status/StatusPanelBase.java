/*
 * A wrapped text widget showing the Gold's description. The two int arguments pass unchanged to
 * WrappedTextWidget.
 */
package app.ui.status;

import app.widget.WrappedTextWidget;
import dkii.game.Gold;

public final class StatusPanelBase extends WrappedTextWidget {

    public StatusPanelBase(Gold gold, int x, int y) {
        super(gold.getDescription(), x, y);
    }

}
