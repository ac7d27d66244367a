/*
 * Starts GameMIDlet headless in MicroEmulator and supplies helpers that other tests share: start,
 * a blank drawing surface and a pixel reader. Its own tests check the start screen's size and
 * first about line, and trace key handling on a screen that is never shown.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest
{
	static GameScreen screen;

	/* starts GameMIDlet in MicroEmulator with a JAD's properties and returns the current screen */
	static GameScreen start(String jad) throws InterruptedException
	{
		Headless.main(new String[] {"--propertiesjad", "target/test-classes/" + jad,
				"--appclassloader", "system", "GameMIDlet"});

		// Polls up to 100 times, 50 ms apart, so it waits about five seconds for a GameMIDlet with
		// a current screen.
		for(int i = 0; i < 100; ++i, Thread.sleep(50))
			if(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
					&& null != Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent())
				break;

		return (GameScreen)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/* a black image that the screen's text is drawn on */
	static Image blank(GameScreen screen)
	{
		Image image = Image.createImage(240, 331);
		// Pointing screen.graphics at the image sends later drawing, drawRegion included, there
		// instead of to the display.
		screen.graphics = image.getGraphics();
		screen.graphics.setColor(0);
		screen.graphics.fillRect(0, 0, 240, 331);
		return image;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha, so callers compare plain 0xRRGGBB values.
		return rgb[0] & 0xFFFFFF;
	}

	@BeforeClass
	public static void startGame() throws Exception
	{
		screen = start("game.jad");
	}

	@Test
	public void startShowsAboutPage()
	{
		assertEquals(240, screen.width);
		assertEquals(331, screen.height);
		assertEquals("v1.2.3", Localizer.getMenuText(0)[0]);
		// Paints onto an offscreen image only to show that painting completes without throwing.
		screen.paint(Image.createImage(240, 331).getGraphics());
	}

	private static void press(GameScreen screen, int action)
	{
		screen.keyPressed(screen.getKeyCode(action));
	}

	/* keys go to a screen that is not shown, so no paint changes it between a key and the checks */
	@Test
	public void keysScrollSwitchAndOpenTheBox() throws Exception
	{
		GameScreen hidden = new GameScreen(screen.midlet);
		press(hidden, Canvas.UP);
		assertEquals(0, hidden.line);
		press(hidden, Canvas.DOWN);
		press(hidden, Canvas.DOWN);
		assertEquals(2, hidden.line);
		press(hidden, Canvas.RIGHT);
		assertEquals(1, hidden.menu);
		assertEquals(0, hidden.line);
		press(hidden, Canvas.LEFT);
		assertEquals(0, hidden.menu);

		// Ten DOWN presses stop at the last line, length - 1.
		for(int i = 0; i < 10; ++i)
			press(hidden, Canvas.DOWN);
		assertEquals(Localizer.getMenuText(0).length - 1, hidden.line);

		// boxPad is set first to show that opening the box resets it to 0.
		hidden.boxPad = 50;
		press(hidden, Canvas.FIRE);
		assertTrue(hidden.boxOpen);
		assertEquals(1, hidden.dir);
		assertEquals(0, hidden.boxPad);
		// While the box is open, any key only closes it and leaves the line as it was.
		press(hidden, Canvas.UP);
		assertFalse(hidden.boxOpen);
		assertEquals(Localizer.getMenuText(0).length - 1, hidden.line);
		// KEY_STAR maps to none of the four directions, so it reaches the branch that opens the
		// box, and because it is not FIRE it sets dir to -1.
		hidden.keyPressed(Canvas.KEY_STAR);
		assertEquals(-1, hidden.dir);
	}
}
