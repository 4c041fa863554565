/*
 * Holds shared constants and two full-screen transition widgets built on a grid of 16-pixel cells.
 * TileWipe keeps one level from 0 to 8 per row or per column. Each refresh starts one more line
 * and raises every started line by one, and the widget paints black squares that shrink as levels
 * rise, uncovering the screen. LoadingWipe paints squares that grow instead, covering the screen.
 * It then shows a loading text, switches the scene and adds a TileWipe to the next screen to
 * uncover it.
 */
package game.intro;

import app.sprite.MathUtil;
import app.widget.FlexLayout;
import app.widget.Widget;
import game.ui.GameConstants;
import game.ui.GameView;
import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Graphics;

public interface GameDefs extends GameConstants {

	/** 调试模式 */
	public static final boolean debugMode = false;

	/** 默认限时 */
	public static final int timeLimit = 10 * 1000;
	
	/** 默认面板背景色 */
	public static final int panelColor = 0xab5102;
	
	/** 默认文字颜色 */
	public static final int textColor = 0xf7e4bf;
	
	/**
	 * 方格过渡
	 */
	static class TileWipe extends Widget {

		/** 方向(0 下至上 1 上至下 2 右至左 3 左至右) */
		private int mode;
		/** 行数 */
		private int rows;
		/** 列数 */
		private int columns;
		/** 当前处理的行列 */
		private int revealed;

		/**
		 * One level per row (modes 0 and 1) or per column (modes 2 and 3); a mode outside 0 to 3
		 * leaves it null, and refresh then fails.
		 */
		private byte[] cellLevels;
		
		public TileWipe(int mode) {
			this.mode = mode;
			// Integer division drops any remainder under 16 pixels, so no cell covers that strip.
			columns = (GameView.getCurrent().getScreenWidth() / 16);
			rows = (GameView.getCurrent().getScreenHeight() / 16);
			switch(mode) {
				case 0:
				case 1:
					cellLevels = new byte[rows];
					break;
				case 2:
				case 3:
					cellLevels = new byte[columns];
					break;
			}
		}
		
		public int getMode() {
			return mode;
		}
		
		public void refresh() {
			int count = 0;
			if(revealed < cellLevels.length) {
				revealed++;
			}
			for(int i = 0; i < revealed; i++) {
				if(cellLevels[i] < 8) {
					cellLevels[i]++;
				} else {
					count++;
				}
			}
			if(count >= cellLevels.length) {
				finish();
			}
		}
		
		public void finish() {
			setFocusable(false);
			getRoot().onHide();
		}
		
		public void drawCell(OffsetGraphics g, int x, int y, int level) {
			// The square is centred on (x, y) with side 2*(8-level): 16 pixels at level 0, nothing
			// at level 8.
			int offset = 8 - level;
			g.fillRect(x - offset, y - offset, offset << 1, offset << 1);
		}
		
		public void paint(OffsetGraphics g) {
			// Shifting by half a cell makes cell j, centred at j*16, span pixels j*16 to j*16+16.
			g.translate(8, 8);
			int k = 0, l = 0;
			g.setColorValue(COLOR_BLACK);
			switch(mode) {
				case 0:
					k = GameView.getCurrent().getScreenHeight() - 16;
					for(int i = 0; i < rows; i++) {
						for(int j = 0; j < columns; j++) {
							drawCell(g, j * 16, k, cellLevels[i]);
						}
						k -= 16;
					}
					break;
				case 1:
					for(int i = 0; i < rows; i++) {
						for(int j = 0; j < columns; j++) {
							drawCell(g, j * 16, l, cellLevels[i]);
						}
						l += 16;
					}
					break;
				case 2:
					k = GameView.getCurrent().getScreenWidth() - 16;
					for(int i = 0; i < columns; i++) {
						for(int j = 0; j < rows; j++) {
							drawCell(g, k, j * 16, cellLevels[i]);
						}
						k -= 16;
					}
					break;
				case 3:
					for(int i = 0; i < columns; i++) {
						for(int j = 0; j < rows; j++) {
							drawCell(g, l, j * 16, cellLevels[i]);
						}
						l += 16;
					}
					break;
			}
			g.translate(-8, -8);
		}
		
		public boolean handleKey(int eventType, int keyCode) {
			return false;
		}
		
	}
	
	/**
	 * 正在载入
	 */
	public static final class LoadingWipe extends TileWipe {
		
		private byte state = 0;
		private FlexLayout nextScreen;
		private int nextMode;
		
		public LoadingWipe(FlexLayout nextScreen) {
			this(nextScreen, MathUtil.randomInt(4));
		}
		
		public LoadingWipe(FlexLayout nextScreen, int mode) {
			super(mode);
			this.nextScreen = nextScreen;
			setBounds(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
		}
		
		public void refresh() {
			// State 0 runs the wipe until finish sets 1; the next refresh only moves to 2, and
			// state 2 performs the scene switch.
			switch(state) {
				case 0:
					super.refresh();
					break;
				case 1:
					state = 2;
					break;
				case 2:
					if(nextScreen != getRoot()) {
						getRoot().onPause();
						GameView.getCurrent().setScene(nextScreen);
						nextScreen.addChild(new TileWipe(nextMode));
					} else {
						setFocusable(false);
						nextScreen.addChild(new TileWipe(nextMode));
					}
					break;
			}
		}

		public void drawCell(OffsetGraphics g, int x, int y, int level) {
			// Side 2*level, so squares grow to fill each cell as its level reaches 8.
			g.fillRect(x - level, y - level, level << 1, level << 1);
		}
		
		public void finish() {
			state = 1;
		}
		
		public void paint(OffsetGraphics g) {
			switch(state) {
				case 0:
					super.paint(g);
					break;
				case 1:
				case 2:
					g.setColorValue(COLOR_BLACK);
					g.fillRect(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
					g.setColorValue(COLOR_WHITE);
					g.drawText("载入中....请稍等", GameView.getCurrent().getScreenWidth() - 2, GameView.getCurrent().getScreenHeight(), Graphics.RIGHT | Graphics.BOTTOM);
					break;
			}
		}
		
	}
	
}
