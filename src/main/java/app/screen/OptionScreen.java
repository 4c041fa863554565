/*
 * Volume dialog. A three-entry ButtonMenu preselects the current level; choosing an entry stores
 * that index times 20 through AudioManager and drops focus. Key 64 drops focus without storing
 * anything, and all other keys go to BasePanel's handling.
 */
package app.screen;

import app.sprite.AudioManager;
import app.widget.ItemSelector;
import app.widget.WidgetContainer;
import game.ui.GameView;

public class OptionScreen extends BasePanel
{
    private static final String levelLabels[] =
    {
        "\u5173", "\u5C0F", "\u5927"
    };

    public OptionScreen()
    {
        setBounds(8, GameView.getCurrent().getScreenHeight() - 80 >> 1, GameView.getCurrent().getScreenWidth() - 16, 80);
        setLabels("\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void setParent(WidgetContainer parent)
    {
        super.setParent(parent);
        addChild(new Frame(0, 0, getWidth(), getHeight()));
        addChild(levelList = new ButtonMenu(this, levelLabels, getWidth(), getHeight()));
        // each option step stands for 20 volume units
        levelList.setSelectedIndex(AudioManager.getVolume() / 20);
    }

    public void onOption(ItemSelector widget, String label)
    {
        // Selecting index 2 stores volume 40. setParent divides by 20 in the same way, so a stored
        // volume of 40 reopens on entry 2.
        AudioManager.setVolume(widget.getSelectedIndex() * 20);
        setFocusable(false);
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
                return false;
            }
            break;
        }
        return super.handleKey(type, key);
    }

    private ButtonMenu levelList;
}
