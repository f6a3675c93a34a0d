package unnamed;

import com.galravia.primary.AppState;
import com.galravia.primary.Midlet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * GAME SCREEN
 */
public final class GameScreen extends Canvas {

	//others
	public static int reserved = 0;
	/**
	 * Shared by every instance. 0 means running; the other values are the constants below.
	 */
	public static int state;
	private static final int STATE_PAUSED  = 1;
	private static final int STATE_OVER    = 2;
	private static final int STATE_AD      = 3;

	//objects {references only}
	private Midlet           midlet; //calls parents variables/objects
	private Timer            timer;
	public Hud               hud;
	public Level             level;
	private Enemy[]          enemies = new Enemy[10];
	private Coin[]           coins = new Coin[7];//multi frames
	private Road[]           roads = new Road[1];//multi frames
	public SoundPlayer       soundPlayer;
	Bullet[]                 bullets = new Bullet[10];
	
	//images
	private Image            arrowImage;

	//sprite {object}
	private Sprite           rightArrow,
	                         leftArrow,
	                         fireButton;

	//fields (declared)
	public int               screenWidth, screenHeight;
	/**
	 * Timer period in milliseconds. updateFrame schedules the timer anew when it lowers it.
	 */
	private int              frameDelay = 60,
	                         frameCounter = 0;
	/**
	 * Next slot in bullets to fire. It cycles 0..9 and is reset on start and restart.
	 */
	private static int       bulletIndex;
	private static int[]     columnX, columnStartX;

	/**
	 * Constructor
	 * @param parent
	 */
	public GameScreen(final Midlet parent) {

		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();

		midlet = parent;
		hud = new Hud(this);
		level = new Level(this);           //playableScreen

		for(int i = 0; i < bullets.length; i++)
			bullets[i] = new Bullet(this);
		
		for(int i = 0; i < coins.length; i++)
			coins[i] = new Coin(this, i);

		for(int i = 0; i < roads.length; i++)
			roads[i] = new Road(this);

		for(int i = 0; i < enemies.length; i++)
			enemies[i] = new Enemy(this);

		//ask sound player to be created with parent
		soundPlayer = new SoundPlayer(this);

	}//end constructor


