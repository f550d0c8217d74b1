import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class SpriteTest {
	// palette 0: colour i has green and blue i; palette 1 the reverse, its colour 0 transparent
	static int pals[][] = new int[2][16];
	static {
		for(int i = 0; i < 16; i++)
		{
			// Alpha f is opaque. Level i written as i * 0x11 lets at() recover i from the blue
			// byte.
			pals[0][i] = 0xf000 | i * 0x11;
			pals[1][i] = i == 0 ? 0 : 0xf000 | (15 - i) * 0x11;
		}
	}

	// one w x h bitmap of 8-bit pixels, one entry at (ex, ey), one frame at (fx, fy) with flags
	static Sprite sprite(int w, int h, int pix[], int ex, int ey, int fx, int fy, int flags)
	{
		// Format 22018 stores one byte per pixel. The sprite has one part set holding entry 0,
		// frame 0 using it, and one animation.
		return TestKit.decoded(TestKit.sprite(new int[] { w, h }, new int[] { 0, ex, ey, 0 }, new int[] { 1, 0 },
			new int[] { 0, 0, fx, fy, flags }, new int[] { 0, 0 }, pals, 22018, new int[][] { pix }));
	}

	// palette index drawn at x, y; -1 where the white background is left
	static int at(Image im, int x, int y)
	{
		int c = TestKit.rgb(im, x, y);
		// -1 is opaque white, the fill of a new mutable image.
		return c == -1 ? -1 : (c & 0xff) / 0x11;
	}

	// a 2x1 bitmap, one entry, frame and animation; palette colours 0xf123 and c
	static byte[] small(int c)
	{
		return TestKit.sprite(new int[] { 2, 1 }, new int[] { 0, 1, 2, 0 }, new int[] { 1, 0 },
			new int[] { 0, 7, 3, 4, 0 }, new int[] { 5, 0 }, new int[][] { { 0xf123, c } }, 22018, new int[][] { { 1, 0 } });
	}

	@Test
	public void loadDecodesAndCaches() throws Exception
	{
		byte data[] = small(0xe000);
		// The file is written beside the test classes so the resource "/t" resolves to it.
		File f = new File(new File(SpriteTest.class.getResource("/").toURI()), "t.bsprite");
		FileOutputStream o = new FileOutputStream(f);
		// The 16-bit length comes first, low byte first, because TestKit.sprite leaves it out.
		o.write(data.length);
		o.write(data.length >> 8);
		o.write(data);
		o.close();
		Sprite s = new Sprite("/t");
		assertArrayEquals(new byte[] { 2, 1 }, s.frameSizes);
		assertArrayEquals(new byte[] { 0, 1, 2, 0 }, s.glyphMetrics);
		assertArrayEquals(new short[] { 1 }, s.partCounts);
		assertEquals(7, s.getFrameIndex(0, 0));
		assertEquals(5, s.getFrameFlag(0));
		assertEquals((short)0xf123, s.palettes[0][0]);
		assertEquals(22018, s.pixelFormat);
		assertArrayEquals(new byte[] { 1, 0 }, s.pixelData[0]);
		// alpha 14 in the palette
		assertTrue(s.hasTransparency);
		f.delete();
		// The file is gone, so this second load can only come from Sprite's cache by name.
		assertArrayEquals(new byte[] { 1, 0 }, new Sprite("/t").pixelData[0]);
		// A missing resource leaves the fields null instead of throwing.
		Sprite none = new Sprite("/none");
		assertNull(none.frameSizes);
		assertNull(none.palettes);
		// Every alpha is f here, so the sprite has no transparency.
		assertFalse(TestKit.decoded(small(0xf000)).hasTransparency);
	}

	@Test
	public void drawFrameAndFlips()
	{
		Image im = TestKit.image(20, 20);
		Graphics g = im.getGraphics();
		// entry at (1, 2), frame at (3, 1): the bitmap's corner at 10 + 3 + 1, 10 + 1 + 2
		sprite(2, 2, new int[] { 1, 2, 3, 4 }, 1, 2, 3, 1, 0).drawFrame(g, 0, 0, 10, 10, 0, 0, 0);
		assertEquals(-1, at(im, 13, 13));
		assertEquals(1, at(im, 14, 13));
		assertEquals(2, at(im, 15, 13));
		assertEquals(4, at(im, 15, 14));
		// a frame flagged as flipped mirrors the entry offset and the bitmap: 10 + 3 - 1 - 2
		Sprite s = sprite(2, 2, new int[] { 1, 2, 3, 4 }, 1, 2, 3, 1, 1);
		im = TestKit.image(20, 20);
		s.drawFrame(im.getGraphics(), 0, 0, 10, 10, 0, 0, 0);
		assertEquals(2, at(im, 10, 13));
		assertEquals(1, at(im, 11, 13));
		assertEquals(3, at(im, 11, 14));
		// drawn flipped too, it comes out upright and the caller's flip mirrors the frame offset:
		// 10 - 3 + 1
		im = TestKit.image(20, 20);
		s.drawFrame(im.getGraphics(), 0, 0, 10, 10, 1, 0, 0);
		assertEquals(1, at(im, 8, 13));
		assertEquals(2, at(im, 9, 13));
		// Transforms 0 to 3 are none, left-right mirror, top-bottom mirror, and both, with pixels
		// listed row by row.
		int want[][] = { { 1, 2, 3, 4 }, { 2, 1, 4, 3 }, { 3, 4, 1, 2 }, { 4, 3, 2, 1 } };
		for(int t = 0; t < 4; t++)
		{
			im = TestKit.image(2, 2);
			sprite(2, 2, new int[] { 1, 2, 3, 4 }, 0, 0, 0, 0, 0).drawBitmap(im.getGraphics(), 0, 0, 0, t);
			for(int i = 0; i < 4; i++)
				assertEquals("trans " + t, want[t][i], at(im, i & 1, i >> 1));
		}
	}

	@Test
	public void clipCutsEachSide()
	{
		Sprite s = sprite(3, 3, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, 0, 0, 0, 0, 0);
		// clips that cut the bitmap at (1, 1) on the left, right, top and bottom
		int clips[][] = { { 2, 0, 5, 5 }, { 0, 0, 3, 5 }, { 0, 2, 5, 5 }, { 0, 0, 5, 3 } };
		for(int t = 0; t < 4; t++)
		{
			Image whole = TestKit.image(5, 5);
			// The unclipped draw is the reference: inside the clip each pixel must match it, and
			// outside it the image stays white.
			s.drawBitmap(whole.getGraphics(), 0, 1, 1, t);
			for(int k = 0; k < 4; k++)
			{
				Image im = TestKit.image(5, 5);
				Graphics g = im.getGraphics();
				g.setClip(clips[k][0], clips[k][1], clips[k][2], clips[k][3]);
				s.drawBitmap(g, 0, 1, 1, t);
				for(int y = 0; y < 5; y++)
					for(int x = 0; x < 5; x++)
					{
						boolean in = x >= clips[k][0] && y >= clips[k][1] && x < clips[k][0] + clips[k][2] && y < clips[k][1] + clips[k][3];
						assertEquals("trans " + t + " clip " + k + " at " + x + "," + y, in ? at(whole, x, y) : -1, at(im, x, y));
					}
			}
		}
	}

	@Test
	public void pixelFormatsAndPalettes()
	{
		int fmts[] = { 512, 1024, 5632, 22018, 10225 };
		int data[][] = { { 0xb2 }, { 0xe4, 0x1b }, { 0xf1, 0xe2, 0xd3, 0xc4 }, { 5, 6, 7, 8, 9, 10, 11, 0 }, { 0x83, 5, 2, 0x84, 7 } };
		// Worked values: 0xb2 is 10110010 at one bit a pixel. 0xe4 gives 3 2 1 0 at two bits each.
		// 0xf1 gives 15 then 1. 0x83, 5 repeats 5 three times, and 0x84, 7 gives four 7s.
		int want[][] = { { 1, 0, 1, 1, 0, 0, 1, 0 }, { 3, 2, 1, 0, 0, 1, 2, 3 }, { 15, 1, 14, 2, 13, 3, 12, 4 }, { 5, 6, 7, 8, 9, 10, 11, 0 }, { 5, 5, 5, 2, 7, 7, 7, 7 } };
		for(int f = 0; f < 5; f++)
		{
			Sprite s = TestKit.decoded(TestKit.sprite(new int[] { 8, 1 }, new int[0], new int[0], new int[0], new int[0], pals, fmts[f], new int[][] { data[f] }));
			for(int p = 0; p < 2; p++)
			{
				Image im = TestKit.image(8, 1);
				s.paletteIndex = p;
				s.drawBitmap(im.getGraphics(), 0, 0, 0, 0);
				for(int x = 0; x < 8; x++)
				{
					int i = want[f][x];
					// palette 1 reverses the levels and leaves index 0 transparent
					assertEquals("format " + fmts[f] + " palette " + p, p == 0 ? i : i == 0 ? -1 : 15 - i, at(im, x, 0));
				}
			}
		}
	}
}
