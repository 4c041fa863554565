/*
 * An 11 x 11 button drawn from the pointButton image. Enabled uses the frame at source x 0,
 * disabled the frame at source x 11, and an invisible icon paints nothing.
 */
package app.ui.status;

import app.widget.Widget;
import dkii.game.GameImages;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

public class StatusIcon extends Widget implements GameDefs {
    
    public StatusIcon(int x, int y) {
         super();
         setLocation(x, y);
    }

    public void paint(OffsetGraphics g) {
        if (!isVisible()) return;
        
        int offset = 0;
        if (isEnabled()) {
            offset = 0;
        } else {
            offset = 1;
        }
        
        // 11 * offset picks the frame, giving source x 0 or 11.
        g.drawImageRegion(GameImages.getInstance().pointButton, 11 * offset, 0, 11, 11, 0, getX(), getY(), 20);
    }
    
}
