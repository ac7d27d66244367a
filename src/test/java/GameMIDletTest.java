import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest
{
	/* starts GameMIDlet in MicroEmulator with a JAD's properties and returns the current screen */
	static GameScreen start(String jad) throws InterruptedException
	{
		Headless.main(new String[] {"--propertiesjad", "target/test-classes/" + jad,
				"--appclassloader", "system", "GameMIDlet"});

		for(int i = 0; i < 100; ++i, Thread.sleep(50))
			if(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
					&& null != Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent())
				break;

		return (GameScreen)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	@Test
	public void startShowsAboutPage() throws Exception
	{
		GameScreen screen = start("game.jad");

		assertEquals(240, screen.width);
		assertEquals(331, screen.height);
		assertEquals("v1.2.3", Localizer.getMenuText(0)[0]);
		screen.paint(Image.createImage(240, 331).getGraphics());
	}
}
