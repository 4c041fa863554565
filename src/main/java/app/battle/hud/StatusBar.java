/*
 * Draws the four equipped action icons and the potion counter, and spends potions. The potion
 * count is SaveManager's lives value: the constructor shows it, useHealthPotion spends one and
 * updates the label, and refreshHealthCount resyncs it after outside changes. paintContent rereads
 * equipped actions and player energy on every paint, so readiness is never stored. skillFrames
 * holds the bob phase for each slot plus the potion, and only paintContent advances it.
 */
package app.battle.hud;

import app.screen.BasePanel;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import app.widget.ImageWidget;
import app.widget.WidgetContainer;
import dkii.actor.GameScene;
import dkii.actor.PlayerCharacter;
import dkii.game.GameImages;
import dkii.game.SaveManager;
import dkii.game.SpriteCells;
import dkii.a.sprite.DigitSprite;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

/**
 * 游戏状态栏组件
 * 负责显示角色状态图标和技能图标，管理药水使用逻辑
 */
public class StatusBar extends WidgetContainer
        implements GameDefs {

    /** 技能图标浮动动画偏移模式 */
    private static final byte[] bobOffsets = {0, 1, 2, 3, 2, 1};
    /** 所属游戏场景 */
    private GameScene game;
    /** 角色引用 */
    private PlayerCharacter player;
    /** 生命药水图标 */
    private ImageWidget healthBottleIcon;
    /** 生命药水数量标签 */
    private DigitSprite healthCountLabel;
    /** 技能图标动画帧索引（0-3为技能槽，4为药水） */
    private int[] skillFrames;

    /**
     * 构造函数
     * @param scene 游戏场景
     * @param character 角色实例
     */
    public StatusBar( GameScene scene, PlayerCharacter character ) {
        game = scene;
        player = character;
        // Entries 0 to 3 are the action slots and entry 4 is the potion; each indexes bobOffsets.
        skillFrames = new int[5];

        // 初始化生命瓶图标
        healthBottleIcon = new ImageWidget(ResourceLoader.getImage("ui_helth_bottle.png"));
        healthBottleIcon.setLocation(99, 20);
        healthBottleIcon.setClipY(33);

        // 初始化药水数量显示
        healthCountLabel = DigitSprite.createNarrow(
                String.valueOf(SaveManager.getLives()), 40, 107, 20, 0);

        // 添加到显示列表
        addChild(healthBottleIcon);
        addChild(healthCountLabel);
    }

    /**
     * 使用生命药水回复生命
     * 如果生命值已满则显示提示信息
     */
    public void useHealthPotion() {
        // At full health the player gets a message and the method returns before a potion is
        // spent.
        if (player.getHealth() >= player.getMaxHealth()) {
            game.getEffectTextLayer().addChild(
                    new GameScene.FloatText("生命值已满", player.getX() + MathUtil.randomInRange(-16, 16), player.getY() + MathUtil.randomInRange(-16, 16) - 64,
                            MathUtil.randomInRange(6, 10)));
            return;
        }

        // With no potions left nothing happens and no message is shown.
        if (SaveManager.getLives() > 0) {
            SaveManager.setLives(SaveManager.getLives() - 1);
            // The value from regenEnergy is shown divided by 10000, e.g. 250000 displays as 25.
            long healAmount = player.regenEnergy();
            healthCountLabel.setDigits(String.valueOf(SaveManager.getLives()));

            // 显示浮动提示
            game.getEffectTextLayer().addChild(
                    new GameScene.FloatText("回复" + (healAmount / 10000) + "生命", player.getX() + MathUtil.randomInRange(-16, 16), player.getY() + MathUtil.randomInRange(-16, 16) - 64,
                            MathUtil.randomInRange(10, 12), 0x05604A, 0x3BECC0));
        }
    }

    /**
     * 刷新药水数量显示
     */
    public void refreshHealthCount() {
        healthCountLabel.setDigits(String.valueOf(SaveManager.getLives()));
    }

    /**
     * 高亮显示指定技能槽
     * @param slotIndex 技能槽索引 (0-3)
     */
    public void highlightSkillSlot( int slotIndex ) {
        // A negative icon index marks an empty slot, which gets no highlight. The sparkle uses the
        // same 22 px pitch and 20x20 cell as the icons in paintContent.
        if (SaveManager.getEquippedAction(slotIndex).getType() < 0) {
            return;
        }
        // 添加边角闪光效果
        addChild(new BasePanel.CornerSparkle(3 + slotIndex * 22, 3, 20, 20));
    }

    /**
     * 绘制状态栏内容
     */
    public void paintContent( OffsetGraphics g ) {
        int xBase = getX();
        int yBase = getY();
        boolean ready;

        // 绘制技能图标
        for (int k = 0; k < 4; ++k) {
            int iconIndex = SaveManager.getEquippedAction(k).getType();
            // A negative type leaves the slot blank, and neither its icon nor its marker is drawn.
            if (iconIndex < 0) {
                continue;
            }

            // 根据能量判断是否就绪
            ready = PlayerCharacter.getInstance().getEnergy() >= SaveManager.getEquippedAction(k).getCost();
            // The source column comes from the type, e.g. type 3 reads from x 60; slot k is drawn
            // at x + 3 + k * 22.
            g.drawImageRegion(GameImages.getInstance().skillIcon, iconIndex * 20, ready ? 0 : 20, 20, 20, 0, xBase + 3 + k * 22, yBase + 3, 20);

            // 绘制技能激活动画
            if (SaveManager.getEquippedAction(k).isSpecial()) {
                // The marker bobs only while the action is ready. Its frame advances once per
                // paint and holds while not ready, so the bob resumes where it stopped.
                if (ready) {
                    SpriteCells.draw(g, (byte) (32 + k), xBase + 6 + k * 22, yBase + 24 + bobOffsets[skillFrames[k]]);
                    skillFrames[k] = (skillFrames[k] + 1) % bobOffsets.length;
                } else {
                    SpriteCells.draw(g, (byte) (32 + k), xBase + 6 + k * 22, yBase + 24);
                }
            }
        }

        // 绘制药水图标动画
        if (SaveManager.getLives() > 0) {
            // The potion marker sits at x + 94, right of the four slots, and bobs only while
            // potions remain.
            SpriteCells.draw(g, (byte) 36, xBase + 6 + 88, yBase + 24 + bobOffsets[skillFrames[4]]);
            skillFrames[4] = (skillFrames[4] + 1) % bobOffsets.length;
        } else {
            SpriteCells.draw(g, (byte) 36, xBase + 6 + 88, yBase + 24);
        }
    }
}
