/*
 * Holds the game's localized strings and lays text out on screen. init must run first: it stores
 * the screen and picks a locale from the Force-Locale property, then the device locale, then
 * English. It then reads that locale's .lang resource into strings. wrapText breaks text into
 * lines that fit a pixel width, and it is shared by the text box, wrapped drawing and the two menu
 * texts built in loadMenus.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Localizer
{
	/* supported language locales */
	private static final String[] supportedLocales = { "en", "fr", "de", "es"};

	public static String locale;

	private static GameScreen app;
	private static String[] strings;
	private static String[][] menuText;

	/* access from game class */

	public static final void init(GameScreen app)
	{
		Localizer.app = app;
		loadLocale();
		loadStrings();
	}

	public static final void drawTextBox(Graphics g, int x, int y, String text, int dir)
	{
		/* wrap line */
		int colWidth = (120 + x) > app.width ? app.width - x : 120;
		String[] lines = wrapText(text, colWidth - 8, app.smallFont);

		int l0 = app.smallFont.getHeight() + 1;
		int bh = l0 * lines.length;
		int bw = lines.length == 1 ? app.smallFont.getStringWidth(lines[0], 0, lines[0].length()) : colWidth;

		// Each call widens the box by 10 pixels from its centre; with bw 100, text appears once
		// boxPad passes 50, and boxFits reports that.
		app.boxPad += 10;

		/* draw box as animated */
		int m = app.boxPad;

		bh += 8;
		bw += 8;

		int col2 = dir > 0 ? 0xFFFFFF : 0xFF0000;

		int color0 = 0xFFFFFF /* text border */, color1 = 0 /* background */;

		/* clip to the currently opened part of the box */
		g.setClip(x + (bw / 2) - m, y, m * 2, bh);
		g.clipRect(x + (bw / 2) - m, y, m * 2, bh);
		g.setColor(color1);
		g.fillRect(x, y, bw, bh);
		g.setColor(color0);
		g.drawRect(x, y, bw - 1, bh - 1);

		if(m > bw / 2)	/* done scaling? */
		{
			/* draw text */
			app.smallFont.setColorPacked(col2);

			for(int i = 0; i < lines.length; ++i)
				app.smallFont.drawString(lines[i], 0, lines[i].length(), x + 4, y + 4 + (l0 * i), 0);
		}

		app.boxFits = m > bw / 2;
	}

	public static final void drawWrapped(String str, int x, int y, int flags, BitmapFont font)
	{
		String[] lines = wrapText(str, app.width - 10, font);
		drawLines(lines, 0, lines.length, x, y, flags, font);
	}

	public static final void drawLines(String[] lines, int from, int count, int x, int y, int flags, BitmapFont font)
	{
		int ch = font.getHeight() + 1;

		for(int i = 0, l = from; l < from + count; ++l)
			font.drawString(lines[l], 0, lines[l].length(), x, y + (ch * (i++)), flags);
	}

	public static final int getLineCapacity(int padding)
	{
		// Example: height 331, padding 10 and a 14-pixel menu font give 311 / 15 = 20 lines.
		return (app.height - (padding * 2)) / (app.menuFont.getHeight() + 1);
	}

	public static final String[] getMenuText(int menu)
	{
		return menuText[menu];
	}

	public static final String getString(int idx)
	{
		// Index -1 yields the MIDlet-Version property instead of a table entry.
		if(idx == -1)
			return app.midlet.getAppProperty("MIDlet-Version");

		return strings[idx];
	}

	public static final void loadMenus()
	{
		if(null == menuText)
		{
			menuText = new String[2][];

			menuText[1] = wrapText(getString(54), app.width - 10, app.menuFont);
			// The backslash-n pairs are literal and become two line breaks in wrapText, leaving a
			// blank line between the version and the text.
			menuText[0] = wrapText("v" + getString(-1) + "\\n\\n" + getString(46), app.width - 10, app.menuFont);
		}
	}

	/* supports \n as well */
	private static final String[] wrapText(String str, int maxWidth, BitmapFont font)
	{
		Vector lines = new Vector();
		int lastSpace = 0;
		boolean nl = false;
		int p = 0, start = 0;

		for(int i = 0; i < str.length(); ++i)
		{
			/* check character */
			if(str.charAt(i) == '\\')
				p = 1;
			else if(str.charAt(i) == 'n' && p != 0) {
				nl = true;
				p = 0;
			}else if(str.charAt(i) == ' ')
				lastSpace = i;

			// Width is measured from start up to but not including i. When it passes maxWidth, the
			// line breaks at the last space after start, or else just before i.
			int w = font.getStringWidth(str, start, i - start);

			if(nl) {
				nl = false;
				// i - 1 drops the backslash of the pair, and start skips past the n.
				lines.addElement(str.substring(start, i - 1).trim());
				start = i + 1;
			}else if(w > maxWidth) {
				if(lastSpace > start) {
					lines.addElement(str.substring(start, lastSpace).trim());
					start = lastSpace;
				}else {
					lines.addElement(str.substring(start, i).trim());
					start = i;
				}
			}
		}

		lines.addElement(str.substring(start, str.length()).trim());

		String[] arr = new String[lines.size()];

		lines.copyInto(arr);

		return arr;
	}

	/* internal load methods */

	private static final void loadLocale()
	{
		String loc = null;

		try {
			loc = app.midlet.getAppProperty("Force-Locale");
		}catch(NullPointerException e) {}

		// system preferred?
		if(!isSupportedLocale(loc))
			try {
				// Keeps the language part of a tag such as fr-FR.
				loc = System.getProperty("microedition.locale").substring(0, 2);
			}catch(Exception e) {}

		if(!isSupportedLocale(loc))
			loc = supportedLocales[0];

		locale = loc;
	}

	private static final void loadStrings()
	{
		/* open resource */
		InputStream input = app.midlet.getClass().getResourceAsStream("/" + locale + ".lang");
		DataInputStream dis = new DataInputStream(input);
		Vector v = new Vector();

		/* load till end of stream */
		for(boolean done = false; !done;)
		{
			try
			{
				// Any exception, end of stream included, ends the loop, so strings keeps the
				// entries read so far in file order.
				v.addElement(dis.readUTF());
			}
			catch(Exception e)
			{
				done = true;
			}
		}

		try
		{
			dis.close();
		}
		catch(Exception e) {}

		/* convert */
		strings = new String[v.size()];

		v.copyInto(strings);
	}

	private static final boolean isSupportedLocale(String l)
	{
		if(null != l)
			for(int i = 0; i < supportedLocales.length; ++i)
				if(l.equals(supportedLocales[i]))
					return true;

		return false;
	}
}
