/*
 * Runs the town map. It builds the background, a map sprite, a movable cursor, six building plates
 * and drifting decoration sprites, then places the cursor from the story step or the saved stage
 * code. The cursor turns keys into movement and, on confirm, opens a quest scene, a quest, a
 * dialog or the world exit through openMenu or the root container. Which spot flickers and which
 * spot accepts a confirm both follow SaveManager.getStoryStep(); past step 3 they follow
 * SPOT_INDEX_MAP looked up with the stage code. clearParent releases the images and references
 * once the scene is detached.
 */
package dkii.town;

import app.geometry.Rectangle;
import app.geometry.Size;
import app.screen.BasePanel;
import app.screen.MainMenuScreen;
import app.screen.VillageQuestScene;
import app.shop.purchase.ActionMenu;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import app.ui.screen.NpcDialogScreen;
import app.screen.QuestScreen;
import dkii.game.GameImages;
import dkii.game.SaveManager;
import game.intro.GameDefs;
import game.intro.WorldMusicScene;
import game.ui.GameView;
import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The town map screen. A cursor picks one of six building spots. What the confirm key does depends
 * on SaveManager.getStoryStep() and the saved location index.
 */
public class TownScene extends WidgetContainer implements GameDefs {
    private Image background;
    private TownCursor cursor;
    private TownBuilding[] buildings;
    /**
     * Size of the background image, which need not equal the scene's own size.
     */
    private Size viewport;
    /**
     * Centre point of each spot in scene coordinates. The row index is the spot number shared by
     * TownBuilding, TownCursor and BUILDING_NAMES, and the last row leads out to WorldMusicScene.
     */
    private static final int[][] SPOT_POSITIONS = new int[][]{
            {153, 84}, {209, 143}, {99, 220}, {15, 84}, {42, 268}, {101, 299}
    };
    // Spot of each location index; negative for none
    private static final byte[] SPOT_INDEX_MAP = new byte[]{0, 5, 0, 0, 3, 5, 3, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 0, 5,
            5, 5, 5, 5, 5, 0, 5, 5, 0, 0, 5, 5, 5, 5, 0, 0, 2, 5, 5, 5, 2, 0, 5, 5, 5, 5, 5, 5, 5, 0, 0, 5, 5, 5, 0,
            0, 5, 5, 5, 5, 0, 0, 5, 0, 0, 5, 5, 5, 5, 5, 0, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 5, -1};
    /**
     * Owning screen, handed to NpcDialogScreen when a spot's dialog opens.
     */
    private TownScreen screen;
    private SpriteWidget townMap;
    
    public TownScene(TownScreen screen, int width, int height) {
        setSize(width, height);
        this.screen = screen;
        
        background = ResourceLoader.getImage("town_background.png");
        viewport = new Size(background.getWidth(), background.getHeight());
        
        townMap = new SpriteWidget(ResourceLoader.getAnimation("MAP-chengzhen09.xma"));
        townMap.setLocation(51, 172);
        addChild(townMap);
        
        // The cursor starts at the scene centre, and the story switch below moves it onto a spot
        // at once.
        addChild(cursor = new TownCursor(this, width >> 1, height >> 1, 16, 16));
        
        // One plate per spot, each plate's index matching its SPOT_POSITIONS row.
        buildings = new TownBuilding[SPOT_POSITIONS.length];
        for (int i = 0; i < buildings.length; i++) {
            addChild(buildings[i] = new TownBuilding(this, i, SPOT_POSITIONS[i][0], SPOT_POSITIONS[i][1]));
        }
        
        for (int i = 0; i < 4; i++) {
            addChild(new TownAnimation());
        }
        for (int i = 0; i < 2; i++) {
            addChild(new CloudSprite());
        }

        // Story steps 0 to 3 place the cursor on a fixed spot. Other steps use the saved location.
        // When there is no location or no mapped spot, the cursor falls back to the last spot.
        switch (SaveManager.getStoryStep()) {
            case 0:
                cursor.setLocation(SPOT_POSITIONS[2][0], SPOT_POSITIONS[2][1]);
                break;
            case 1:
                cursor.setLocation(SPOT_POSITIONS[0][0], SPOT_POSITIONS[0][1]);
                break;
            case 2:
                cursor.setLocation(SPOT_POSITIONS[2][0], SPOT_POSITIONS[2][1]);
                break;
            case 3:
                cursor.setLocation(SPOT_POSITIONS[3][0], SPOT_POSITIONS[3][1]);
                break;
            default:
                // A stage code below zero counts as no location. Otherwise it indexes
                // SPOT_INDEX_MAP directly, so it has to be smaller than that table's length.
                if ((SaveManager.getStats().getStageCode() >= 0)) {
                    // For example, stage code 4 maps to spot 3, which places the cursor at (15,
                    // 84).
                    byte spot = SPOT_INDEX_MAP[SaveManager.getStats().getStageCode()];
                    if (spot >= 0) {
                        cursor.setLocation(SPOT_POSITIONS[spot][0], SPOT_POSITIONS[spot][1]);
                    } else {
                        cursor.setLocation(SPOT_POSITIONS[SPOT_POSITIONS.length - 1][0], SPOT_POSITIONS[SPOT_POSITIONS.length - 1][1]);
                    }
                } else {
                    cursor.setLocation(SPOT_POSITIONS[SPOT_POSITIONS.length - 1][0], SPOT_POSITIONS[SPOT_POSITIONS.length - 1][1]);
                }
                break;
        }
    }

