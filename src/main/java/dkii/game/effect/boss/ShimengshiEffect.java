/*
 * Hovering boss sprite drawn over a ground ellipse. On each paint the sprite's frame is shifted
 * down by the next entry in an eight-step offset table.
 */
package dkii.game.effect.boss;

import app.sprite.ResourceLoader;
import app.widget.SpriteWidget;
import game.ui.OffsetGraphics;

public class ShimengshiEffect extends SpriteWidget {
  private static final byte BOB_OFFSETS[] = {0, 0, 1, 1, 2, 2, 1, 1};
  private int bobIndex;

  public ShimengshiEffect(int x, int y) {
    super(ResourceLoader.getAnimation("shimengshi.xma"));

    setLocation(x, y);
  }

  public void paint(OffsetGraphics g) {
    // The index moves forward before it is read, so the first paint uses entry 1. The pattern
    // repeats every eight paints.
    this.bobIndex = (this.bobIndex + 1) % ShimengshiEffect.BOB_OFFSETS.length;

    g.setColorValue(0);
    g.fillArc(getX() - 12, getY() - 6, 24, 12, 0, 360);

    paintFrame(g, getX(), getY() + ShimengshiEffect.BOB_OFFSETS[this.bobIndex], 0);
  }
}
