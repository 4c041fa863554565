package app.ui.action;

import app.widget.TextWidget;
import app.widget.WrappedTextWidget;
import dkii.game.ActionItem;
import dkii.game.SaveManager;
import game.ui.OffsetGraphics;

public class ConsumePanel extends ActionButtons {

    private WrappedTextWidget nameText;
    private TextWidget costLabel;

    public ConsumePanel(ActionItem actions, int x, int y, int width, int height) {
        super(actions);

        setBounds(x, y, width, height);
        
        // setActions may already have run from the super constructor
        if (nameText == null) {
            nameText = new WrappedTextWidget(actions.getName(), width, height);
        }
        nameText.setColor(0xF7E4BF);
        nameText.showAll();
    }

    /**
     * The ActionPanelBase constructor calls this before nameText is set, so nameText is null then;
     * costLabel is built on that first call and only relabelled later.
     */
    public void setActions(ActionItem actions) {
        super.setActions(actions);

        if (nameText != null) {
            nameText.setText(actions.getName());
            nameText.showAll();
        }
        
        if (costLabel == null) {
            // The cost is shown divided by 10000, followed by the unit name for the current
            // board's class index.
            costLabel = new TextWidget("\u6d88\u8017:"
                    + (actions.getCost() / 10000) + (ActionItem.UNIT_NAMES[SaveManager.getCurrentBoard().getClassIndex()]));
            costLabel.setColor(0xff0000);
        } else {
            costLabel.setText("\u6d88\u8017:"
                    + (actions.getCost() / 10000) + (ActionItem.UNIT_NAMES[SaveManager.getCurrentBoard().getClassIndex()]));
        }
    }

    public void paint(OffsetGraphics g) {
        // Layout flows downward: drawDetailed returns the next y, then come the wrapped name, a 4 px
        // gap and the cost label.
        int y = getActions().drawDetailed(g, getX(), getY());

        if (nameText != null) {
            nameText.setLocation(getX(), y);
            nameText.paint(g);
            y += nameText.getTotalHeight();
        }

        y += 4;

        if (costLabel != null && getActions().isSpecial()) {
            costLabel.setLocation(getX(), y);
            costLabel.paint(g);
        }
    }

}