	/**
	 * Start. Once.
	 */
	public final void startGame() throws MediaException {

		hud.initHud();
		level.init();

		//load sounds
		try {
			soundPlayer.backgroundMusic = Manager.createPlayer(soundPlayer.getClass().getResourceAsStream("/background_Music.mid"), "audio/midi");
			soundPlayer.backgroundMusic.prefetch();
			soundPlayer.backgroundMusic.setLoopCount(-1);
			soundPlayer.bangSound = Manager.createPlayer(soundPlayer.getClass().getResourceAsStream("/bang_Music.wav"), "audio/x-wav");
			soundPlayer.bangSound.prefetch();
			soundPlayer.blastSound = Manager.createPlayer(soundPlayer.getClass().getResourceAsStream("/blast_Music.wav"), "audio/x-wav");
			soundPlayer.blastSound.prefetch();
			soundPlayer.pingSound = Manager.createPlayer(soundPlayer.getClass().getResourceAsStream("/ping_Music.wav"), "audio/x-wav");
			soundPlayer.pingSound.prefetch();
		}
		catch (IOException e) {}
		catch (MediaException e) {}
		// Set even if any sound failed to load, because load errors are swallowed above.
		SoundPlayer.loaded = true;
		
		// Copy the canvas size into each object. This has to happen after setFullScreenMode, which
		// can change getWidth/getHeight.
		for(int i = 0; i < bullets.length; i++) {
			Bullet bullet = bullets[i];
			bullet.screenWidth = bullet.gameCanvas.getWidth();
			bullet.screenHeight = bullet.gameCanvas.getHeight();
		}

		// Arrow and fire images are scaled to a square a quarter of the screen width. Touch hit
		// tests in pointerPressed rely on that width.
		arrowImage = AppState.loadImage("/game/arrow.png", screenWidth/4, screenWidth/4); 
		fireButton = new Sprite(AppState.loadImage("/game/fire_button.png", screenWidth/4, screenWidth/4));
		leftArrow = new Sprite(arrowImage);
		// One image serves both arrows. Rotating it by 90 or 270 degrees makes it point left or
		// right.
		leftArrow.setTransform(Sprite.TRANS_ROT90);
		rightArrow = new Sprite(arrowImage);
		rightArrow.setTransform(Sprite.TRANS_ROT270);
		
		for(int i = 0; i < coins.length; i++) {
			Coin coin = coins[i];
			coin.screenWidth = coin.gameCanvas.getWidth();
			coin.screenHeight = coin.gameCanvas.getHeight();
		}

		for(int i = 0; i < roads.length; i++) {

			Road road = roads[i];
			road.screenWidth = road.gameCanvas.getWidth();
			road.screenHeight = road.gameCanvas.getHeight();
		}//end for

		for(int i = 0; i < enemies.length; i++) {
			Enemy enemy = enemies[i];
			enemy.screenWidth = enemy.gameCanvas.getWidth();
			enemy.screenHeight = enemy.gameCanvas.getHeight();
		}

		//state of the gamecanvas
		state = 0;

		//column arrays
		columnStartX = new int[7];
		columnX = new int[7];
		// Seven columns spaced a sixth of the width apart, starting at half a spacing. For width
		// 240 that gives 20, 60, 100, 140, 180, 220, 260.
		int offset = (screenWidth/6);
		int currentX = screenWidth/12;
		
		for(int i = 0; i < columnStartX.length; i ++) {
			columnX[i] = currentX;
			columnStartX[i] = columnX[i];
			currentX += offset;
		}

		// Must run after the column arrays and object sizes are set up.
		setupObjects();				//call this setup to load/init objects@1st time srtart only
		
		//set the model {game}
		Display.getDisplay(midlet).setCurrent(midlet.canvas_Game);
		soundPlayer.play(SoundPlayer.MUSIC);
		
		/**
		 * Draw the frames
		 */		
		if (timer != null) {
			// Cancel any earlier timer so only one FrameTask drives updateFrame.
			timer.cancel();
			timer = null;
		}

		if (timer == null) {
			timer = new Timer();                              //cancelable object
			// First frame comes after 50 ms, then one every frameDelay ms (60 at start).
			timer.schedule(new FrameTask(this), 50, frameDelay); //task{delay, period}
		}

		bulletIndex = 0;
	} 


	/**
	 * Call values to go back to when restart.
	 */
	private void restartGame() {
		
		//column rows/x position
		int offset = (screenWidth/6);
		// Same column layout as in startGame, so a restart starts from identical positions.
		int currentX = screenWidth/12;
		
		for(int i = 0; i < columnStartX.length; i ++) {
			columnX[i] = currentX;
			columnStartX[i] = columnX[i];
			currentX += offset;
		}

		hud.resetHud();
		level.restart();
		bulletIndex = 0;

		//reload 
		for(int i = 0; i < bullets.length; i++) 
			bullets[i].reset();
		
		// Objects are reshuffled and reset here, not reloaded; their images were loaded once in
		// setupObjects.
		for(int i = 0; i < coins.length; i++)
			coins[i].shuffleFrames();

		for(int i = 0; i < roads.length; i++)
			roads[i].shuffleTiles();

		for(int i = 0; i < enemies.length; i++)
			enemies[i].reset();

		//game status
		state = 0;

		//start/resume
		try {soundPlayer.play(SoundPlayer.MUSIC);} 
		catch (MediaException e) {e.printStackTrace();}
	}


	/**
	 * Load objects
	 */
	private void setupObjects() {
		
		// Loads images for every object. Call it once; exitGame releases what it loads.
		level.reset();

		//reload 
		for(int i = 0; i < bullets.length; i++) 
			bullets[i].load();
		
		hud.loadShadowImage();

		for(int i = 0; i < coins.length; i++)
			coins[i].loadSprite(i);

		for(int i = 0; i < roads.length; i++)
			roads[i].load(i);

		for(int i = 0; i < enemies.length; i++)
			enemies[i].loadSprites(i);
	}


