/*
 * Town scene. When shown it plays town music and adds a TownScreen. It saves hero data each time
 * it resumes, and on hide it opens a town menu chosen by the story step.
 */
package game.intro;

import app.sprite.AudioManager;

import dkii.game.SaveManager;
import dkii.town.TownScreen;

public class MainMenuScene extends GameScreen {
   private TownScreen townScreen;

   public void onShow() throws Exception {
      AudioManager.play("/res/music_town.mid");
      this.addChild(this.townScreen = new TownScreen());
   }

   public void onResume() throws Exception {
      super.onResume();
      // The save runs after the parent's resume logic, each time this scene comes back.
      SaveManager.saveHeroData();
   }

   /**
    * Uses townScreen, which is set only in onShow, so onShow must run first.
    */
   public void onHide() {
      // Story steps 0 to 3 open menus 0, 3, 4 and 6. Any other value opens no menu.
      if(SaveManager.getStoryStep() == 0) {
         this.townScreen.openMenu(0);
      } else if(SaveManager.getStoryStep() == 1) {
         this.townScreen.openMenu(3);
      } else if(SaveManager.getStoryStep() == 2) {
         this.townScreen.openMenu(4);
      } else if(SaveManager.getStoryStep() == 3) {
         this.townScreen.openMenu(6);
      }

   }
}
