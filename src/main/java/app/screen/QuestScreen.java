/*
 * Quest dialogue screen. It loads a TextRecord from GameData.tails and shows that record's title,
 * speaker name, portrait and wrapped text. It then steps through chained records until one has no
 * follow-up, and at that point grants the quest reward, records progress, saves and starts
 * closing. onUpdate grows slideOffset to 80 in state 0, accepts input in state 1, and shrinks it
 * again in state 2 before dropping focus. Mode 0 is the normal view; any other mode routes
 * painting and ready-state updates to paintAlternate and onReadyAction, which do nothing here.
 */
package app.screen;

import app.data.records.TextRecord;
import app.sprite.ResourceLoader;
import app.widget.ImageWidget;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;
import dkii.game.Card;
import dkii.game.GameData;
import dkii.game.SaveManager;
import game.ui.GameView;
import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Image;

public class QuestScreen extends BasePanel
{

    public QuestScreen(int index)
    {
        this.index = index;
        setBounds(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
        // Only the record is looked up here. The widgets are built in onShown, and setStage uses
        // textBox, npcLabel and photoView, so onShown must run before setStage.
        page = GameData.tails[this.index];
    }

    public void onShown()
    {
        // rootPanel covers the whole screen and is exposed through getRootPanel. The photo panel
        // is 120 px wide and ends where the 80 px info strip begins.
        addChild(rootPanel = new WidgetContainer(0, 0, getWidth(), getHeight()));
        addChild(titlePanel = new WidgetContainer(0, 0, getWidth(), 40));
        addChild(infoPanel = new WidgetContainer(0, getHeight() - 80, getWidth(), 80));
        addChild(photoPanel = new WidgetContainer(0, 0, 120, getHeight() - 80));
        // page.arg selects the quest title, and page.kind selects both the speaker name and the
        // portrait file, so kind must be a valid index into both npcNames and photoNames.
        titlePanel.addChild(new TextWidget(questTitles[page.arg], titlePanel.getWidth() >> 1, titlePanel.getHeight() >> 1, 3, 0xab5102, 0xf7e4bf, true));
        infoPanel.addChild(textBox = new WrappedTextWidget(page.text, infoPanel.getWidth() - 16, infoPanel.getHeight() - 36));
        textBox.setLocation(8, 28);
        infoPanel.addChild(npcLabel = new TextWidget(npcNames[page.kind], 8, 8, 20, 0xab5102, 0xf7e4bf, true));
        // The portrait path is the photoNames entry plus ".img", so kind 3 loads npc0.img. The
        // image is placed at y equal to the photo panel's height and given clip y 36.
        photoView = new ImageWidget(ResourceLoader.getImage((new StringBuffer()).append(photoNames[page.kind]).append(".img").toString()));
        photoView.setLocation(0, photoPanel.getHeight());
        photoView.setClipY(36);
        photoPanel.addChild(photoView);
    }

    public WidgetContainer getRootPanel()
    {
        return rootPanel;
    }

    /**
     * Paints a black band slideOffset / 2 tall at the top and, in mode 0, a band slideOffset tall
     * at the bottom. At slideOffset 80 these are 40 and 80 px, the same heights as the title and
     * info panels.
     */
    public void paint(OffsetGraphics g)
    {
        g.setColorValue(0);
        g.fillRect(0, 0, getWidth(), slideOffset >> 1);
        if(mode == 0)
        {
            g.fillRect(0, getHeight() - slideOffset, getWidth(), slideOffset);
            super.paint(g);
        } else
        {
            paintAlternate(g);
        }
    }

    public void onReadyAction()
    {
    }

    public void paintAlternate(OffsetGraphics g)
    {
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    public int getSlideOffset()
    {
        return slideOffset;
    }

    public void onUpdate()
    {
        switch(getState())
        {
        case 0:
            // Each update adds 20, so opening takes four steps (20, 40, 60, 80) and the fifth
            // update switches to state 1.
            if(slideOffset < 80)
            {
                slideOffset += 20;
            } else
            {
                setState((byte)1);
            }
            break;

        case 1:
            if(mode == 0)
            {
                super.onUpdate();
            } else
            {
                onReadyAction();
            }
            break;

        case 2:
            // Closing counts back down by 20 per update and drops focus once the offset reaches 0.
            if(slideOffset > 0)
            {
                slideOffset -= 20;
            } else
            {
                setFocusable(false);
            }
            break;
        }
    }

    /**
     * Swaps to another record in place and resizes the portrait widget to the new image. The title
     * widget is not touched, so it keeps the title set in onShown.
     */
    public void setStage(int index)
    {
        this.index = index;
        page = GameData.tails[index];
        textBox.setText(page.text);
        npcLabel.setText(npcNames[page.kind]);
        Image image = ResourceLoader.getImage((new StringBuffer()).append(photoNames[page.kind]).append(".img").toString());
        photoView.setImage(image);
        photoView.setSize(image.getWidth(), image.getHeight());
    }

    /**
     * Runs when the last record of a chain is confirmed. The first switch raises the rank for
     * thirteen listed task indexes, and the second grants the task's own reward. Index 26 appears
     * in both, so it gets a rank and gold. Every index, rewarded or not, then sets the tier, saves
     * and starts closing.
     */
    public void rewardTask(int taskIndex)
    {
        clear();
        int gold;
        Card card;
        int cardId;
        switch(taskIndex)
        {
        case 0:
        case 4:
        case 7:
        case 19:
        case 26:
        case 30:
        case 37:
        case 42:
        case 51:
        case 56:
        case 62:
        case 65:
        case 72:
            // MessageBoxes in this method are added to the root container, not to this panel, so
            // they stay up after the panel starts closing.
            SaveManager.getStats().incrementRank();
            break;
        }
        switch(taskIndex)
        {
        case 2:
            SaveManager.getCurrentBoard().addSkillPoints(1);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得1技能点"
            }));
            break;

        case 6:
            cardId = 0;
            switch(SaveManager.getCurrentBoard().getClassIndex())
            {
            case 0:
                cardId = 1;
                break;

            case 1:
                cardId = 10;
                break;

            case 2:
                cardId = 19;
                break;
            }
            // The card id depends on the hero class (1, 10 or 19), and any other class leaves 0.
            // The message appears only when addToBag returns true, but progress still advances.
            card = Card.create(cardId, SaveManager.getLevel());
            if(SaveManager.addToBag(card))
            {
                getRoot().addChild(new MessageBox(new String[] {
                    "任务奖励:", (new StringBuffer()).append("获得").append(card.getName()).toString()
                }));
            }
            break;

        case 18:
            // Gold grows linearly with level: at level 3 this is 5000 + 5000 × 3 = 20000.
            gold = 5000 + 5000 * SaveManager.getLevel();
            SaveManager.getCurrentBoard().addSkillPoints(1);
            SaveManager.addGold(gold);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得1技能点", (new StringBuffer()).append("获得").append(gold).append("金币").toString()
            }));
            break;

        case 26:
            gold = 5000 + 5000 * SaveManager.getLevel();
            SaveManager.addGold(gold);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", (new StringBuffer()).append("获得").append(gold).append("金币").toString()
            }));
            break;

        case 29:
            SaveManager.getCurrentBoard().addAttributePoints(2);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得2属性点"
            }));
            break;

        case 35:
            // Uses the same base × (1 + level) formula with base 10000. Tasks 50 and 55 use 15000,
            // 61 uses 20000 and 71 uses 50000, so task 71 at level 2 gives 150000.
            gold = 10000 + 10000 * SaveManager.getLevel();
            SaveManager.getCurrentBoard().addSkillPoints(1);
            SaveManager.addGold(gold);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得1技能点", (new StringBuffer()).append("获得").append(gold).append("金币").toString()
            }));
            break;

        case 41:
            cardId = 0;
            switch(SaveManager.getCurrentBoard().getClassIndex())
            {
            case 0:
                cardId = 3;
                break;

            case 1:
                cardId = 12;
                break;

            case 2:
                cardId = 21;
                break;
            }
            // Chooses the card by class in the same way as task 6, with ids 3, 12 and 21.
            card = Card.create(cardId, SaveManager.getLevel());
            if(SaveManager.addToBag(card))
            {
                getRoot().addChild(new MessageBox(new String[] {
                    "任务奖励:", (new StringBuffer()).append("获得").append(card.getName()).toString()
                }));
            }
            break;

        case 50:
            gold = 15000 + 15000 * SaveManager.getLevel();
            SaveManager.getCurrentBoard().addSkillPoints(1);
            SaveManager.addGold(gold);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得1技能点", (new StringBuffer()).append("获得").append(gold).append("金币").toString()
            }));
            break;

        case 55:
            gold = 15000 + 15000 * SaveManager.getLevel();
            SaveManager.addGold(gold);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", (new StringBuffer()).append("获得").append(gold).append("金币").toString()
            }));
            break;

        case 61:
            gold = 20000 + 20000 * SaveManager.getLevel();
            SaveManager.getCurrentBoard().addSkillPoints(1);
            SaveManager.addGold(gold);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得1技能点", (new StringBuffer()).append("获得").append(gold).append("金币").toString()
            }));
            break;

        case 64:
            SaveManager.getCurrentBoard().addAttributePoints(4);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得4属性点"
            }));
            break;

        case 71:
            gold = 50000 + 50000 * SaveManager.getLevel();
            SaveManager.getCurrentBoard().addSkillPoints(1);
            SaveManager.addGold(gold);
            getRoot().addChild(new MessageBox(new String[] {
                "任务奖励:", "获得1技能点", (new StringBuffer()).append("获得").append(gold).append("金币").toString()
            }));
            break;
        }
        // The tier becomes the next task index. saveHeroData runs after every change above, so the
        // rank, points, gold and bag items granted here are saved.
        SaveManager.getStats().setTier(taskIndex + 1);
        SaveManager.saveHeroData();
        startClosing();
    }

    public void advanceTask()
    {
        // a positive follow-up index chains to the next dialogue page
        if(page.arg2 > 0)
        {
            setStage(page.arg2);
        } else
        {
            // Without a follow-up the chain ends. The reward goes to the current index, which
            // setStage replaced at each step, so it belongs to the chain's last record.
            rewardTask(index);
        }
    }

    public boolean handleKey(int type, int key)
    {
        // Only confirm keys in state 1 and mode 0 act. A press while the text is still unfolding
        // skips it forward, and a press after it is finished advances the chain.
        if(getState() == 1 && mode == 0)
        {
            switch(type)
            {
            case 1:
                switch(key)
                {
                case 16:
                case 16384:
                case 32:
                    if(textBox == null)
                    {
                        return false;
                    }
                    if(textBox.isFinished())
                    {
                        advanceTask();
                    } else
                    {
                        textBox.skipForward();
                    }
                    break;

                default:
                    break;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Indexed by TextRecord.arg; it has thirteen entries.
     */
    public static final String questTitles[] = {
        "<<任务:恶魔的巢穴>>", "<<任务:僵尸的困扰>>", "<<任务:恐怖魔女>>", "<<任务:血色战士>>", "<<任务:亡者的意志>>", "<<任务:正义审判>>", "<<任务:烈焰铁锤>>", "<<任务:地狱之门>>", "<<任务:失落的圣器>>", "<<任务:仇恨之王>>", 
        "<<任务:痛苦的逝者>>", "<<任务:邪恶之源>>", "<<任务:毁灭之王>>"
    };
    /**
     * Parallel to photoNames: both are indexed by TextRecord.kind and have fourteen entries each.
     */
    public static final String npcNames[] = {
        "索拉丁:", "伊瑟尔:", "艾雯:", "乌瑟:", "吉恩:", "巴卡尔:", "艾琳:", "迪拉姆:", "夏诺亚:", "古尔坦:", 
        "希摩斯:", "梅菲斯:", "拜亚拉:", "巴莫斯:"
    };
    public static final String photoNames[] = {
        "photo0", "photo1", "photo2", "npc0", "npc1", "npc2", "npc3", "npc4", "monster_face_6", "monster_face_7", 
        "monster_face_8", "monster_face_9", "monster_face_10", "monster_face_11"
    };
    protected int index;
    private ImageWidget photoView;
    private WidgetContainer titlePanel;
    private WidgetContainer infoPanel;
    private WidgetContainer photoPanel;
    private WidgetContainer rootPanel;
    private TextWidget npcLabel;
    private WrappedTextWidget textBox;
    private int mode;
    /**
     * Runs from 0 to 80 in steps of 20 and drives both the painted bands and the state changes in
     * onUpdate.
     */
    private int slideOffset;
    private TextRecord page;
}
