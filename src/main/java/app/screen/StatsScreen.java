/*
 * Read-only statistics panel. When attached, it stacks three framed 32 px rows (depth, death and
 * monster-kill) and then a framed block with one row per rating grade. Each row pairs a label at
 * the left with a value placed 8 px from the right edge, all read from SaveManager. Values are
 * read once in setParent and are not refreshed while the panel is open. In state 1, key 64 starts
 * closing.
 */
package app.screen;

import app.widget.TextWidget;
import app.widget.WidgetContainer;
import dkii.game.SaveManager;

public class StatsScreen extends BasePanel.ScrollPanel
{

    protected void setParent(WidgetContainer parent)
    {
        super.setParent(parent);
        int left = 22;
        // Rows start at y 66 and top grows by 32 per row, so the rating block starts at y 162 with
        // height panelHeight − 96. On a 320 px tall panel that is 240 − 96 = 144 px.
        int top = 66;
        int panelWidth = getWidth() - 44;
        int panelHeight = getHeight() - 80;
        addChild(depthPanel = new WidgetContainer(left, top, panelWidth, 32));
        depthPanel.addChild(new Frame(0, 0, depthPanel.getWidth(), depthPanel.getHeight()));
        top += 32;
        addChild(deathPanel = new WidgetContainer(left, top, panelWidth, 32));
        deathPanel.addChild(new Frame(0, 0, deathPanel.getWidth(), deathPanel.getHeight()));
        top += 32;
        addChild(monsterKillPanel = new WidgetContainer(left, top, panelWidth, 32));
        monsterKillPanel.addChild(new Frame(0, 0, monsterKillPanel.getWidth(), monsterKillPanel.getHeight()));
        top += 32;
        addChild(ratingPanel = new WidgetContainer(left, top, panelWidth, panelHeight - 96));
        ratingPanel.addChild(new Frame(0, 0, ratingPanel.getWidth(), ratingPanel.getHeight()));
        depthPanel.addChild(new TextWidget("\u9057\u5fd8\u4e4b\u5c9b\u6df1\u5ea6 ", 8, 8, 20, 0xffffff, 0xffffff, false));
        // Its x uses deathPanel's width rather than depthPanel's, which works because every row
        // shares panelWidth.
        depthPanel.addChild(new TextWidget(String.valueOf(SaveManager.getBestFloor()), deathPanel.getWidth() - 8, 8, 24, 0xffffff, 0xffffff, false));
        deathPanel.addChild(new TextWidget("\u4e3b\u89d2\u6b7b\u4ea1\u6570 ", 8, 8, 20, 0xffffff, 0xffffff, false));
        deathPanel.addChild(new TextWidget(String.valueOf(SaveManager.getCurrentDeck().getRound()), deathPanel.getWidth() - 8, 8, 24, 0xffffff, 0xffffff, false));
        monsterKillPanel.addChild(new TextWidget("\u602a\u7269\u51fb\u6740\u6570 ", 8, 8, 20, 0xffffff, 0xffffff, false));
        monsterKillPanel.addChild(new TextWidget(String.valueOf(SaveManager.getCurrentDeck().getTotalCount()), monsterKillPanel.getWidth() - 8, 8, 24, 0xffffff, 0xffffff, false));
        // Rating rows are 20 px apart starting at y 8. Counter i pairs with ratingLabels[i], so
        // the five labels read counters 0 to 4.
        for(int i = 0; i < ratingLabels.length; i++)
        {
            ratingPanel.addChild(new TextWidget(ratingLabels[i], 8, 8 + i * 20, 20, 0xffffff, 0xffffff, false));
            ratingPanel.addChild(new TextWidget(String.valueOf(SaveManager.getCurrentDeck().getCounter(i)), ratingPanel.getWidth() - 8, 8 + i * 20, 24, 0xffffff, 0xffffff, false));
        }

        // Soft-key labels are set after the children are built, with only the second label given.
        setLabels(null, "\u8fd4\u56de");
    }

    public boolean handleKey(int type, int key)
    {
        // Only key 64 in state 1 acts; every other key and state is ignored, and false is returned
        // on every path.
        if(getState() == 1)
        {
            switch(type)
            {
            case 1:
                switch(key)
                {
                case 64:
                    startClosing();
                    break;

                default:
                    break;
                }
                break;
            }
        }
        return false;
    }

    private final String ratingLabels[] = {
        "D级评价次数 ", "C级评价次数 ", "B级评价次数 ", "A级评价次数 ", "S级评价次数 "
    };
    private WidgetContainer depthPanel;
    private WidgetContainer deathPanel;
    private WidgetContainer monsterKillPanel;
    private WidgetContainer ratingPanel;
}
