/*
 * Draws a two-item menu on a black full screen and runs the chosen item, picked by key or by a tap
 * on its row; show puts it on the display and moves the highlight back to the first item.
 */
package unnamed;

import com.galravia.primary.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * MENU: PLAY and EXIT
 */
public final class MenuCanvas extends Canvas {

	private static final String[] ITEMS = {"PLAY", "EXIT"};

	private Midlet midlet;
	private Font   font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private int    selected;

	public MenuCanvas(final Midlet parent) {
		setFullScreenMode(true);
		midlet = parent;
	}

	public final void show() {
		selected = 0;
		Display.getDisplay(midlet).setCurrent(this);
	}

	//top of an item's row
	private int itemY(final int item) {
		// Each row is one font height tall, with one font height between rows: with a 200 high
		// screen and a 20 high font, PLAY spans 100 to 120 and EXIT spans 140 to 160.
		return getHeight()/2 + 2 * item * font.getHeight();
	}

	protected final void paint(Graphics graphics) {

		int width = getWidth();
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, width, getHeight());
		graphics.setFont(font);

		for(int i = 0; i < ITEMS.length; i++) {
			if (i == selected) {
				graphics.setColor(255, 0, 0);
				// The red box is drawn before the text, so the white label stays on top of it.
				graphics.fillRoundRect(width/4, itemY(i), width/2, font.getHeight(), 10, 10);
			}
			graphics.setColor(255, 255, 255);
			graphics.drawString(ITEMS[i], width/2, itemY(i), Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Runs the item
	 */
	private void choose(final int item) {

		if (item == 0)
			midlet.callToProcessing(2);
		else
			midlet.destroyApp(true);
	}

	protected final void keyPressed(final int keyCode) {

		switch(keyCode) {
		case -1:
		case -2:
			// Both codes flip between 0 and 1, which holds only while ITEMS has exactly two
			// entries.
			selected = 1 - selected;
			repaint();
			break;
		case -5:
			choose(selected);
			break;
		}
	}

	protected final void pointerReleased(final int x, final int y) {

		// A tap in the gap between rows or outside them chooses nothing.
		for(int i = 0; i < ITEMS.length; i++)
			if (y >= itemY(i) && y < itemY(i) + font.getHeight())
				choose(i);
	}
}