	/**
	 * Paint to screen
	 */
	protected final void paint(Graphics graphics) {

		/**
		 * Background
		 */
		graphics.setColor(255, 255, 255);
		// Clear to white first. Everything after is drawn back to front, with the HUD and controls
		// on top.
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		for(int i = 0; i < roads.length; i++) 
			roads[i].paint(graphics);

		for(int i = 0; i < bullets.length; i++)
			bullets[i].paint(graphics);
		
		/**
		 * Coins
		 */		
		for(int i = 0; i < coins.length; i++) 
			coins[i].paint(graphics);

		/**
		 * Enemies
		 */
		for(int i = 0; i < enemies.length; i++) 
			enemies[i].paint(graphics);

		//current level frame
		level.frames[level.frameIndex].setPosition(level.x, level.y);
		// Position is applied just before painting, so level.x/level.y take effect in the same
		// frame.
		level.frames[level.frameIndex].paint(graphics);

		hud.paintHud(graphics);     //paint hud of point and life bar

		//banner
		if(state == STATE_AD)
			midlet.paintAdBanner(graphics, screenWidth/2, screenHeight - Midlet.company_Banner.getHeight(), true, (1000/frameDelay));//anchor x offset y
		else
			midlet.paintAdBanner(graphics, screenWidth/2, screenHeight - Midlet.company_Banner.getHeight(), false, (1000/frameDelay));//anchor x offset y
		
		//arrow left,right & fire
		// Each sprite is positioned, then painted. All controls sit just above the banner.
		leftArrow.setPosition(0, screenHeight - Midlet.company_Banner.getHeight() - arrowImage.getHeight());
		leftArrow.paint(graphics);
		rightArrow.setPosition(leftArrow.getWidth(), screenHeight - Midlet.company_Banner.getHeight() - arrowImage.getHeight());
		rightArrow.paint(graphics);
		fireButton.setPosition(screenWidth - fireButton.getWidth(), screenHeight - Midlet.company_Banner.getHeight() - arrowImage.getHeight());
		fireButton.paint(graphics);
		
		/**
		 * Paused state
		 */
		if(state == STATE_PAUSED) {
			/**
			 * PAUSED STATE
			 */
			Font large = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
			graphics.setColor(255,255,255);                           //font clr
			graphics.setFont(large);                                 //set font
			graphics.drawString("GAME PAUSED",                        //string
					screenWidth/2 - large.stringWidth("GAME PAUSED")/2,    //x
					(screenHeight/2) - (large.getHeight()),                //y
					0);                                               //anchor

			// Drawn one font height below centre, mirroring the title above centre.
			String tap = "TAP/OK TO CONTINUE";
			graphics.drawString(tap, screenWidth/2 - large.stringWidth(tap)/2, (screenHeight/2) + (large.getHeight()), 0);

			String exit = "EXIT  ";
			graphics.setColor(0, 0, 0);	
			graphics.fillRoundRect(screenWidth - large.stringWidth(exit), screenHeight - (2 * large.getHeight()),//bottom
					large.stringWidth(exit),    //new width 
					2 * large.getHeight(),      //new height
					10,                          //arcWidth
					10);                         //arcHeight
			graphics.setColor(255, 255, 255);
			graphics.drawString(" " + exit, screenWidth - large.stringWidth(exit), screenHeight - (int)(1.5 * large.getHeight()), 0);
		}
		/**
		 * Game over state
		 */
		else if(state == STATE_OVER) {
			/**
			 * GAME OVER
			 */
			Font large = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
			graphics.setColor(255,255,255);                                  //font clr
			graphics.setFont(large);                                        //set font
			graphics.drawString("GAME OVER",                                 //string
					screenWidth/2 - large.stringWidth("GAME OVER")/2,             //x
					(screenHeight/2) - (large.getHeight()),                       //y
					0);                                                      //anchor
			String tap = "TAP/OK TO RESTART";
			graphics.drawString(tap, screenWidth/2 - large.stringWidth(tap)/2, (screenHeight/2) + (large.getHeight()), 0);
			String exit = " EXIT ";
			graphics.setColor(0, 0, 0);	
			graphics.fillRoundRect(screenWidth - large.stringWidth(exit), screenHeight - (2 * large.getHeight()),//bottom
					large.stringWidth(exit),    //new width 
					2 * large.getHeight(),      //new height
					10,                          //arcWidth
					10);                         //arcHeight
			graphics.setColor(255, 255, 255);
			graphics.drawString(" " + exit, screenWidth - large.stringWidth(exit), screenHeight - (int)(1.5 * large.getHeight()), 0);
		} 
		else if(state == 0){
			/**
			 * GAME NORMAL SCREEN MODE
			 */
			Font large = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
			graphics.setColor(0,0,0);                                  //font clr
			graphics.setFont(large);                                        //set font
			String pause = " PAUSE ";
			graphics.fillRoundRect(0,                                           //topleft 
					screenHeight - (2 * large.getHeight()),               //bottom
					large.stringWidth(pause),                            //new width 
					2 * large.getHeight(),                               //new height
					10,                                                   //arcWidth
					10);                                                  //arcHeight
			graphics.setColor(255, 255, 255);
			graphics.drawString(pause, 0, screenHeight - (int)(1.5 * large.getHeight()), 0);

		}

	}//end paint


