/*
 * Shows the level map in a framed panel with a legend of three room markers, and closes on the
 * back key. setParent builds the layout when the screen is attached and moves the map scene into
 * the panel, centred above the legend.
 */
package app.battle.hud;

import app.screen.BasePanel;
import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import dkii.actor.PuzzleMap;

/**
 * 房间地图屏幕
 * 显示关卡地图及房间类型图例
 */
public class RoomSelectScreen extends BasePanel.ScrollPanel {
    /** 房间类型名称标签 */
    private static final String[] roomNames = {
            "玩家当前房间",
            "BOSS房间",
            "精英房间"
    };

    /** 主面板容器 */
    private WidgetContainer roomPanel;
    /** 房间类型图标序列 */
    private SpriteWidget[] roomIcons;
    /** 关卡地图场景引用 */
    private PuzzleMap scene;

    /**
     * 构造函数
     * @param scene 关卡地图场景
     */
    public RoomSelectScreen(PuzzleMap scene) {
        this.scene = scene;
        setLabels(null, "返回");
    }

    /**
     * 设置父容器
     */
    protected void setParent(WidgetContainer parent) {
        // The panel is inset 22 px on each side and 66 px from the top, leaving 14 px at the
        // bottom.
        super.setParent(parent);

        // 初始化主面板
        roomPanel = new WidgetContainer(22, 66, getWidth() - 44, getHeight() - 80);
        addChild(roomPanel);
        roomPanel.addChild(new BasePanel.Frame(0, 0, roomPanel.getWidth(), roomPanel.getHeight()));

        // 将地图场景添加到面板中
        roomPanel.addChild(scene);

        // 创建房间类型图标
        roomIcons = new SpriteWidget[roomNames.length];
        // Legend rows are 24 px apart from y 160. Sequence i pairs icon i with roomNames[i], so
        // the two loops must walk the same array length.
        for (int i = 0; i < roomIcons.length; ++i) {
            roomIcons[i] = new SpriteWidget(ResourceLoader.getAnimation("miniicon.xma"));
            roomIcons[i].setLocation(16, 160 + i * 24);
            roomIcons[i].setSequence(i);
            roomPanel.addChild(roomIcons[i]);
        }

        // 创建房间类型标签
        for (int i = 0; i < roomNames.length; ++i) {
            roomPanel.addChild(new TextWidget(roomNames[i], 40, 160 + i * 24, 6, 0xAB5102, 0xF7E4BF, true));
        }

        // 居中显示地图场景
        int sceneWidth = scene.getWidth();
        int sceneHeight = scene.getHeight();
        // Shift binds looser than minus, so x is (panelWidth - sceneWidth) / 2, e.g. 196 and 100
        // give 48. y centres the map in a 144 px band starting 8 px down, above the legend at 160.
        scene.setLocation(roomPanel.getWidth() - sceneWidth >> 1, 8 + (144 - sceneHeight >> 1));
    }

    /**
     * 处理按键事件
     */
    public boolean handleKey(int action, int keyCode) {
        switch (action) {
            case 1: // 按键按下
                switch (keyCode) {
                    case 0x00010000: // 返回键
                        // The back key starts closing and still passes the event to the base
                        // handler; every branch returns the base result.
                        startClosing();
                        return super.handleKey(action, keyCode);
                    default:
                        return super.handleKey(action, keyCode);
                }
            default:
                return super.handleKey(action, keyCode);
        }
    }
}
