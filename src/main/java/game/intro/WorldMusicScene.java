package game.intro;

import app.sprite.AudioManager;

import dkii.game.SaveManager;
import world.map.WorldMapScreen;

public class WorldMusicScene extends GameScreen {
   private WorldMapScreen worldScene;

   public void onShow() throws Exception {
      AudioManager.play("/res/music_world.mid");
      this.addChild(this.worldScene = new WorldMapScreen());
   }

   public void onResume() throws Exception {
      super.onResume();
      SaveManager.saveHeroData();
   }

   public void onHide() {
      // Story step 4 moves to 5 here, so the first stage is selected automatically only once.
      if(SaveManager.getStoryStep() == 4) {
         SaveManager.setStoryStep(5);
         this.worldScene.selectStage(0);
      }

   }
}
