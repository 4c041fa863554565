/*
 * Runs the end-of-stage results: it grades four stage statistics, reveals them one at a time, then
 * lets the player take one normal and one special reward card before finishing. setParent builds
 * every widget and fixes all grades up front, so it must run before onUpdate or handleKey.
 * onUpdate is a phase machine: -1 slides the stats panel down, 0 to 3 count each statistic up and
 * show its grade, 4 slides the reward panel up, and 5 spins the balls. handleKey acts only in
 * phase 5, and removal from the parent credits the overall grade to the current deck.
 */
package app.battle.hud;

import javax.microedition.lcdui.Image;

import app.geometry.Rectangle;
import app.screen.BasePanel;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import app.widget.TextWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import dkii.actor.GameScene;
import dkii.game.Card;
import dkii.game.SaveManager;
import game.ui.GameView;
import game.ui.OffsetGraphics;

public class RewardScreen
        extends BasePanel {

    /**
     * Listed in grade order, so index 0 is "D" and index 4 is "S", matching the values in
     * gradeLevels.
     */
    private static final String[] gradeLabels = {
        "D", "C", "B", "A", "S"
    };
    /**
     * Upper bounds of the completion percent per grade; the first bound at or above the value
     * gives the grade, e.g. 55 passes 40 and 50 and stops at 60, grade 2.
     */
    private static final byte[] completionThresholds = {
       40, 50, 60, 80, 100
    };
    /**
     * Same rule for the peak combo; a combo above 100 matches no bound and keeps the default grade
     * 4 set before the search.
     */
    private static final byte[] comboThresholds = {
       20, 40, 60, 70, 100
    };
    /**
     * Reversed rule for hits taken: the first threshold the count reaches gives the grade, e.g. 20
     * hits fails 60, 45 and 30 and stops at 15, grade 3. Any count of 0 or more reaches the final
     * 0.
     */
    private static final int[] hitsTakenThresholds = {
       60, 45, 30, 15, 0
    };

    private GameScene.LevelScene level;
    private WidgetContainer mainPanel;
    private WidgetContainer rewardPanel;
    private TextWidget[] statLabels;
    private SpriteWidget[] gradeIcons;
    private int[] statCounts;
    private int[] statValues;
    private int[] gradeLevels;
    private int overallGrade;
    private SpriteWidget overallGradeIcon;
    /**
     * Starts at -1 so the first updates slide the stats panel in before any counting begins.
     */
    private byte phase = -1;
    private RewardSlot[] normalRewardSlots;
    private RewardSlot[] specialRewardSlots;
    private SpriteWidget backgroundIcon;
    private SpriteWidget[] ballIcons;
    private WidgetContainer normalRewardPanel;
    private WidgetContainer specialRewardPanel;
    private WidgetContainer finishPanel;
    private TextWidget finishLabel;
    private boolean normalRewardClaimed;
    private boolean specialRewardClaimed;
    /**
     * Slot index 0 to 3 within a reward row; while the cursor is on the finish row the value is
     * not used for placement.
     */
    private int selectedIndex;
    /**
     * Angle base for the three balls, raised by 10 on each phase 5 update.
     */
    private int animTick;
    private Cursor cursor;
    /**
     * Number of updates each statistic takes to count up to its final value.
     */
    private static final int maxCount = 10;

    public RewardScreen( GameScene.LevelScene level ) {
        this.level = level;
        this.setBounds(0, 0, GameView.getCurrent().getScreenWidth(),
                GameView.getCurrent().getScreenHeight());
    }

    /**
     * Builds all widgets and fixes the grades once the panel is attached. The stats panel starts
     * 180 px above the top and the reward panel starts just below the bottom, both out of view, so
     * that onUpdate can slide them in.
     */
    @Override
    protected void setParent( WidgetContainer parent ) {
        super.setParent(parent);

        // 初始化主面板（显示关卡统计数据）
        this.mainPanel = new WidgetContainer(0, -180, this.getWidth(), 180);
        addChild(mainPanel);

        // 初始化奖励面板（显示奖励信息）
        this.rewardPanel = new WidgetContainer(0, this.getHeight(), this.getWidth(), 140);
        addChild(rewardPanel);
        rewardPanel.addChild(new Frame(0, 0, rewardPanel.getWidth(), rewardPanel.getHeight()));
        normalRewardPanel = new WidgetContainer(0, 0, this.getWidth(), 48);
        rewardPanel.addChild(normalRewardPanel);
        specialRewardPanel = new WidgetContainer(0, 48, this.getWidth(), 48);
        rewardPanel.addChild(specialRewardPanel);
        finishPanel = new WidgetContainer(0, 96, this.getWidth(), rewardPanel.getHeight() - 96);
        rewardPanel.addChild(finishPanel);

        // 主面板边框
        mainPanel.addChild(new Frame(0, 0, mainPanel.getWidth(), mainPanel.getHeight()));

        // 初始化关卡统计标签
        statCounts = new int[4];
        // Four labels 28 px apart from y 16; onUpdate adds them to mainPanel one at a time, and
        // only the first is added here.
        this.statLabels = new TextWidget[4];
        for (int idx = 0; idx < statLabels.length; ++idx) {
            this.statLabels[idx] = new TextWidget("");
            this.statLabels[idx].setLocation(32, 16 + idx * 28);
            this.statLabels[idx].setAlignment(6);
            this.statLabels[idx].setOutlineColor(0xAB5102);
            this.statLabels[idx].setColor(0xF7E4BF);
        }

        // 初始化统计数据值
        this.statValues = new int[4];
        // Stat 0 is the visited count taken against the floor tile count, scaled to 100 by
        // MathUtil. Stats 1 to 3 are the raw kill count, peak combo and hit count.
        this.statValues[0] = MathUtil.scaleProportionInt(level.getVisitedCount(), level.getFloorTileCount(), 100);
        this.statValues[1] = level.getKillCount();
        this.statValues[2] = level.getPeakCombo();
        this.statValues[3] = level.getHitCount();

        // 计算统计数据对应评级
        this.gradeLevels = new int[4];
        for (int idx = 0; idx < RewardScreen.completionThresholds.length; ++idx) {
            if (this.statValues[0] <= RewardScreen.completionThresholds[idx]) {
                this.gradeLevels[0] = idx;
                break;
            }
        }
        // The kill count has no thresholds of its own; its grade copies the completion grade.
        this.gradeLevels[1] = this.gradeLevels[0];
        this.gradeLevels[2] = 4;
        for (int idx = 0; idx < RewardScreen.comboThresholds.length; ++idx) {
            if (this.statValues[2] <= RewardScreen.comboThresholds[idx]) {
                this.gradeLevels[2] = idx;
                break;
            }
        }
        for (int idx = 0; idx < RewardScreen.hitsTakenThresholds.length; ++idx) {
            if (this.statValues[3] >= RewardScreen.hitsTakenThresholds[idx]) {
                this.gradeLevels[3] = idx;
                break;
            }
        }

        // 初始化评级评价图标
        this.gradeIcons = new SpriteWidget[4];
        for (int idx = 0; idx < gradeIcons.length; ++idx) {
            // Each icon uses its grade as the frame of the small grade animation and sits 40 px
            // from the right edge, on the same row as its label.
            this.gradeIcons[idx] = new SpriteWidget(ResourceLoader.getAnimation("SourceSmall.xma"), gradeLevels[idx]);
            this.gradeIcons[idx].setLocation(mainPanel.getWidth() - 40, 16 + idx * 28);
        }

        // 初始化背景图标
        backgroundIcon = new SpriteWidget(ResourceLoader.getAnimation("SourceBack.xma"));
        // Horizontally centred, 36 px above the panel bottom; the overall grade icon and the
        // orbiting balls share this centre.
        backgroundIcon.setLocation(mainPanel.getWidth() >> 1, mainPanel.getHeight() - 36);
        mainPanel.addChild(statLabels[0]); // 初始显示第一项统计

        // 计算综合评级
        overallGrade = (gradeLevels[0] + gradeLevels[1] + gradeLevels[2] + gradeLevels[3] + 2) / 4;
        overallGradeIcon = new SpriteWidget(ResourceLoader.getAnimation("SourceLarge.xma"), overallGrade);
        overallGradeIcon.setLocation(mainPanel.getWidth() >> 1, mainPanel.getHeight() - 36);

        // 初始化奖励面板奖励图标
        int slotGap = rewardPanel.getWidth() / 5;
        normalRewardPanel.addChild(new TextWidget("普通奖励", rewardPanel.getWidth() >> 1, 10, 17, 0x646464, 0xC8C8C8, true));
        specialRewardPanel.addChild(new TextWidget("特殊奖励", rewardPanel.getWidth() >> 1, 10, 17, 0xAB5102, 0xF7E4BF, true));
        this.normalRewardSlots = new RewardSlot[4];
        for (int idx = 0; idx < this.normalRewardSlots.length; ++idx) {
            // Each slot's item hint is drawn at random between the level's minimum and maximum
            // monster level when the screen is built. The offers are therefore fixed before the
            // player chooses.
            normalRewardSlots[idx] = new RewardSlot(level, (idx + 1) * slotGap, 42, MathUtil.randomInRange(level.getMinMonsterLevel(), level.getMaxMonsterLevel()), false);
            normalRewardPanel.addChild(normalRewardSlots[idx]);
        }
        this.specialRewardSlots = new RewardSlot[4];
        for (int idx = 0; idx < specialRewardSlots.length; ++idx) {
            specialRewardSlots[idx] = new RewardSlot(level, (idx + 1) * slotGap, 42, MathUtil.randomInRange(level.getMinMonsterLevel(), level.getMaxMonsterLevel()), true);
            specialRewardPanel.addChild(specialRewardSlots[idx]);
        }
        finishLabel = new TextWidget("完成", finishPanel.getWidth() >> 1, finishPanel.getHeight() >> 1, 3, 0xAB5102, 0xF7E4BF, true);
        finishPanel.addChild(finishLabel);

        // 初始化光标
        cursor = new Cursor(0, 0, 0, 0);
        normalRewardPanel.addChild(cursor);
        cursor.setBounds(normalRewardSlots[0].getHitBox());

        // 初始化旋转球体
        ballIcons = new SpriteWidget[3];
        // Places the balls on their circle now so they show correctly before phase 5 starts
        // turning them.
        for (int idx = 0; idx < 3; ++idx) {
            ballIcons[idx] = new SpriteWidget(ResourceLoader.getAnimation("SourceBall.xma"));
            ballIcons[idx].setLocation(
                    backgroundIcon.getX() + ((32 * MathUtil.cosDegrees(animTick + idx * 120)) >> 10),
                    backgroundIcon.getY() + ((32 * MathUtil.sinDegrees(animTick + idx * 120)) >> 10));
        }
    }

    /**
     * 选中指定槽位并将光标移到该处
     */
    public void selectSlot( int slotIndex ) {
        // Fits the cursor to the chosen slot's hit box in the row given by its parent. On the
        // finish row it frames a 64x20 box centred on the label instead. Each call adds a new
        // CornerSparkle to that row.
        this.selectedIndex = slotIndex;
        if (cursor.getParent() == normalRewardPanel) {
            cursor.setBounds(normalRewardSlots[slotIndex].getHitBox());
        } else if (cursor.getParent() == specialRewardPanel) {
            cursor.setBounds(specialRewardSlots[slotIndex].getHitBox());
        } else if (cursor.getParent() == finishPanel) {
            cursor.setBounds(finishLabel.getX() - 32, finishLabel.getY() - 10, 64, 20);
        }
        cursor.getParent().addChild(new CornerSparkle(cursor));
    }

    @Override
    protected void clearParent( WidgetContainer parent ) {
        super.clearParent(parent);
        // Credits the overall grade (0 to 4) to the current deck counter whenever the screen is
        // removed, however it was closed.
        SaveManager.getCurrentDeck().incrementCounter(overallGrade);
    }

    public void onUpdate() {
        // Each update does one step of the current phase; a phase change takes effect from the
        // next update.
        switch (phase) {
            case -1: // 主面板弹出
                if (mainPanel.getY() < 0) {
                    // Moves a quarter of 180, so 45 px, per update and clamps at 0: -180, -135,
                    // -90, -45, 0. The next update then enters phase 0.
                    mainPanel.setLocation(0, MathUtil.minInt(0, mainPanel.getY() + (mainPanel.getHeight() >> 2)));
                } else {
                    phase = 0;
                }
                break;

            case 0: // 显示关卡完成度
                // The early break holds the phase for maxCount updates while the label counts up.
                // After that, the same update shows the grade icon and the next label and moves
                // on; phases 1 to 3 repeat this.
                if (statCounts[0] < maxCount) {
                    statCounts[0]++;
                    statLabels[0].setText("关卡完成度 " + MathUtil.scaleProportionInt(statCounts[0], maxCount, statValues[0]) + " %");
                    break;
                }
                mainPanel.addChild(gradeIcons[0]);
                mainPanel.addChild(statLabels[1]);
                phase = 1;
                break;

            case 1: // 显示怪物击杀数
                if (statCounts[1] < maxCount) {
                    statCounts[1]++;
                    statLabels[1].setText("怪物击杀数 " + MathUtil.scaleProportionInt(statCounts[1], maxCount, statValues[1]) + " 个");
                    break;
                }
                mainPanel.addChild(gradeIcons[1]);
                mainPanel.addChild(statLabels[2]);
                phase = 2;
                break;

            case 2: // 显示最大连击数
                if (statCounts[2] < maxCount) {
                    statCounts[2]++;
                    statLabels[2].setText("最大连击数 " + MathUtil.scaleProportionInt(statCounts[2], maxCount, statValues[2]) + " 击");
                    break;
                }
                mainPanel.addChild(gradeIcons[2]);
                mainPanel.addChild(statLabels[3]);
                phase = 3;
                break;

            case 3: // 显示被击中次数
                if (statCounts[3] < maxCount) {
                    statCounts[3]++;
                    statLabels[3].setText("被击中次数 " + MathUtil.scaleProportionInt(statCounts[3], maxCount, statValues[3]) + " 次");
                    break;
                }
                mainPanel.addChild(gradeIcons[3]);
                phase = 4;

                // 显示背景图标与旋转球体
                mainPanel.addChild(backgroundIcon);
                for (int idx = 0; idx < 3; ++idx) {
                    mainPanel.addChild(ballIcons[idx]);
                }
                mainPanel.addChild(overallGradeIcon);
                break;

            case 4: // 面板向上方移动
                if (rewardPanel.getY() > getHeight() - rewardPanel.getHeight()) {
                    // Rises a quarter of 140, so 35 px, per update until its bottom edge meets the
                    // screen bottom; Math.max stops it exactly there.
                    rewardPanel.setLocation(0, Math.max(getHeight() - rewardPanel.getHeight(), rewardPanel.getY() - (rewardPanel.getHeight() >> 2)));
                    break;
                }
                phase = 5;
                break;

            case 5: // 球体旋转动画
                for (int idx = 0; idx < 3; ++idx) {
                    // Balls orbit backgroundIcon at radius 32 (after the >>10 scaling), spaced 120
                    // apart in angle and turned by animTick.
                    ballIcons[idx].setLocation(
                            backgroundIcon.getX() + ((32 * MathUtil.cosDegrees(animTick + idx * 120)) >> 10),
                            backgroundIcon.getY() + ((32 * MathUtil.sinDegrees(animTick + idx * 120)) >> 10));
                }
                animTick += 10;
                break;
        }
    }

    public void startClosing() {
        super.startClosing();
        // Clearing focus after the base close begins takes this screen out of focus.
        setFocusable(false);
    }

    public boolean handleKey( int keyEvent, int keyCode ) {
        // Keys do nothing until the reward panel is in place; every path returns false.
        if (phase == 5) { // 显示奖励时
            switch (keyEvent) {
                case 1: // 按键按下
                    switch (keyCode) {
                        case 1: // 向上方移动光标
                        case 2048:
                            // Moving up from the special row keeps the slot index. From finish it
                            // lands on special slot 1. On the normal row the key does nothing.
                            if (cursor.getParent() == specialRewardPanel) {
                                normalRewardPanel.addChild(cursor);
                                selectSlot(selectedIndex);
                            } else if (cursor.getParent() == finishPanel) {
                                specialRewardPanel.addChild(cursor);
                                selectSlot(1);
                            }
                            break;

                        case 2: // 向下方移动光标
                        case 131072:
                            // Moving down from normal keeps the slot index. From special it goes
                            // to finish, where the index is not used for placement.
                            if (cursor.getParent() == normalRewardPanel) {
                                specialRewardPanel.addChild(cursor);
                                selectSlot(selectedIndex);
                            } else if (cursor.getParent() == specialRewardPanel) {
                                finishPanel.addChild(cursor);
                                selectSlot(0);
                            }
                            break;

                        case 4: // 向左方移动光标
                        case 8192:
                            // Left wraps from slot 0 to slot 3; it is ignored on the finish row.
                            if (cursor.getParent() == normalRewardPanel || cursor.getParent() == specialRewardPanel) {
                                if (selectedIndex > 0) {
                                    selectSlot(selectedIndex - 1);
                                } else {
                                    selectSlot(3);
                                }
                            }
                            break;

                        case 8: // 向右方移动光标
                        case 32768:
                            if (cursor.getParent() == normalRewardPanel || cursor.getParent() == specialRewardPanel) {
                                // Right wraps from slot 3 to slot 0; it is ignored on the finish
                                // row.
                                if (selectedIndex < 3) {
                                    selectSlot(selectedIndex + 1);
                                } else {
                                    selectSlot(0);
                                }
                            }
                            break;
                        case 16: // 选中按钮
                        case 32:
                        case 16384:
                            if (cursor.getParent() == normalRewardPanel) {
                                // Only one card per row: the first claim sets the row's flag, and
                                // later presses show a message instead.
                                if (!normalRewardClaimed) {
                                    if (!normalRewardSlots[selectedIndex].isClaimed()) {
                                        normalRewardSlots[selectedIndex].claim();
                                        normalRewardClaimed = true;
                                        // Claiming changes the slot's half sizes from 18x13 to
                                        // 13x12, so the cursor is refitted to the smaller hit box.
                                        cursor.setBounds(normalRewardSlots[selectedIndex].getHitBox());
                                    }
                                } else {
                                    this.getRoot().addChild(new MessageBox("已经得到普通奖励了"));
                                }
                            } else if (cursor.getParent() == specialRewardPanel) {
                                if (!specialRewardClaimed) {
                                    if (!specialRewardSlots[selectedIndex].isClaimed()) {
                                        specialRewardSlots[selectedIndex].claim();
                                        specialRewardClaimed = true;
                                        cursor.setBounds(specialRewardSlots[selectedIndex].getHitBox());
                                    }
                                } else {
                                    this.getRoot().addChild(new MessageBox("已经得到特殊奖励了"));
                                }
                            } else if (cursor.getParent() == finishPanel) {
                                // Finishing does not require any claim; it closes, records the
                                // area and stage index in the stats, and hands over to the level's
                                // retry screen.
                                this.startClosing();
                                SaveManager.getStats().updateCounter(level.getAreaId(), level.getStageIndex());
                                level.showRetryScreen();
                            }
                            break;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * One reward position: it shows a closed box until claimed and then the generated Card. A null
     * item means the slot is still unclaimed.
     */
    public static class RewardSlot
            extends Widget {

        // 关联的游戏场景
        private GameScene game;
        // 获取的物品
        private Card item;
        // 宝箱图片
        private Image boxImage;
        // 获取奖励的ID
        private int itemId;
        // 是否为特殊奖励槽位
        private boolean isSpecial;

        /**
         * posX and posY are the slot's centre; getHitBox extends half sizes around it.
         */
        public RewardSlot( GameScene game, int posX, int posY, int itemHint, boolean isSpecial ) {
            setLocation(posX, posY);
            this.itemId = itemHint;
            this.boxImage = ResourceLoader.getImage("bonus_box.png");
            this.isSpecial = isSpecial;
            this.game = game;
        }

        public Rectangle getHitBox() {
            // Box centred on the location, e.g. an unclaimed slot at (64, 42) gives x 46, y 29,
            // width 36, height 26.
            return new Rectangle(this.getX() - this.getHalfWidth(), this.getY() - this.getHalfHeight(),
                    this.getHalfWidth() << 1, this.getHalfHeight() << 1);
        }

        public int getHalfWidth() {
            return item == null ? 18 : 13;
        }

        public int getHalfHeight() {
            return item == null ? 13 : 12;
        }

        public void claim() {
            // The card is built at claim time from the slot's hint plus the current board magic
            // total and save level, so it reflects the player's state when claimed.
            item = Card.generate(itemId, SaveManager.getCurrentBoard().getMagicTotal(), SaveManager.getLevel());
            if (SaveManager.addToBag(item)) {
                this.getRoot().addChild(new MessageBox("获得了" + item.getName()));
            } else { // 背包已满
                this.getRoot().addChild(new MessageBox("背包满了"));
                // If the bag refuses the card, it is passed to dropCard at the hero's location.
                // The slot still counts as claimed.
                game.dropCard(game.getHero().getLocation(null), item);
            }
        }

        public boolean isClaimed() {
            return this.item != null;
        }

        public void paint( OffsetGraphics g ) {
            if (item == null) {
                // The box image holds two 33x24 cells side by side: normal slots use x 0 and
                // special slots use x 33.
                g.drawImageRegion(this.boxImage, isSpecial ? 33 : 0, 0, 33, 24, 0, getX(), getY(), 3);
            } else {
                // The icon is drawn from 10 px up and left of the slot centre.
                this.item.drawIcon(g, this.getX() - 10, this.getY() - 10);
            }
        }
    }
}
