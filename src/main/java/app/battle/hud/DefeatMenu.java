/*
 * A defeat panel offers two options. The first opens an SMS purchase screen with this panel as its
 * callback, and the second wipes to the main menu. A successful purchase revives the hero in place
 * with gold and hides the panel. A failed purchase changes nothing, so the menu stays available.
 */
package app.battle.hud;

import app.widget.ItemSelector;
import app.widget.SmsSender;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;
import game.intro.GameDefs;
import game.intro.MainMenuScene;
import dkii.game.SaveManager;
import app.shop.purchase.SmsPurchaseScreen;
import dkii.actor.GameScene;
import app.screen.BasePanel;

public class DefeatMenu
  extends BasePanel.ScrollPanel
  implements SmsSender.SmsListener
{
  private static final String[] options = { "原地复活", "返回村庄" };
  private WrappedTextWidget message;
  private BasePanel.ButtonMenu menu;
  private GameScene game;
  
  public DefeatMenu(GameScene game)
  {
    this.game = game;
  }
  
  public void setParent(WidgetContainer parent)
  {
    super.setParent(parent);
    int left = 22;
    int top = 66;
    // Sizes come from getWidth and getHeight when the panel is attached, so its size must be set
    // before setParent: the frame spans from y 66 down to 144 pixels above the bottom, and the
    // menu takes the bottom 80.
    addChild(new BasePanel.Frame(left, top, getWidth() - 44, getHeight() - 80 - 64));
    addChild(this.message = new WrappedTextWidget("挑战关卡失败，您可选择原地复活或返回城镇。原地复活后可获得50000金钱。", getWidth() - 60, 1000));
    addChild(this.menu = new BasePanel.ButtonMenu(this, options, left, getHeight() - 80, getWidth() - 44, 66));
    this.menu.setCursorEnabled(false);
    this.message.setLocation(left + 8, top + 8);
  }
  
  public void onOption(ItemSelector selector, String option)
  {
    // endsWith rather than equals, so an option string with any prefix before the label still
    // matches.
    if (option.endsWith(options[0]))
    {
      SmsPurchaseScreen purchaseScreen = new SmsPurchaseScreen(8);
      purchaseScreen.setCallback(this);
      getRoot().addChild(purchaseScreen);
    }
    else if (option.endsWith(options[1]))
    {
      getRoot().addChild(new GameDefs.LoadingWipe(new MainMenuScene()));
      startClosing();
    }
  }
  
  public void onSuccess()
  {
    // Lives are refilled from the saved energy before the hero respawns, along with the 50000 gold
    // the message promises.
    SaveManager.setLives(SaveManager.getEnergy());
    this.game.resetRewardFlag();
    SaveManager.addGold(50000);
    this.game.getHero().respawn();
    this.menu.setEnabled(false);
    setVisible(false);
    setEnabled(false);
    setFocusable(false);
  }
  
  public void startClosing() {}
  
  public void onFailure() {}
}
