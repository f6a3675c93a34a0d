package unnamed;

import com.galravia.primary.AppState;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows Points + menu for the game
 */
public final class Hud {

	/**
	 * Face system, bold, medium size. Its height sets the row spacing of the three HUD lines.
	 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);		

	private GameScreen canvas;

	public int points;

	private int bestScore;
	
	private int width,
	            lifeLost;

	private Image shadowImage;

	public Hud(GameScreen canvas) {
		this.canvas = canvas;
	}

	/**
	 * First setup from the canvas
	 */
	public final void initHud() {

		width = canvas.screenWidth;
		points = 0;
		lifeLost = 0;
		loadBestScore();//saved data

	}

	/**
	 * Reset and restart case
	 */
	public final void resetHud() {
		points = 0;
		lifeLost = 0;
		loadBestScore();//saved data
	}



	public final void loadShadowImage() {

		try {
			// The shadow is three font heights tall, one for each HUD line. It needs width from
			// initHud, so call it after initHud.
			shadowImage = AppState.loadImage("/game/shadow.png", width, 3*font.getHeight());
		} 
		catch (Exception e) {}
	}


	/**
	 * recall saved data highscore
	 */
	private void loadBestScore() {

		String bestScoreStr;

		// An empty saved value counts as no best score yet.
		if((bestScoreStr = AppState.readSetting("bestscore").trim()) == null || "".equals(bestScoreStr)) {
			bestScore = 0;
		}
		else {
			bestScore = Integer.parseInt(bestScoreStr);
		}
	}

	/**
	 * Overall paintor / draw
	 * @param graphics
	 */
	public final void paintHud(final Graphics graphics) {

		//life bar
		graphics.drawImage(shadowImage, width/2, 0, Graphics.TOP | Graphics.HCENTER);
		
		graphics.setColor(255, 255, 255);        //white
		graphics.setFont(font);

		//label with text
		graphics.drawString("LIFE : ", 0, 0, Graphics.LEFT | Graphics.TOP); 

		int strBox = font.stringWidth("Life :   ");

		//life value
		//red insides
		graphics.setColor(255, 0, 0);        //red
		graphics.fillRoundRect(strBox,  //topleft x
				0,                      //topleft y
				(width/4 - lifeLost),   //width
				font.getHeight(),       //height
				10,                     //arcs
				10);                    //arcs

		//border 
		graphics.setColor(0, 0, 0);        //black
		graphics.drawRoundRect(strBox, 0, (width/4 - lifeLost), font.getHeight(), 10, 10);

		graphics.setColor(255, 255, 255);        //white
		graphics.setFont(font);
		graphics.drawString("BEST   : "+ bestScore, 0, font.getHeight(), Graphics.TOP | Graphics.LEFT);//best score

		graphics.drawString("POINTS : "+ points, 0, 2 * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		
	}


	/**
	 * Add points and store a new best score
	 * @param point
	 */
	public final void addPoints(final int point) {

		points += point;

		if (points > bestScore) {
			bestScore = points;
			// The best score is saved on every increase past it, not only at game over.
			AppState.saveSetting("bestscore", bestScore+""); 
		}

	}


	/**
	 * Lose lifes
	 * @param lifeLose
	 */
	public final void loseLife(final int lifeLose) {

		// The game is over when the hit empties the life bar (width/4).
		lifeLost += lifeLose;
		if(lifeLost >= width/4) {
			canvas.onGameOver();
		}
	}

	public final void releaseShadowImage() {
		
		shadowImage = null;
	}
}
