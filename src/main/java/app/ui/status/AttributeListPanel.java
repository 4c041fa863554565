/*
 * Compares two stat sets line by line. For each stat, a label from the row chosen by selfStats'
 * class index is drawn as outlined text. The target's value is drawn 120 px to the right, coloured
 * by Gold.diffColor of the self and target values. Both Gold references are read on every paint,
 * so the panel always shows their current values. Labels and values share a 22 px row step.
 */
package app.ui.status;

import app.widget.Widget;
import dkii.game.Gold;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

public final class AttributeListPanel extends Widget implements GameDefs {
    
    /**
     * Three rows of nine labels, indexed by getClassIndex, so the index must be 0 to 2. The rows
     * differ only in the sixth label, which sits beside the getResource value.
     */
    private static final String[][] attributeNames = {
        {
            "\u529b\u91cf",
            "\u654f\u6377",
            "\u667a\u529b",
            "\u8010\u529b",
            "\u751f\u547d\u503c",
            "\u6012\u6c14\u503c",
            "\u653b\u51fb\u529b",
            "\u9632\u5fa1\u529b",
            "\u66b4\u51fb\u7387"
        },
        {
            "\u529b\u91cf",
            "\u654f\u6377",
            "\u667a\u529b",
            "\u8010\u529b",
            "\u751f\u547d\u503c",
            "\u7cbe\u529b\u503c",
            "\u653b\u51fb\u529b",
            "\u9632\u5fa1\u529b",
            "\u66b4\u51fb\u7387"
        },
        {
            "\u529b\u91cf",
            "\u654f\u6377",
            "\u667a\u529b",
            "\u8010\u529b",
            "\u751f\u547d\u503c",
            "\u9b54\u6cd5\u503c",
            "\u653b\u51fb\u529b",
            "\u9632\u5fa1\u529b",
            "\u66b4\u51fb\u7387"
        }
    };
    
    private Gold selfStats;
    private Gold targetStats;
    
    public AttributeListPanel(Gold self, Gold target) {
        selfStats = self;
        targetStats = target;
    }
    
    public void paint(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        
        // The label row step is 22 * i, giving 0 to 176 for the nine labels. That matches the
        // fixed y offsets of the values drawn below, so a reordered label must move with its
        // value.
        for (int i = 0; i < attributeNames[selfStats.getClassIndex()].length; i++) {
            g.drawOutlinedText(attributeNames[selfStats.getClassIndex()][i], x, y + (22 * i), 20, 0xAB5102, 0xF7E4BF);
        }
        
        // The colour comes from comparing self with target, but the number drawn is always the
        // target's own value.
        int statColor = Gold.diffColor(selfStats.getStrength(), targetStats.getStrength());
        g.setColorValue(statColor);
        g.drawText(String.valueOf(targetStats.getStrength()), x + 120, y, 24);
        
        statColor = Gold.diffColor(selfStats.getAgility(), targetStats.getAgility());
        g.setColorValue(statColor);
        g.drawText(String.valueOf(targetStats.getAgility()), x + 120, y + 22, 24);
        
        statColor = Gold.diffColor(selfStats.getIntelligence(), targetStats.getIntelligence());
        g.setColorValue(statColor);
        g.drawText(String.valueOf(targetStats.getIntelligence()), x + 120, y + 44, 24);
        
        statColor = Gold.diffColor(selfStats.getEndurance(), targetStats.getEndurance());
        g.setColorValue(statColor);
        g.drawText(String.valueOf(targetStats.getEndurance()), x + 120, y + 66, 24);
        
        statColor = Gold.diffColor(selfStats.getMaxHealth(), targetStats.getMaxHealth());
        g.setColorValue(statColor);
        // These four stats are stored scaled by 10000, and long division truncates, for example
        // 1234567 shows as 123.
        g.drawText(String.valueOf(targetStats.getMaxHealth() / 10000L), x + 120, y + 88, 24);
        
        statColor = Gold.diffColor(selfStats.getResource(), targetStats.getResource());
        g.setColorValue(statColor);
        g.drawText(String.valueOf(targetStats.getResource() / 10000L), x + 120, y + 110, 24);
        
        statColor = Gold.diffColor(selfStats.getAttack(), targetStats.getAttack());
        g.setColorValue(statColor);
        g.drawText(String.valueOf(targetStats.getAttack() / 10000L), x + 120, y + 132, 24);
        
        statColor = Gold.diffColor(selfStats.getDefense(), targetStats.getDefense());
        g.setColorValue(statColor);
        g.drawText(String.valueOf(targetStats.getDefense() / 10000L), x + 120, y + 154, 24);
        
        statColor = Gold.diffColor(selfStats.getBurnResistance(), targetStats.getBurnResistance());
        g.setColorValue(statColor);
        // Builds a two-decimal percentage by padding the remainder to two digits. For example,
        // 1205 gives "12" + "." + "0" + "5" + "%" = "12.05%", and 1234 gives "12.34%".
        g.drawText(new StringBuffer().append(String.valueOf(targetStats.getBurnResistance() / 100L)).append('.').append(
                targetStats.getBurnResistance() % 100L < 10 ? "0" : "").append(
                String.valueOf(targetStats.getBurnResistance() % 100L)).append('%').toString(),
                x + 120, y + 176, 24);
    }
    
}
