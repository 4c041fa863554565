/*
 * Starts a fresh MIDlet and follows it from the splash through the music prompt and loading to the
 * title menu, polling screen pixels, scene fields and drawn text between steps.
 */
package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 1-3: the splash, the music prompt and the loading steps, up to the title menu. */
public class StartTest {
	@Test
	public void splashThenPromptThenLoadingToTheTitle() throws Exception {
		start();
		assertEquals("game.intro.SplashScene", name(scene()));
		waitFor("the orange splash", new Check() {
			public boolean ok() throws Exception {
				// Passes once more than 60,000 pixels show the splash orange.
				return count(screen(), 0xFF9100) > 200 * 300;
			}
		});
		waitFor("the music prompt", new Check() {
			public boolean ok() throws Exception {
				int[] prompt = screen();
				// black, with the question drawn on it
				return ((Integer) field(scene(), "phase")) == 3 && count(prompt, 0) > 200 * 300
						&& prompt.length - count(prompt, 0) > 50;
			}
		});

		press(SOFT_LEFT);
		// Read straight after the press, so the answer has to set the volume at once.
		assertEquals("soft-left answers yes: music at 40", 40, field(type("app.sprite.AudioManager"), "volume"));
		waitFor("the loading steps", new Check() {
			public boolean ok() throws Exception {
				// Any initStep above 0 means loading has begun.
				return ((Integer) field(scene(), "initStep")) > 0;
			}
		});
		waitForText("载入游戏数据");
		waitForTop("dkii.scene.MenuScreen", 20000);
		assertEquals("game.intro.ChapterScene", name(scene()));
		assertNoErrors();
	}
}
