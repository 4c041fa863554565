/*
 * Three percentage readouts. Each is a resistance value from Gold divided by 100. All three are
 * raised by effect 0 of action 8 when any of the four equipped slots holds an action of type 8.
 * loadRates rebuilds the digit sprites, and paintContent draws three rows of two sprite cells, 15
 * px across and 14 px down.
 */
package app.ui.status;

import app.widget.WidgetContainer;
import dkii.game.ActionItem;
import dkii.a.sprite.DigitSprite;
import dkii.game.Gold;
import dkii.game.SaveManager;
import dkii.game.SpriteCells;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

public final class RatePage extends WidgetContainer implements GameDefs {
    
    private static final byte[][] rateRows = { {
        16, 19
    }, {
        17, 19
    }, {
        18, 19,
    }, };
    
    public RatePage(Gold gold) {
        loadRates(gold);
    }
    
    public void loadRates(Gold gold) {
        clear();
        
        // Division truncates before the bonus is added, for example 1575 becomes 15, and a bonus
        // of 5 makes it 20.
        long hitRate = gold.getIceResistance() / 100L;
        long evadeRate = gold.getPoisonResistance() / 100L;
        long blockRate = gold.getStunResistance() / 100L;
        
        boolean active = false;
        
        // the bonus of action 8 applies while an action of type 8 is equipped
        for (int i = 0; i < 4; i++) {
            // getType is called on each slot, so a null slot would throw. The loop stops at the
            // first type-8 match, so one match counts once.
            ActionItem slot = SaveManager.getEquippedAction(i);
            if (slot.getType() == 8) {
                active = true;
                break;
            }
        }
        
        if (active) {
            // The same effect value is added to all three rates.
            hitRate += SaveManager.getAction(8).getEffect(0);
            evadeRate += SaveManager.getAction(8).getEffect(0);
            blockRate += SaveManager.getAction(8).getEffect(0);
        }
        
        // The fourth argument steps by 14 (2, 16, 30), the same step paintContent uses between
        // rows.
        DigitSprite sprite = DigitSprite.createDigits(new StringBuffer().append(hitRate).append("%").toString(), 0, 32,
                2, 0);
        addChild(sprite);
        
        sprite = DigitSprite.createDigits(new StringBuffer().append(evadeRate).append("%").toString(), 0, 32, 16, 0);
        addChild(sprite);
        
        sprite = DigitSprite.createDigits(new StringBuffer().append(blockRate).append("%").toString(), 0, 32, 30, 0);
        addChild(sprite);
    }
    
    public void paintContent(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        
        for (int i = 0; i < rateRows.length; ++i) {
            for (int j = 0; j < rateRows[i].length; ++j) {
                SpriteCells.draw(g, rateRows[i][j], x, y);
                x += 15;
            }
            
            x = getX();
            y += 14;
        }
    }
    
}
