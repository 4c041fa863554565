/*
 * Draws a card's next-level upgrade preview: cost digits with a button sprite, the success rate,
 * the level step, and the score before and after. The score column comes from the current board's
 * item set gem. Cards at the last Card.LEVEL_COSTS step get a fixed message instead. The sprites
 * are built once, and setCard refreshes only the digits, here from getDisplayValue.
 */
package app.gem;

import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import dkii.a.sprite.DigitSprite;
import dkii.game.Card;
import dkii.game.SaveManager;
import game.ui.GameConstants;
import game.ui.OffsetGraphics;

public class SkillSuccessEntry extends SkillHeaderEntry {
    private DigitSprite icon; // Digit display for the upgrade cost
    private SpriteWidget button; // Button sprite shown next to the cost

    public SkillSuccessEntry(Card skill, int x, int y) {
        super(skill, x, y);
        this.icon = DigitSprite.createDigitsFromLong(skill.getDisplayValue(), 36, x + 120, y + 16 + GameConstants.Fonts.defaultFont.getHeight(), 0);
        this.button = new SpriteWidget(ResourceLoader.getAnimation("jb.xma"));
        this.button.setSequence(5);
        this.button.setLocation(x + 10 + 100, y - 2 + 38);
        this.button.getAnimations().preload();
    }

    public void setCard(Card skill) {
        super.setCard(skill);
        this.icon.setDigits(String.valueOf(skill.getDisplayValue()));
    }

    public void paint(OffsetGraphics g) {
        if (!this.getSkill().isEmpty()) {
            int x = this.getX();
            int y = this.getY();
            this.getSkill().drawIcon(g, x, y);
            this.getSkill().drawNameLabel(g, x + 24, y + 10, 6);
            // The preview shows only while the level is below LEVEL_COSTS.length - 1; with five
            // entries, levels 0 to 3 show it.
            if (this.getSkill().getLevel() < Card.LEVEL_COSTS.length - 1) {
                Gem gem = SaveManager.getCurrentBoard().getItemSet().getGem();
                // Index 0 stays when the gem's type is negative. Otherwise group 0 cards use
                // getBonusEarth and all other groups use getBonusCrit.
                int scoreIndex = 0;
                if (gem.getType() >= 0) {
                    if (this.getSkill().getGroup() == 0) {
                        scoreIndex = gem.getBonusEarth();
                    } else {
                        scoreIndex = gem.getBonusCrit();
                    }
                }

                this.getSkill().drawPlaceholder(g, x + 24, y + 20);
                this.button.paint(g);
                this.icon.paint(g);

                // Value is in hundredths of a percent; the fraction keeps two digits
                g.drawOutlinedText("成功几率:" + String.valueOf(this.getSkill().getLevelCost() / 100) + "." + (this.getSkill().getLevelCost() % 100 < 10 ? "0" : "") + String.valueOf(this.getSkill().getLevelCost() % 100) + "%", x + 24, y + 40, 20, 11227394, 16245951);
                g.drawOutlinedText("等级 " + this.getSkill().getLevel() + " → " + (this.getSkill().getLevel() + 1), x + 24, y + 60, 20, 11227394, 16245951);
                // Scores are divided by 10000 with integer division, so 25999 shows as 2.
                g.drawOutlinedText(this.getSkill().getTypeName() + " " + this.getSkill().getScoreAt(scoreIndex) / 10000L + " → " + this.getSkill().getScoreFor(scoreIndex, this.getSkill().getLevel() + 1) / 10000L, x + 24, y + 80, 20, 11227394, 16245951);
            } else {
                g.drawOutlinedText("无法继续强化", x + 24, y + 20, 20, 11227394, 16245951);
            }
        }
    }
}
