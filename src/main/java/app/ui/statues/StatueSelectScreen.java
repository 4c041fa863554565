/*
 * Runs a full-screen picker where three statues orbit an ellipse and the player rotates them to
 * choose a save slot. setParent builds every widget, so rotation, onOption and the statue updates
 * need it to have run first. The selected index drives the detail widgets, the SaveManager current
 * slot and which StatueSprite draws its animated pose; StatueSprite reads it and the owner's
 * widgets directly. handleKey turns presses into rotation, the action and slot menus, or a wipe to
 * another scene.
 */
package app.ui.statues;

import game.intro.ChapterScene;
import game.intro.MainMenuScene;
import game.intro.StoryScreen;
import dkii.game.GameData;
import dkii.game.SaveManager;
import app.ui.status.ResourcePage;
import app.screen.BasePanel;
import game.intro.GameDefs.LoadingWipe;
import app.sprite.Animation;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.ImageWidget;
import app.widget.ItemSelector;
import app.widget.SpriteWidget;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;

import javax.microedition.lcdui.Image;

public class StatueSelectScreen extends BasePanel {
    public static final String[] labels = { "", "", "" };
    private static final String[] captions = { "", "", "" };
    private static final String[] pickButtons = { "", "" };
    private static final String[] slotLabels = { "", "", "" };
    private static final String[] extraLabels = { "", "" };
    /**
     * Per statue index, the anchor subtracted from the widget position when the static image is
     * drawn, as x then y in pixels.
     */
    private static final int[][] offsets = {
        {0, 0}, {0, 0}, {0, 0}
    };
    /**
     * Indexed [statue][frame j][k]: k 0 and 1 offset the pose overlay from the statue position and
     * k 2 is passed to paintSequence after poseSeq; each statue needs a row for every frame j its
     * sprite can report.
     */
    private static final int[][][] poseFrames = {
        {{0, 0, 0}}, {{0, 0, 0}}, {{0, 0, 0}}
    };

    /**
     * Stays in 0 to 2, wrapping in nextStatue and prevStatue, and is written back with
     * SaveManager.setCurrentSlot after each change.
     */
    private int selected;
    private WidgetContainer panel, content;
    private ImageWidget photo;
    private TextWidget nameLabel, infoLabel;
    private WrappedTextWidget noteText;
    private ResourcePage attributePage;
    private ButtonMenu actionMenu, slotMenu;
    private StatueSprite[] statues;

