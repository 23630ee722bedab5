/*
 * Stand-in for the maker's image helper library (not available here): reads an icon from a
 * stream and scales it.
 */
package IC_Image;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageIconTools {

	public static ImageIcon getIcon(InputStream stream) throws IOException {
		try (InputStream in = stream) {
			BufferedImage image = ImageIO.read(in);
			if (image == null)
				throw new IOException("The stream holds no readable image");
			return new ImageIcon(image);
		}
	}

	/**
	 * Scales to the given size; keeping the ratio, the width is taken and the height follows it.
	 */
	public static ImageIcon getScaledImageIcon(ImageIcon icon, boolean bKeepRatio, Dimension size) {
		int height = size.height;
		if (bKeepRatio)
			height = Math.max(1, icon.getIconHeight() * size.width / Math.max(1, icon.getIconWidth()));
		return new ImageIcon(icon.getImage().getScaledInstance(size.width, height, Image.SCALE_SMOOTH));
	}
}
