/*
 * Checks BitmapFont through GameScreen: choice of colour variant, fixed-width sheet drawing,
 * alignment of the reserved area, system-font colour and shadow, and matched sheet loads and
 * releases. The MIDlet is started once per class, and each test gets a fresh screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest
{
	static GameMIDlet midlet;
	GameScreen screen;
	int loads, releases;

	@BeforeClass
	public static void startGame() throws Exception
	{
		midlet = GameMIDletTest.start("game.jad").midlet;
	}

	/* a screen of the test's own that counts its glyph sheet loads and releases */
	@Before
	public void newScreen() throws Exception
	{
		// The overrides count loadGlyph and releaseGlyph calls, including those made while the
		// constructor runs, because those calls go to the overriding methods.
		screen = new GameScreen(midlet)
		{
			public void loadGlyph(int g) throws Exception
			{
				++loads;
				super.loadGlyph(g);
			}

			public void releaseGlyph(int g)
			{
				++releases;
				super.releaseGlyph(g);
			}
		};
	}

	@Test
	public void colourPicksTheNearestVariant()
	{
		BitmapFont font = screen.smallFont;
		font.setColor(200, 40, 40);
		// With child list 2, the variants sit at childGlyph(2, 0) = 3 (white) and childGlyph(2, 1)
		// = 5 (red), so (200, 40, 40) is nearer 5 and 0xC0C0C0 is nearer 3.
		assertEquals(5, font.closestGlyph);
		font.setColorPacked(0xC0C0C0);
		assertEquals(3, font.closestGlyph);

		/* colourless, red, colourless: a coloured one wins, else the first colourless, else none */
		screen.glyphData = new int[] {8 << 16 | 12, 2, 3 << 16, 256 << 16, 0, 255 << 16, 0, 256 << 16, 0};
		font.setColor(0, 0, 255);
		assertEquals(5, font.closestGlyph);
		// The array was changed directly, so findClosestGlyph is called to redo the choice; a
		// count of 1 leaves only index 3, and a count of 0 leaves none.
		screen.glyphData[2] = 1 << 16;
		font.findClosestGlyph();
		assertEquals(3, font.closestGlyph);
		screen.glyphData[2] = 0;
		font.findClosestGlyph();
		assertEquals(-1, font.closestGlyph);
	}

	@Test
	public void sheetTextFillsFixedWidthCells()
	{
		Image image = GameMIDletTest.blank(screen);
		BitmapFont font = screen.smallFont;

		/* ASCII, a mapped letter, an unmapped one and the sheet's last cells */
		font.setColor(255, 255, 255);
		font.drawString("Aé€~ñ", 0, 5, 0, 0, 0);
		// Each of the five characters takes one 8-pixel cell, giving 40, and the height is the 12
		// taken from glyphData[0].
		assertEquals(40, font.getStringWidth("Aé€~ñ", 0, 5));
		assertEquals(12, font.getHeight());

		// The third character leaves its cell black, and the others light both the top-left and
		// the bottom-right pixel of their cell.
		int[] expected = {0xFFFFFF, 0xFFFFFF, 0, 0xFFFFFF, 0xFFFFFF};
		for(int i = 0; i < 5; ++i)
		{
			assertEquals(expected[i], GameMIDletTest.pixel(image, i * 8, 0));
			assertEquals(expected[i], GameMIDletTest.pixel(image, i * 8 + 7, 11));
		}
		// Row 12 lies just below the 12-row cells.
		assertEquals(0, GameMIDletTest.pixel(image, 0, 12));

		font.setColor(255, 0, 0);
		font.drawString("A", 0, 1, 0, 20, 0);
		// The red variant drawn at y 20 lights pixel (4, 24) inside its cell.
		assertEquals(0xFF0000, GameMIDletTest.pixel(image, 4, 24));
	}

	@Test
	public void flagsAlignTheReservedArea()
	{
		/* flags: 1 centre, 2 right, 4 middle, 8 bottom; centring wins */
		int[][] cases = {{0, 100, 100}, {2 | 8, 84, 88}, {15, 92, 94}};

		// "ab" is 16 by 12 at (100, 100): right and bottom give 84 and 88, and all flags give 100
		// - 8 = 92 and 100 - 6 = 94.
		for(int i = 0; i < cases.length; ++i)
		{
			screen.smallFont.drawString("ab", 0, 2, 100, 100, cases[i][0]);
			assertEquals(cases[i][1], screen.clipX);
			assertEquals(cases[i][2], screen.clipY);
		}
	}

	@Test
	public void systemFontTextHasItsColourAndShadowInTheReservedArea()
	{
		Image image = GameMIDletTest.blank(screen);
		screen.graphics.setColor(0x0000FF);
		screen.graphics.fillRect(0, 0, 240, 331);
		screen.menuFont.setColor(0, 255, 0);
		screen.menuFont.drawString("WH", 0, 2, 50, 50, 0);

		int text = 0, shadow = 0;
		for(int x = 40; x < 100; ++x)
			for(int y = 40; y < 100; ++y)
			{
				int c = GameMIDletTest.pixel(image, x, y);
				// Anything that is not the blue background came from the drawn text.
				if(c == 0x0000FF)
					continue;
				// Each drawn pixel must fall inside the area that drawString reserved.
				assertTrue(x >= screen.clipX && x < screen.clipX + screen.clipWidth);
				assertTrue(y >= screen.clipY && y < screen.clipY + screen.clipHeight);
				text += c == 0x00FF00 ? 1 : 0;
				// A black pixel whose upper-left neighbour is green counts as shadow, so this
				// expects the shadow one pixel down and to the right.
				shadow += c == 0 && GameMIDletTest.pixel(image, x - 1, y - 1) == 0x00FF00 ? 1 : 0;
			}
		assertTrue(text > 0);
		assertTrue(shadow > 0);
	}

	@Test
	public void eachSheetLoadHasOneRelease() throws Exception
	{
		screen.smallFont.selectGlyph(0);
		// The constructor made the first load, and selecting again makes the second load and
		// releases the first sheet.
		assertEquals(2, loads);
		assertEquals(1, releases);
		screen.smallFont.clearGlyph();
		// A second clearGlyph on a cleared font adds no release, and glyph -1 means no sheet is
		// selected.
		screen.smallFont.clearGlyph();
		assertEquals(2, releases);
		assertEquals(-1, screen.smallFont.glyph);
	}
}
