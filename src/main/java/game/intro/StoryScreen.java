/*
 * Plays a four-page intro story and then hands off to a StageScene through a LoadingWipe. onShow
 * starts music and shows page 0. onUpdate makes the text box visible on its first call, then
 * advances it on pages 0 to 2 or steps a 64-colour fade from black on page 3. Confirm keys finish
 * the current text, turn the page, complete the fade or start the hand-off, and the right soft key
 * skips straight to the hand-off. The finished flag ensures only one LoadingWipe is added.
 */
package game.intro;

import app.sprite.MathUtil;
import app.sprite.AudioManager;
import app.sprite.ResourceLoader;
import app.widget.Widget;
import app.widget.WrappedTextWidget;
import game.ui.OffsetGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 剧情页面
 */
public class StoryScreen extends GameScreen {

	private final String[] storyTexts = new String[]{
		"那是一个混沌的时代，崇高天国的圣洁之灵与燃烧地狱的乌合之众卷入了一场关乎万物命运的无尽争斗之中。圣光与邪恶的力量不相伯仲，没人知道这场争斗持续了多久，世界几乎完全毁灭…",
		"直到德拉诺带领他的晨光议会加入了战局，与圣灵一起对抗恶魔。胜利的天枰慢慢向人类与圣灵一方倾斜。混沌的消去使世间出现繁荣，时间的流逝让这段争斗成为历史，之后变成传说，继而被人们慢慢淡忘...",
		"    然而，恶魔的活动并没有停止，他们在地底深渊的黑暗中积蓄力量，等待着机会...|    令人庆幸的是，古老的晨光议会也并没有解散，而是秘密的存在着，在暗中维护着这份来之不易的繁荣...",
		"德拉诺箴言|谁能看到天堂与地狱？|不要费心去探寻不可知的事物.....|恰当之时|命运将向你展现一切"
	};
	
	private Image background;
	
	private int page;
	
	/** 末页文字的渐变色 */
	private int[] frameColors;
	/** 渐变色索引 */
	private int frameIndex;
	/** 文字显示组件 */
	private WrappedTextWidget textBox;
	/** 底部左侧的文字 */
	private String label;
	/** 已结束标志 */
	private boolean finished;
	
	public void showPage(int position) {
		page = position;
		if(page < 2) {
			background = ResourceLoader.getImage("story" + position + ".img");
		} else {
			background = null;
		}
		if(textBox == null) {
			// Created once and reused by later pages; it starts hidden so the first onUpdate only
			// shows it instead of refreshing it.
			textBox = new WrappedTextWidget(storyTexts[position], getWidth() - 16, 80);
			textBox.setLocation(12, 154);
			textBox.setDelay(1);
			textBox.setColor(GameDefs.textColor);
			textBox.setVisible(false);
		} else {
			textBox.setText(storyTexts[position]);
		}
		if(position == 2){
			textBox.setSize(getWidth() - 16, getHeight() - 16);
			textBox.setText(storyTexts[position]);
			// Subtraction binds before the shift, so this is (height - textHeight) / 2: with
			// height 320 and text 120 high, y is 100, centring the text.
			textBox.setLocation(12, getHeight() - textBox.getTotalHeight() >> 1);
		}
		if(position == 3) {
			frameColors = MathUtil.interpolateColors(COLOR_BLACK, GameDefs.textColor, 64);
			textBox.setColor(COLOR_BLACK);
			textBox.showAll();
			// The size set on page 2 carries over; x is the screen middle, which the HCENTER
			// anchor turns into horizontal centring.
			textBox.setLocation(getWidth() >> 1, getHeight() - textBox.getTotalHeight() >> 1);
			textBox.setAnchor(Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	protected void paintContent(OffsetGraphics g) {
		g.setColorValue(COLOR_BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(background != null) {
			g.drawImage(background, 0, 12, 0);
		}
		textBox.paint(g);
		g.setColorValue(COLOR_WHITE);
		g.drawText(label, 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawText("跳过", getWidth() - 2, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}
	
	protected void onUpdate() {
		if(textBox.isVisible()) {
			if(page < 3) {
				textBox.refresh();
			} else {
				// frameIndex climbs from 0 to 63 by one step per update, so the fade takes 63
				// updates before label is set to 结束.
				if(frameIndex < frameColors.length - 1) {
					frameIndex++;
					textBox.setColor(frameColors[frameIndex]);
				} else {
					label = "结束";
				}
			}
		} else {
			textBox.setVisible(true);
		}
	}
	
	public boolean handleKey(int eventType, int keyCode) {
		Widget child = getLast();
		// The last child, such as a PauseOverlay, takes the keys while it is valid.
		if(child != null && child.isValid()) {
			return child.handleKey(eventType, keyCode);
		}
		switch(eventType) {
			case EVENT_KEY_PRESSED:
				switch(keyCode) {
					// 确认: 翻页或结束
					case KeyFlags.KEY_FIRE:
					case KeyFlags.KEY_SOFT_LEFT:
					case KeyFlags.KEY_NUM_5:
						if(textBox.isFinished()) {
							if(page < 3) {
								showPage(page + 1);
							} else {
								if(frameIndex < frameColors.length - 1) {
									frameIndex = frameColors.length - 1;
									textBox.setColor(frameColors[frameIndex]);
									label = "结束";
								} else {
									if(!finished) {
										finished = true;
										getRoot().addChild(new GameDefs.LoadingWipe(new StageScene(-1, 0)));
									}
								}
							}
						} else {
							// On page 3 a confirm before isFinished does nothing.
							if(page < 3) {
								textBox.skipForward();
							}
						}
						break;
					// 跳过
					case KeyFlags.KEY_SOFT_RIGHT:
						if(!finished) {
							finished = true;
							getRoot().addChild(new GameDefs.LoadingWipe(new StageScene(-1, 0)));
						}
						break;
				}
				break;
		}
		return false;
	}

	public void onShow() throws Exception {
		AudioManager.play("/res/music_world.mid");
		showPage(0);
		label = "快进";
	}
	
	public void onResume() throws Exception {
		super.onResume();
	}
	
}
