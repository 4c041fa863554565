/*
 * Shows a full-screen help panel that has two modes: a menu of four sections, and a text view of
 * one page of the chosen section. handleKey switches mode, moves the section highlight and cycles
 * pages, and paintContent draws whichever mode is current from the same shared fields. openPage
 * must run before the text view is painted, because it fills pageLines and textHeight, which start
 * empty; confirming a menu item always calls it first. Event type 1 handles navigation, while
 * event type 2 only scrolls the page text.
 */
package app.screen;

import app.geometry.Rectangle;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.GameConstants;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen extends BasePanel {
    private static final int Mode_Menu = 0;
    private static final int Mode_Text = 1;
    /**
     * Menu labels double as page titles, and their order must match the rows of helpTexts, since
     * both are indexed by sectionIndex.
     */
    private static final String[] menuItems = {"1.操作说明", "2.人物属性", "3.物品装备", "4.城镇功能"};
    /**
     * Each row is one section and each string is one page, so sections 0 and 1 have a single page
     * and sections 2 and 3 have four.
     */
    private static final String[][]  helpTexts = {
            {"左移: 4键/左键|右移: 6键/右键|上移: 2键/上键|下移: 8键/下键|快速移动:同时按住方向和数字键（如：左键+4键）|攻击: 5键/确认键|技能快捷键: 9/#/0/*键|战斗小地图: 7键|使用血瓶: 3键|确定: 5键/确认键/左软键|取消和主菜单: 右软键|游戏存档：本游戏存档为自动保存，为了避免存档异常，请尽量正常退出游戏。"},
            {"属性点数可根据自己的喜好分配到力量、敏捷、智力、耐力四项属性中。骑士的主要属性为力量，猎手为敏捷，女巫是智力，耐力影响人物的防御和生命值。"},
            {"铭文：存在于稀有装备中，每一种铭文会拥有一个特殊属性。",
                    "装备品质：装备会有白色、绿色、蓝色、紫色和黄色5种品质。白色装备是没有铭文的一般装备，绿色则带有1种铭文、蓝色2种、紫色3种，黄色装备为套装和神器。",
                    "装备等级：装备分为普通、噩梦、地狱3个等级。在普通难度下只能获得普通等级装备，噩梦和地狱难度下分别获得相应等级的装备，随着等级的提高，装备能力值会大幅增强。",
                    "装备强化：在铁匠铺中可以对自己的装备进行强化，最高可以强化至20级，装备的能力值会大幅增强"},
            {"道具屋：在道具屋中，玩家可以得到血瓶的补充。女主人艾琳还会给玩家提供装备鉴定的服务。",
                    "铁匠铺：铁匠铺中可以买到各种一般质量的武器装备，店主巴卡尔会帮助玩家强化武器装备。",
                    "藏宝屋：藏宝屋中有很多精良品质的物品出售，当然价格也比较贵。也可以和店主迪拉姆进行博彩，有机会获得属性精良的武器装备。",
                    "仓库：玩家可以将背包中的物品存放到仓库中。仓库对与玩家建立的三个角色是共通的，例如使用骑士获得的物品可以通过仓库传给女巫或猎手使用。"}
    };

    private String[] pageLines;
    private int mode;
    private int sectionIndex;
    private int pageIndex;
    /**
     * Pixel height of the wrapped page, equal to the line count times the default font height.
     */
    private int textHeight;

    private int viewHeight;
    /**
     * Kept between 0 and textHeight - viewHeight by the scroll handling, so the last line can
     * reach the bottom of the view but no further.
     */
    private int scrollOffset;

    private Image arrowImage;

    public HelpScreen() {
        super();
        this.setBounds(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
        setLabels(null, "返回");

        arrowImage = ResourceLoader.getImage("coverArrow.png");

        // Leaves a 32-pixel band at the top for the title and one at the bottom for the page row;
        // at a height of 320 the text view is 256 pixels tall, from y 32 to 288.
        viewHeight = this.getHeight() - 64;
        scrollOffset = 0;
    }

    public void paintContent(OffsetGraphics g){
        Frame.drawFrame(g, 0, 0, this.getWidth(), this.getHeight());
        switch(mode){
            case Mode_Menu:
                // Splits the height into one more slot than there are items, so at a height of 320
                // each slot is 64 and items are centred at y 64, 128, 192 and 256.
                int itemHeight = this.getHeight() / (menuItems.length + 1);
                g.setColorValue(0x640000);
                // The highlight bar is 24 pixels tall, centred on the selected item's y.
                g.fillRect(8, (sectionIndex + 1) * itemHeight - 12, this.getWidth() - 16, 24);
                for (int i = 0; i < menuItems.length; i++) {
                    g.drawOutlinedText(menuItems[i], this.getWidth()>>1, (i+1) * itemHeight,
                            Graphics.VCENTER | Graphics.HCENTER,
                            0xab5102, 0xf7e4bf);
                }
                break;
            case Mode_Text:
                // scroll arrows, shown only when the text is taller than the view
                if (viewHeight < textHeight) {
                    g.setColorValue(0xffffff);
                    if (scrollOffset > 0) {
                        g.drawImageRegion(arrowImage, 0, 0, 12, 9,
                                5,
                                this.getWidth() - 8, 32,
                                Graphics.TOP | Graphics.RIGHT);
                    }
                    // Down-arrow condition uses the same limit as the scroll handler; with
                    // textHeight 300 and viewHeight 256 it hides once scrollOffset reaches 44.
                    if (scrollOffset < textHeight - viewHeight) {
                        g.drawImageRegion(arrowImage, 0, 0, 12, 9,
                                6,
                                this.getWidth() - 8, 32 + viewHeight,
                                Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
                // The current clip is saved so it can be restored once the page text has been
                // drawn inside the narrower text clip.
                Rectangle clip = g.getClipRect(null);
                g.drawOutlinedText(menuItems[sectionIndex], this.getWidth()>>1, 8,
                        Graphics.TOP | Graphics.HCENTER, 0xab5102, 0xf7e4bf);
                // The clip width matches the wrap width used in openPage, so wrapped lines fit
                // horizontally and only the vertical scroll cuts text off.
                g.setClip(8, 32,this.getWidth() - 24, viewHeight);
                g.setColorValue(0xffffff);
                // Lines start at the top of the view shifted up by the scroll offset; lines above
                // or below the clip are still drawn but cut off.
                int ty = 32 - scrollOffset;
                for (int i = 0; i < pageLines.length; i++) {
                    g.drawText(pageLines[i], 8, ty, Graphics.LEFT | Graphics.TOP);
                    ty += GameConstants.Fonts.defaultFont.getHeight();
                }
                // The clip is restored before the arrows and the page counter are drawn, because
                // they sit below the text view.
                g.setClipRect(clip);
                // page arrows, shown only when the section has more than one page
                if (helpTexts[sectionIndex].length > 1) {
                    g.drawImageRegion(arrowImage, 0, 0, 12, 9,
                            0,
                            (this.getWidth() - 96)>>1, this.getHeight() - 20,
                            Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImageRegion(arrowImage, 0, 0, 12, 9,
                            2,
                            (this.getWidth() + 96)>>1, this.getHeight() - 20,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
                // The counter is drawn even for single-page sections, as 1/1.
                g.drawText("第" + (pageIndex + 1) + "/" + helpTexts[sectionIndex].length + "页",
                        this.getWidth()>>1, this.getHeight() - 20,
                        Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
    }

    // wraps the page text to the view width and resets the scroll position
    public void openPage(int section, int page){
        // The wrap width of width - 24 matches the text clip set in paintContent.
        pageLines = MathUtil.wrapText(helpTexts[section][page], GameConstants.Fonts.defaultFont, this.getWidth() - 24);
        textHeight = pageLines.length * GameConstants.Fonts.defaultFont.getHeight();
        sectionIndex = section;
        pageIndex = page;
        // Resetting the scroll means every page change, including a reload of the same page,
        // starts at the top.
        scrollOffset = 0;
    }

    public boolean handleKey(int eventType, int keyCode){
        if(eventType == 1){
            switch (keyCode){
                case 4:
                case 8192:
                    switch (mode){
                        case Mode_Text:
                            // Paging wraps around: going back from page 0 of a four-page section
                            // opens page 3. A one-page section just reloads its page, which resets
                            // the scroll.
                            if(pageIndex > 0)
                                openPage(sectionIndex, pageIndex - 1);
                            else
                                openPage(sectionIndex, helpTexts[sectionIndex].length - 1);
                            break;
                    }
                    break;
                case 8:
                case 32768:
                    switch (mode){
                        case Mode_Text:
                            // Going forward from the last page returns to page 0.
                            if(pageIndex < helpTexts[sectionIndex].length - 1)
                                openPage(sectionIndex, pageIndex + 1);
                            else
                                openPage(sectionIndex, 0);
                            break;
                    }
                    break;
                case 1:
                case 2048:
                    switch (mode){
                        case Mode_Menu:
                            // The menu selection wraps from the first item to the last and back.
                            // In text mode these keys do nothing for event type 1.
                            if(sectionIndex > 0)
                                sectionIndex--;
                            else
                                sectionIndex = menuItems.length - 1;
                            break;
                    }
                    break;
                case 2:
                case 131072:
                    switch (mode){
                        case Mode_Menu:
                            if(sectionIndex < menuItems.length - 1)
                                sectionIndex++;
                            else
                                sectionIndex = 0;
                            break;
                    }
                    break;
                case 16:
                case 32:
                case 16384:
                    switch (mode){
                        case Mode_Menu:
                            // Confirming always opens page 0 of the selected section.
                            mode = Mode_Text;
                            openPage(sectionIndex, 0);
                            break;
                    }
                    break;
                case 64:
                    switch (mode){
                        case Mode_Menu:
                            // In menu mode this key makes the panel unfocusable. In text mode it
                            // returns to the menu, where sectionIndex still highlights the section
                            // just read.
                            this.setFocusable(false);
                            break;
                        case Mode_Text:
                            mode = Mode_Menu;
                            break;
                    }
                    break;
            }
        }else if(eventType == 2){
            // scroll the page text by 10 pixels
            switch (keyCode){
                case 1:
                case 2048:
                    switch (mode){
                        case Mode_Text:
                            // Scrolling only applies when the text is taller than the view. Each
                            // step is 10 pixels, clamped at 0 at the top.
                            if(textHeight > viewHeight && scrollOffset > 0)
                                scrollOffset = Math.max(0, scrollOffset - 10);
                            break;
                    }
                    break;
                case 2:
                case 131072:
                    switch (mode){
                        case Mode_Text:
                            if(textHeight > viewHeight && scrollOffset < textHeight - viewHeight)
                                scrollOffset = Math.min(textHeight - viewHeight, scrollOffset + 10);
                            break;
                    }
                    break;
            }
        }
        // Returns false for every event, whether or not the key was handled.
        return false;
    }
}
