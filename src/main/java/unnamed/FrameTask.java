/*
 * Drives the game loop: each timer tick calls GameScreen.updateFrame, which updates game state and
 * repaints.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

/**
 * TimerTask for the frame
 */
final class FrameTask extends TimerTask {
		
	private GameScreen   game;
	
	
	FrameTask(final GameScreen game) {
		this.game = game;
	}
	
	
	public final void run() {
		// The MediaException is printed, not rethrown, so later ticks still run.
		try {
			game.updateFrame(); //draw
		} catch (MediaException e) {e.printStackTrace();}
	}
	
}
