/*
 * Drives the MIDP lifecycle for the game. The first startApp sets the image extension and debug
 * flag, sets a 60 ms frame delay and starts the GameView with an AppHost. Later calls only resume
 * it. pauseApp pauses the view only after it has started, and destroyApp saves system and hero
 * data. AppHost gives the host a fixed 240x320 size, no pointer input, two key-code checks and a
 * SplashScene as the first scene.
 */
package game.intro;

import dkii.game.SaveManager;

import app.sprite.ResourceLoader;
import game.ui.GameConstants;
import game.ui.GameHost;
import game.ui.GameView;
import app.widget.FlexLayout;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
   /**
    * Tells the first startApp apart from a restart after pauseApp, so GameView.start runs only
    * once.
    */
   private boolean started = false;

   public boolean isStarted() {
      return this.started;
   }

   protected void startApp() throws MIDletStateChangeException {
      if(this.started) {
         GameView.getCurrent().resume();
      } else {
         try {
            ResourceLoader.extension = ".img";
            GameConstants.Options.showDebugInfo = false;
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The frame delay is set before start so it applies from the first frame.
         GameView.getCurrent().setFrameDelay(60L);
         GameView.getCurrent().start(new GameMIDlet.AppHost());
         this.started = true;
      }
   }

   protected void pauseApp() {
      if(this.started) {
         GameView.getCurrent().pause();
      }

   }

   protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      SaveManager.saveSystemData();
      SaveManager.saveHeroData();
   }

   public class AppHost implements GameHost {
      public MIDlet getMidlet() {
         return GameMIDlet.this;
      }

      public byte getPlatform() {
         return PLATFORM_DEFAULT;
      }

      public boolean isSpecialKey(int keyCode) {
         return keyCode == -6;
      }

      public boolean isMenuKey(int keyCode) {
         return keyCode == -7;
      }

      /**
       * A new SplashScene is made on each call.
       */
      public FlexLayout getInitialScene() {
         return new SplashScene();
      }

      public int getWidth() {
         return 240;
      }

      public int getHeight() {
         return 320;
      }

      public boolean isPointerEnabled() {
         return false;
      }
   }
}
