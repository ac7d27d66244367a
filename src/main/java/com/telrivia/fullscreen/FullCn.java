/*
 * Canvas base that enters full-screen mode and reports a fixed 240 by 331 size.
 */
package com.telrivia.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
	public int getWidth() {
		return 240;
	}

	public int getHeight() {
		return 331;
	}

	protected FullCn() {
		setFullScreenMode(true);
	}
}
