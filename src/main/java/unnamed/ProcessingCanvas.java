package unnamed;

import com.galravia.primary.Midlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

/**
 * LOADING SCREEN
 */
public final class ProcessingCanvas extends Canvas {

	//steps of the loading bar, one each refresh
	private static final int STEPS = 20;

	private Midlet midlet;
	private Timer  timer;
	private int    progress,
	               next;

	public ProcessingCanvas(final Midlet parent) {
		setFullScreenMode(true);
		midlet = parent;
	}

	/**
	 * Shows the loading screen, then goes on
	 * @param next 1 the menu, 2 the game
	 */
	public final void show(final int next) {

		this.next = next;
		progress = 0;
		Display.getDisplay(midlet).setCurrent(this);

		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new RefreshTask(this), 50, 50);
	}

	/**
	 * One step of loading; the last one goes on to the next screen
	 */
	public final void refresh() throws MediaException {

		progress++;
		repaint();
		if (progress < STEPS)
			return;

		timer.cancel();
		if (next == 1)
			midlet.callToMenu();
		else if (next == 2)
			midlet.callToGame();
	}

	protected final void paint(Graphics graphics) {

		int width = getWidth(), height = getHeight();
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, width, height);

		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		graphics.setFont(font);
		graphics.setColor(255, 255, 255);
		graphics.drawString("LOADING", width/2, height/2 - font.getHeight(), Graphics.TOP | Graphics.HCENTER);

		//loading bar
		graphics.drawRect(width/8, height/2 + font.getHeight(), width*3/4, 8);
		graphics.fillRect(width/8, height/2 + font.getHeight(), width*3/4 * progress / STEPS, 8);
	}
}
