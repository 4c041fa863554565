/*
 * Scripted battle scene logic runs as a state machine on top of QuestScreen. onShown, setStage and
 * onReadyAction pick numbered modes, and each onReadyAction call does one step of the current mode
 * and then moves to the next one. Mode 0 has no case, so the script idles there. The chains are 1
 * to 5 (walk the hero, burst of spawn effects, reveal the monster), 10 to 12 (smoke particles,
 * remove the monster, free the hero), 90 to 92 (camera pan) and 100 to 101 (walk to the
 * ShimengshiEffect). Task 89 hands off to the story scene, and clearing the parent ends the stage
 * and combat.
 */
package app.battle.hud;

import app.sprite.MathUtil;
import app.widget.Widget;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import game.intro.StoryScene;
import dkii.actor.Enemy;
import dkii.actor.GameScene;
import dkii.actor.Monster;
import game.sprites.PhasedEffect;
import dkii.game.effect.boss.Boss6Effect;
import dkii.game.effect.boss.MonsterSpawnOffsetEffect;
import app.battle.effect.YanwuParticle;
import app.screen.QuestScreen;

public class BattleScreen
  extends QuestScreen
{
  private GameScene game;
  private Monster unit;
  private Widget cursor;
  
  public BattleScreen(GameScene game, int index)
  {
    super(index);
    this.game = game;
    this.cursor = new Widget();
  }
  
  public void onUpdate()
  {
    super.onUpdate();
    // On screen 81 the playfield follows the slide offset vertically and keeps its own x.
    if (this.index == 81) {
      // Runs after super.onUpdate every update, so the slide offset read here is the one it just
      // produced.
      this.game.getPlayfield().setLocation(this.game.getPlayfield().getX(), -getSlideOffset());
    }
  }
  
  public void onShown()
  {
    super.onShown();
    if (this.index == 16)
    {
      int centerX = this.game.getSpriteLayer().getWidth() >> 1;
      int centerY = this.game.getSpriteLayer().getHeight() >> 1;
      // `unit` is assigned only here, on screen 16, so modes 2, 3, 10 and 11, which use it, rely
      // on this having run first.
      this.unit = Monster.create(this.game, 21, 1);
      this.unit.setLocation(centerX, centerY);
      this.unit.setDirection(2);
      // Mode 1 starts the hero's walk on the next onReadyAction call.
      setMode(1);
    }
    else if (this.index == 81)
    {
      setMode(0);
    }
  }
  
  public void onReadyAction()
  {
    int i = 0;
    int j = 0;
    switch (getMode())
    {
    case 1: 
      i = this.game.getSpriteLayer().getWidth() >> 1;
      j = this.game.getSpriteLayer().getHeight() >> 1;
      Widget target;
      // walk the hero to a spot 24 pixels beside the layer centre, on the side it is already on
      if (this.game.getHero().getX() > i) {
        i += 24;
      } else {
        i -= 24;
      }
      if (this.game.getHero().getX() != i) {
        if (this.game.getHero().getX() > i)
        {
          this.game.getHero().onTouch(-4, 0);
          // After any step that passes the target, the hero is snapped back onto it, so reaching
          // exactly i is guaranteed; from x 100 towards 102, a step past 102 lands on 102.
          if (this.game.getHero().getX() < i) {
            this.game.getHero().setLocation(i, this.game.getHero().getY());
          }
        }
        else
        {
          this.game.getHero().onTouch(4, 0);
          if (this.game.getHero().getX() > i) {
            this.game.getHero().setLocation(i, this.game.getHero().getY());
          }
        }
      }
      if (this.game.getHero().getY() != j)
      {
        if (this.game.getHero().getY() > j)
        {
          this.game.getHero().onTouch(0, -4);
          if (this.game.getHero().getY() < j) {
            this.game.getHero().setLocation(this.game.getHero().getX(), j);
          }
        }
        else
        {
          this.game.getHero().onTouch(0, 4);
          if (this.game.getHero().getY() > j) {
            this.game.getHero().setLocation(this.game.getHero().getX(), j);
          }
        }
      }
      // Only when both axes match does the script move on, so the hero may take several calls per
      // axis.
      if ((this.game.getHero().getX() == i) && (this.game.getHero().getY() == j)) {
        setMode(2);
      }
      break;
    case 2: 
      // i >> 2 staggers the 32 effects in groups of four, with cooldown and stun times 0 to 7.
      for (i = 0; i < 32; i++)
      {
        Enemy effect = new MonsterSpawnOffsetEffect(this.unit, MathUtil.randomInRange(-64, 64), MathUtil.randomInRange(-32, 32));
        effect.setMoveCooldown(i >> 2);
        effect.setStunTime(i >> 2);
        this.game.getSpriteLayer().addChild(effect);
      }
      getRoot().shake(8, 1);
      setMode(3);
      // The long stun holds the hero through the cutscene until mode 11 sets it back to 0.
      this.game.getHero().setStun(10000);
      this.game.getHero().setSequence(3);
      this.game.getHero().knockBack(4, this.game.getHero().getAngle() + 180, 1);
      this.game.getHero().launch(4, 1);
      break;
    case 3: 
      // The ShimengshiEffect is swapped out for `unit`, which stays on the layer until mode 11.
      this.game.getSpriteLayer().removeChild(this.game.getSpriteLayer().getShimengshiEffect());
      this.game.getSpriteLayer().addChild(this.unit);
      setMode(4);
      break;
    case 4: 
      // Modes 4 and 5 only pass through, adding two calls of delay before the script goes idle.
      setMode(5);
      break;
    case 5: 
      setMode(0);
      break;
    case 10: 
      for (i = 0; i < 32; i++)
      {
        // Each particle starts within 32 pixels sideways and 16 vertically of the monster, with a
        // random value from 12 to 16 and 270 as its last argument; the staggering matches mode 2.
        Enemy effect = new YanwuParticle(this.unit, this.unit.getX() + MathUtil.randomInRange(-32, 32), this.unit.getY() + MathUtil.randomInRange(-16, 16), 0, MathUtil.randomInRange(12, 16), 270);
        effect.setMoveCooldown(i >> 2);
        effect.setStunTime(i >> 2);
        this.game.getSpriteLayer().addChild(effect);
      }
      setMode(11);
      break;
    case 11: 
      // This removes the monster added in mode 3 and releases the hero's stun from mode 2.
      this.game.getSpriteLayer().removeChild(this.unit);
      this.game.getHero().setStun(0);
      setMode(12);
      break;
    case 12: 
      setMode(0);
      break;
    case 90: 
      // the camera follows the cursor, which starts at the hero
      this.cursor.setLocation(this.game.getHero().getX(), this.game.getHero().getY());
      // From here on the camera tracks the cursor, so moving the cursor in mode 91 moves the view.
      this.game.setCameraTarget(this.cursor);
      setMode(91);
      break;
    case 91: 
      // pan the cursor towards the ShimengshiEffect
      target = this.game.getSpriteLayer().getShimengshiEffect();
      i = target.getX();
      j = target.getY();
      if (this.cursor.getX() != i) {
        if (this.cursor.getX() > i)
        {
          // The cursor moves 8 pixels per call and is snapped on overshoot: from x 0 towards 20 it
          // goes 8, 16, then 24 snapped to 20, in three calls.
          this.cursor.moveBy(-8, 0);
          if (this.cursor.getX() < i) {
            this.cursor.setLocation(i, this.cursor.getY());
          }
        }
        else
        {
          this.cursor.moveBy(8, 0);
          if (this.cursor.getX() > i) {
            this.cursor.setLocation(i, this.cursor.getY());
          }
        }
      }
      if (this.cursor.getY() != j)
      {
        if (this.cursor.getY() > j)
        {
          this.cursor.moveBy(0, -8);
          if (this.cursor.getY() < j) {
            this.cursor.setLocation(this.cursor.getX(), j);
          }
        }
        else
        {
          this.cursor.moveBy(0, 8);
          if (this.cursor.getY() > j) {
            this.cursor.setLocation(this.cursor.getX(), j);
          }
        }
      }
      if ((this.cursor.getX() == i) && (this.cursor.getY() == j)) {
        setMode(92);
      }
      break;
    case 92: 
      setMode(0);
      break;
    case 100: 
      // walk the hero to the ShimengshiEffect
      target = this.game.getSpriteLayer().getShimengshiEffect();
      // Like the mode 1 walk, but 8 pixels per call and towards the ShimengshiEffect.
      i = target.getX();
      j = target.getY();
      if (this.game.getHero().getX() != i)
      {
        if (this.game.getHero().getX() > i)
        {
          // These are 8-pixel steps, twice those of mode 1, with the same snap on overshoot.
          this.game.getHero().onTouch(-8, 0);
          if (this.game.getHero().getX() < i) {
            this.game.getHero().setLocation(i, this.game.getHero().getY());
          }
        }
        else
        {
          this.game.getHero().onTouch(8, 0);
          if (this.game.getHero().getX() > i) {
            this.game.getHero().setLocation(i, this.game.getHero().getY());
          }
        }
      }
      if (this.game.getHero().getY() != j) {
        if (this.game.getHero().getY() > j)
        {
          this.game.getHero().onTouch(0, -8);
          if (this.game.getHero().getY() < j) {
            this.game.getHero().setLocation(this.game.getHero().getX(), j);
          }
        }
        else
        {
          this.game.getHero().onTouch(0, 8);
          if (this.game.getHero().getY() > j) {
            this.game.getHero().setLocation(this.game.getHero().getX(), j);
          }
        }
      }
      if ((this.game.getHero().getX() == i) && (this.game.getHero().getY() == j)) {
        setMode(101);
      }
      break;
    case 101: 
      setMode(0);
    }
  }
  
  public void setStage(int stage)
  {
    super.setStage(stage);
    // Stage numbers start the script chains: 17 the monster's exit, 82 the camera pan, 85 the
    // walk, and 88 only adds an effect at the hero.
    if (stage == 17)
    {
      setMode(10);
    }
    else if (stage == 82)
    {
      Widget target = this.game.getSpriteLayer().getShimengshiEffect();
      // The Boss6Effect is placed one pixel above the ShimengshiEffect.
      this.game.getSpriteLayer().addChild(new Boss6Effect(target.getX(), target.getY() - 1));
      setMode(90);
    }
    else if (stage == 85)
    {
      setMode(100);
      this.game.getSpriteLayer().getShimengshiEffect().setSequence(1);
    }
    else if (stage == 88)
    {
      this.game.getEffectTextLayer().addChild(new PhasedEffect(this.game.getHero().getX(), this.game.getHero().getY()));
    }
  }
  
  public void rewardTask(int task)
  {
    super.rewardTask(task);
    if (task == 89) {
      // Finishing task 89 wipes to a new StoryScene.
      getRoot().addChild(new GameDefs.LoadingWipe(new StoryScene()));
    }
  }
  
  public void clearParent(WidgetContainer parent)
  {
    super.clearParent(parent);
    // Removing this screen from its parent clears the stage and then ends combat, in that order.
    this.game.onStageClear();
    this.game.endCombat();
  }
}
