package fi.dalnenor.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The <code>Widget</code> interface defines a user interface component having
 * a text label and consuming display space defined by rectangular coordinates.
 * Coordinates are absolute and represent screen pixels. The upper left corner of
 * the screen is the origin (0,0) from which the X coordinate increases to the
 * right and the Y coordinate increases downwards toward the bottom of the screen.
 * 
 */
public interface Widget {
	
	/**
	 * Sets the Canvas that hosts the Widget.
	 */
	public void setCanvas(Canvas c);
	
	/**
	 * Returns the label associated with the Widget.
	 */
	public String getLabel();
	
	/**
	 * Handles a keypress event.
	 */
	public void handleKey(int key);
	
	/**
	 * Draws the Widget to a <code>Graphics</code> context occupying the given rectangular
	 * area (x, y) -> (x2, y2). The scratchpad used by the widget in the parent Canvas occupies
	 * the entire screen buffer, so the widget must respect the given coordinates and avoid drawing
	 * into neighbouring widgets' areas.
	 */
	public void paint(Graphics g, int x, int y, int x2, int y2);
}
