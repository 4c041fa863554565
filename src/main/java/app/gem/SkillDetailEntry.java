/*
 * Draws a card's full view inside a fixed box set at construction, and skips drawing while the
 * card is null.
 */
package app.gem;

import dkii.game.Card;
import game.ui.OffsetGraphics;

public class SkillDetailEntry extends SkillHeaderEntry {
    public SkillDetailEntry(Card skill, int x, int y, int width, int height) {
        super(skill, x, y);
        this.setSize(width, height);
    }

    @Override
    public void paint(OffsetGraphics g) {
        if (this.getSkill() != null) {
            this.getSkill().drawFull(g, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }
    }
}
