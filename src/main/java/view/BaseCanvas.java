/*
 * Base screen that connects game drawing to the platform view: repaint asks the current view to
 * redraw when one exists, and viewGraphics picks the Graphics of whichever drawing view the
 * activity uses.
 */
package view;

import app.ui.BaseActivity;
import game.ui.GameScreen;
import game.ui.Graphics;
import game.ui.ScreenManager;

public abstract class BaseCanvas extends GameScreen {

	/**
	 * The doubleBuffer argument has no effect.
	 */
	protected BaseCanvas(boolean doubleBuffer)
	{
	}

    public void repaint()
    {
		if (ScreenManager.screen.getView() != null) {
			ScreenManager.screen.getView().postInvalidate();
		}
    }

	@Override
	public void render(Graphics g) {
	}

	protected Graphics viewGraphics() {
		Graphics g = null;
		try {
			// Any exception is printed and null returned; AudioEngine.updateScreen then passes
			// that null to render and fetches again after a failure.
			g = (BaseActivity.instance.usesSurfaceView())? ScreenManager.screen.surfaceView.graphics : ScreenManager.screen.gameView.graphics;
		} catch (Exception e) {e.printStackTrace();}
		return g;
	}
    
}
