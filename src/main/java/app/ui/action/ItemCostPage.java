/*
 * Cost page. loadCost refills the container with a single digit sprite of the Gold's skill points.
 * paintContent draws the one row of costRows from the widget origin, with the three sprite cells
 * 15 px apart.
 */
package app.ui.action;

import app.widget.WidgetContainer;
import dkii.a.sprite.DigitSprite;
import dkii.game.Gold;
import dkii.game.SpriteCells;
import game.ui.OffsetGraphics;

public class ItemCostPage extends WidgetContainer {
    
    private static final byte[][] costRows = { {
        30, 31, 29
    }, };
    
    public ItemCostPage(Gold gold) {
        loadCost(gold);
    }
    
    public void loadCost(Gold gold) {
        clear();
        
        DigitSprite sprite = DigitSprite.createDigits(String.valueOf(gold.getSkillPoints()), 0, 48, 2, 0);
        addChild(sprite);
    }
    
    public void paintContent(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        
        for (int i = 0; i < costRows.length; ++i) {
            for (int j = 0; j < costRows[i].length; ++j) {
                SpriteCells.draw(g, costRows[i][j], x, y);
                x += 15;
            }
            
            // x is reset and y moves down 14 px, so extra rows added to costRows would stack below
            // the first.
            x = getX();
            y += 14;
        }
    }
    
}
