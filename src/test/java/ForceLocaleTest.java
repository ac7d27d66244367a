/*
 * Starts the game from forced.jad with a French system locale and expects German text, so the JAD
 * setting takes precedence over the system locale.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ForceLocaleTest
{
	@Test
	public void forceLocaleWinsOverTheSystem() throws Exception
	{
		System.setProperty("microedition.locale", "fr-FR");
		GameMIDletTest.start("forced.jad");
		assertEquals("de", Localizer.locale);
		assertTrue(Localizer.getString(0).startsWith("Pfeile"));
	}
}