    public StatueSelectScreen() {
        setBounds(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
        selected = SaveManager.getCurrentSlot();
        setState((byte)1);
    }

    /**
     * Splits the screen in halves, the statue area on top and the detail content below; h - 32 >>
     * 1 parses as (h - 32) >> 1, so h 320 gives a 144-pixel panel and content at y 160.
     */
    @Override
    protected void setParent(WidgetContainer root) {
        super.setParent(root);
        final int h = getHeight(), w = getWidth();
        addChild(new Frame(0, 0, w, h >> 1));
        addChild(panel = new WidgetContainer(8, 8, w - 16, h - 32 >> 1));
        addChild(content = new WidgetContainer(0, h >> 1, w, h >> 1));

        Image img = ResourceLoader.loadImage("/res/create_background.img");
        ImageWidget bg1 = new ImageWidget(img);
        ImageWidget bg2 = new ImageWidget(img);
        bg2.setClipX(2);
        bg2.setLocation(112, 0);

        panel.addChild(bg1);
        panel.addChild(bg2);
        setLabels("", "");
        content.addChild(new Frame(0, 0, content.getWidth(), content.getHeight()));

        // Angles start 120 degrees apart with the selected statue at 90, e.g. selected 1 gives
        // posX -30, 90 and 210.
        statues = new StatueSprite[3];
        for (int i = 0; i < 3; i++) {
            statues[i] = new StatueSprite(this, i, 120, 124, 90 + (i - selected) * 120);
            addChild(statues[i]);
        }

        photo = new ImageWidget(
                ResourceLoader.getImage((new StringBuffer()).append("photo").append(selected).append(".png").toString()));
        photo.setLocation(8, 90);
        photo.setClipY(36);
        content.addChild(photo);
        attributePage = new ResourcePage(SaveManager.getBoard(selected));
        attributePage.setLocation(90, 62);
        content.addChild(attributePage);
        content.addChild(nameLabel = new TextWidget(GameData.heroBases[selected].name, 90, 10, 0, 0xab5102, 0xf7e4bf, true));
        content.addChild(infoLabel = new TextWidget(
                (new StringBuffer()).append("").
                        append(SaveManager.getBoard(selected).getLevel()).append(" ")
                        .append(GameData.heroBases[selected].description).toString(),
                90, 34, 0, 0xab5102, 0xf7e4bf, true));
        content.addChild(noteText = new WrappedTextWidget(GameData.heroBases[selected].note, content.getWidth() - 16, 60));
        noteText.setLocation(8, 94);

        // Both menus are centered on the statue selected at this moment, 48 pixels either side of
        // its location, and nothing here moves them later.
        actionMenu = new ButtonMenu(this, pickButtons, statues[selected].getX() - 48, statues[selected].getY() - 48, 96,
                86);
        slotMenu = new ButtonMenu(this, slotLabels, statues[selected].getX() - 48, statues[selected].getY() - 48, 96, 86);
        // Buttons above SaveManager.getRank() are dimmed, matching onOption, which accepts only an
        // index up to the rank; rank 1 leaves buttons 0 and 1 white and 2 grey. The copies of this
        // loop in nextStatue and prevStatue must stay identical.
        for (int i = 0; i < slotLabels.length; i++) {
            if (i > SaveManager.getRank()) {
                slotMenu.getButton(i).setOutlineColor((0x323232));
                slotMenu.getButton(i).setColor((0x646464));
            } else {
                slotMenu.getButton(i).setOutlineColor((0x646464));
                slotMenu.getButton(i).setColor(0xffffff);
            }
        }
    }

    /**
     * Does nothing while any statue is off its target, so one turn finishes before the next. It
     * wraps 2 to 0 and lowers every target by 120 degrees: from selected 0, targets 90, 210, 330
     * become -30, 90, 210, bringing statue 1 to the front. Details change at once but stay hidden
     * until motion ends.
     */
    public void nextStatue() {
        for (int i = 0; i < 3; i++) {
            if (statues[i].posX != statues[i].targetX) {
                return;
            }
        }
        if (++selected >= 3) {
            selected = 0;
        }
        SaveManager.setCurrentSlot(selected);
        // Recolored after setCurrentSlot so the colors follow what getRank reports once the new
        // slot is current.
        for (int i = 0; i < slotLabels.length; i++) {
            if (i > SaveManager.getRank()) {
                slotMenu.getButton(i).setOutlineColor((0x323232));
                slotMenu.getButton(i).setColor((0x646464));
            } else {
                slotMenu.getButton(i).setOutlineColor((0x646464));
                slotMenu.getButton(i).setColor(0xffffff);
            }
        }
        for (int i = 0; i < 3; i++) {
            statues[i].targetX -= 120;
        }
        photo.setImage(
                ResourceLoader.getImage((new StringBuffer()).append("photo").append(selected).append(".png").toString()));
        attributePage.loadResources(SaveManager.getBoard(selected));
        nameLabel.setText(GameData.heroBases[selected].name);
        infoLabel.setText((new StringBuffer()).append("").append(SaveManager.getBoard(selected).getLevel()).append(" ")
                .append(GameData.heroBases[selected].description).toString());
        noteText.setText(GameData.heroBases[selected].note);
    }

    /**
     * Mirror of nextStatue: wraps 0 to 2 and raises every target by 120 degrees, so the statue
     * sitting at -30 reaches the front at 90.
     */
    public void prevStatue() {
        for (int i = 0; i < 3; i++) {
            if (statues[i].posX != statues[i].targetX) {
                return;
            }
        }
        if (--selected < 0) {
            selected = 2;
        }
        SaveManager.setCurrentSlot(selected);
        for (int i = 0; i < slotLabels.length; i++) {
            if (i > SaveManager.getRank()) {
                slotMenu.getButton(i).setOutlineColor((0x323232));
                slotMenu.getButton(i).setColor((0x646464));
            } else {
                slotMenu.getButton(i).setOutlineColor((0x646464));
                slotMenu.getButton(i).setColor(0xffffff);
            }
        }
        for (int i = 0; i < 3; i++) {
            statues[i].targetX += 120;
        }
        photo.setImage(
                ResourceLoader.getImage((new StringBuffer()).append("photo").append(selected).append(".png").toString()));
        attributePage.loadResources(SaveManager.getBoard(selected));
        nameLabel.setText(GameData.heroBases[selected].name);
        infoLabel.setText((new StringBuffer()).append("").append(SaveManager.getBoard(selected).getLevel()).append(" ")
                .append(GameData.heroBases[selected].description).toString());
        noteText.setText(GameData.heroBases[selected].note);
    }

    /**
     * Matches the chosen option by its label text against pickButtons, first match winning; the
     * first choice shows slotMenu on the root, the second resets the slot, sets level 0 and wipes
     * straight to StoryScreen.
     */
    @Override
    public void onOption(ItemSelector menu, String name) {
        if (menu == actionMenu) {
            if (name.equals(pickButtons[0])) {
                slotMenu.setFocusable(true);
                slotMenu.setVisible(true);
                slotMenu.setEnabled(true);
                getRoot().addChild(slotMenu);
            } else if (name.equals(pickButtons[1])) {
                SaveManager.resetSlot(selected);
                SaveManager.setLevel(0);
                getRoot().addChild(new LoadingWipe(new StoryScreen()));
            }
        } else if (menu == slotMenu) {
            if (slotMenu.getSelectedIndex() <= SaveManager.getRank()) {
                SaveManager.setLevel(slotMenu.getSelectedIndex());
                SaveManager.getCurrentBoard().refresh();
                getRoot().addChild(new LoadingWipe(new MainMenuScene()));
            }
        }
    }

    /**
     * Acts only on events of type 1 and always passes the event on to super.handleKey; codes 4 and
     * 8192 rotate back, 8 and 32768 forward, 16, 32 and 16384 confirm, and 64 leaves.
     */
    @Override
    public boolean handleKey(int type, int key) {
        switch (type) {
            case 1:
                switch (key) {
                    case 4:
                    case 8192:
                        prevStatue();
                        break;

                    case 8:
                    case 32768:
                        nextStatue();
                        break;

                    case 16:
                    case 32:
                    case 16384:
                        if (true) {
                            showMenu: {
                                // Only an active, flagged slot gets the action menu; any other
                                // slot starts a fresh story at level 0.
                                if (SaveManager.isSlotActive(selected) && SaveManager.isSlotFlagged()) {
                                    break showMenu;
                                }
                                SaveManager.setCurrentSlot(selected);
                                SaveManager.setLevel(0);
                                getRoot().addChild(new LoadingWipe(new StoryScreen()));
                                // This plain break exits the inner switch, skipping the menu code
                                // below.
                                break;
                            }
                            SaveManager.setCurrentSlot(selected);
                            actionMenu.setFocusable(true);
                            actionMenu.setVisible(true);
                            actionMenu.setEnabled(true);
                            getRoot().addChild(actionMenu);
                        }
                        break;

                    case 64:
                        getRoot().addChild(new LoadingWipe(new ChapterScene()));
                        startClosing();
                        break;
                }
            // case 1 falls through to here once the inner switch ends.
            default:
                break;
        }
        return super.handleKey(type, key);
    }

    /**
     * One orbiting statue: posX is its current angle in degrees and targetX the angle it moves
     * toward. It draws a static image while moving or unselected, and the animated sprite with its
     * pose overlay only when at rest and selected.
     */
    public static final class StatueSprite extends WidgetContainer {
        public StatueSprite(StatueSelectScreen owner, int index, int cx, int cy, int x) {
            this.index = index;
            this.owner = owner;
            // nameText is a child and shows only on the selected statue; sprite is not added as a
            // child but is painted by paintChildren.
            nameText = new SpriteWidget(ResourceLoader.getAnimation(""));
            nameText.setSequence(2);
            addChild(nameText);
            sprite = new SpriteWidget(ResourceLoader.getAnimation(labels[index]));
            sprite.getAnimations().preload();
            baseX = cx;
            baseY = cy;
            posX = x;

            // Equal posX and targetX mean at rest. The location uses horizontal radius 80 and
            // vertical radius 16, the >> 10 removing a 1024 scale from MathUtil's cos and sin.
            targetX = posX;
            // position on an ellipse around (baseX, baseY)
            setLocation(baseX + (80 * MathUtil.cosDegrees(posX) >> 10),
                    baseY + (16 * MathUtil.sinDegrees(posX) >> 10));

            if (owner.selected == this.index) {
                nameText.setVisible(true);
            } else {
                nameText.setVisible(false);
            }
            image = ResourceLoader
                    .getImage((new StringBuffer()).append("statue").append(index).append(".img").toString());
            poseRender = ResourceLoader.getAnimation(captions[this.index]);
            poseRender.preload();
            poseSeq = SaveManager.getEquip(index, 0).getElementIndex();
        }

        /**
         * While moving, each statue hides the owner's details and steps 20 degrees toward targetX,
         * clamped to land exactly, so a 120-degree turn takes six updates. All targets shift
         * together and only from rest, so all statues arrive on the same update.
         */
        public void onUpdate() {
            if (posX != targetX) {
                nameText.setVisible(false);
                owner.photo.setVisible(false);
                owner.attributePage.setVisible(false);
                owner.nameLabel.setVisible(false);
                owner.infoLabel.setVisible(false);
                owner.noteText.setVisible(false);
                owner.noteText.setEnabled(false);
                if (posX > targetX) {
                    posX = MathUtil.maxInt(posX - 20, targetX);
                } else {
                    posX = MathUtil.minInt(posX + 20, targetX);
                }
                setLocation(baseX + (80 * MathUtil.cosDegrees(posX) >> 10),
                        baseY + (16 * MathUtil.sinDegrees(posX) >> 10));
                return;
            }
            // At rest, the selected statue shows the details again, refreshes its sprite and adds
            // a RisingLabel on every update, at x from -24 to 24 and raised by randomInt(24).
            if (owner.selected == index) {
                nameText.setVisible(true);
                owner.photo.setVisible(true);
                owner.attributePage.setVisible(true);
                owner.nameLabel.setVisible(true);
                owner.infoLabel.setVisible(true);
                owner.noteText.setVisible(true);
                owner.noteText.setEnabled(true);
                sprite.refresh();
                addChild(new RisingLabel(MathUtil.randomInRange(-24, 24), -MathUtil.randomInt(24), index));
            }
        }

        /**
         * Children are painted first, so the image or sprite covers nameText and the rising
         * labels; the sprite's current sequence frame j picks the poseFrames row for the overlay.
         */
        public void paintChildren(OffsetGraphics g) {
            super.paintChildren(g);
            if (posX != targetX) {
                g.drawImage(image, getX() - offsets[index][0], getY() - offsets[index][1],
                        0);
            } else if (owner.selected == index) {
                sprite.setLocation(getX(), getY());
                sprite.paint(g);
                int j = sprite.getAnimations().getSequenceFrame(0, sprite.getAnimation());
                poseRender.paintSequence(g, poseSeq,
                        poseFrames[index][j][2],
                        getX() + poseFrames[index][j][0],
                        getY() + poseFrames[index][j][1], 0);
            } else {
                g.drawImage(image, getX() - offsets[index][0], getY() - offsets[index][1],
                        0);
            }
        }

        private int baseX;
        private int baseY;
        private int posX;
        private int targetX;
        private int index;
        private SpriteWidget sprite;
        private SpriteWidget nameText;
        private Animation poseRender;
        private int poseSeq;
        private Image image;
        private WrappedTextWidget hint;
        private StatueSelectScreen owner;
    }

    /**
     * Sprite whose sequence is the statue index; each refresh moves it up by riseDistance pixels,
     * and loopAnimation is overridden to just turn it non-focusable.
     */
    public static class RisingLabel extends SpriteWidget {
        public RisingLabel(int x, int y, int index) {
            super(ResourceLoader.getAnimation(""));
            setLocation(x, y);
            setSequence(index);
            riseDistance = MathUtil.randomInRange(0, 4);
        }

        public void refresh() {
            super.refresh();
            moveBy(0, -riseDistance);
        }

        protected void loopAnimation() {
            setFocusable(false);
        }

        private int riseDistance;
    }

}
