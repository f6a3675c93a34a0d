package unnamed;

import com.galravia.primary.AppState;
import com.galravia.primary.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player. It has one frame for each speed level.
 */
public final class Level {

	//speed levels, their frames side by side in /game/player.png
	private static final int LEVELS = 5;

	//points for a coin
	private static final int COIN_POINTS = 10;

	public Sprite[]     frames = new Sprite[LEVELS];
	public int          frameIndex;
	public int          x, y;

	private GameScreen  game;
	private int         screenWidth,
	                    size,
	                    speed,
	                    startY;
	private boolean     movingLeft,
	                    movingRight;

	public Level(final GameScreen game) {
		this.game = game;
	}

	/**
	 * First setup from the canvas size
	 */
	public final void init() {

		screenWidth = game.screenWidth;
		size = screenWidth/6;
		speed = screenWidth/30;
		// At the bottom, above the arrows (a quarter of the width high) and the banner.
		startY = game.screenHeight - Midlet.company_Banner.getHeight() - screenWidth/4 - size;
	}

	/**
	 * Load the frames and place the player at its start
	 */
	public final void reset() {

		Image image = AppState.loadImage("/game/player.png", size * LEVELS, size);
		for(int i = 0; i < LEVELS; i++) {
			frames[i] = new Sprite(image, size, size);
			frames[i].setFrame(i);
		}
		restart();
	}

	/**
	 * Back to the start for a new round
	 */
	public final void restart() {

		frameIndex = 0;
		x = (screenWidth - size)/2;
		y = startY;
		movingLeft = false;
		movingRight = false;
	}

	public final void moveLeft() {
		movingLeft = true;
	}

	public final void moveRight() {
		movingRight = true;
	}

	public final void stopMovingLeft() {
		movingLeft = false;
	}

	public final void stopMovingRight() {
		movingRight = false;
	}

	/**
	 * Move one frame in the held direction, kept on the screen
	 */
	public final void advance() {

		if(movingLeft)
			x -= speed;
		if(movingRight)
			x += speed;

		if(x < 0)
			x = 0;
		if(x > screenWidth - size)
			x = screenWidth - size;
	}

	/**
	 * The keypad's 4 and 6 steer like the arrows
	 */
	public final void onKeyDown(final int keyCode) {

		if(keyCode == Canvas.KEY_NUM4)
			moveLeft();
		else if(keyCode == Canvas.KEY_NUM6)
			moveRight();
	}

	public final void onKeyUp(final int keyCode) {

		if(keyCode == Canvas.KEY_NUM4)
			stopMovingLeft();
		else if(keyCode == Canvas.KEY_NUM6)
			stopMovingRight();
	}

	/**
	 * Whether the sprite touches the player
	 * @param sprite a coin or an enemy
	 * @param kind 1 a coin: points and the ping; 2 an enemy: a life loss and the bang
	 */
	public final boolean checkHit(final Sprite sprite, final int kind) {

		if(!frames[frameIndex].collidesWith(sprite, true))
			return false;

		if(kind == 1) {
			game.hud.addPoints(COIN_POINTS);
			game.soundPlayer.playSound(SoundPlayer.PING);
		}
		else if(kind == 2) {
			game.hud.loseLife(screenWidth/20);
			game.soundPlayer.playSound(SoundPlayer.BANG);
		}
		return true;
	}
}
