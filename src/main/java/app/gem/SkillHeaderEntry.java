/*
 * Adds the card's name label, drawn 24 px right and 10 px down from the icon, to the base icon
 * drawing.
 */
package app.gem;

import dkii.game.Card;
import game.ui.OffsetGraphics;

public class SkillHeaderEntry extends SkillEntryBase {
    public SkillHeaderEntry(Card skill, int x, int y) {
        super(skill, x, y);
    }

    @Override
    public void paint(OffsetGraphics g) {
        super.paint(g);
        this.getSkill().drawNameLabel(g, this.getX() + 24, this.getY() + 10, 6);
    }
}
