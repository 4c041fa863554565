/*
 * Draws the name plate for one town spot. While the cursor holds the spot the plate widens on each
 * refresh, and once the cursor leaves it shrinks back. TownCursor toggles the active flag and
 * refresh animates the width.
 */
package dkii.town;

import app.widget.Widget;
import game.intro.GameDefs;
import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Graphics;

public class TownBuilding extends Widget implements GameDefs {
    private TownScene scene;
    private boolean active;
    private int index;
    public static final String[] BUILDING_NAMES = new String[]{"议会长老", "仓库", "铁匠铺", "杂货铺", "宝藏屋", "出口"};
    
    public TownBuilding(TownScene scene, int index, int x, int y) {
        this.scene = scene;
        this.index = index;
        
        setLocation(x, y);
        // Starts at zero width, so nothing is painted until the building has been active for a
        // refresh.
        setSize(0, 12);
    }
    
    /**
     * Width steps by 20 per refresh, 0 to 20 to 40 and back down, so two refreshes fully open or
     * close the plate.
     */
    public void refresh() {
        if (active) {
            if (getWidth() < 40) {
                resizeBy(20, 0);
            }
        } else {
            if (getWidth() > 0) {
                resizeBy(-20, 0);
            }
        }
    }

    public void setActive() {
        active = true;
    }

    public void setInactive() {
        active = false;
    }

    public void paint(OffsetGraphics g) {
        int x = getX();
        int y = getY();
        int width = getWidth();
        int height = getHeight();
        if (width <= 0) {
            return;
        }

        // Width and height act as half-sizes around the centre, so at full size the plate is 80 by
        // 24, drawn 24 pixels above the spot.
        y -= 24;
        if (x - width < 0) {
            x = x + (width - x);
        }
        g.setColorValue(0xfcca70);
        g.fillRect(x - width, y - height, width << 1, height << 1);
        g.setColorValue(0x8d5d39);
        g.drawRect(x - width, y - height, width << 1, height << 1);
        g.setColorValue(0xda9e51);
        g.drawRect(x - width + 1, y - height + 1, (width - 1) << 1, (height - 1) << 1);
        // The name shows only at full width, never while the plate is still opening or closing.
        if (getWidth() >= 40) {
            g.drawOutlinedText(BUILDING_NAMES[index], x, y + 2, Graphics.VCENTER | Graphics.HCENTER, 0x5a3d39, 0xded7bd);
        }
    }
}
