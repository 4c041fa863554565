/*
 * Character summary. loadSummary builds six digit sprites: level; max health, resource, attack and
 * defense divided by 10000; and the burn resistance value as a whole percentage. paintContent
 * draws six rows of two sprite cells using the layout for the current board's class index.
 */
package app.ui.status;

import app.widget.WidgetContainer;
import dkii.a.sprite.DigitSprite;
import dkii.game.Gold;
import dkii.game.SaveManager;
import dkii.game.SpriteCells;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

public final class SummaryPage extends WidgetContainer implements GameDefs {
    
    /**
     * One layout per class index, differing only in the third row. The index comes from
     * SaveManager's current board, not from the Gold given to loadSummary.
     */
    private static final byte[][][] layouts = {
        {
            { 8, 9 },
            { 0, 1 },
            { 2, 3 },
            { 4, 22 },
            { 5, 6 },
            { 7, 22 }
        },
        {
            { 8, 9 },
            { 0, 1 },
            { 28, 11 },
            { 4, 22 },
            { 5, 6 },
            { 7, 22 }
        },
        {
            { 8, 9 },
            { 0, 1 },
            { 24, 25 },
            { 4, 22 },
            { 5, 6 },
            { 7, 22 }
        },
    };
    
    public SummaryPage(Gold gold) {
        loadSummary(gold);
    }
    
    public void loadSummary(Gold gold) {
        clear();
        
        DigitSprite sprite = DigitSprite.createDigits(String.valueOf(gold.getLevel()), 0, 32, 2, 0);
        addChild(sprite);
        
        // The long quotient truncates, for example 2500000 shows as 250.
        sprite = DigitSprite.createDigitsFromLong(gold.getMaxHealth() / 10000L, 0, 32, 16, 0);
        addChild(sprite);
        
        sprite = DigitSprite.createDigitsFromLong(gold.getResource() / 10000L, 0, 32, 30, 0);
        addChild(sprite);
        
        sprite = DigitSprite.createDigitsFromLong(gold.getAttack() / 10000L, 0, 32, 44, 0);
        addChild(sprite);
        
        sprite = DigitSprite.createDigitsFromLong(gold.getDefense() / 10000L, 0, 32, 58, 0);
        addChild(sprite);
        
        // Integer division drops the fraction, so 1575 shows as "15%", where AttributeListPanel
        // would show "15.75%".
        int critRate = (int) gold.getBurnResistance();
        sprite = DigitSprite.createDigits(new StringBuffer().append(String.valueOf(critRate / 100)).append('%')
                .toString(), 0, 32, 72, 0);
        addChild(sprite);
    }
    
    public void paintContent(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        
        // The index must be 0 to 2, or the layouts lookup throws. The sprites' fourth arguments (2
        // to 72) follow the same 14 px step as these six rows.
        int i = SaveManager.getCurrentBoard().getClassIndex();
        
        for (int j = 0; j < layouts[i].length; ++j) {
            for (int k = 0; k < layouts[i][j].length; ++k) {
                SpriteCells.draw(g, layouts[i][j][k], x, y);
                x += 15;
            }
            
            x = getX();
            y += 14;
        }
    }
    
}
