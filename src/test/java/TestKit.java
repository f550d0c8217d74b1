import java.io.ByteArrayOutputStream;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

// test helpers: the emulator started headless, .bsprite data built as bytes, pixels read back
final class TestKit {
	static boolean up;
	static ByteArrayOutputStream o;
	// a MIDI file with one empty track
	static final byte MIDI[] = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, -1, 47, 0 };

	static void boot()
	{
		// The headless emulator starts once per JVM. Image and Display need it running.
		if(!up)
			org.microemu.app.Headless.main(new String[0]);
		up = true;
	}

	// waits until the display thread has run what was queued before
	static void flush() throws InterruptedException
	{
		CountDownLatch l = new CountDownLatch(1);
		// callSerially runs in queue order, so the latch opens after earlier queued work. After 5
		// s the wait gives up anyway.
		Display.getDisplay(cGameMIDlet.instance).callSerially(l::countDown);
		l.await(5, TimeUnit.SECONDS);
	}

	static void u16(int v)
	{
		// Writes are little-endian, low byte first. write keeps only the low 8 bits of its
		// argument.
		o.write(v);
		o.write(v >> 8);
	}

	static void bytes(int a[])
	{
		for(int i = 0; i < a.length; i++)
			o.write(a[i]);
	}

	// the .bsprite data after its length: sizes w,h a bitmap; entries 4 ints each; parts count,first a
	// set; frames 5 ints each; anims flag,first each; pals colours a palette; pix one array a bitmap
	static byte[] sprite(int sizes[], int entries[], int parts[], int frames[], int anims[], int pals[][], int fmt, int pix[][])
	{
		o = new ByteArrayOutputStream();
		bytes(new int[6]);
		u16(sizes.length / 2);
		bytes(sizes);
		u16(entries.length / 4);
		bytes(entries);
		u16(parts.length / 2);
		for(int i = 0; i < parts.length; i++)
			u16(parts[i]);
		bytes(new int[parts.length * 2]);
		u16(frames.length / 5);
		bytes(frames);
		u16(anims.length / 2);
		for(int i = 0; i < anims.length; i++)
			u16(anims[i]);
		u16(17476);
		// The palette count and the colours per palette are one byte each, so each is at most 255.
		// Every palette uses pals[0]'s length.
		o.write(pals.length);
		o.write(pals[0].length);
		for(int p = 0; p < pals.length; p++)
			for(int i = 0; i < pals[p].length; i++)
				u16(pals[p][i]);
		u16(fmt);
		for(int i = 0; i < pix.length; i++)
		{
			u16(pix[i].length);
			bytes(pix[i]);
		}
		return o.toByteArray();
	}

	static Sprite decoded(byte data[])
	{
		Sprite s = new Sprite();
		// Decoding starts at offset 0 because sprite() writes no length prefix.
		s.decode(data, 0);
		return s;
	}

	static Image image(int w, int h)
	{
		TestKit.boot();
		// A mutable image starts all white, which rgb reads as -1.
		return Image.createImage(w, h);
	}

	// ARGB at x, y
	static int rgb(Image im, int x, int y)
	{
		int p[] = new int[1];
		im.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}
}
