/*
 * Stat sheet. The first sprite shows the Gold's attribute points. Four more show each stat as
 * "total+bonus", where the bonus is getSkillBonus plus getSkillExtra for that index. paintContent
 * draws the five statRows label rows beside them.
 */
package app.ui.status;

import app.widget.WidgetContainer;
import dkii.a.sprite.DigitSprite;
import dkii.game.Gold;
import dkii.game.SpriteCells;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

public class StatsPage extends WidgetContainer implements GameDefs {
    
    /**
     * Sprite cell ids per row, drawn 15 px apart across and 14 px apart down by paintContent.
     */
    private static final byte[][] statRows = {
        { 28, 10, 29 },
        { 10, 11 },
        { 12, 13 },
        { 14, 10 },
        { 15, 10 },
    };
    
    public StatsPage(Gold gold) {
        loadStats(gold);
    }
    
    public void loadStats(Gold gold) {
        clear();
        
        addChild(DigitSprite.createDigits(String.valueOf(gold.getAttributePoints()), 0, 48, 2, 0));
        
        for (int i = 0; i < 4; ++i) {
            StringBuffer text = new StringBuffer();
            // For example, total 12 with bonus 3 and extra 2 gives "12+5". The two bonus parts are
            // summed before conversion to text.
            text.append(String.valueOf(gold.getTotalSkill(i)))
                .append("+")
                .append(String.valueOf(gold.getSkillBonus(i) + gold.getSkillExtra(i)));
            
            // The fourth argument becomes 16, 30, 44 and 58. It continues from the first sprite's
            // 2 in 14 px steps, the same step as the label rows.
            addChild(DigitSprite.createDigits(text.toString(), 0, 32, 16 + i * 14, 0));
        }
    }
    
    public void paintContent(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        
        for (int i = 0; i < statRows.length; ++i) {
            for (int j = 0; j < statRows[i].length; ++j) {
                SpriteCells.draw(g, statRows[i][j], x, y);
                x += 15;
            }
            
            x = getX();
            y += 14;
        }
    }
    
}
