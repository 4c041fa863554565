/*
 * Holds the current card for the skill row widgets, places the widget, and by default draws only
 * the card icon at the widget's top-left.
 */
package app.gem;

import app.widget.Widget;
import game.intro.GameDefs;
import dkii.game.Card;
import game.ui.OffsetGraphics;

public class SkillEntryBase extends Widget implements GameDefs {
    private Card skill;

    public SkillEntryBase(Card skill, int x, int y) {
        this.skill = skill;
        this.setLocation(x, y);
    }

    @Override
    public void paint(OffsetGraphics g) {
        this.skill.drawIcon(g, this.getX(), this.getY());
    }

    /**
     * Replaces the card without redrawing; the subclasses that cache data from the card override
     * this.
     */
    public void setCard(Card skill) {
        this.skill = skill;
    }

    public Card getSkill() {
        return this.skill;
    }
}
