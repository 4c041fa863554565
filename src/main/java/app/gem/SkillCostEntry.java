/*
 * Draws one skill row whose lower part depends on whether the card is revealed: revealed cards
 * list their non-zero tier extras, and unrevealed cards show a cost label, a button sprite and a
 * DigitSprite holding getEffectiveValue. The constructor builds both sprites once. setCard swaps
 * the card through the inherited setter and then refreshes the digits, so cards must change
 * through it to keep the number in step.
 */
package app.gem;

import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import dkii.a.sprite.DigitSprite;
import dkii.game.Card;
import game.ui.GameConstants;
import game.ui.OffsetGraphics;

public class SkillCostEntry extends SkillHeaderEntry {
    private DigitSprite icon; // Digit display for the identification cost
    private SpriteWidget button; // Button sprite shown next to the cost

    public SkillCostEntry(Card skill, int x, int y) {
        super(skill, x, y);
        // Anchor 36 sets the 0x20 bit but neither 1 nor 8, so DigitSprite.paint left-aligns the
        // digits at x + 120 and puts their bottom edge at y + 16 plus the font height.
        this.icon = DigitSprite.createDigitsFromLong(skill.getEffectiveValue(), 36, x + 120, y + 16 + GameConstants.Fonts.defaultFont.getHeight(), 0);
        // Icon and button positions are fixed here from the initial x and y. setCard(Card)
        // updates only the digits, not these positions.
        this.button = new SpriteWidget(ResourceLoader.getAnimation("jb.xma"));
        this.button.setSequence(5);
        this.button.setLocation(x + 10 + 100, y - 2 + 38);
        this.button.getAnimations().preload();
    }

    public void setCard(Card skill) {
        super.setCard(skill);
        this.icon.setDigits(String.valueOf(skill.getEffectiveValue()));
    }

    /**
     * Replaces the header paint entirely and never calls super, so an empty card draws nothing.
     */
    public void paint(OffsetGraphics g) {
        if (!this.getSkill().isEmpty()) {
            int x = this.getX();
            int y = this.getY();
            this.getSkill().drawIcon(g, x, y);
            this.getSkill().drawNameLabel(g, x + 24, y + 10, 6);

            if (this.getSkill().isRevealed()) {
                int tierLabelWidth = x + 24;
                int tierLabelHeight = y + 20;

                // Only non-zero extras take a slot, each 44 px right of the last, so extras {3, 0,
                // -2, 0} put labels at x + 24 and x + 68. Negative values get their minus sign
                // from string conversion.
                for (int i = 0, n = 4; i < n; i++) {
                    if (this.getSkill().getExtraAt(i) != 0) {
                        g.setColorValue(0xffffff);
                        g.drawText(Card.TIER_LABELS[i], tierLabelWidth, tierLabelHeight, 24);
                        if (this.getSkill().getExtraAt(i) > 0) {
                            g.setColorValue(0x00ff00);
                            g.drawText("+" + this.getSkill().getExtraAt(i), tierLabelWidth, tierLabelHeight, 20);
                        } else {
                            g.setColorValue(0xff0000);
                            g.drawText("" + this.getSkill().getExtraAt(i), tierLabelWidth, tierLabelHeight, 20);
                        }

                        tierLabelWidth += 44;
                    }
                }
            } else {
                g.drawOutlinedText("鉴定费用:", x + 24, y + 20, 20, 11227394, 16245951);
                this.button.paint(g);
                this.icon.paint(g);
            }
        }
    }
}
