/*
 * Lets the player buy a number of lives at a fixed 20 gold each. setParent builds the panel and
 * resets the quantity to zero, setQuantity redraws the count and price, and handleKey changes the
 * quantity or completes the purchase. The upper limit is recomputed from SaveManager as energy
 * minus lives at every use, so it follows the saved values rather than a stored copy.
 */
package app.ui.screen;

import game.ui.GameView;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import dkii.game.SaveManager;
import app.gem.CountBadge;
import app.screen.BasePanel;

/**
 * 购买数量对话框
 */
public class BuyCountDialog extends MenuBase {
    private static final int UNIT_PRICE = 20; // 单价
    private WidgetContainer panel;
    private CountBadge goldText;
    private CountBadge priceText;
    private int quantity;
    private TextWidget countText;

    public BuyCountDialog() {
        setLabels(null, "返回");
        // Subtraction binds tighter than the shift, so y is (screenHeight - 100) / 2, which
        // centres the 100-pixel-high, full-width strip; a 320-pixel screen gives y = 110.
        setBounds(0, GameView.getCurrent().getScreenHeight() - 100 >> 1, GameView.getCurrent().getScreenWidth(), 100);
    }

    @Override
    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);
        // Each attach starts from zero, so the count and price built below open at 0.
        this.quantity = 0;
        addChild(this.panel = new WidgetContainer(0, 0, getWidth(), getHeight()));
        this.panel.addChild(new BasePanel.Frame(0, 0, this.panel.getWidth(), this.panel.getHeight()));
        this.panel.addChild(new TextWidget("所持金", 12, 28, 36, 11227394, 16245951, true));
        this.panel.addChild(this.goldText = new CountBadge(SaveManager.getGold(), 80, 26));
        this.panel.addChild(new TextWidget("价格", 12, 48, 36, 11227394, 16245951, true));
        this.panel.addChild(this.priceText = new CountBadge(this.quantity * UNIT_PRICE, 80, 46));
        this.panel.addChild(new TextWidget("购买数量", 12, 68, 36, 11227394, 16245951, true));
        this.panel.addChild(this.countText = new TextWidget(new StringBuffer().append("< ").append(this.quantity).append("/").append(SaveManager.getEnergy() - SaveManager.getLives()).append(" >").toString(), 120, 68, 33, 11227394, 16245951, true));
        setLabels("确定", "返回");
    }

    public void setQuantity(int qty) {
        this.quantity = qty;
        // The value is not clamped here, while handleKey's own steps stay between 0 and energy
        // minus lives. With quantity 3 and a limit of 5, the text reads "< 3/5 >" and the price
        // 60.
        this.countText.setText(new StringBuffer().append("< ").append(this.quantity).append("/").append(SaveManager.getEnergy() - SaveManager.getLives()).append(" >").toString());
        this.priceText.setCount(this.quantity * UNIT_PRICE);
    }

    @Override
    public boolean handleKey(int type, int keyCode) {
        switch (type) {
            case 1:
                switch (keyCode) {
                    case 16:
                    case 32:
                    case 16384:
                        // 确定购买
                        int cost = this.quantity * UNIT_PRICE;
                        // Quantity 0 costs 0, so it passes this check, spends nothing and leaves
                        // lives unchanged, yet still calls setFocusable(false).
                        if (SaveManager.getGold() >= cost) {
                            SaveManager.spendGold(cost);
                            SaveManager.setLives(SaveManager.getLives() + this.quantity);
                            setFocusable(false);
                        } else {
                            // When gold is short, only a message box is added; quantity and focus
                            // stay as they were.
                            getRoot().addChild(new BasePanel.MessageBox("金币不够"));
                        }
                        break;
                    case 64:
                        // 返回
                        setFocusable(false);
                        break;
                }
                break;
            case 2:
                switch (keyCode) {
                    case 1:
                    case 2048:
                        // For type 2, codes 1/2048 jump to zero and 2/131072 jump to the limit;
                        // 4/8192 and 8/32768 step by one, staying within 0 and the limit.
                        setQuantity(0);
                        break;
                    case 2:
                    case 131072:
                        setQuantity(SaveManager.getEnergy() - SaveManager.getLives());
                        break;
                    case 4:
                    case 8192:
                        if (this.quantity > 0) {
                            setQuantity(this.quantity - 1);
                        }
                        break;
                    case 8:
                    case 32768:
                        if (this.quantity < SaveManager.getEnergy() - SaveManager.getLives()) {
                            setQuantity(this.quantity + 1);
                        }
                        break;
                }
        }
        // Always consumes the key. super.handleKey is never reached.
        return false;
    }
}
