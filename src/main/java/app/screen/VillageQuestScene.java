/*
 * Plays the village story dialogue one stage at a time. Each stage picks a portrait and a text
 * from two parallel tables and shows them in an 80-pixel band at the bottom of the screen. Confirm
 * keys first finish the text on screen, then call advance. advance either moves to the next stage,
 * or ends the talk by recording a story step, handing out any reward and dropping focus. Removing
 * the scene saves system and hero data, and at stage 13 also opens a town menu.
 */
package app.screen;

import app.sprite.ResourceLoader;
import game.ui.GameView;
import app.widget.ImageWidget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;
import dkii.game.Card;
import dkii.game.SaveManager;
import dkii.town.TownScene;

public class VillageQuestScene extends BasePanel {
    /**
     * Indexed by stage, in step with photoIds. Both arrays must keep the same length (17 entries,
     * stages 0 to 16).
     */
    private static final String[] dialogTexts = {
        "哈，竟然我们是同时到的啊！",
        "看来这事不简单哪。",
        "的确，我觉得我们还是应该先去晨光议会见长老。",
        "那我们先四处打听下吧。",
        "嗨，你们来这里寻找什么？",
        "这里是晨光议会吗？我们在找乌瑟。",
        "哦，长老啊，他就在北边的大屋里。|对了，我简单介绍一下城镇的操作方法。|在城镇里的时候，使用上下左右键或者2846键控制光标移动到你想去的地方，然后按确认键或者5键打开菜单。|在城镇中，你会看到黄色的感叹号在浮动，这表示你当前任务进度需要去的地方。|好了，现在叹号出现在村长那里，跟着指引走吧！",
        "你们好，年轻人，这里是晨光议会，我就是乌瑟。",
        "我们受到圣光的指引来到这里，希望寻找到自己命运的道路。",
        "我们正在招募来自各地的冒险者，来对抗最近一段时间活动日益频繁的恶魔。",
        "你们要加入吗？",
        "当然，我们的家园被恶魔摧毁了…我们必须反击。",
        "不过事先声明，这可是个危险的工作。你们先去铁匠巴卡尔那里，他会给你们新的装备。|跟着黄色的叹号指引，你可以找到他。",
        "又见面啦。这把武器是你的，打开菜单，在“道具装备”中把它装备上吧。|出发前去和道具店的艾琳打个招呼，今后她会给你很大的帮助。",
        "你好啊，冒险者。我是艾琳，今后的战斗免不了受伤，每次回来记得找我补充一下血瓶。|另外这些金币给你，希望对你有帮助。|村长在等你们了，似乎有很重要的任务要你们完成，快去找他吧。",
        "这是罗德兰大陆的地图，黄色叹号指示的是当前任务所要去的地点，移动光标，选择好自己要去的地方，冒险的旅程开始了。",
        "这个区域的恶魔已经清除了，区域之门已经打开。走进门可以进入下一个区域。|按“7”键可以打开地图观察自己的位置,注意选择好前进的方向。|期待你的凯旋，年轻人。"
    };
    /**
     * Each value indexes QuestScreen.photoNames. For example, stage 4 reads 5, so the scene loads
     * photoNames[5] + ".img".
     */
    private static final byte[] photoIds = {1, 2, 0, 1, 5, 0, 5, 3, 2, 3, 3, 1, 3, 5, 6, 3, 3};

    private TownScene town;
    protected int stage;
    protected ImageWidget photoView;
    protected WrappedTextWidget dialogBox;

    /**
     * stage must be 0 to 16, and it is read only once the scene is attached. The scene's bounds
     * cover the whole screen reported by the current GameView.
     */
    public VillageQuestScene(TownScene town, int stage) {
        this.stage = stage;
        this.town = town;
        int w = GameView.getCurrent().getScreenWidth();
        int h = GameView.getCurrent().getScreenHeight();
        setBounds(0, 0, w, h);
    }

    public void setParent(WidgetContainer parent) {
        super.setParent(parent);
        // In the band, the text box starts 8 pixels down and is 64 tall, which leaves 8 pixels
        // below it and fills the 80 pixels. The portrait starts at the band's top edge.
        int h = 80;
        addChild(new Frame(0, this.getHeight() - h, this.getWidth(), h));
        byte photoId = VillageQuestScene.photoIds[stage];
        photoView = new ImageWidget(ResourceLoader.getImage(QuestScreen.photoNames[photoId] + ".img"));
        photoView.setLocation(0, this.getHeight() - h);
        photoView.setClipY(36);
        dialogBox = new WrappedTextWidget(VillageQuestScene.dialogTexts[stage], this.getWidth() - 16, 64);
        dialogBox.setLocation(8, this.getHeight() - h + 8);

        addChild(photoView);
        addChild(dialogBox);
    }

    public boolean handleKey(int eventType, int keyCode) {
        // Every path returns false, so a key is never reported as handled. Only event type 1 with
        // one of the three listed key codes does anything.
        switch (eventType) {
            case 1:
                switch (keyCode) {
                    // keys that advance the dialogue
                    case 16:
                    case 32:
                    case 16384:
                        if (dialogBox == null)
                            return false;
                        // While text is still running, a press only skips it forward. The next
                        // press, once the text is finished, moves the dialogue on.
                        if (dialogBox.isFinished()) {
                            this.advance();
                            return false;
                        }
                        dialogBox.skipForward();
                        return false;
                    default:
                        return false;
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Requires setParent to have run first, because photoView and dialogBox are null before that.
     */
    public void setStage(int stage) {
        this.stage = stage;
        byte photoId = VillageQuestScene.photoIds[stage];
        photoView.setImage(ResourceLoader.getImage(QuestScreen.photoNames[photoId] + ".img"));
        photoView.fitToImage();
        dialogBox.setText(VillageQuestScene.dialogTexts[stage]);
    }

    /**
     * Both saves run on every removal. At stage 13 the scene also opens town menu 8.
     */
    public void clearParent(WidgetContainer parent) {
        super.clearParent(parent);
        SaveManager.saveSystemData();
        SaveManager.saveHeroData();
        if (this.stage == 13) {
            town.openMenu(8);
        }
    }

    public void advance() {
        // Each ending stage turns focus off, so later calls stop here and the story step and
        // reward are not repeated.
        if (!this.isFocusable())
            return;

        // Stages 0-5 run on to 6, and 7-11 run on to 12. Stages 6, 12, 13 and 14 end the talk and
        // record story steps 1 to 4. Stages 15 and 16 do nothing here.
        switch (stage) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // Chained stages reload the portrait and text through setStage. For example, stage
                // 5 goes to 6, and the next press at 6 then ends the talk.
                setStage(stage + 1);
                break;
            case 6:
                SaveManager.setStoryStep(1);
                setFocusable(false);
                break;
            case 12:
                SaveManager.setStoryStep(2);
                setFocusable(false);
                break;
            case 13: {
                SaveManager.setStoryStep(3);
                // The card reward depends on the current board's class index.
                Card card = Card.createSimple(SaveManager.getCurrentBoard().getClassIndex());
                SaveManager.addToBag(card);
                // The message box is added to the root container, so it stays independent of this
                // scene.
                getRoot().addChild(new MessageBox("获得" + card.getName()));
                setFocusable(false);
                break;
            }
            case 14: {
                SaveManager.setStoryStep(4);
                SaveManager.addGold(2000);
                getRoot().addChild(new MessageBox("获得2000金币"));
                setFocusable(false);
                break;
            }
            default:
                break;
        }
    }
}
