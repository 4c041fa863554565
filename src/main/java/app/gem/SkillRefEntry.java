/*
 * Draws a card's details across the widget's own bounds and is not a SkillEntryBase. The
 * constructor sets only the size, not the location.
 */
package app.gem;

import app.widget.Widget;
import dkii.game.Card;
import game.ui.OffsetGraphics;

public class SkillRefEntry extends Widget {
    private Card skill;

    public SkillRefEntry(Card skill, int width, int height) {
        this.skill = skill;
        this.setSize(width, height);
    }

    public void setSkill(Card skill) {
        this.skill = skill;
    }

    public void paint(OffsetGraphics g) {
        this.skill.drawDetails(g, this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }
}
