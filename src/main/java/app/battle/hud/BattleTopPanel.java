/*
 * Draws the top strip of the battle screen: a level badge, two scrolling fill bars, an experience
 * bar, a background and the hero's face. The constructor only stores the scene and player; images
 * and child widgets are created in setParent, so levelBadge stays null and refreshLevel cannot be
 * used until the panel is attached. The bars read the player on each paint, so they follow its
 * values without being told, and the two scrolling bars share the panel's topTexture.
 */
package app.battle.hud;

import app.geometry.Rectangle;
import game.ui.OffsetGraphics;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import app.widget.ImageWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import dkii.actor.GameScene;
import dkii.actor.PlayerCharacter;
import dkii.game.SaveManager;
import dkii.a.sprite.DigitSprite;

import javax.microedition.lcdui.Image;

public class BattleTopPanel extends WidgetContainer
    implements GameDefs
{

    public BattleTopPanel(GameScene game, PlayerCharacter player)
    {
        this.game = game;
        this.player = player;
    }

    public PlayerCharacter getPlayer()
    {
        return player;
    }

    public void refreshLevel(int lv)
    {
        levelBadge.setLevel(lv);
    }

    protected void setParent(WidgetContainer parent)
    {
        super.setParent(parent);
        topTexture = ResourceLoader.getImage("battle_top_texture.png");
        // The badge starts by showing the player's getRange value.
        levelBadge = new LevelBadge(this, 30, 0, player.getRange());
        magicBar = new MagicPointBar(this, 27, 15);
        heroPointBar = new HeroPointBar(this, 31, 26);
        expBar = new ExpBar(this, 8, 38);
        backgroundSprite = new ImageWidget(ResourceLoader.getImage("battle_top_background.png"));
        // The face sheet has 30-pixel frames chosen by class index; for example, class index 2
        // gives source x 60.
        faceSprite = new ImageWidget(ResourceLoader.getImage("hero_face.png"), SaveManager.getCurrentBoard().getClassIndex() * 30, 0, 30, 43);
        faceSprite.setLocation(0, 36);
        faceSprite.setClipY(36);
        addChild(levelBadge);
        addChild(magicBar);
        addChild(heroPointBar);
        addChild(backgroundSprite);
        addChild(expBar);
        addChild(faceSprite);
    }

    private GameScene game;
    private PlayerCharacter player;
    private Image topTexture;
    private ImageWidget backgroundSprite;
    private ImageWidget faceSprite;
    private LevelBadge levelBadge;
    private MagicPointBar magicBar;
    private HeroPointBar heroPointBar;
    private ExpBar expBar;

    public static final class LevelBadge extends Widget
    {

        /**
         * Anchor 20 is TOP|LEFT in MIDP graphics. The digit sprite got its position, 20 pixels
         * right of the icon, when it was built; paint passes it no coordinates.
         */
        public void paint(OffsetGraphics graphics)
        {
            int x = getX();
            int y = getY();
            graphics.drawImage(icon, x, y, 20);
            levelText.paint(graphics);
        }

        public void setLevel(int lv)
        {
            levelText.setDigits(String.valueOf(lv));
        }

        private BattleTopPanel owner;
        private Image icon;
        private DigitSprite levelText;

        public LevelBadge(BattleTopPanel owner, int x, int y, int lv)
        {
            this.owner = owner;
            setLocation(x, y);
            icon = ResourceLoader.getImage("ui_lv.png");
            levelText = DigitSprite.createDigitsFromLong(lv, 0, x + 20, y, 0);
        }
    }


    public static final class ExpBar extends Widget
    {

        public void paint(OffsetGraphics graphics)
        {
            int x = getX();
            int y = getY();
            // Width is getBaseDamage scaled against getExpNeeded onto a 93-pixel span; the clip
            // then limits the image to that width and 2 pixels of height.
            int width = MathUtil.scaleProportionInt(owner.getPlayer().getBaseDamage(), owner.getPlayer().getExpNeeded(), 93);
            // The old clip is saved here and restored at the end so later drawing is not limited
            // to the bar.
            Rectangle clip2 = graphics.getClipRect(null);
            graphics.setClip(x, y, width, 2);
            graphics.drawImage(image, x, y, 20);
            graphics.setClipRect(clip2);
        }

        private BattleTopPanel owner;
        private Image image;

        public ExpBar(BattleTopPanel owner, int x, int y)
        {
            this.owner = owner;
            setLocation(x, y);
            image = ResourceLoader.getImage("battle_top_exp.png");
        }
    }


    public static final class HeroPointBar extends Widget
    {

        public void paint(OffsetGraphics graphics)
        {
            int x = getX();
            int y = getY();
            // Energy against max energy sets how much of the 70-pixel span shows.
            int width = (int)MathUtil.scaleProportionLong(owner.getPlayer().getEnergy(), owner.getPlayer().getMaxEnergy(), 70L);
            Rectangle clip2 = graphics.getClipRect(null);
            graphics.setClip(x, y, width, 5);
            // The image is stepped up 6 pixels per class index, so the 5-pixel clip shows a single
            // row. For example, class index 1 draws the image at y - 12. Anchor 0 counts as
            // TOP|LEFT.
            graphics.drawImage(image, x, (y - 6) - classIndex * 6, 0);
            // Two copies of topTexture 70 pixels apart wrap the texture across the bar: at scroll
            // 10 they start at x - 60 and x + 10, both cut to the fill by the clip.
            graphics.drawImage(owner.topTexture, (x - 70) + scroll, y, 20);
            graphics.drawImage(owner.topTexture, x + scroll, y, 20);
            graphics.setClipRect(clip2);
        }

        public void refresh()
        {
            // Keeps scroll in 0 to 69, the width of one texture repeat; each refresh moves the
            // texture one pixel right.
            scroll = (scroll + 1) % 70;
        }

        private BattleTopPanel owner;
        private Image image;
        private int classIndex;
        private int scroll;

        public HeroPointBar(BattleTopPanel owner, int x, int y)
        {
            this.owner = owner;
            // Class index is read once here, so the row shown stays the same for the life of this
            // bar.
            classIndex = SaveManager.getCurrentBoard().getClassIndex();
            setLocation(x, y);
            image = ResourceLoader.getImage("ui_hero_point.png");
        }
    }


    public static final class MagicPointBar extends Widget
    {

        public void paint(OffsetGraphics graphics)
        {
            int x = getX();
            int y = getY();
            // This bar's fill comes from health against max health over 70 pixels with a
            // 7-pixel-tall clip, drawing the same ui_hero_point.png without the class row offset.
            long health = owner.getPlayer().getHealth();
            long maxHealth = owner.getPlayer().getMaxHealth();
            int width = (int)MathUtil.scaleProportionLong(health, maxHealth, 70L);
            Rectangle clip = graphics.getClipRect(null);
            graphics.setClip(x, y, width, 7);
            graphics.drawImage(image, x, y, 0);
            // The same two-copy wrap as in HeroPointBar, driven by this bar's own scroll counter.
            graphics.drawImage(owner.topTexture, (x - 70) + scroll, y, 20);
            graphics.drawImage(owner.topTexture, x + scroll, y, 20);
            graphics.setClipRect(clip);
        }

        public void refresh()
        {
            scroll = (scroll + 1) % 70;
        }

        private BattleTopPanel owner;
        private Image image;
        private int scroll;

        public MagicPointBar(BattleTopPanel owner, int x, int y)
        {
            this.owner = owner;
            setLocation(x, y);
            image = ResourceLoader.getImage("ui_hero_point.png");
        }
    }

}
