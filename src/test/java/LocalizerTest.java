/*
 * Checks Localizer's choice of locale, its line wrapping, its drawing of a range of lines and its
 * text-box animation, with the game started once per class.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalizerTest
{
	static GameMIDlet midlet;
	GameScreen screen;

	@BeforeClass
	public static void startGame() throws Exception
	{
		midlet = GameMIDletTest.start("game.jad").midlet;
	}

	/* each test draws on a screen of its own, which Localizer then draws for */
	@Before
	public void newScreen() throws Exception
	{
		screen = new GameScreen(midlet);
	}

	@Test
	public void systemLocaleElseEnglish() throws Exception
	{
		// French is taken from the system locale, while Japanese falls back to English.
		System.setProperty("microedition.locale", "fr-FR");
		new GameScreen(midlet);
		assertEquals("fr", Localizer.locale);
		assertTrue(Localizer.getString(0).startsWith("Flèches"));

		System.setProperty("microedition.locale", "ja-JP");
		new GameScreen(midlet);
		assertEquals("en", Localizer.locale);
		assertTrue(Localizer.getString(54).startsWith("Up and Down"));

		/* each language file is closed once read */
		java.io.File[] fds = new java.io.File("/proc/self/fd").listFiles();
		// Reads the process's open descriptors under /proc, so this check works on Linux only; a
		// path ending in .lang would be a language file left open.
		for(int i = 0; i < fds.length; ++i)
			assertFalse(fds[i].getCanonicalPath().endsWith(".lang"));
	}

	@Test
	public void wrapsToWidthAndAtBackslashN()
	{
		String[] about = Localizer.getMenuText(0);
		// The about page's second line is blank.
		assertEquals("", about[1]);

		String[] help = Localizer.getMenuText(1);
		assertTrue(help.length > 5);
		for(int i = 0; i < help.length; ++i)
		{
			// Each wrapped help line fits the 240-pixel screen, and no backslash is left after the
			// split at backslash-n.
			assertTrue(screen.menuFont.getStringWidth(help[i], 0, help[i].length()) <= 240);
			assertEquals(-1, help[i].indexOf('\\'));
		}
	}

	@Test
	public void drawLinesDrawsCountFromStart()
	{
		Image image = GameMIDletTest.blank(screen);
		screen.smallFont.setColor(255, 255, 255);
		Localizer.drawLines(new String[] {"a", "bb", "ccc", "dddd"}, 1, 2, 0, 0, 0, screen.smallFont);

		/* "bb" then "ccc", 13 pixels a line */
		assertEquals(0xFFFFFF, GameMIDletTest.pixel(image, 12, 5));
		// On line one, x 12 lies in the second b and x 20 past it; on line two (y 18), x 20 is in
		// the third c and x 28 past it; y 31 would fall on a third line, which count 2 leaves out.
		assertEquals(0, GameMIDletTest.pixel(image, 20, 5));
		assertEquals(0xFFFFFF, GameMIDletTest.pixel(image, 20, 18));
		assertEquals(0, GameMIDletTest.pixel(image, 28, 18));
		assertEquals(0, GameMIDletTest.pixel(image, 4, 31));
	}

	@Test
	public void textBoxOpensThenShowsItsText()
	{
		Image image = GameMIDletTest.blank(screen);
		screen.boxPad = 0;

		/* "abcdefgh" is 64 wide, the box 72: half-width 36 at x 36 */
		for(int m = 10; m <= 40; m += 10)
		{
			// Going by m, each call widens the box 10 pixels on each side of centre x 36, and the
			// text shows only once the half-width passes 36.
			Localizer.drawTextBox(screen.graphics, 0, 0, "abcdefgh", 1);
			assertEquals(0xFFFFFF, GameMIDletTest.pixel(image, Math.max(36 - m, 0), 0));
			if(m < 36)
				assertEquals(0, GameMIDletTest.pixel(image, 35 - m, 0));
			assertEquals(m > 36, screen.boxFits);
			assertEquals(m > 36 ? 0xFFFFFF : 0, GameMIDletTest.pixel(image, 36, 8));
		}

		// Starting at 30, one step passes 36, so the text appears, drawn in red because dir is -1.
		screen.boxPad = 30;
		Localizer.drawTextBox(screen.graphics, 0, 0, "abcdefgh", -1);
		assertEquals(0xFF0000, GameMIDletTest.pixel(image, 36, 8));
	}
}
