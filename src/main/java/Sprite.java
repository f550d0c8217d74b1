/*
 * Loads a packed sprite resource "<name>.bsprite" (a two-byte little-endian length, then the
 * payload), caches the raw bytes by name, and unpacks them into per-instance tables: bitmap sizes,
 * part records, part lists, animation frame records, animation ranges, 4444 ARGB palettes and
 * pixel blocks. Drawing runs drawFrame, then drawParts, drawPart, drawBitmap and decodePixels, and
 * each level adds its own offset and XORs its flip bits (1 horizontal, 2 vertical) into trans.
 * Text uses the same path with part list 0 as the font, one part record per glyph. The pixel
 * buffers and the text measurement fields are static and shared by all instances, so each call
 * overwrites the previous results, and drawText reads lineWidths only after measureText has filled
 * them.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// Sprite = spritový engine pro 2D bitmapovou grafiku a bitmapové písmo
// Data se nahrávají v binární formě ze souborů "<název>.bsprite"
// Klíčové metody spojené s doménovou logikou nebo vykreslováním:
// 1. load(...)  - nahrávání (s cache),
// 2. decode(...) - dekódování binární reprezentace
// 3. drawFrame(...) - vykreslení snímku animace a jeho částí
// 4. drawBitmap(...) - konkrétní vykreslování bitmapy z vnitřního pole dat dané položky
// 5. measureText(...) - měření šířky a výšky textu, i vícerádkového
// 6. drawMultilineText(...) a drawText(...)
public final class Sprite {

	// BUFFERY
	public static short[] pixels = new short[8192];
	/**
	 * pixels receives each decoded bitmap, and flippedPixels its row-reversed copy when both flips
	 * are requested; both hold 8192 entries.
	 */
	public static short[] flippedPixels = new short[8192];
	
	// DEKODOVANA OBRAZOVA DATA a data animaci
	public short[][] palettes;
	public int paletteCount;
	/**
	 * Chooses the palette decodePixels uses; drawText changes it while drawing and restores it
	 * afterwards.
	 */
	public int paletteIndex;
	/**
	 * Passed to drawPixels; decode sets it when any palette colour is not fully opaque, and
	 * loadTransparent overrides it.
	 */
	public boolean hasTransparency;
	/**
	 * Two unsigned bytes per bitmap: width, then height.
	 */
	public byte[] frameSizes;
	/**
	 * Per part list, the number of part records and the index of the first one.
	 */
	public short[] partCounts;
	public short[] partOffsets;
	/**
	 * Four bytes per part list, copied as they are.
	 */
	public byte[] partData;
	/**
	 * Four bytes per part record: the low bits of the bitmap index, a signed x offset, a signed y
	 * offset, and a byte whose top two bits are bitmap index bits 8 and 9 and whose low four bits
	 * are flip flags.
	 */
	public byte[] glyphMetrics;
	/**
	 * Per animation, a flag value and the index of its first frame record.
	 */
	public short[] frameFlags;
	public short[] frameStarts;
	/**
	 * Five bytes per frame record: the low bits of the part list index, a value returned by
	 * getFrameIndex, signed x and y offsets, and a byte holding part list index bits 8 and 9 and
	 * flip flags.
	 */
	public byte[] frameData;
	public short pixelFormat;
	/**
	 * One packed pixel block per bitmap, in the layout selected by pixelFormat.
	 */
	public byte[][] pixelData;

	// CACHE
	public static Hashtable cache;

	// MĚŘENÍ A VYKRESLENÍ TEXTU
	public static int textWidth;
	/**
	 * The total height of the measured text: one glyph height plus one line step per newline.
	 */
	public static int lineHeight;
	/**
	 * Extra pixels between lines, added to the font height.
	 */
	public int lineSpacing = 0;
	/**
	 * lineStart and lineEnd restrict measuring and drawing to a substring; -1 means the string's
	 * start or end.
	 */
	public static int lineStart;
	public static int lineEnd;
	/**
	 * The width of each measured line, filled by measureText; it has room for 20 lines.
	 */
	public static int lineWidths[];

	// KONSTRUKTOR
	public Sprite()
	{
	}

	// KONSTRUKTOR 2
	public Sprite(String name)
	{
		load(name);
	}

	// NAHRAT BITMAPU A JEJI DEKODOVACI DATA!!
	public final void load(String name)
	{
		try
		{
			// The cache keeps only the payload, without the length bytes; decode runs on every
			// load, so each Sprite gets its own arrays built from the shared bytes.
			if(!cache.containsKey(name))
			{
				InputStream is = getClass().getResourceAsStream(name + ".bsprite");
				// délka dat je uložena ve dvou bajtech (little endian)
				int j;
				// For example, length bytes 0x34 then 0x12 give 0x1234 = 4660 payload bytes.
				byte data[] = new byte[j = is.read() & 0xff | (is.read() & 0xff) << 8];
				for(int l = 0; l < j; l++)
				{
					data[l] = (byte)is.read();
				}

				cache.put(name,data);
				is.close();
			}
			// A missing or short resource is swallowed here, leaving the tables null.
			decode((byte[])cache.get(name), 0);
		}
		catch(Exception e) { }
	}

	// Spolecne s daty urcuje, jestli bitmapa ma mit vlastnost transparentni
	public final void loadTransparent(String name, boolean flag, boolean multiRow)
	{
		load(name);
		// The flag replaces the value decode derived from the palette colours.
		hasTransparency = flag;
	}

	// DEKODUJ BINARNI REPREZENTACI!!!
	public final void decode(byte data[], int offset)
	{
		try
		{
			System.gc();
			// hlavička souboru (6 bajtů) se přeskakuje
			offset += 6;
			int i = 0;
			int num_frames;
			// Each count is 16 bits little-endian cast to short, so values above 32767 become
			// negative and that section is skipped; e.g. 3 bitmaps give 6 size bytes.
			if((num_frames = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8))) > 0)
			{
				frameSizes = new byte[num_frames << 1];
				System.arraycopy(data, offset, frameSizes, 0, frameSizes.length);
				offset += frameSizes.length;
			}

			short sub_pos_count = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
			if(sub_pos_count > 0)
			{
				glyphMetrics = new byte[sub_pos_count << 2];
				System.arraycopy(data, offset, glyphMetrics, 0, glyphMetrics.length);
				offset += glyphMetrics.length;
			}
			
			/////////////////////
			// PARTS - DEKOD
			/////////////////////
			short partCount = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
			if(partCount > 0)
			{
				partCounts = new short[partCount];
				partOffsets = new short[partCount];
				for(i = 0; i < partCount; i++)
				{
					// Each part list reads two 16-bit values, its record count and then its first
					// record index.
					partCounts[i] = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
					partOffsets[i] = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
				}

				int len2 = partCount << 2;
				partData = new byte[len2];
				for(i = 0; i < len2; i++)
				{
					partData[i] = data[offset++];
				}
			}
			
			/////////////////////////
			// FRAME DATA - DEKOD
			/////////////////////////
			short frameDataCount = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
			if(frameDataCount > 0)
			{
				// For example, 4 frame records take 20 bytes.
				frameData = new byte[frameDataCount * 5];
				System.arraycopy(data, offset, frameData, 0, frameData.length);
				offset += frameData.length;
			}
			
			//////////////////////////////////
			// FRAME INFO START END IN ARRAY
			//////////////////////////////////
			
			short animCount = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
			if(animCount > 0)
			{
				frameFlags = new short[animCount];
				frameStarts = new short[animCount];
				for(i = 0; i < animCount; i++)
				{
					frameFlags[i] = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
					frameStarts[i] = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
				}

			}
			
			////////////////////////
			// PALETY
			//////////////////////
			short paletteFormat = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
			// paletteCount can be at most 16, the size of palettes; count is the number of colours
			// in every palette.
			paletteCount = data[offset++] & 0xff;
			int count = data[offset++] & 0xff;
			palettes = new short[16][];
			int currentPalette = 0;
			//////////////////////////////////////////////////
			// CREATE PALETTES
			////////////////////////////////////////////////
			while(currentPalette < paletteCount)
			{
				palettes[currentPalette] = new short[count];
				switch(paletteFormat)
				{
					// Only this palette format is accepted; any other throws, and the outer catch
					// then leaves pixelFormat and pixelData unset.
					case 17476:
						for(i = 0; i < count; i++)
						{
							short color = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
							// The top nibble is alpha in the 4444 layout drawBitmap uses, so e.g.
							// 0x0FFF marks the sprite as transparent while 0xFFFF does not.
							if((color & 0xf000) != 61440)
								hasTransparency = true;
							palettes[currentPalette][i] = color;
						}

						break;

					default:
						throw new RuntimeException("Not supported format");
				}
				currentPalette++;
			}
			//////////////////////////////////
			//COMPRESSION PART
			/////////////////////////////////
			pixelFormat = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
			// Each bitmap's pixel block is prefixed by its own 16-bit length.
			if(num_frames > 0)
			{
				pixelData = new byte[num_frames][];
				for(i = 0; i < num_frames; i++)
				{
					short len = (short)((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
					pixelData[i] = new byte[len];
					System.arraycopy(data, offset, pixelData[i], 0, len);
					offset += len;
				}
			}
		}
		catch(Exception _ex) { }
	}

	// VRÁTÍ DRUHÝ BAJT ZÁZNAMU SNÍMKU ANIMACE
	public final int getFrameIndex(int seqIdx, int frmId)
	{
		// Reads byte 1 of the frame record.
		return frameData[(frameStarts[seqIdx] + frmId) * 5 + 1] & 0xff;
	}

	// PRVNÍ HODNOTA ZÁZNAMU ANIMACE
	public final int getFrameFlag(int seqIdx)
	{
		return frameFlags[seqIdx];
	}

	// DRAW FRAME OF A ANIM
	// SPOČÍTEJ X A Y POZICI A OFFSETY
	/////////////////////////////////////////////////////////////////////////////
	public final void drawFrame(Graphics g, int seqIdx, int frmId, int posX, int posY, int trans, int crcX, int crcY)
	{
		// For example, frameStarts[seqIdx] = 10 and frmId = 2 give byte index 60.
		int idx = (frameStarts[seqIdx] + frmId) * 5;
		// Byte 0 plus the top two bits of byte 4 as bits 8 and 9: e.g. 0x05 and 0x40 give 5 |
		// 0x100 = 261.
		int frame = (frameData[idx] & 0xff) | (frameData[idx + 4] & 0xc0) << 2;
		int offX;
		// The frame offset is mirrored when the caller flips horizontally (and vertically below).
		if((trans & 1) != 0)
		{
			offX = crcX + frameData[idx + 2];
		} else
		{
			offX = crcX - frameData[idx + 2];
		}
		int offY;
		if((trans & 2) != 0)
		{
			offY = crcY + frameData[idx + 3];
		} else
		{
			offY = crcY - frameData[idx + 3];
		}
		// The & binds before ^, so the frame's own flip bits toggle the caller's: a frame stored
		// flipped and drawn flipped comes out unflipped.
		drawParts(g, frame, posX - offX, posY - offY, trans ^ frameData[idx + 4] & 0xf, offX, offY);
	}

