/*
 * Start-up screen that runs as a phase machine driven by onUpdate, handleKey and paintContent.
 * Phase 0 shows the first image for 2000 ms and then goes to phase 3. Phase 3 waits for a soft key
 * that sets the music volume. Phase 4 runs one init step per update and shows its label until the
 * last step hands over to ChapterScene. A failed step throws out of onUpdate.
 */
package game.intro;

import app.sprite.AudioManager;
import app.sprite.ResourceLoader;
import dkii.game.GameData;
import dkii.game.GameImages;
import dkii.game.SaveManager;

import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.widget.Widget;

public class SplashScene extends GameScreen {
   private Image splashImage;
   /**
    * 0, 1 and 2 are timed image phases, 3 is the music prompt and 4 is loading. onUpdate and
    * paintContent both switch on this value.
    */
   private int phase;
   /**
    * System time in ms when the current phase began. The timed phases compare against it.
    */
   private long phaseStart;
   /**
    * Index of the next runInitStep call. It is advanced only while steps return a normal progress
    * label.
    */
   private int initStep;
   /**
    * Text drawn at the bottom left in phase 4. It holds the label returned by the last init step.
    */
   private String statusText = "游戏初始化中";
   /**
    * onUpdate compares step results to this text and okText with equals to decide whether to fail
    * or finish.
    */
   private static final String failText = "初始化失败";
   private static final String okText = "初始化成功";

   public SplashScene() {
      // Loads the first image and starts the phase-0 timer.
      this.splashImage = ResourceLoader.loadImage("/res/qq.png");
      this.phaseStart = System.currentTimeMillis();
   }

   public void onFocusGained() {
      AudioManager.resume();
   }

   public boolean handleKey(int eventType, int keyCode) {
      // An open, valid child panel gets every key first. The scene's own handling runs only when
      // no such panel exists.
      Widget panel = this.getLast();
      if(panel != null && panel.isValid()) {
         return panel.handleKey(eventType, keyCode);
      } else {
         // Music prompt: one key turns music on, the other turns it off
         if(this.phase == 3) {
            if(eventType == EVENT_KEY_PRESSED) {
               if(keyCode == KeyFlags.KEY_SOFT_LEFT) {
                  this.phase = 4;
                  // The left soft key sets volume 40 and the right soft key sets volume 0,
                  // matching the labels drawn at the bottom-left and bottom-right corners in phase
                  // 3. Both reset the timer and start loading.
                  AudioManager.setVolume(40);
                  this.phaseStart = System.currentTimeMillis();
               } else if(keyCode == KeyFlags.KEY_SOFT_RIGHT) {
                  this.phase = 4;
                  AudioManager.setVolume(0);
                  this.phaseStart = System.currentTimeMillis();
               }
            }
         }

         // Returns false whether or not the key was used.
         return false;
      }
   }

   public void onUpdate() {
      switch(this.phase) {
      case 0:
         // Phase 0 goes straight to the music prompt after 2000 ms and loads another image as it
         // switches.
         if(System.currentTimeMillis() - this.phaseStart >= 2000L) {
            this.phase = 3;
            this.phaseStart = System.currentTimeMillis();
            this.splashImage = ResourceLoader.loadImage("/res/sp.png");
         }
         break;
      case 1:
         if(System.currentTimeMillis() - this.phaseStart >= 2000L) {
            this.phase = 2;
            this.phaseStart = System.currentTimeMillis();
            this.splashImage = ResourceLoader.loadImage("/res/cp.png");
         }
         break;
      case 2:
         if(System.currentTimeMillis() - this.phaseStart >= 2000L) {
            this.phase = 3;
         }
         break;
      case 3:
      default:
         break;
      case 4:
         // Runs one step per update, so the screen repaints the new label between steps.
         this.statusText = this.runInitStep(this.initStep);
         // A failure ends the update with an exception.
         if(this.statusText.equals(failText)) {
            throw new RuntimeException(failText);
         }

         // Step 6 returns okText, which adds a LoadingWipe into ChapterScene to the root. Any
         // other label moves on to the next step at the following update.
         if(this.statusText.equals(okText)) {
            this.getRoot().addChild(new GameDefs.LoadingWipe(new ChapterScene()));
         } else {
            ++this.initStep;
         }
      }

   }

   public void paintContent(OffsetGraphics g) {
      super.paintContent(g);
      switch(this.phase) {
      case 0:
         g.setColorValue(16748800);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.drawImage(this.splashImage, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
         break;
      case 1:
      case 2:
         g.setColorValue(COLOR_WHITE);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.drawImage(this.splashImage, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
         break;
      case 3:
         g.setColorValue(COLOR_BLACK);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.setColorValue(COLOR_WHITE);
         // The shift binds after the subtraction, so with height 320 the three centred lines start
         // at y 136, 160 and 184.
         g.drawText("是否开启音乐", this.getWidth() >> 1, this.getHeight() - 48 >> 1, Graphics.TOP | Graphics.HCENTER);
         g.drawText("是", 2, this.getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
         g.drawText("否", this.getWidth() - 2, this.getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
         g.setColorValue(16111639);
         g.drawText("关闭音乐后", this.getWidth() >> 1, this.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
         g.drawText("可使游戏更流畅", this.getWidth() >> 1, this.getHeight() + 48 >> 1, Graphics.TOP | Graphics.HCENTER);
         break;
      case 4:
         g.setColorValue(COLOR_BLACK);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.setColorValue(COLOR_WHITE);
         g.drawText(this.statusText, 2, this.getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
      }

   }

   /**
    * Each step loads one group of resources and returns the label to display. Step 6 returns
    * okText. Any other step number, or any exception, returns failText, which onUpdate turns into
    * a RuntimeException.
    */
   public String runInitStep(int step) {
      try {
         switch(step) {
         case 0:
            GameImages.getInstance().loadImages();
            return "载入静态资源";
         case 1:
            ResourceLoader.loadBackgrounds();
            return "载入背景数据";
         case 2:
            ResourceLoader.loadMaps();
            return "载入地图数据";
         case 3:
            ResourceLoader.loadAnimations();
            return "载入动画数据";
         case 4:
            GameData.loadAll();
            return "载入游戏数据";
         case 5:
            // Slot 0 is selected before init, so the loads below read that slot.
            SaveManager.setCurrentSlot(0);
            SaveManager.init();
            // If system data loads, hero data is loaded as well and the label reports loading a
            // record. Otherwise the label reports a new record.
            if(SaveManager.loadSystemData()) {
               SaveManager.loadHeroData();
               return "载入记录中...";
            }

            return "初始化记录中...";
         case 6:
            return okText;
         default:
            return failText;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return failText;
      }
   }
}
