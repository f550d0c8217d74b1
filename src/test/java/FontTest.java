import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class FontTest {
	// glyphs 0–127 in part set 0, glyph g a 1x1 bitmap of colour g (glyph 0, the space, is 2x3);
	// entry 0's x offset, the spacing, is 1; palette p has red p
	static Sprite font()
	{
		int sizes[] = new int[256], entries[] = new int[512], pals[][] = new int[4][128], pix[][] = new int[128][];
		for(int g = 0; g < 128; g++)
		{
			sizes[g * 2] = sizes[g * 2 + 1] = 1;
			entries[g * 4] = g;
			pix[g] = new int[] { g };
			for(int p = 0; p < 4; p++)
				pals[p][g] = 0xf000 | p << 8 | g;
		}
		sizes[0] = 2;
		sizes[1] = 3;
		entries[1] = 1;
		pix[0] = new int[6];
		return TestKit.decoded(TestKit.sprite(sizes, entries, new int[] { 128, 0 }, new int[0], new int[0], pals, 22018, pix));
	}

	// palette << 8 | glyph drawn at x, y; -1 where nothing is drawn
	static int at(Image im, int x, int y)
	{
		int c = TestKit.rgb(im, x, y);
		return c == -1 ? -1 : (c >> 16 & 0xff) / 0x11 << 8 | (c >> 8 & 0xff) / 0x11 << 4 | (c & 0xff) / 0x11;
	}

	@Test
	public void measureText()
	{
		Sprite f = font();
		// each glyph is 1 wide plus the spacing 1, a space 2 plus 1; the last spacing is dropped
		f.measureText("ab");
		assertEquals(3, Sprite.textWidth);
		assertEquals(3, Sprite.lineHeight);
		f.lineSpacing = 2;
		f.measureText("ab\na b");
		assertEquals(6, Sprite.textWidth);
		assertEquals(8, Sprite.lineHeight);
		assertEquals(4, Sprite.lineWidths[0]);
		assertEquals(7, Sprite.lineWidths[1]);
	}

	@Test
	public void drawTextAnchors()
	{
		int anchors[] = { 0, Graphics.HCENTER, Graphics.RIGHT, Graphics.VCENTER, Graphics.BOTTOM };
		// where 'a' lands for "ab" drawn at 20, 10: the line is 4 wide and 3 high
		int xs[] = { 20, 18, 16, 20, 20 };
		int ys[] = { 10, 10, 10, 9, 7 };
		for(int i = 0; i < anchors.length; i++)
		{
			Image im = TestKit.image(30, 20);
			font().drawText(im.getGraphics(), "ab", 20, 10, anchors[i]);
			assertEquals("anchor " + anchors[i], -1, at(im, xs[i] - 1, ys[i]));
			assertEquals("anchor " + anchors[i], 59, at(im, xs[i], ys[i]));
			assertEquals("anchor " + anchors[i], 60, at(im, xs[i] + 2, ys[i]));
		}
	}

	@Test
	public void paletteCodeLastsOneCall()
	{
		Sprite f = font();
		f.paletteIndex = 1;
		// '0', '2' and '3' switch the palette; another selector is ignored
		String sel = "0235";
		int want[] = { 0, 2, 3, 1 };
		for(int i = 0; i < 4; i++)
		{
			Image im = TestKit.image(1, 1);
			f.drawText(im.getGraphics(), "\u0001" + sel.charAt(i) + "a", 0, 0, 0);
			assertEquals(want[i] << 8 | 59, at(im, 0, 0));
			assertEquals(1, f.paletteIndex);
		}
	}

	@Test
	public void glyphMapping()
	{
		String text = "axA<>\"yz\u00c0\u00dd\u009c\u00a1\u00bc\u00bf\uff61\u0100";
		int want[] = { 59, 82, 33, 20, 22, 21, 18, 24, 31, 31, 121, 124, 101, 125, 59, 31 };
		int variant[] = { 59, 82, 33, 83, 84, 87, 85, 86 };
		Sprite f = font();
		for(int v = 0; v < 2; v++)
		{
			GameConfig.glyphVariant = v;
			for(int i = 0; i < (v == 0 ? want.length : variant.length); i++)
			{
				Image im = TestKit.image(1, 1);
				f.drawText(im.getGraphics(), text.substring(i, i + 1), 0, 0, 0);
				assertEquals("char " + (int)text.charAt(i) + " variant " + v, v == 0 ? want[i] : variant[i], at(im, 0, 0));
			}
		}
		GameConfig.glyphVariant = 0;
	}

	@Test
	public void drawMultilineTextByLine()
	{
		Image im = TestKit.image(30, 20);
		// two lines 3 apart, raised by one line for BOTTOM, each centred by its own width
		font().drawMultilineText(im.getGraphics(), "ab\nc", 20, 10, Graphics.HCENTER | Graphics.BOTTOM);
		assertEquals(59, at(im, 18, 4));
		assertEquals(60, at(im, 20, 4));
		assertEquals(61, at(im, 19, 7));
		assertEquals(-1, at(im, 18, 7));
	}
}
