// Replacement for the Nokia UI API's DirectGraphics (not served by any registry): drawPixels for
// 16-bit ARGB 4444 pixels, drawn onto the MIDP 2.0 Graphics as an RGB image (MicroEmulator's
// drawRGB does not blend: it writes alpha 0 pixels as black).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
	private Graphics g;

	DirectGraphics(Graphics g)
	{
		this.g = g;
	}

	// width x height pixels from offset, rows scanlength apart; 0x2000 mirrors left-right and
	// 0x4000 top-bottom; alpha is kept only with transparency. format is always 4444 here.
	public void drawPixels(short pixels[], boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format)
	{
		int rgb[] = new int[width * height];
		for(int j = 0; j < height; j++)
		{
			int dy = (manipulation & 0x4000) != 0 ? height - 1 - j : j;
			for(int i = 0; i < width; i++)
			{
				int p = pixels[offset + j * scanlength + i];
				// Only the two flips are applied; Nokia's DirectGraphics also rotates by 90, 180
				// and 270.
				int dx = (manipulation & 0x2000) != 0 ? width - 1 - i : i;
				int a = transparency ? (p >> 12 & 0xf) * 17 : 255;
				rgb[dy * width + dx] = a << 24 | (p >> 8 & 0xf) * 17 << 16 | (p >> 4 & 0xf) * 17 << 8 | (p & 0xf) * 17;
			}
		}
		g.drawImage(Image.createRGBImage(rgb, width, height, transparency), x, y, Graphics.TOP | Graphics.LEFT);
	}
}
