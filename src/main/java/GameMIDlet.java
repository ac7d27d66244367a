/*
 * Builds one GameScreen on the first start and makes it current on every start, turning a
 * constructor failure into a MIDletStateChangeException; on destroy the small font's glyph sheet
 * is cleared.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The class the phone starts: it shows the one GameScreen.
 */
public class GameMIDlet extends MIDlet
{
	private GameScreen screen;

	protected void startApp() throws MIDletStateChangeException
	{
		// startApp runs again after a pause, so the screen is kept rather than rebuilt.
		if(null == screen)
		{
			try
			{
				screen = new GameScreen(this);
			}
			catch(Exception e)
			{
				throw new MIDletStateChangeException(e.toString());
			}
		}

		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if(null != screen)
			screen.smallFont.clearGlyph();
	}
}