// Vykresli vsechny casti jednoho snimku jedne animace
	public final void drawParts(Graphics g, int index, int x, int y, int trans, int crcX, int crcY)
	{
		// Records are drawn in stored order, so later parts cover earlier ones.
		int count = partCounts[index];
		for(int i = 0; i < count; i++)
		{
			drawPart(g, index, i, x, y, trans, crcX, crcY);
		}

	}

	// KLIČOVÁ METODA PRO VYKRESLENÍ
	public final void drawPart(Graphics g, int index, int entry, int x, int y, int trans, int crcX, int crcY)
	{
		// The addition binds before the shift, giving (partOffsets[index] + entry) times 4 bytes.
		int org_index = partOffsets[index] + entry << 2;
		// The bitmap index is built the same way as in drawFrame, from byte 0 and the top bits of
		// byte 3.
		int pos_idx = glyphMetrics[org_index] & 0xff | (glyphMetrics[org_index + 3] & 0xc0) << 2;
		int orgX;
		if((trans & 1) != 0)
		{
			orgX = x - glyphMetrics[org_index + 1];
		} else
		{
			orgX = x + glyphMetrics[org_index + 1];
		}
		int orgY;
		if((trans & 2) != 0)
		{
			orgY = y - glyphMetrics[org_index + 2];
		} else
		{
			orgY = y + glyphMetrics[org_index + 2];
		}
		// When flipped, the bitmap's width is also subtracted so it extends the other way: x =
		// 100, offset 4 and width 10 give 86, covering 86 to 95.
		if((trans & 1) != 0)
			orgX -= frameSizes[pos_idx << 1] & 0xff;
		if((trans & 2) != 0)
			orgY -= frameSizes[(pos_idx << 1) + 1] & 0xff;
		// The record's flip flags are XORed with the incoming trans.
		drawBitmap(g, pos_idx, orgX, orgY, trans ^ glyphMetrics[org_index + 3] & 0xf);
	}

	// KRESLI BITMAPU
	public final void drawBitmap(Graphics g, int pos_idx, int x, int y, int trans)
	{
		int pos = pos_idx << 1;
		int bmpWidth = frameSizes[pos] & 0xff;
		int bmpHeight = frameSizes[pos + 1] & 0xff;
		// A bitmap with zero width or height draws nothing.
		if(bmpWidth <= 0 || bmpHeight <= 0)
			return;
		int width = bmpWidth;
		int height = bmpHeight;
		int scan = bmpWidth;
		int clipx = g.getClipX();
		int clipy = g.getClipY();
		int clipwidth = g.getClipWidth();
		int clipheight = g.getClipHeight();
		// Fully clipped bitmaps return before any pixel decoding.
		if(x + width < clipx || y + height < clipy || x >= clipx + clipwidth || y >= clipy + clipheight)
			return;
		// offset is the index in the pixel array where drawPixels starts reading.
		int offset = 0;
		int cutX = clipx - x;
		int cutY = clipy - y;
		// For a left cut without a flip, the first cutX columns are skipped: x = -3, clip 0 and
		// width 10 give offset 3 and width 7; with a horizontal flip the skipped columns are at
		// the row end, so only the width shrinks.
		if(x < clipx)
		{
			if((trans & 1) == 0)
				offset += cutX;
			width -= cutX;
			x = clipx;
		}
		// For a right cut with a horizontal flip, the hidden columns are at the row start, so
		// offset advances by the overhang.
		if(width > clipx + clipwidth - x)
		{
			if((trans & 1) != 0)
				offset += width - (clipx + clipwidth - x);
			width = clipx + clipwidth - x;
		}
		// With both flips the rows are turned by hand below, so the vertical cut is taken as for an
		// unflipped bitmap; only a vertical flip alone is left to drawPixels.
		if(y < clipy)
		{
			if((trans & 3) != 2)
				offset += cutY * scan;
			height -= cutY;
			y = clipy;
		}
		if(height > clipy + clipheight - y)
		{
			if((trans & 3) == 2)
				offset += (height - (clipy + clipheight - y)) * scan;
			height = clipy + clipheight - y;
		}
		if(width <= 0 || height <= 0)
			return;
		// decodePixels writes into the shared pixels buffer, and its result is used directly.
		short argb[] = decodePixels(pos_idx, trans);
		if((trans & 3) == 3)
		{
			// obě zrcadlení: svislé se provede ručně do pomocného bufferu
			trans = trans & -3;
			// All bmpHeight rows are reversed, not only the visible ones, which is why the
			// vertical cut above is taken as for an unflipped bitmap.
			for(int idx = 0; idx < bmpHeight; idx++)
			{
				int srcpos = (bmpHeight - idx - 1) * scan;
				int destpos = idx * scan;
				for(int i = 0; i < scan; i++)
				{
					flippedPixels[i + destpos] = argb[i + srcpos];
				}

			}

			argb = flippedPixels;
		}
		// In DirectGraphics, 8192 and 0x4000 are the horizontal and vertical flip flags, and 4444
		// is the 16-bit 4444 ARGB pixel type.
		int manipulation = 0;
		if((trans & 1) != 0)
			manipulation = 8192;
		if((trans & 2) != 0)
			manipulation |= 0x4000;
		DirectGraphics d = DirectUtils.getDirectGraphics(g);
		d.drawPixels(argb, hasTransparency, offset, scan, x, y, width, height, manipulation, 4444);
	}

	// DEKODOVANI PIXELU!!
	private short[] decodePixels(int index, int trans)
	{
		if(pixelData == null || pixelData[index] == null)
			return null;
		short pal[];
		if((pal = palettes[paletteIndex]) == null)
			return null;
		// The bitmap's size sets how many pixels are written.
		int pos = index << 1;
		int width = frameSizes[pos] & 0xff;
		int height = frameSizes[pos + 1] & 0xff;
		// One bit per pixel, eight pixels per byte with the high bit first; whole bytes are
		// written, so up to 7 entries beyond width*height are also filled.
		if(pixelFormat == 512)
		{
			byte data[] = pixelData[index];
			int src = 0;
			for(int dst = 0; dst < width * height;)
			{
				pixels[dst++] = pal[data[src] >> 7 & 1];
				pixels[dst++] = pal[data[src] >> 6 & 1];
				pixels[dst++] = pal[data[src] >> 5 & 1];
				pixels[dst++] = pal[data[src] >> 4 & 1];
				pixels[dst++] = pal[data[src] >> 3 & 1];
				pixels[dst++] = pal[data[src] >> 2 & 1];
				pixels[dst++] = pal[data[src] >> 1 & 1];
				pixels[dst++] = pal[data[src] & 1];
				src++;
			}

		} else if(pixelFormat == 1024)
		{
			// Two bits per pixel, four per byte with the high pair first.
			byte data[] = pixelData[index];
			int src = 0;
			for(int dst = 0; dst < width * height;)
			{
				pixels[dst++] = pal[data[src] >> 6 & 3];
				pixels[dst++] = pal[data[src] >> 4 & 3];
				pixels[dst++] = pal[data[src] >> 2 & 3];
				pixels[dst++] = pal[data[src] & 3];
				src++;
			}

		} else if(pixelFormat == 5632)
		{
			// Four bits per pixel, with the high nibble first.
			byte data[] = pixelData[index];
			int src = 0;
			for(int dst = 0; dst < width * height;)
			{
				pixels[dst++] = pal[data[src] >> 4 & 0xf];
				pixels[dst++] = pal[data[src] & 0xf];
				src++;
			}

		} else if(pixelFormat == 22018)
		{
			// One byte per pixel used as a palette index from 0 to 255.
			byte data[] = pixelData[index];
			for(int dst = width * height - 1; dst >= 0; dst--)
			{
				pixels[dst] = pal[data[dst] & 0xff];
			}

		} else if(pixelFormat == 10225)
		{
			// RLE: hodnota nad 127 znamená opakování následující barvy
			byte data[] = pixelData[index];
			int color = 0;
			int src = 0;
			int idx = 0;
			for(int n = width * height; idx < n;)
			{
				// Run-length coding: a code from 0 to 127 is a palette index, and a larger code
				// gives a run of code-128 copies of the colour in the next byte, e.g. 0x85 0x03
				// gives 5 pixels of pal[3].
				int code = data[src++] & 0xff;
				if(code > 127)
				{
					color = pal[data[src++] & 0xff];
					for(code -= 128; code-- > 0;)
						pixels[idx++] = (short)color;

				} else
				{
					pixels[idx++] = pal[code];
				}
			}

		}
		// The shared buffer is returned, and the next decode overwrites it.
		return pixels;
	}

	// MĚŘENÍ STRINGU
	public final void measureText(String text)
	{
		textWidth = 0;
		// Bitmap 0's height serves as the font's line height.
		lineHeight = frameSizes[1] & 0xff;
		int lineWidth = 0;
		int lineCount = 0;
		int index = lineStart >= 0 ? lineStart : 0;
		for(int length = lineEnd >= 0 ? lineEnd : text.length(); index < length; index++)
		{
			int ch = text.charAt(index);
			// Codes above 65280 are shifted down, e.g. 65313 becomes 33.
			if(ch > 65280)
			{
				ch -= 65280;
			}
			if(ch == 32)
			{
				// A space advances by bitmap 0's width plus the x offset of part record 0, which
				// serves as letter spacing.
				lineWidth += (frameSizes[0] & 0xff) + glyphMetrics[1];
				continue;
			}
			if(ch == 10)
			{
				if(lineWidth > textWidth)
				{
					textWidth = lineWidth;
				}
				// Each newline stores the finished line's width, so at most 19 newlines fit the
				// 20-slot array.
				lineWidths[lineCount++] = lineWidth;
				lineWidth = 0;
				lineHeight += lineSpacing + (frameSizes[1] & 0xff);
				continue;
			}
			if(ch < 32)
			{
				switch(ch)
				{
				case 1: // '\001'
					// přeskoč znak s volbou palety
					index++;
					text.charAt(index);
					break;

				default:
					break;
				}
				continue;
			}
			ch = charToGlyph(ch);
			if(frameSizes == null || glyphMetrics == null)
				System.out.println("NULLL!!!!!!");
			else
				System.out.println(frameSizes.length + " " + glyphMetrics.length);
			// The advance is the glyph bitmap's width minus its record's x offset, plus the letter
			// spacing.
			lineWidth += (frameSizes[ch << 1] & 0xff) - glyphMetrics[(ch << 2) + 1];
			lineWidth += glyphMetrics[1];
		}

		if(lineWidth > textWidth)
		{
			textWidth = lineWidth;
		}
		lineWidths[lineCount] = lineWidth;
		if(textWidth > 0)
		{
			// Drops the spacing after the last glyph from textWidth only; the lineWidths entries
			// keep it.
			textWidth -= glyphMetrics[1];
		}
	}

	// VYKRESLI TEXT
	public final void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		// Subtracts part record 0's y offset, the offset drawPart adds back for glyphs that share
		// it.
		y = y - glyphMetrics[2];
		// Only these anchors need the measured size.
		if((anchor & (Graphics.HCENTER | Graphics.VCENTER | Graphics.RIGHT | Graphics.BOTTOM)) != 0)
		{
			measureText(text);
			if((anchor & Graphics.BOTTOM) != 0)
				y -= lineHeight;
			else
			if((anchor & Graphics.VCENTER) != 0)
				y -= lineHeight >> 1;
		}
		int x2 = x;
		int y2 = y;
		int lineIndex = 0;
		// The caller's palette is saved, since palette codes in the text change it.
		int paletteIdx = paletteIndex;
		int i = lineStart >= 0 ? lineStart : 0;
		int j = lineEnd >= 0 ? lineEnd : text.length();
		for(; i < j; i++)
		{
			int ch = text.charAt(i);
			if(ch > 65280)
			{
				ch -= 65280;
			}
			if(ch == 32)
			{
				x2 += (frameSizes[0] & 0xff) + glyphMetrics[1];
				continue;
			}
			if(ch == 10)
			{
				x2 = x;
				y2 += lineSpacing + (frameSizes[1] & 0xff);
				lineIndex++;
				continue;
			}
			if(ch < 32)
			{
				switch(ch)
				{
				case 1: // '\001'
					// následující znak vybírá paletu
					i++;
					// A digit after code 1 selects palette 0, 2 or 3; any other character is
					// skipped without effect.
					switch(text.charAt(i))
					{
					case 48: // '0'
						paletteIndex = 0;
						break;

					case 51: // '3'
						paletteIndex = 3;
						break;

					case 50: // '2'
						paletteIndex = 2;
						break;

					default:
						break;
					}
					break;

				default:
					break;
				}
				continue;
			}
			ch = charToGlyph(ch);
			int x3 = x2;
			// Right and centre alignment shift each line by its own measured width from
			// lineWidths.
			if((anchor & Graphics.RIGHT) != 0)
				x3 -= lineWidths[lineIndex];
			else
			if((anchor & Graphics.HCENTER) != 0)
				x3 -= lineWidths[lineIndex] >> 1;
			// The glyph is record ch of part list 0, drawn without flips.
			drawPart(g, 0, ch, x3, y2, 0, 0, 0);
			x2 += (frameSizes[ch << 1] & 0xff) - glyphMetrics[(ch << 2) + 1];
			x2 += glyphMetrics[1];
		}

		paletteIndex = paletteIdx;
	}

	// PŘEVOD ZNAKU NA INDEX GLYFU
	private int charToGlyph(int ch)
	{
		// Maps a character to a font record index, which is its code minus 32 after the
		// adjustments below; glyphVariant 1 selects alternate records for five characters.
		switch(ch)
		{
		case 60: // '<'
			if(GameConfig.glyphVariant == 1)
				return 83;
			return 20;

		case 62: // '>'
			if(GameConfig.glyphVariant == 1)
				return 84;
			return 22;

		case 34: // '"'
			if(GameConfig.glyphVariant == 1)
				return 87;
			return 21;

		case 121: // 'y'
			if(GameConfig.glyphVariant == 1)
				return 85;
			return 18;

		case 122: // 'z'
			if(GameConfig.glyphVariant == 1)
				return 86;
			return 24;

		default:
			if(ch > 127)
			{
				// Codes 192 to 221 are raised by 32 before the switch, e.g. 200 becomes 232, finds
				// no case and becomes '?', returning 31.
				if(ch >= 192 && ch <= 221)
					ch += 32;
				switch(ch)
				{
				case 156: // '\234'
					ch = 153;
					break;

				case 158: // '\236'
					ch = 158;
					break;

				case 161: // '\241'
					ch = 156;
					break;

				case 169: // '\251'
					ch = 159;
					break;

				case 188: // '\274'
					ch = 133;
					break;

				case 189: // '\275'
					ch = 148;
					break;

				case 190: // '\276'
					ch = 149;
					break;

				case 191: // '\277'
					ch = 157;
					break;

				default:
					ch = 63;
					break;
				}
			}
			// znaky 'a' až 'x' jsou v tabulce glyfů posunuty
			if(ch >= 'a' && ch <= 'x')
				ch -= 6;
			// For example, 'A' (65) gives 33, and 'a' (97) becomes 91 and gives 59.
			return ch - 32;
		}
	}

	// VYKRESLI VÍCEŘÁDKOVÝ TEXT PO ŘÁDCÍCH
	public final void drawMultilineText(Graphics g, String text, int x, int y, int anchor)
	{
		int lineCount = 0;
		int i = text.length();
		// Newline positions are collected here, with room for 100 lines.
		int ends[] = new int[100];
		for(int pos = 0; pos < i; pos++)
			if(text.charAt(pos) == '\n')
				ends[lineCount++] = pos;

		// The string's length closes the last line.
		ends[lineCount++] = i;
		int step = lineSpacing + (frameSizes[1] & 0xff);
		// For example, 3 lines with a step of 12: BOTTOM raises y by 24 and VCENTER by 12.
		if((anchor & Graphics.BOTTOM) != 0)
			y -= step * (lineCount - 1);
		else if((anchor & Graphics.VCENTER) != 0)
			y -= (step * (lineCount - 1)) >> 1;
		for(i = 0; i < lineCount; i++)
		{
			// Each line is drawn with lineStart and lineEnd set, so the measureText call inside
			// drawText sizes only that line.
			lineStart = i <= 0 ? 0 : ends[i - 1] + 1;
			lineEnd = ends[i];
			drawText(g, text, x, y + i * step, anchor);
		}

		// Resets the range so later calls cover whole strings.
		lineStart = -1;
		lineEnd = -1;
	}

	static {
		// The cache is created at class load and holds the raw bytes for every sprite loaded.
		cache = new Hashtable(40);
		lineStart = -1;
		lineEnd = -1;
		lineWidths = new int[20];
	}
}
