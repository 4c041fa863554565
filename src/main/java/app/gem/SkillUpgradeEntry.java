/*
 * Draws the same header and score preview as the success row but always targets level 20, with no
 * cost digits, button or rate. The level and score lines sit at y + 60 and y + 80. Cards at or
 * past the last LEVEL_COSTS step get a fixed message instead.
 */
package app.gem;

import dkii.game.Card;
import dkii.game.SaveManager;
import game.ui.OffsetGraphics;

public class SkillUpgradeEntry extends SkillHeaderEntry {
    public SkillUpgradeEntry(Card skill, int x, int y) {
        super(skill, x, y);
    }

    public void paint(OffsetGraphics g) {
        if (!this.getSkill().isEmpty()) {
            int x = this.getX();
            int y = this.getY();
            this.getSkill().drawIcon(g, x, y);
            this.getSkill().drawNameLabel(g, x + 24, y + 10, 6);

            if (this.getSkill().getLevel() < Card.LEVEL_COSTS.length - 1) {
                Gem gem = SaveManager.getCurrentBoard().getItemSet().getGem();
                int scoreIndex = 0;
                if (gem.getType() >= 0) {
                    if (this.getSkill().getGroup() == 0) {
                        scoreIndex = gem.getBonusEarth();
                    } else {
                        scoreIndex = gem.getBonusCrit();
                    }
                }

                // The target is the literal 20 whatever the current level is, and getScoreFor on
                // the next line uses the same 20.
                g.drawOutlinedText("等级 " + this.getSkill().getLevel() + " → " + 20, x + 24, y + 60, 20, 11227394, 16245951);
                g.drawOutlinedText(this.getSkill().getTypeName() + " " + this.getSkill().getScoreAt(scoreIndex) / 10000L + " → " + this.getSkill().getScoreFor(scoreIndex, 20) / 10000L, x + 24, y + 80, 20, 11227394, 16245951);
            } else {
                g.drawOutlinedText("无法继续强化", x + 24, y + 20, 20, 11227394, 16245951);
            }
        }
    }
}