    /**
     * Moves the cursor onto a spot's centre; spot has to be 0 to 5.
     */
    public void setCursorSpot(int spot) {
        cursor.setLocation(SPOT_POSITIONS[spot][0], SPOT_POSITIONS[spot][1]);
    }

    /**
     * Drops the image and widget references and unloads the map sprite's animations so their
     * memory can be reclaimed. After this, getCursor and getBackground return null.
     */
    protected void clearParent(WidgetContainer parent) {
        super.clearParent(parent);
        background = null;
        cursor = null;
        buildings = null;
        townMap.getAnimations().unload();
        townMap = null;
        System.gc();
    }
    
    /**
     * Paint order is background, then the story-step flicker marker, then the two side images
     * anchored to the bottom corners of the screen.
     */
    public void paintContent(OffsetGraphics g) {
        g.drawImage(background, getX(), getY(), Graphics.TOP | Graphics.LEFT);

        // Chooses the spot the same way as the constructor, except past step 3. There, nothing
        // flickers when the stage code is negative or maps to a negative spot, while the
        // constructor falls back to the last spot.
        switch (SaveManager.getStoryStep()) {
            case 0:
                BasePanel.Blinker.drawFlicker(g, SPOT_POSITIONS[2][0], SPOT_POSITIONS[2][1]);
                break;
            case 1:
                BasePanel.Blinker.drawFlicker(g, SPOT_POSITIONS[0][0], SPOT_POSITIONS[0][1]);
                break;
            case 2:
                BasePanel.Blinker.drawFlicker(g, SPOT_POSITIONS[2][0], SPOT_POSITIONS[2][1]);
                break;
            case 3:
                BasePanel.Blinker.drawFlicker(g, SPOT_POSITIONS[3][0], SPOT_POSITIONS[3][1]);
                break;
            default:
                if ((SaveManager.getStats().getStageCode() >= 0)) {
                    byte spot = SPOT_INDEX_MAP[SaveManager.getStats().getStageCode()];
                    if (spot >= 0) {
                        BasePanel.Blinker.drawFlicker(g, SPOT_POSITIONS[spot][0], SPOT_POSITIONS[spot][1]);
                    }
                }
                break;
        }

        g.drawImage(GameImages.getInstance().mainLeft, 0, GameView.getCurrent().getScreenHeight(),
                Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(GameImages.getInstance().mainRight, GameView.getCurrent().getScreenWidth(),
                GameView.getCurrent().getScreenHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }
    
    /**
     * Options 0 to 3 add a VillageQuestScene with arguments 0, 7, 13 and 14. Option 8 adds a
     * MainMenuScreen to the root, and any other option does nothing. TownCursor calls this with 1,
     * 2 or 3 during story steps 0 to 3, and TownScreen forwards its own calls here.
     */
    public void openMenu(int option) {
        switch (option) {
            case 0:
                addChild(new VillageQuestScene(this, 0));
                break;
            case 1:
                addChild(new VillageQuestScene(this, 7));
                break;
            case 2:
                addChild(new VillageQuestScene(this, 13));
                break;
            case 3:
                addChild(new VillageQuestScene(this, 14));
                break;
            case 8:
                // Added to the root container rather than to this scene, so it is not a child of
                // the town.
                getRoot().addChild(new MainMenuScreen(null, 1));
                break;
            default:
                break;
        }
    }
    
    public Size getViewport() {
        return viewport;
    }

    public TownCursor getCursor() {
        return cursor;
    }

    public Image getBackground() {
        return background;
    }
    
    /**
     * Adds a 24 by 24 sparkle centred on the spot. Each call adds a new child, and a negative spot
     * adds nothing.
     */
    public void showSpotHighlight(int spot) {
        if (spot >= 0) {
            addChild(new BasePanel.CornerSparkle(SPOT_POSITIONS[spot][0] - 12, SPOT_POSITIONS[spot][1] - 12, 24, 24));
        }
    }
    
    /**
     * Decoration sprite that drifts towards the top left and respawns at a random point once it
     * passes -10 on either axis.
     */
    public static final class TownAnimation extends SpriteWidget {
        private int animSpeed;

        public TownAnimation() {
            super(ResourceLoader.getAnimation("MAP-chengzhen10.xma"));
            // Start point and speed are random, so the four instances drift independently.
            setLocation(MathUtil.randomInRange(240, 480), MathUtil.randomInRange(320, 640));
            animSpeed = MathUtil.randomInRange(1, 8);
        }

        public void refresh() {
            super.refresh();

            // Moves by the same step on both axes. Once x or y reaches -10 or less, it gets a new
            // random start and speed instead of moving.
            if ((getX() > -10) && (getY() > -10)) {
                moveBy(-animSpeed, -animSpeed);
            } else {
                setLocation(MathUtil.randomInRange(240, 480), MathUtil.randomInRange(320, 640));
                animSpeed = MathUtil.randomInRange(1, 8);
            }
        }
    }

    /**
     * Cloud image that scrolls left by a small random speed each refresh and respawns once its x
     * reaches -80.
     */
    public static final class CloudSprite extends Widget {
        private int cloudSpeed;
        private Image cloudImage;

        public CloudSprite() {
            setLocation(MathUtil.randomInRange(240, 320), MathUtil.randomInRange(0, 256));
            cloudSpeed = MathUtil.randomInRange(1, 3);
            cloudImage = ResourceLoader.getImage("MAP-chengzhen11.png");
        }
        
        public void paint(OffsetGraphics g) {
            g.drawImage(cloudImage, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }

        public void refresh() {
            // The respawn range, x 240 to 480 by y 0 to 320, is wider than the first placement's
            // 240 to 320 by 0 to 256.
            if (getX() <= -80) {
                setLocation(MathUtil.randomInRange(240, 480), MathUtil.randomInRange(0, 320));
                cloudSpeed = MathUtil.randomInRange(1, 3);
            } else {
                moveBy(-cloudSpeed, 0);
            }
        }
    }
    
    /**
     * Movable selector whose width and height act as half-sizes around its centre. It tracks which
     * spot lies under it, drives the plates' active state and handles keys.
     */
    public static class TownCursor extends Widget {
        private TownScene scene;
        /**
         * Index of the spot under the cursor, or -1 when none.
         */
        private int currentSpot = -1;

        public TownCursor(TownScene scene, int x, int y, int width, int height) {
            super(x, y, width, height);
            this.scene = scene;
        }

        /**
         * Clamps the centre so the square from x minus width to x plus width stays inside the
         * scene; with width 16, x 5 becomes 16. scene is null until the constructor body assigns
         * it, so bounds set before then are not clamped.
         */
        public void setBounds(int x, int y, int width, int height) {
            if (scene != null) {
                if (x < width) {
                    x = width;
                }
                if (y < height) {
                    y = height;
                }
                if (x > scene.getWidth() - width) {
                    x = scene.getWidth() - width;
                }
                if (y > scene.getHeight() - height) {
                    y = scene.getHeight() - height;
                }
            }

            super.setBounds(x, y, width, height);
        }

        public int getCurrentSpot() {
            return currentSpot;
        }

        /**
         * Only on a change does it deactivate the old plate, activate the new one and add a
         * highlight; the field is stored either way. Each entry into a spot therefore adds one
         * more sparkle child.
         */
        public void setCurrentSpot(int spot) {
            if (currentSpot != spot) {
                if (currentSpot != -1) {
                    scene.buildings[currentSpot].setInactive();
                }
                if (spot != -1) {
                    scene.buildings[spot].setActive();
                    scene.showSpotHighlight(spot);
                }
            }

            currentSpot = spot;
        }

        /**
         * Tests the spots in array order against the square twice the cursor's size around its
         * centre and takes the first hit, or -1 when none. For example, a cursor at (150, 80)
         * covers 134 to 166 by 64 to 96, which holds spot 0 at (153, 84).
         */
        public void onMove(int dx, int dy) {
            Rectangle area = new Rectangle(getX() - getWidth(), getY() - getHeight(), getWidth() << 1, getHeight() << 1);
            for (int i = 0; i < TownScene.SPOT_POSITIONS.length; i++) {
                if (area.contains(TownScene.SPOT_POSITIONS[i][0], TownScene.SPOT_POSITIONS[i][1])) {
                    setCurrentSpot(i);
                    return;
                }
            }
            setCurrentSpot(-1);
        }

        /**
         * Draws four 10 by 10 corners from cursorWide, each anchored 16 pixels out from the centre
         * on both axes, framing the cursor square.
         */
        public void paint(OffsetGraphics g) {
            if (isVisible()) {
                int x = getX();
                int y = getY();
                g.drawImageRegion(GameImages.getInstance().cursorWide, 0, 0, 10, 10, 0, x - 16, y - 16,
                        0);
                g.drawImageRegion(GameImages.getInstance().cursorWide, 10, 0, 10, 10, 0, x + 16, y - 16,
                        Graphics.TOP | Graphics.RIGHT);
                g.drawImageRegion(GameImages.getInstance().cursorWide, 0, 10, 10, 10, 0, x - 16, y + 16,
                        Graphics.BOTTOM | Graphics.LEFT);
                g.drawImageRegion(GameImages.getInstance().cursorWide, 10, 10, 10, 10, 0, x + 16, y + 16,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
        }

        /**
         * Type 1 adds an ActionMenu or a MainMenuScreen to the root for keys 32 and 64. Type 2
         * moves the cursor 8 pixels per press or confirms. Every path returns false.
         */
        public boolean handleKey(int type, int key) {
            switch (type) {
                case 1:
                    switch (key) {
                        case 32:
                            getRoot().addChild(new ActionMenu());
                            break;
                        case 64:
                            getRoot().addChild(new MainMenuScreen(true));
                            break;
                    }
                    break;
                case 2:
                    switch (key) {
                        // Each direction accepts two key codes, and either one moves the cursor
                        // the same 8 pixels.
                        case 1:
                        case 2048:
                            moveBy(0, -8);
                            break;
                        case 2:
                        case 131072:
                            moveBy(0, 8);
                            break;
                        case 4:
                        case 8192:
                            moveBy(-8, 0);
                            break;
                        case 8:
                        case 32768:
                            moveBy(8, 0);
                            break;
                        case 16:
                        case 16384:
                            // For story steps 0 to 3, only one required spot takes a confirm.
                            // Any other spot shows a message instead.
                            switch (SaveManager.getStoryStep()) {
                                case 0:
                                case 1:
                                    if (getCurrentSpot() == 0) {
                                        scene.openMenu(1);
                                    } else {
                                        getRoot().addChild(new BasePanel.MessageBox("先去长老那里吧！"));
                                    }
                                    break;
                                case 2:
                                    if (getCurrentSpot() == 2) {
                                        scene.openMenu(2);
                                    } else {
                                        getRoot().addChild(new BasePanel.MessageBox("先去铁匠那里吧！"));
                                    }
                                    break;
                                case 3:
                                    if (getCurrentSpot() == 3) {
                                        scene.openMenu(3);
                                    } else {
                                        getRoot().addChild(new BasePanel.MessageBox("先去一次杂货铺吧！"));
                                    }
                                    break;
                                default:
                                    // With no spot under the cursor, confirm does nothing. The
                                    // last spot leads out through a LoadingWipe into
                                    // WorldMusicScene, and the spot mapped from the stage code
                                    // opens its QuestScreen. Any other spot opens an
                                    // NpcDialogScreen for that spot.
                                    if (getCurrentSpot() >= 0) {
                                        if (getCurrentSpot() >= TownScene.SPOT_POSITIONS.length - 1) {
                                            getRoot().addChild(new GameDefs.LoadingWipe(new WorldMusicScene()));
                                        } else {
                                            if (SaveManager.getStats().getStageCode() >= 0 && getCurrentSpot() ==
                                                    TownScene.SPOT_INDEX_MAP[SaveManager.getStats().getStageCode()]) {
                                                getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
                                            } else {
                                                getRoot().addChild(new NpcDialogScreen(scene.screen, getCurrentSpot()));
                                            }
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                    break;
            }
            return false;
        }
    }
}
