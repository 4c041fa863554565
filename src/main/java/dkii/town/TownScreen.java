/*
 * Full-screen container that creates its TownScene only when attached to a parent, sizes it to the
 * screen, and forwards menu requests to it.
 */
package dkii.town;

import app.widget.WidgetContainer;
import game.intro.GameDefs;
import game.ui.GameView;

public class TownScreen extends WidgetContainer implements GameDefs {
    private TownScene scene;
    
    public TownScreen() {
        super(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
    }

    /**
     * Building the scene here means each attach makes a new scene, and getScene returns null
     * before the first attach.
     */
    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);

        addChild(scene = new TownScene(this, getWidth(), getHeight()));
    }
    
    protected void clearParent(WidgetContainer parent) {
        super.clearParent(parent);
        // Removes every child, the scene included, once detached.
        clear();
    }

    public TownScene getScene() {
        return scene;
    }
    
    public void openMenu(int option) {
        scene.openMenu(option);
    }
}