	/**
	 * Normal keys to press
	 * @param keyCode
	 */
	protected final void keyPressed(final int keyCode) {

		// Level sees every key first, whatever the state, before the switch below handles it.
		level.onKeyDown(keyCode);

		switch(keyCode) {
		
		case -3: // left arrow
			level.moveLeft();
			break;
		case -4:// right arrow
			level.moveRight();
			break;
		case -5:
			fireBullet();
			break;
		case -1:
			// Opens or closes the ad state in every state except game over.
			if(state != STATE_OVER)
				toggleAd();
			break;
		case -2:
			if(state != STATE_OVER)
				toggleAd();
			break;
		}

	}//end keyPressed


	/**
	 * Normal keys to release
	 * @param keyCode
	 */
	protected final void keyReleased(final int keyCode) {

		level.onKeyUp(keyCode);

		switch(keyCode) {

		case -1:
			break;
		case -2:
			break;
		case -3: // left arrow
			level.stopMovingLeft();
			break;
		case -4:// right arrow
			level.stopMovingRight();
			break;
		case -6:
			// Only pauses from the running state.
			if(state == 0)
				togglePause();
			break;
		case -5:// fire button
			// These checks run in sequence on the updated state. Unpausing sets state to 0, so the
			// later checks do not fire on the same key.
			if(state == STATE_PAUSED)
				togglePause();
			if (state == STATE_OVER)
				restartGame();
			if (state == STATE_AD) {
				midlet.AdAction();
			}
			break;
		case -7:
			if(state == STATE_PAUSED)
				exitGame();
			break;
		}
	}

	/**
	 * Fire the bullets
	 */
	private void fireBullet() {

		// Round robin over the ten bullets; the eleventh shot reuses slot 0.
		bullets[bulletIndex].fire();
		bulletIndex++;

		if (bulletIndex > bullets.length - 1)
			bulletIndex = 0;

	}

	/**
	 * Touch Screen
	 */
	protected final void pointerPressed (final int x, final int y) {
		
		//above the banner?
		if (y < screenHeight - Midlet.company_Banner.getHeight()) {

			//left arrow
			if(x < arrowImage.getWidth()) {
				level.moveLeft();
			}

			//right arrow
			if(x >= arrowImage.getWidth() && x < arrowImage.getWidth() * 2) {
				level.moveRight();
			}

			//fire button - paint right side
			if(x > screenWidth - fireButton.getWidth()) {
				fireBullet();
			}


		}//end    
	}

	/**
	 * Touch Screen - up
	 */
	protected final void pointerReleased(final int x, final int y) {
		//strings
		Font large = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

		// Releasing anywhere while running stops both directions of movement.
		if(state == 0) {
			//stop left/right motion
			level.stopMovingLeft();
			level.stopMovingRight();

			//pause touch est
			if(x < large.stringWidth("PAUSE ") && y > screenHeight - Midlet.company_Banner.getHeight()) {
				togglePause();
			}
			//activate adbanner
			else if(x > large.stringWidth("PAUSE ") && y > screenHeight - Midlet.company_Banner.getHeight()) {
				toggleAd();
				midlet.AdAction();
			}
		}//state 0
		else if(state == STATE_PAUSED) {
			// A tap in the bottom-right exit area exits. Any other tap resumes.
			if(x > screenWidth - large.stringWidth("EXIT ") && y > screenHeight - Midlet.company_Banner.getHeight()) {
				exitGame();
			} 
			else{
				togglePause();
			}
		}
		else if(state == STATE_AD) {
			toggleAd();
		}
		else if(state == STATE_OVER) {
			if(x > screenWidth - large.stringWidth("EXIT ") && y > screenHeight - Midlet.company_Banner.getHeight()) {
				exitGame();
			}else
				restartGame();
		}
	}//end pointer release


