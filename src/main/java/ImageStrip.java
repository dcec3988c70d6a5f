/*
 * Cuts one horizontal strip image into equal-width frames and draws a chosen frame through
 * Graphics.drawRegion. The constructor computes each frame's left x offset once, so both draw
 * methods just look up frameOffsets[frame] and copy a frameWidth by frameHeight region starting at
 * row 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageStrip {
	private Image[] images = new Image[4];
	private int[] frameOffsets;
	private int frameWidth;
	private int frameHeight;
	private int frameCount;
	private int imageWidth;

	// ~ Constructors ~----------------------------------------------------

	public ImageStrip(Image image, int frameWidth, int frameHeight) {
		int i;

		images[0] = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		imageWidth = image.getWidth();
		// Integer division drops leftover columns: a 100-pixel image with 32-pixel frames gives 3
		// frames at offsets 0, 32 and 64. A frameWidth of 0 throws ArithmeticException here.
		frameCount = imageWidth / frameWidth;
		frameOffsets = new int[frameCount];

		for (i = 0; i < frameCount; i++) {
			frameOffsets[i] = i * frameWidth;
		}
	}

	// ~ Methods ~--------------------------------------------------------

	public final void drawFrame(int frame, int x, int y, int transform, Graphics gc) {
		// frame must lie in 0 to frameCount - 1, or the offset lookup throws
		// ArrayIndexOutOfBoundsException before anything is drawn.
		gc.drawRegion(images[0], frameOffsets[frame], 0, frameWidth, frameHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	// Draws the frame centered on (x, y)
	public final void drawFrameFlipped(int frame, int x, int y, int transform, Graphics gc) {
		gc.drawRegion(images[0], frameOffsets[frame], 0, frameWidth, frameHeight, transform, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}

}
