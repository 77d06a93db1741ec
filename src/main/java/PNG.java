/*
 * Loads an image from the resource root and draws it whole at a point with a Graphics anchor; on
 * load failure the error and file name are printed and image stays null.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PNG {
	
	private Image image = null;
	private int imageWidth, imageHeight, frameHeight, frameWidth;
	
	public PNG(String fileName, int frameHeight, int frameWidth) {
		try {
			this.image = Image.createImage("/" + fileName);
			this.imageWidth = this.image.getWidth();
			this.imageHeight = this.image.getHeight();

			this.frameHeight = frameHeight;
			this.frameWidth = frameWidth;
		} catch (Exception e) { System.out.println(e.toString() + "/" + fileName); }
	}

	public final void draw(Graphics graphics, int x, int y, int anchor) {
		graphics.drawImage(this.image, x, y, anchor);
	}
}
