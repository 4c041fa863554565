/*
 * Full-screen panel that shows a fixed block of text inside a frame under a centred heading. Its
 * children are built in setParent, once the panel has a parent, because their sizes come from the
 * bounds set in the constructor. An event of type 1 with key code 64 drops focus, and handleKey
 * returns false on every path.
 */
package app.screen;

import app.widget.TextWidget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;
import game.ui.GameView;

public class AboutScreen extends BasePanel
{

    public AboutScreen()
    {
        // Takes the whole screen from the current GameView; setParent later sizes every child from
        // these bounds, so they must be set before it runs.
        setBounds(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
        setLabels(null, "\u8FD4\u56DE");
    }

    public void setParent(WidgetContainer parent)
    {
        super.setParent(parent);
        addChild(new Frame(0, 0, getWidth(), getHeight()));
        addChild(new TextWidget("<< \u5173\u4E8E\u4FE1\u606F >>", getWidth() >> 1, 8, 17, 0xab5102, 0xf7e4bf, true));
        // The wrapped text is 16 px narrower and shorter than the panel and is placed at half
        // width, y 28, with anchor 17; showAll makes every line visible at once.
        addChild(aboutText = new WrappedTextWidget(aboutLines, getWidth() - 16, getHeight() - 16));
        aboutText.setLocation(getWidth() >> 1, 28);
        aboutText.setAnchor(17);
        aboutText.showAll();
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
            }
            break;
        }
        return false;
    }

    private static final String aboutLines[] = {
        "\u6E38\u620F\u540D\u79F0\uFF1A", "\u6697\u9ED1\u542F\u793A\u5F55-\u4EA1\u7075\u5D1B\u8D77", "\u53D1\u884C\u5546\uFF1AExample Publisher", "\u5F00\u53D1\u5546\uFF1AExample Studio", "\u5BA2\u670D\u7535\u8BDD\uFF1A", "000-00000000", "\u5BA2\u670D\u4FE1\u7BB1\uFF1A", "support@", 
        "publisher.example"
    };
    private WrappedTextWidget aboutText;
}