	/**
	 * Handles the drag of the object
	 */
	protected final void pointerDragged(final int x, final int y) {
	}


	/**
	 * Once - Suspend while in the game
	 */
	protected final void hideNotify() {

		super.hideNotify();

		// Pause when the screen is hidden unless already paused or over. From the ad state this
		// also switches to paused.
		if(state != STATE_PAUSED && state != STATE_OVER)
			togglePause();

	}//end hide notify


	/**
	 * Show Notify
	 */
	protected final void showNotify() {

		super.showNotify();

	}


	/**
	 * Game Over
	 */
	public final void onGameOver() {
		// State is set before the music stops, so a stop failure still leaves the game over.
		midlet.InAppBillboard();
		state = STATE_OVER;
		//stop the music once the game is over
		try {
			soundPlayer.stop();
		
		} 
		catch (MediaException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Toggle On/Off
	 */
	private void toggleAd() {

		if (state == STATE_AD) {
			state = 0;
			// The music stopped if the ad state was opened from the pause.
			try {
				soundPlayer.play(SoundPlayer.MUSIC);
			}
			catch (MediaException e) {
				e.printStackTrace();
			}
		} 
		else {
			state = STATE_AD;
		}
	}//end


	/**
	 * Toggle On/Off pause
	 */
	private void togglePause() {

		if (state == STATE_PAUSED) {
			state = 0;
			try {
				soundPlayer.play(SoundPlayer.MUSIC);
			} 
			catch (MediaException e) {
				e.printStackTrace();
			}
		} 
		else {
			state = STATE_PAUSED;
			try {
				soundPlayer.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Exit the game
	 */
	private void exitGame() {

		//enum
		midlet.callToProcessing(1);

		// The frames stop with the game; startGame schedules them anew.
		timer.cancel();

		// Frames are dropped here. paint() must not run again afterwards, because it dereferences
		// level.frames[frameIndex].
		for(int i = 0; i < level.frames.length; i++)
			level.frames[i] = null;

		for(int i = 0; i < coins.length; i++) 
			coins[i].release();

		for(int i = 0; i < roads.length; i++)
			roads[i].release();

		for(int i = 0; i < enemies.length; i++) 
			enemies[i].release();

		hud.releaseShadowImage();

		for(int i = 0; i < bullets.length; i++)
			bullets[i].release();

	}//exit game


	/**
	 * GAME LOGIC
	 */
	public final void updateFrame() throws MediaException {

		//only while the game runs
		if (state == 0) {

			// Refresh the small ad every 15000/frameDelay frames. That is 250 frames, about 15 s,
			// at 60 ms.
			if (frameCounter < (15000)/frameDelay) {
				frameCounter++;
			}
			else {
				midlet.adSmall.refresh();
				frameCounter = 0;
			}
			

			for(int i = 0; i < bullets.length; i++)
				bullets[i].move();

			//increase the speed of the mascots once for each further 500 points
			if(hud.points >= 500 * (level.frameIndex + 1) && level.frameIndex < level.frames.length - 1) {

				level.frameIndex += 1;

				// Lowers frameDelay in steps of 5 down to 10, and runs the frames at the new period.
				if(frameDelay > 10) {
					frameDelay -= 5;
					timer.cancel();
					timer = new Timer();
					timer.schedule(new FrameTask(this), frameDelay, frameDelay);
				}
			}
			
			//next
			for(int i = 0; i < coins.length; i++) 
				coins[i].update();

			//next
			for(int i = 0; i < enemies.length; i++) 
				enemies[i].update();

			for(int i = 0; i < roads.length; i++)
				roads[i].scroll();

			level.advance();

		}

		// Repaints in every state so pause and game-over screens keep drawing. serviceRepaints
		// blocks until paint has finished.
		repaint();
		serviceRepaints();
	}//end frame



}//end gameScreen
