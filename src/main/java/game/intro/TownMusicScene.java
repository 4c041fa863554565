/*
 * Plays the town music when shown and adds a StatueSelectScreen child. Hiding does nothing.
 */
package game.intro;

import app.sprite.AudioManager;
import app.ui.statues.StatueSelectScreen;

public class TownMusicScene extends GameScreen {
   private StatueSelectScreen statueScreen;

   public void onShow() throws Exception {
      AudioManager.play("/res/music_town.mid");
      this.addChild(this.statueScreen = new StatueSelectScreen());
   }

   public void onHide() {
   }
}
