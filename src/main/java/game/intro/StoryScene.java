/*
 * Epilogue slideshow of five text pages on black. Each page fades its text in along a colour
 * gradient, waits for a confirm key, then fades out along the same gradient. After the last page
 * it raises the saved rank, saves hero data, and switches to ChapterScene through a LoadingWipe.
 * It also shows a message when a new difficulty opens.
 */
package game.intro;

import app.sprite.AudioManager;
import app.sprite.MathUtil;
import app.widget.WrappedTextWidget;
import app.widget.Widget;

import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Graphics;

import dkii.game.GameData;
import dkii.game.SaveManager;
import app.screen.BasePanel.MessageBox;

public class StoryScene extends GameScreen {
   private final String[] storyPages = new String[]{"骑士索拉丁牺牲了自己，拯救了他所热爱的一切。|被恶魔蹂躏的大地再次出现了和平…", "伊瑟尔与艾雯在为索拉丁哀伤的同时，开始起行到各地协助王国的重建。|索拉丁的事迹一直被晨光议会传颂着。", "若干年后，艾雯成为了晨光议会的新任领导者，而伊瑟尔则是她最得力的助手和最忠实的伙伴。|继承了索拉丁遗志的两人默默的守护着这来之不易的繁荣…", "人类，被圣灵与恶魔认为渺小的生物，凭借自身的信念再一次创造了传奇…|然而，力量的平衡随着恶魔的沉寂逐渐被打破", "天国此时传出了令人无法相信的声音…|新的篇章即将展开"};
   /**
    * 0 means fading in, 1 means waiting for a key, 2 means fading out. onUpdate advances it, and
    * handleKey moves it only from 1 to 2.
    */
   private int state;
   private int pageIndex;
   /**
    * Colours from black to GameDefs.textColor, rebuilt for each page. stepIndex moves up through
    * them in state 0 and back down in state 2.
    */
   private int[] fadeSteps;
   private int stepIndex;
   private WrappedTextWidget textBox;
   /**
    * Indexed with level + 1 to name the difficulty just unlocked.
    */
   private static final String[] difficultyNames = new String[]{"普通难度", "噩梦难度", "地域难度"};

   /**
    * Does not reset stepIndex. It relies on stepIndex already being 0, which holds on first use
    * and after a full fade-out.
    */
   public void showPage(int page) {
      this.pageIndex = page;
      if(this.textBox == null) {
         this.textBox = new WrappedTextWidget(this.storyPages[this.pageIndex], this.getWidth() - 16, this.getHeight() - 40);
      } else {
         this.textBox.setText(this.storyPages[this.pageIndex]);
      }

      this.fadeSteps = MathUtil.interpolateColors(COLOR_BLACK, GameDefs.textColor, 64);
      // Starts the text at black on a black background, so it is hidden until the fade begins.
      this.textBox.setColor(COLOR_BLACK);
      this.textBox.showAll();
      // Centres the box vertically: with height 320 and total text height 100 the top is at y 110.
      this.textBox.setLocation(this.getWidth() >> 1, this.getHeight() - this.textBox.getTotalHeight() >> 1);
      this.textBox.setAnchor(Graphics.TOP | Graphics.HCENTER);
   }

   protected void paintContent(OffsetGraphics g) {
      g.setColorValue(COLOR_BLACK);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      this.textBox.paint(g);
      g.setColorValue(COLOR_WHITE);
      // The continue label appears only while waiting for a key.
      if(this.state == 1) {
         g.drawText("继续", 2, this.getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
      }

   }

   protected void onUpdate() {
      switch(this.state) {
      case 0:
         // Fade the text in
         if(this.stepIndex < this.fadeSteps.length - 1) {
            ++this.stepIndex;
            this.textBox.setColor(this.fadeSteps[this.stepIndex]);
         } else {
            this.state = 1;
         }
         break;
      case 1:
      default:
         break;
      case 2:
         // Fade the text out, then go to the next page or finish the story
         if(this.stepIndex > 0) {
            --this.stepIndex;
            this.textBox.setColor(this.fadeSteps[this.stepIndex]);
         } else if(this.pageIndex < this.storyPages.length - 1) {
            this.showPage(this.pageIndex + 1);
            this.state = 0;
         } else {
            // Example: level 0 with rank 0 unlocks and sets rank to 1, and the message names
            // difficultyNames[1]. Level 1 with rank 2 does not unlock and the rank stays 2. The
            // check level < 2 keeps level + 1 within the three names.
            boolean unlockNext = SaveManager.getLevel() <= SaveManager.getRank() && SaveManager.getLevel() < 2;
            // The rank never goes down.
            SaveManager.setRank(Math.max(SaveManager.getRank(), SaveManager.getLevel() + 1));
            SaveManager.saveHeroData();
            this.addChild(new GameDefs.LoadingWipe(new ChapterScene()));
            if(unlockNext) {
               // Added after the wipe, so it becomes getLast and handleKey sends keys to it.
               this.addChild(new MessageBox(new String[]{"记录已保存", GameData.heroBases[SaveManager.getCurrentBoard().getClassIndex()].name + difficultyNames[SaveManager.getLevel() + 1] + "已开启"}));
            }
         }
      }

   }

   public boolean handleKey(int eventType, int keyCode) {
      Widget panel = this.getLast();
      if(panel != null && panel.isValid()) {
         return panel.handleKey(eventType, keyCode);
      } else {
         switch(eventType) {
         case EVENT_KEY_PRESSED:
            switch(keyCode) {
            // These three keys confirm a page, and only in state 1. Other keys fall through to
            // default.
            case KeyFlags.KEY_FIRE:
            case KeyFlags.KEY_SOFT_LEFT:
            case KeyFlags.KEY_NUM_5:
               if(this.state == 1) {
                  this.state = 2;
               }

               return false;
            }
         default:
            return false;
         }
      }
   }

   /**
    * showPage must run here before any paint or update, because both use textBox.
    */
   public void onShow() throws Exception {
      AudioManager.play("/res/music_cover.mid");
      this.showPage(0);
   }
}
