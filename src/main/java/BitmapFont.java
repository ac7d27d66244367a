/*
 * Draws text either with a system Font or with a bitmap glyph whose colour variants live in the
 * screen's packed glyphData table. Callers pick a glyph with selectGlyph and a colour with
 * setColor or setColorPacked, and both recompute closestGlyph, the variant nearest that colour.
 * drawString measures the text, shifts it by the anchor flags and reserves the area on the screen.
 * It then draws with the system font when font is set, or otherwise through drawChars using glyph
 * and closestGlyph.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont
{
	final private GameScreen screen;
	/**
	 * When non-null, this system font takes over height, width and drawing from the glyph.
	 */
	public Font font;
	/**
	 * Both hold -1 when nothing is selected; closestGlyph indexes the chosen colour variant inside
	 * glyphData.
	 */
	public int glyph, closestGlyph;
	public int green, blue, red;
	public boolean shadow;
	public int shadowColor;

	/* character mapping table */
	private static Hashtable charMap = null;
	private static char[] charTable =
	{
		192, 193, 194, 196, 199, 200, 201, 202, 204, 205, 206, 209, 210, 211,
		212, 214, 217, 218, 219, 220, 223, 224, 225, 226, 228, 231, 232, 233,
		234, 236, 237, 238, 249, 250, 251, 252, 242, 243, 244, 246, 191, 161,
		241 /* mapped to glyph index 94 onward */
	};

	/**
	 * The map is static, so only the first instance fills it; charTable is then dropped and later
	 * instances return early. Example: 192 maps to 94 and the last entry, 241, maps to 136.
	 */
	public BitmapFont(GameScreen screen)
	{
		this.screen = screen;

		if(null != charMap)
			return;

		charMap = new Hashtable();

		for(int i = 0; i < charTable.length; ++i)
			charMap.put(new Character(charTable[i]), new Integer(i + 94));

		charTable = null;
	}

	public void reset()
	{
		font = null;
		glyph = -1;
		closestGlyph = -1;
		red = green = blue = 0;
		shadow = false;
		shadowColor = 0;
	}

	public void selectGlyph(int g) throws Exception
	{
		if(glyph >= 0)
			screen.releaseGlyph(glyph);

		font = null;
		glyph = g;

		screen.loadGlyph(glyph);
		findClosestGlyph();
	}

	/* release current glyph */
	public void clearGlyph()
	{
		if(glyph >= 0)
			screen.releaseGlyph(glyph);

		glyph = -1;
		font = null;
	}

	/* font color */
	public void setColor(int r, int g, int b)
	{
		this.red = r;
		this.green = g;
		this.blue = b;

		if(glyph >= 0)
			findClosestGlyph();
	}

	/* font color as packed 0xRRGGBB */
	public void setColorPacked(int rgb)
	{
		this.red = (rgb >> 16) & 0xFF;
		this.green = (rgb >> 8) & 0xFF;
		this.blue = rgb & 0xFF;

		if(glyph >= 0)
			findClosestGlyph();
	}

	/**
	 * Picks the variant with the smallest squared RGB distance. A colorless variant (red above
	 * 255) is kept only when no coloured one exists, because any coloured distance is below
	 * Integer.MAX_VALUE. Example: for 255,0,0 a 250,0,0 variant scores 25 and a white one scores
	 * 130050, so the first wins.
	 */
	public void findClosestGlyph()
	{
		int minG = -1;
		int minDistance = Integer.MAX_VALUE;

		/* loop trough all glyph variants */
		short childList = (short)(screen.glyphData[glyph + 1] & 0xFFFF);
		short childCount = (short)(screen.glyphData[childList] >> 16);

		for(int i = 0; i < childCount; ++i)
		{
			int child = screen.childGlyph(childList, i);

			/* colorless glyph? */
			short r = (short)(screen.glyphData[child] >> 16);
			short g = (short)(screen.glyphData[child] & 0xFFFF);
			short b = (short)(screen.glyphData[child + 1] >> 16);

			if(r > 255) {
				if(minG == -1)
					minG = child;
				continue;
			}

			/* find nearest */
			int distance = ((r-this.red)*(r-this.red)) +
					((g-this.green)*(g-this.green)) +
					((b-this.blue)*(b-this.blue));

			if(distance < minDistance) {
				minDistance = distance;
				minG = child;
			}
		}

		closestGlyph = minG;
	}

	public int getHeight()
	{
		if(null != font)
			return font.getHeight();

		return (short)(screen.glyphData[glyph] & 0xFFFF);
	}

	/* NOTE: start and length are in chars */
	public void drawChars(int glyph, int closestGlyph, String str, int start, int length, int x, int y)
	{
		int w = screen.glyphData[glyph] >> 16;
		int h = (short)(screen.glyphData[glyph] & 0xFFFF);

		/* data of the closest color variant */
		int clr = (short)(screen.glyphData[closestGlyph + 1] & 0xFFFF);

		int cw = screen.glyphData[clr] >> 16;
		int ch = (short)(screen.glyphData[clr] & 0xFFFF);
		ch -= screen.glyphData[clr + 3] >> 16;

		int img = screen.glyphData[clr + 2] >> 16;
		int imgI = screen.glyphData[img] >> 16;
		int mapVal = 0;

		Integer val = null;

		/* x advances for every char, even skipped ones */
		for(int i = start, end = start + length; i < end; ++i, x += w)
		{
			try
			{
			/* search char in mapping table */
			char ch0 = str.charAt(i);

			if(null != (val = (Integer)charMap.get(new Character(ch0))))
				mapVal = val.intValue();
			else if(ch0 < 0 || ch0 > 127)
				continue;
			else
				mapVal = ch0;

			int px, py;

			// Cells sit 16 per row: the low nibble of mapVal is the column and the high nibble the
			// row. For 'A' (65) that is column 1, row 4, so px = x - w + cw and py = y - 4h + ch;
			// mapped characters get no cw, ch offset.
			if(null != val)
			{
				px = x - ((mapVal & 0x0F) * w);
				py = y - ((mapVal >> 4) * h);
			}
			else	/* plain ASCII characters use an offset location */
			{
				px = x - ((mapVal & 0x0F) * w) + cw;
				py = y - ((mapVal >> 4) * h) + ch;
			}

			/* redraw glyph char at destination */
			screen.drawRegion(imgI, px, py, x, y, w, h, false);
			}
			catch(Exception e) {}
		}
	}

	/* start and length are in chars */
	public int getStringWidth(String str, int start, int length)
	{
		if(null != font)
			return font.substringWidth(str, start, length);

		// Glyph fonts are monospaced: 5 chars of width 8 give 40.
		return length * (screen.glyphData[glyph] >> 16);
	}

	public void drawString(String str, int start, int length, int x, int y, int flags)
	{
		/* get sizes */
		int w = getStringWidth(str, start, length);
		int h = getHeight();

		// Bit 1 centres and bit 2 right-aligns horizontally; bits 4 and 8 do the same vertically.
		// Example: w 40 with flag 1 moves x left by 20.
		if((flags & 1) != 0)
			x -= (w >> 1);
		else if((flags & 2) != 0)
			x -= (w);

		if((flags & 4) != 0)
			y -= (h >> 1);
		else if((flags & 8) != 0)
			y -= h;

		/* reserve the text area */
		screen.reserveRegion(x, y, w, h);

		/* draw string */
		if(null != font)
		{
			/* use system defined font to draw */
			screen.graphics.setFont(font);

			screen.graphics.setClip(screen.clipX, screen.clipY,
						screen.clipWidth, screen.clipHeight);

			// The shadow goes first, one pixel down and right, so the main text paints over it.
			if(shadow)
			{
				screen.graphics.setColor(shadowColor);
				screen.graphics.drawSubstring(str, start, length, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
			}

			screen.graphics.setColor(red, green, blue);
			screen.graphics.drawSubstring(str, start, length, x , y , Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			/* graphical font in simulation mode */
			boolean rendering = screen.useFontRendering;
			// Rendering is switched off only for the drawChars call and restored afterwards.
			screen.useFontRendering = false;
			drawChars(glyph, closestGlyph, str, start, length, x, y);
			screen.useFontRendering = rendering;
		}
	}
};
