/*
 * Main menu that slides up from the bottom edge, lets the player cycle through five tabs, and on
 * confirm closes itself and pushes the screen for the chosen tab onto the root. refresh drives the
 * states: state 0 raises the frame and icon strip over four calls, state 1 lets refresh and
 * handleKey act, and state 2 lowers them again before dropping focus. When the menu was opened by
 * a TutorialScene owner, clearParent reports the tab it was opened on back to that owner.
 */
package app.screen;

import app.widget.ImageWidget;
import app.widget.TextWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import dkii.game.GameImages;
import dkii.game.Gold;
import dkii.game.SaveManager;
import dkii.actor.GameScene.TutorialScene;
import game.ui.GameView;

public class MainMenuScreen extends BasePanel
{
    /**
     * Starts one pixel tall at the screen's bottom edge, so the widgets added in setParent begin
     * off screen until refresh moves them up. lastTab -1 means clearParent sends no tutorial
     * option.
     */
    public MainMenuScreen(boolean canReturnToTown)
    {
        lastTab = -1;
        setBounds(0, GameView.getCurrent().getScreenHeight(), GameView.getCurrent().getScreenWidth(), 1);
        this.canReturnToTown = canReturnToTown;
    }

    /**
     * Preselects a tab and copies it into lastTab for clearParent. A non-null owner also blocks
     * the system menu tab; tab must be a valid index into menuItems and the icon row.
     */
    public MainMenuScreen(Widget owner, int tab)
    {
        this(false);
        selectedTab = tab;
        this.owner = owner;
        lastTab = tab;
    }

    public void setParent(WidgetContainer parent)
    {
        super.setParent(parent);
        // Both the frame and the tab strip are inset 36 px on each side and start at y 0 of this
        // panel, which sits at the bottom edge, so they stay hidden until refresh moves them up.
        addChild(menuFrame = new Frame(36, 0, getWidth() - 72, 32));
        addChild(tabPanel = new WidgetContainer(36, 0, getWidth() - 72, 20));
        // One icon per entry of the class's jobStatSlots row, each entry picking a 20 px cell in
        // mainPanel. The row needs at least as many entries as menuItems, since selectTab indexes
        // both with one value.
        byte iconCells[] = Gold.jobStatSlots[SaveManager.getCurrentBoard().getClassIndex()];
        // Icons are centred on multiples of iconSpacing. A 168 px strip with 5 entries gives
        // iconSpacing 28 and icon left edges 18, 46, 74, 102 and 130.
        int iconSpacing = tabPanel.getWidth() / (iconCells.length + 1);
        tabIcons = new ImageWidget[iconCells.length];
        for(int i = 0; i < tabIcons.length; i++)
        {
            tabPanel.addChild(tabIcons[i] = new ImageWidget(GameImages.getInstance().mainPanel, iconCells[i] * 20, 0, 20, 20));
            tabIcons[i].setLocation((i + 1) * iconSpacing - 10, 0);
        }

        // The 24 px cursor is placed 2 px up and left of a 20 px icon so that it surrounds the
        // icon.
        tabPanel.addChild(cursor = new Cursor(tabIcons[selectedTab].getX() - 2, tabIcons[selectedTab].getY() - 2, 24, 24));
        tabPanel.addChild(tabLabel = new TextWidget(menuItems[selectedTab]));
        tabLabel.setLocation(tabPanel.getWidth() >> 1, 30);
        tabLabel.setOutlineColor(0xab5102);
        tabLabel.setColor(0xf7e4bf);
        tabLabel.setOutlined(true);
        tabLabel.setAlignment(3);
        // selectTab moves the cursor, sets the label and adds the first sparkle; it needs cursor
        // and tabLabel to exist already, so it must come last.
        selectTab(selectedTab);
    }

    /**
     * Only a TutorialScene owner is told anything. Opening on tab 0 sends option 97 and tab 2
     * sends 98; other tabs, and lastTab -1, send nothing.
     */
    public void clearParent(WidgetContainer parent)
    {
        super.clearParent(parent);
        if(!(owner instanceof TutorialScene))
        {
            return;
        }
        switch(lastTab)
        {
        case 0:
            ((TutorialScene)owner).onOption(97);
            break;

        case 2:
            ((TutorialScene)owner).onOption(98);
            break;
        }
    }

