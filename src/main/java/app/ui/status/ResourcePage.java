package app.ui.status;

import app.widget.WidgetContainer;
import dkii.a.sprite.DigitSprite;
import dkii.game.Gold;
import dkii.game.SpriteCells;
import game.ui.OffsetGraphics;

public final class ResourcePage extends WidgetContainer {
    
    /**
     * paintContent indexes these rows directly rather than looping. Rows 0 and 2 form the top line
     * (left, right), and rows 1 and 3 form the second line.
     */
    private static final byte[][] cellRows = {
        { 10, 11 },
        { 12, 13 },
        { 14, 10 },
        { 15, 10 }
    };
    
    public ResourcePage(Gold gold) {
        loadResources(gold);
    }
    
    public void loadResources(Gold gold) {
        clear();
        
        DigitSprite value = DigitSprite.createDigits(String.valueOf(gold.getStrength()), 0, 32, 2, 0);
        addChild(value);
        
        value = DigitSprite.createDigits(String.valueOf(gold.getAgility()), 0, 32, 16, 0);
        addChild(value);
        
        // The second argument is 112 here against 32 above, a gap of 80. That matches the right
        // column offset in paintContent.
        value = DigitSprite.createDigits(String.valueOf(gold.getIntelligence()), 0, 112, 2, 0);
        addChild(value);
        
        value = DigitSprite.createDigits(String.valueOf(gold.getEndurance()), 0, 112, 16, 0);
        addChild(value);
    }
    
    public void paintContent(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        
        for (int i = 0; i < cellRows[0].length; ++i) {
            SpriteCells.draw(g, cellRows[0][i], x + i * 15, y);
        }
        
        for (int i = 0; i < cellRows[2].length; ++i) {
            // Cells within a pair are 15 px apart, and the pair starts 80 px right of the first
            // column.
            SpriteCells.draw(g, cellRows[2][i], 80 + x + i * 15, y);
        }
        
        y += 14;
        
        for (int i = 0; i < cellRows[1].length; ++i) {
            SpriteCells.draw(g, cellRows[1][i], x + i * 15, y);
        }
        
        for (int i = 0; i < cellRows[3].length; ++i) {
            SpriteCells.draw(g, cellRows[3][i], 80 + x + i * 15, y);
        }
    }
    
}
