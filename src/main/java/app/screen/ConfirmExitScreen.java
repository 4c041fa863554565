/*
 * Centred confirmation dialog 80 px tall with 8 px side margins. On an event of type 1, key 64
 * drops focus and key 32 adds a LoadingWipe to the root container that leads into a new
 * ChapterScene.
 */
package app.screen;

import app.widget.TextWidget;
import app.widget.WidgetContainer;
import game.intro.ChapterScene;
import game.intro.GameDefs.LoadingWipe;
import game.ui.GameView;

public class ConfirmExitScreen extends BasePanel
{

    public ConfirmExitScreen()
    {
        // The y value is (screenHeight - 80) >> 1 because subtraction binds tighter than the
        // shift, so a 320 px screen gives y 120.
        setBounds(8, GameView.getCurrent().getScreenHeight() - 80 >> 1, GameView.getCurrent().getScreenWidth() - 16, 80);
        setLabels("\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void setParent(WidgetContainer parent)
    {
        super.setParent(parent);
        addChild(new Frame(0, 0, getWidth(), getHeight()));
        addChild(new TextWidget("\u662F\u5426\u8FD4\u56DE\u5C01\u9762\uFF1F", getWidth() >> 1, getHeight() >> 1, 3, 0xab5102, 0xf7e4bf, true));
    }

    public boolean handleKey(int type, int key)
    {
        switch(type)
        {
        case 1:
            switch(key)
            {
            case 64:
                setFocusable(false);
                break;

            case 32:
                getRoot().addChild(new LoadingWipe(new ChapterScene()));
                break;
            }
            break;
        }
        return false;
    }
}