    /**
     * Each call repositions the cursor over the chosen icon, updates the label, and adds a fresh
     * CornerSparkle to the cursor's parent.
     */
    public void selectTab(int tab)
    {
        selectedTab = tab;
        cursor.setLocation(tabIcons[selectedTab].getX() - 2, tabIcons[selectedTab].getY() - 2);
        tabLabel.setText(menuItems[selectedTab]);
        cursor.getParent().addChild(new CornerSparkle(cursor));
    }

    public void refresh()
    {
        switch(getState())
        {
        case 0:
            // Four steps move the frame up 32 px, its full height, and the strip up 44 px. The
            // fifth call switches to state 1 and sets the soft-key labels, so keys are ignored
            // while the menu slides.
            if(slideStep < 4)
            {
                slideStep++;
                menuFrame.moveBy(0, -8);
                tabPanel.moveBy(0, -11);
            } else
            {
                setState((byte)1);
                setLabels("\u786E\u5B9A", "\u8FD4\u56DE");
            }
            break;

        case 1:
            super.refresh();
            break;

        case 2:
            // Undoes the same four steps, then drops focus once slideStep is back at 0.
            if(slideStep > 0)
            {
                slideStep--;
                menuFrame.moveBy(0, 8);
                tabPanel.moveBy(0, 11);
            } else
            {
                setFocusable(false);
            }
            break;
        }
    }

    public boolean handleKey(int type, int key)
    {
        // Keys act only while the menu is fully shown in state 1, and every path returns false.
        if(getState() == 1)
        {
            switch(type)
            {
            case 1:
                switch(key)
                {
                // Left keys wrap, so from tab 0 they select tab 4, the last of the five menu
                // items.
                case 4:
                case 8192:
                    if(selectedTab > 0)
                    {
                        selectTab(selectedTab - 1);
                    } else
                    {
                        selectTab(menuItems.length - 1);
                    }
                    break;

                case 8:
                case 32768:
                    // Right keys wrap, so from the last tab they return to tab 0.
                    if(selectedTab < menuItems.length - 1)
                    {
                        selectTab(selectedTab + 1);
                    } else
                    {
                        selectTab(0);
                    }
                    break;

                case 16:
                case 16384:
                case 32:
                    // Confirm keys act on the selected tab. Each opening case calls startClosing
                    // before it adds the new screen to the root.
                    switch(selectedTab)
                    {
                    default:
                        break;

                    case 0:
                        startClosing();
                        getRoot().addChild(new CraftScreen());
                        break;

                    case 1:
                        startClosing();
                        getRoot().addChild(new EquipManageScreen());
                        break;

                    case 2:
                        startClosing();
                        getRoot().addChild(new WorldMapScreen());
                        break;

                    case 3:
                        startClosing();
                        getRoot().addChild(new CodexMenuScene());
                        break;

                    case 4:
                        // the system menu is only reachable when no owner widget opened this menu
                        if(owner == null)
                        {
                            startClosing();
                            getRoot().addChild(new PauseMenuScreen(canReturnToTown));
                        } else
                        {
                            getRoot().addChild(new MessageBox("\u73B0\u5728\u65E0\u6CD5\u8FDB\u5165\u7CFB\u7EDF\u83DC\u5355"));
                        }
                        break;
                    }
                    break;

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

    private static final String menuItems[] = {
        "\u4EBA\u7269\u72B6\u6001", "\u9053\u5177\u88C5\u5907", "\u5929\u8D4B\u6280\u80FD", "\u6E38\u620F\u7EDF\u8BA1", "\u7CFB\u7EDF\u83DC\u5355"
    };
    private int slideStep;
    private Frame menuFrame;
    private WidgetContainer tabPanel;
    private ImageWidget tabIcons[];
    private TextWidget tabLabel;
    private Cursor cursor;
    private int selectedTab;
    private boolean canReturnToTown;
    private Widget owner;
    private int lastTab;
}
