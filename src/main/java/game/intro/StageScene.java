/*
 * Battle stage scene. When shown it builds the tutorial for chapter -1, the tower for chapter 14
 * using stage, or a normal level otherwise, each with its music. It saves hero data on resume. On
 * hide, the tutorial may call onOption(0). For chapters below 14, some stage groups add a
 * QuestScreen when the saved stage code matches one listed for that group.
 */
package game.intro;

import app.sprite.AudioManager;
import app.screen.QuestScreen;
import app.widget.Widget;

import dkii.actor.GameScene;
import dkii.game.GameData;
import dkii.game.SaveManager;
import world.map.StageNode;

public class StageScene extends GameScreen {
   private GameScene gameScene;
   /**
    * -1 selects the tutorial and 14 selects the tower. Other values index StageNode.stageGroups
    * together with stage.
    */
   private int chapter;
   private int stage;

   public StageScene(int chapter, int stage) {
      this.chapter = chapter;
      this.stage = stage;
   }

   public void onShow() throws Exception {
      if(this.chapter == -1) {
         AudioManager.play("/res/music_dc.mid");
         this.addChild(this.gameScene = GameScene.createTutorialScene());
      } else if(this.chapter == 14) {
         AudioManager.play("/res/music_dc.mid");
         this.addChild(this.gameScene = GameScene.createTowerScene(this.stage));
      } else {
         // stageGroups maps chapter and stage to a battle index. That battle's layoutId then picks
         // the entry in MUSIC_FILES.
         AudioManager.play(GameScene.MUSIC_FILES[GameData.battles[StageNode.stageGroups[this.chapter][this.stage]].layoutId]);
         this.addChild(this.gameScene = GameScene.createLevelScene(this.chapter, this.stage));
      }

      // Only requests a collection after the scene is built. The VM may ignore it.
      System.gc();
   }

   public Widget addChild(Widget widget) {
      return super.addChild(widget);
   }

   public void onResume() throws Exception {
      super.onResume();
      SaveManager.saveHeroData();
   }

   /**
    * Uses gameScene, which onShow sets, so onShow must run first.
    */
   public void onHide() {
      if(this.chapter == -1) {
         if(SaveManager.getStoryStep() >= 0) {
            this.gameScene.onOption(0);
         }
      } else if(this.chapter < 14) {
         // Example: group 10 with stage code 38 adds QuestScreen(38). Code 45 is listed under both
         // group 11 and group 22.
         switch(StageNode.stageGroups[this.chapter][this.stage]) {
         case 2:
            switch(SaveManager.getStats().getStageCode()) {
            case 8:
            case 9:
            case 10:
               this.addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               break;
            default:
               break;
            }
            break;
         case 10:
            switch(SaveManager.getStats().getStageCode()) {
            case 38:
            case 39:
               this.addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               break;
            default:
               break;
            }
            break;
         case 11:
            switch(SaveManager.getStats().getStageCode()) {
            case 43:
            case 44:
            case 45:
               this.addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               break;
            default:
               break;
            }
            break;
         case 22:
            switch(SaveManager.getStats().getStageCode()) {
            case 45:
            case 73:
            case 74:
            case 76:
               this.addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

   }
}
