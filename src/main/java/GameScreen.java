import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.telrivia.fullscreen.FullCn;

/**
 * The game's one screen: the about and help pages in the menu font, and the text box drawn
 * with the small font from the glyph sheet.
 */
public class GameScreen extends FullCn
{
	/**
	 * Used both as the top of the first line and when asking Localizer how many lines fit.
	 */
	private static final int PADDING = 10;

	public GameMIDlet midlet;
	public int width, height;
	public BitmapFont smallFont, menuFont;

	/* text box animation */
	public int boxPad;
	public boolean boxFits;

	/* graphics of the paint under way and the area reserved for text */
	public Graphics graphics;
	public int clipX, clipY, clipWidth, clipHeight;
	public boolean useFontRendering;

	/**
	 * Glyph sheets, each int a high half << 16 | a low half. Cells are 8 x 12, 16 to a row;
	 * ASCII 32 starts the sheet and the mapped letters follow from index 94.
	 */
	public int[] glyphData =
	{
		8 << 16 | 12,		/* 0: sheet 0, cell width, cell height */
		0 << 16 | 2,		/* 1: (unused), child list at 2 */
		2 << 16,		/* 2: child list, two colour variants */
		255 << 16 | 255,	/* 3: variant 0, red, green */
		255 << 16 | 7,		/* 4: blue, variant data at 7 */
		255 << 16 | 0,		/* 5: variant 1, red, green */
		0 << 16 | 11,		/* 6: blue, variant data at 11 */
		0 << 16 | 24,		/* 7: white data, ASCII x offset, ASCII y offset (two rows) */
		0,			/* 8: (unused) */
		15 << 16,		/* 9: image record at 15 */
		0 << 16,		/* 10: nothing taken off the y offset */
		0 << 16 | 24,		/* 11: red data, as white */
		0,			/* 12: (unused) */
		16 << 16,		/* 13: image record at 16 */
		0 << 16,		/* 14: nothing taken off the y offset */
		0 << 16,		/* 15: white image, /glyph0.png */
		1 << 16			/* 16: red image, /glyph1.png */
	};

	/**
	 * Indexed by the image records of glyphData, so 0 holds /glyph0.png and 1 holds /glyph1.png.
	 */
	private Image[] images = new Image[2];

	/* page shown, first line shown, text box state */
	int menu, line, dir;
	boolean boxOpen;

	/**
	 * Localizer is set up last, once both fonts are ready, and it draws for this screen.
	 */
	public GameScreen(GameMIDlet midlet) throws Exception
	{
		this.midlet = midlet;
		width = getWidth();
		height = getHeight();

		menuFont = new BitmapFont(this);
		menuFont.reset();
		menuFont.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		menuFont.setColor(255, 255, 255);
		menuFont.shadow = true;

		smallFont = new BitmapFont(this);
		smallFont.reset();
		smallFont.selectGlyph(0);

		Localizer.init(this);
		Localizer.loadMenus();
	}

	/* i-th colour variant, written after the count of child list l */
	public int childGlyph(int l, int i)
	{
		// Each variant takes two ints after the count, so for l = 2 and i = 1 this gives 5.
		return l + 1 + i * 2;
	}

	/* image index of the i-th colour variant of child list l */
	private int variantImage(int l, int i)
	{
		int data = glyphData[childGlyph(l, i) + 1] & 0xFFFF;
		// For l = 2 and i = 1: the low half of entry 6 is 11, the high half of entry 13 is 16, and
		// the high half of entry 16 gives image 1.
		return glyphData[glyphData[data + 2] >> 16] >> 16;
	}

	/* loads the images of all the colour variants of sheet g */
	public void loadGlyph(int g) throws Exception
	{
		// For sheet 0, the low half of entry 1 gives the child list at 2, whose high half gives a
		// count of 2.
		int l = glyphData[g + 1] & 0xFFFF;

		for(int i = 0; i < glyphData[l] >> 16; ++i)
		{
			int img = variantImage(l, i);
			// A missing image file makes createImage throw, so loading stops at that variant.
			images[img] = Image.createImage("/glyph" + img + ".png");
		}
	}

	public void releaseGlyph(int g)
	{
		int l = glyphData[g + 1] & 0xFFFF;

		// Only the references are dropped; a later loadGlyph builds the images again.
		for(int i = 0; i < glyphData[l] >> 16; ++i)
			images[variantImage(l, i)] = null;
	}

	public void reserveRegion(int x, int y, int w, int h)
	{
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
	}

	/* draws the image with its top left at (px, py), clipped to (x, y, w, h) */
	public void drawRegion(int image, int px, int py, int x, int y, int w, int h, boolean reserve)
	{
		if(reserve)
			reserveRegion(x, y, w, h);

		// This leaves the clip at (x, y, w, h) for whatever is drawn next.
		graphics.setClip(x, y, w, h);
		graphics.drawImage(images[image], px, py, Graphics.LEFT | Graphics.TOP);
	}

	protected void paint(Graphics g)
	{
		// Kept so drawRegion and the text drawing draw on this paint's graphics.
		graphics = g;

		// A previous drawRegion may have left a narrow clip, so the whole screen is opened before
		// clearing it.
		g.setClip(0, 0, width, height);
		g.setColor(0x000060);
		g.fillRect(0, 0, width, height);

		String[] lines = Localizer.getMenuText(menu);
		// Never more lines than fit or than remain after the first one shown.
		int count = Math.min(Localizer.getLineCapacity(PADDING), lines.length - line);

		Localizer.drawLines(lines, line, count, width / 2, PADDING, 1, menuFont);

		if(boxOpen)
		{
			// The box area is 128 wide and centred: for a width of 240 it starts at x 56.
			Localizer.drawTextBox(g, (width - 128) / 2, height / 2 - 30, Localizer.getString(0), dir);

			// Each paint asks for the next while the box is still opening, so it animates without
			// a timer.
			if(!boxFits)
				repaint();
		}
	}

	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);

		// While the box is open, any key only closes it and the page does not scroll.
		if(boxOpen)
			boxOpen = false;
		else if(action == UP)
		{
			if(line > 0)
				--line;
		}
		else if(action == DOWN)
		{
			// The line stops at the last one, so a page always shows at least one line.
			if(line < Localizer.getMenuText(menu).length - 1)
				++line;
		}
		else if(action == LEFT || action == RIGHT)
		{
			menu = 1 - menu;
			line = 0;
		}
		else
		{
			/* FIRE opens the box in white, any other key in red */
			dir = action == FIRE ? 1 : -1;
			// The box starts opening from nothing each time.
			boxPad = 0;
			boxOpen = true;
		}

		repaint();
	}
}
