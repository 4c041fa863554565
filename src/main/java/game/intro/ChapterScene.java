/*
 * Starts the cover music when shown and adds a new MenuScreen as this scene's child.
 */
package game.intro;

import app.sprite.AudioManager;
import dkii.scene.MenuScreen;

public class ChapterScene extends GameScreen {
   private MenuScreen menuScreen;

   public void onShow() throws Exception {
      AudioManager.play("/res/music_cover.mid");
      this.addChild(this.menuScreen = new MenuScreen());
   }
}
