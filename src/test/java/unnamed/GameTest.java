/*
 * Plays the game in the emulator and checks steering, bullets, falling coins and enemies, scoring,
 * the saved best score, speed-ups, pause, game over and sound loading. Frames run only through
 * frames(), so every step is counted. Each test begins with a new round, and the game is played
 * again from the menu whenever a test has left it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.current;
import static unnamed.Emulator.frames;
import static unnamed.Emulator.get;
import static unnamed.Emulator.set;
import static unnamed.Emulator.waitFor;

import com.galravia.primary.AppState;
import com.galravia.primary.Midlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {

	static GameScreen game;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Before
	public void newRound() throws Exception {
		// A test that ends on the menu leaves the game screen off the display, so the next test
		// goes through the menu again.
		if (game == null || current() != game)
			game = Emulator.play();
		Emulator.newRound(game);
	}

	int arrowsY() {
		// The lowest pixel row of the arrows, just above the banner.
		return game.screenHeight - Midlet.company_Banner.getHeight() - 1;
	}

	int musicState() {
		return game.soundPlayer.backgroundMusic.getState();
	}

	@Test
	public void steeringByKeysKeypadAndArrowsStopsOnReleaseAndStaysOnTheScreen() throws Exception {
		Level level = game.level;
		int start = level.x;
		// Tapping an arrow holds the move until the pointer is released.
		game.pointerPressed(game.screenWidth / 4, arrowsY());	// the right arrow's left edge
		frames(game, 2);
		assertTrue(level.x > start);
		game.pointerReleased(game.screenWidth / 4, arrowsY());
		int stopped = level.x;
		frames(game, 2);
		assertEquals(stopped, level.x);

		game.keyPressed(Canvas.KEY_NUM4);
		// On a 240 wide screen the player is 40 wide, moves 8 per frame and starts at 100, so it
		// reaches 0 after 13 frames; 40 frames make sure it is held there.
		frames(game, 40);
		assertEquals(0, level.x);
		game.keyReleased(Canvas.KEY_NUM4);

		game.keyPressed(-4);
		// From 0 it has 200 to go at 8 a frame, which takes 25 frames, so 50 show it stopping at
		// the right edge.
		frames(game, 50);
		assertEquals(game.screenWidth - level.frames[0].getWidth(), level.x);
		game.keyReleased(-4);

		// One frame away from the right edge after a tap on the left arrow.
		game.pointerPressed(0, arrowsY());
		frames(game, 1);
		assertTrue(level.x < game.screenWidth - level.frames[0].getWidth());
	}

	@Test
	public void fireSendsTenBulletsInTurnUpFromThePlayersMiddle() throws Exception {
		Bullet[] bullets = game.bullets;
		game.pointerPressed(game.screenWidth - 1, arrowsY());	// the fire button
		assertEquals(1, get(bullets[0], "fired"));
		assertEquals(game.level.x + game.level.frames[0].getWidth() / 2, get(bullets[0], "posX"));
		assertEquals(game.level.y, get(bullets[0], "posY"));
		frames(game, 2);
		// Two frames move a bullet up by 12, which is 6 per frame.
		assertEquals(game.level.y - 12, get(bullets[0], "posY"));

		for (int i = 1; i < 10; i++) {
			assertEquals(0, get(bullets[i], "fired"));
			game.keyPressed(-5);
			// Each fire uses the next unfired bullet, so ten presses use all ten in turn.
			assertEquals(1, get(bullets[i], "fired"));
		}
	}

	@Test
	public void coinsAndEnemiesFallComeAgainPayHurtAndBlast() throws Exception {
		Object coin = ((Object[]) get(game, "coins"))[0];
		Object[] enemies = (Object[]) get(game, "enemies");
		Level level = game.level;
		set(coin, "posY", 10);
		frames(game, 1);
		// Coins fall 6 per frame: 10 becomes 16.
		assertEquals(16, get(coin, "posY"));
		set(coin, "posY", game.screenHeight);
		frames(game, 1);
		// A coin that leaves the bottom starts again at or above the top.
		assertTrue((Integer) get(coin, "posY") <= 0);

		// a coin on the player pays, and comes again from the top
		set(coin, "posX", level.x);
		set(coin, "posY", level.y);
		frames(game, 2);
		// One coin pays 10, the amount set in Level.
		assertEquals(10, game.hud.points);
		assertTrue((Integer) get(coin, "posY") <= 0);

		// an enemy on the player costs life
		set(enemies[0], "posX", level.x);
		set(enemies[0], "posY", level.y - 6);
		frames(game, 2);
		// Life falls by a twentieth of the screen width, as Level.checkHit gives it.
		assertEquals(game.screenWidth / 20, get(game.hud, "lifeLost"));

		// a bullet that hits an enemy blasts it and adds 5 points
		game.keyPressed(-5);
		set(enemies[1], "posX", level.x);
		set(enemies[1], "posY", level.y - 60);
		// Runs up to ten frames, stopping as soon as the points change, so the bullet has time to
		// reach the enemy.
		for (int i = 0; i < 10 && game.hud.points == 10; i++)
			frames(game, 1);
		assertEquals(15, game.hud.points);
		assertEquals(Boolean.TRUE, get(enemies[1], "exploding"));
	}

	@Test
	public void aNewBestScoreIsSavedAndReadByTheNextGame() {
		int best = (Integer) get(game.hud, "bestScore") + 10;
		game.hud.addPoints(best);
		// The best score is saved under the key "bestscore" and stays there for the tests that
		// follow.
		assertEquals("" + best, AppState.readSetting("bestscore"));
		Hud next = new Hud(game);
		// A new Hud must read the saved score back.
		next.initHud();
		assertEquals(best, get(next, "bestScore"));
	}

	@Test
	public void speedsUpOnceForEachFurther500Points() throws Exception {
		int delay = (Integer) get(game, "frameDelay");
		Object timer = get(game, "timer");
		frames(game, 2);
		assertEquals(0, game.level.frameIndex);

		game.hud.points = 500;
		frames(game, 1);
		((Timer) get(game, "timer")).cancel();
		assertNotSame(timer, get(game, "timer"));
		assertEquals(delay - 5, get(game, "frameDelay"));
		frames(game, 2);
		// The player's frame moves up one speed level for each 500 points: 500 gives 1 and 1000
		// gives 2.
		assertEquals(1, game.level.frameIndex);

		game.hud.points = 1000;
		frames(game, 1);
		((Timer) get(game, "timer")).cancel();
		assertEquals(2, game.level.frameIndex);
	}

	@Test
	public void pauseByKeyOrTapResumesByFireOrTapAndHidingPauses() throws Exception {
		// State 1 is paused, and the music stops with it.
		game.keyReleased(-6);
		assertEquals(1, GameScreen.state);
		assertNotEquals(Player.STARTED, musicState());
		int x = game.level.x;
		game.keyPressed(-4);
		frames(game, 2);
		// While paused, a held steering key does not move the player.
		assertEquals(x, game.level.x);
		game.keyReleased(-4);
		game.keyReleased(-5);
		assertEquals(0, GameScreen.state);
		assertEquals(Player.STARTED, musicState());

		game.pointerReleased(1, game.screenHeight - 1);		// PAUSE
		assertEquals(1, GameScreen.state);
		game.pointerReleased(game.screenWidth / 2, game.screenHeight / 2);
		assertEquals(0, GameScreen.state);

		// Putting another screen on the display must pause the game, as an incoming call would.
		Display.getDisplay(Emulator.midlet).setCurrent(new Form("call"));
		waitFor("the pause", () -> GameScreen.state == 1);
		Display.getDisplay(Emulator.midlet).setCurrent(game);
		game.hud.addPoints(20);
		game.keyReleased(-7);
		waitFor("the menu", () -> current() == Emulator.midlet.canvas_Menu);
		game = Emulator.play();
		// Going back to the menu and playing again starts from zero points.
		assertEquals(0, game.hud.points);
	}

	@Test
	public void gameOverWhenTheLifeBarIsEmptyStopsTheMusicFireRestartsExitLeadsToTheMenu() throws Exception {
		game.hud.addPoints(30);
		// The life bar is a quarter of the screen width long, so losing one less than that keeps
		// play going and the last pixel ends it with state 2.
		game.hud.loseLife(game.screenWidth / 4 - 1);
		assertEquals(0, GameScreen.state);
		game.hud.loseLife(1);
		assertEquals(2, GameScreen.state);
		assertSame(game, current());
		assertNotEquals(Player.STARTED, musicState());

		// Waits for the screen changes that game over queues, so that fire is handled after them.
		Emulator.settle();
		game.keyReleased(-5);
		assertEquals(0, GameScreen.state);
		assertEquals(0, game.hud.points);
		assertEquals(Player.STARTED, musicState());

		game.hud.loseLife(game.screenWidth);
		// Tapping bottom right after game over is expected to lead to the menu.
		game.pointerReleased(game.screenWidth - 1, game.screenHeight - 1);	// EXIT
		waitFor("the menu", () -> current() == Emulator.midlet.canvas_Menu);
	}

	@Test
	public void soundsAreLoaded() {
		SoundPlayer sound = game.soundPlayer;
		// Only the music's state is checked; for the effects it is enough that each player loaded.
		assertEquals(Player.STARTED, musicState());
		assertNotNull(sound.bangSound);
		assertNotNull(sound.blastSound);
		assertNotNull(sound.pingSound);
	}

	@Test
	public void hitsNeedTouchingOpaquePixels() throws Exception {
		Sprite player = game.level.frames[0];
		Sprite beside = new Sprite(Image.createImage(10, 10));
		beside.setPosition(player.getX() + player.getWidth(), player.getY());
		// A sprite placed right next to the player, touching its edge but not overlapping it, is
		// no hit.
		assertFalse(game.level.checkHit(beside, 1));
		Sprite clear = new Sprite(Image.createRGBImage(new int[100], 10, 10, true));
		clear.setPosition(player.getX(), player.getY());
		// The hit test looks at pixels, so a fully transparent sprite on top of the player is no
		// hit and changes neither points nor life.
		assertFalse(game.level.checkHit(clear, 2));
		assertEquals(0, game.hud.points);
		assertEquals(0, get(game.hud, "lifeLost"));
	}
}
