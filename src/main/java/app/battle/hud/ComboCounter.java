/*
 * Counts consecutive hits and draws the count as a label image plus digits that climb toward the
 * real total. onHit restarts the chain at 1 or extends it, and it refills idleTicks. paintChildren
 * spends idleTicks, so the chain lapses once painting has drained it. onUpdate steps shownCombo
 * toward currentCombo, and setCombo also reports each new total to the scene.
 */
package app.battle.hud;

import app.widget.ImageWidget;
import app.widget.WidgetContainer;
import app.sprite.ResourceLoader;
import dkii.actor.GameScene;
import dkii.a.sprite.DigitSprite;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

/**
 * 连击计数器组件
 * 管理连击数显示、闪烁效果和通关提示
 */
public class ComboCounter extends WidgetContainer
        implements GameDefs {

    /** 所属游戏场景 */
    private GameScene game;
    /** 连击空闲时间计数器（0表示连击超时） */
    private int idleTicks;
    /** 显示的连击数（动画过渡值） */
    private int shownCombo;
    /** 实际连击数 */
    private int currentCombo;
    /** 连击数数字显示组件 */
    private DigitSprite comboLabel;
    /** 颜色循环索引 */
    private int flashIndex;
    /** 通关提示颜色循环表 */
    private static final int[] flashColors = {
            0xFFFFFF, 0xEEEEEE, 0xCCCCCC, 0xAAAAAA,
            0x888888, 0xAAAAAA, 0xCCCCCC, 0xEEEEEE
    };

    /**
     * 构造函数
     * @param scene 游戏场景
     */
    public ComboCounter( GameScene scene ) {
        game = scene;
        comboLabel = DigitSprite.createBoldFromLong(shownCombo, -44, 0, 0);
        addChild(new ImageWidget(ResourceLoader.getImage("lianji.img"), 0, 0, 43, 23, -43, -20));
        addChild(comboLabel);
    }

    /**
     * 命中回调
     * 重置空闲计时并更新连击数显示
     */
    public void onHit() {
        // idleTicks at 0 means the last chain lapsed, so the new chain starts at 1. shownCombo and
        // the label jump straight there instead of counting up from the old total.
        if (idleTicks <= 0) {
            setCombo(1);
            shownCombo = 1;
            comboLabel.setDigits("1");
        } else {
            // Inside the window the real total rises at once, and onUpdate brings the shown number
            // up behind it.
            setCombo(currentCombo + 1);
        }
        // Counted down in paintChildren, so the window is 20 painted frames.
        idleTicks = 20; // 重置20帧空闲时间
    }

    /**
     * 设置连击数（同时记录到游戏数据）
     * @param combo 目标连击数
     */
    public void setCombo( int combo ) {
        currentCombo = combo;
        game.recordCombo(currentCombo);
    }

    public void onUpdate() {
        // 连击数渐变动画
        if (comboLabel.getYOffset() == 1) {
            if (shownCombo < currentCombo) {
                shownCombo++;
                comboLabel.setDigits(String.valueOf(shownCombo));
                comboLabel.setYOffset(0);
            }
        } else {
            comboLabel.setYOffset(1);
        }
    }

    /**
     * 绘制连击计数器内容
     */
    public void paintChildren( OffsetGraphics g ) {
        if (game.isStageCleared() && game instanceof GameScene.LevelScene) {
            // 显示通关提示
            g.setColorValue(flashColors[flashIndex]);
            g.drawText("按7键显示地图", getX(), getY(), 40);
            flashIndex = (flashIndex + 1) % flashColors.length;
        } else if (idleTicks > 0) {
            // 正常显示连击数
            if (shownCombo > 1) {
                // A single hit draws nothing; the label and digits appear from the second hit on.
                super.paintChildren(g);
            }
            --idleTicks; // 空闲时间倒计时
        }
    }
}
