/*
 * STAND-IN for MicroEmulator's javax.microedition.lcdui.game.Sprite. The emulator's pixel
 * collision reads the wrong part of the image for any frame but the first of a frame strip and
 * throws IllegalArgumentException, which stops the game's frame timer at the first coin or enemy
 * that touches the player. This class takes its place on the classpath, before microemu-midp,
 * with the members that the game calls. Collisions are checked on untransformed frames: the
 * sprites that the game transforms (the arrows) never collide.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

	private Image image;
	private int frameWidth, frameHeight, frame, transform;
	private int[] sequence;

	public Sprite(Image image) {
		this(image, image.getWidth(), image.getHeight());
	}

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		sequence = new int[(image.getWidth() / frameWidth) * (image.getHeight() / frameHeight)];
		for (int i = 0; i < sequence.length; i++) {
			sequence[i] = i;
		}
	}

	public void setFrameSequence(int[] sequence) {
		this.sequence = sequence;
		frame = 0;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void nextFrame() {
		frame = (frame + 1) % sequence.length;
	}

	public void setTransform(int transform) {
		this.transform = transform;
		// the turns by 90 and 270 degrees (4 and up) swap width and height
		if (transform >= 4) {
			setSize(frameHeight, frameWidth);
		} else {
			setSize(frameWidth, frameHeight);
		}
	}

	public void paint(Graphics g) {
		if (isVisible()) {
			g.drawRegion(image, frameX(), frameY(), frameWidth, frameHeight, transform, getX(), getY(),
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public final boolean collidesWith(Sprite other, boolean pixelLevel) {
		if (!isVisible() || !other.isVisible()) {
			return false;
		}
		int left = Math.max(getX(), other.getX());
		int top = Math.max(getY(), other.getY());
		int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
		int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
		if (width <= 0 || height <= 0) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int[] mine = pixels(left, top, width, height);
		int[] others = other.pixels(left, top, width, height);
		for (int i = 0; i < mine.length; i++) {
			if ((mine[i] >>> 24) != 0 && (others[i] >>> 24) != 0) {
				return true;
			}
		}
		return false;
	}

	// the current frame's pixels under a rectangle of the screen
	private int[] pixels(int left, int top, int width, int height) {
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, frameX() + left - getX(), frameY() + top - getY(), width, height);
		return rgb;
	}

	private int frameX() {
		return sequence[frame] % (image.getWidth() / frameWidth) * frameWidth;
	}

	private int frameY() {
		return sequence[frame] / (image.getWidth() / frameWidth) * frameHeight;
	}
}
