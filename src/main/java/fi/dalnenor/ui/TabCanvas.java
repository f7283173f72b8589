package fi.dalnenor.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The <code>TabCanvas</code> class is a highly simplistic MIDP Canvas UI.
 * It implements a tabbed interface.
 * Switching between tab Widgets implementing the <code>Widget</code> interface
 * is controlled by the <code>Canvas.RIGHT</code> and <code>Canvas.LEFT</code> keypad
 * events.
 * 
 */
public class TabCanvas extends javax.microedition.lcdui.Canvas {
	
	private Image buffer = null;
	private int width, height;
	
	private Vector tabs;
	private int current;
	
	public TabCanvas() {
		tabs = new Vector();
		current = -1;
		
		width = getWidth();
		height = getHeight();
		// Without platform double buffering, drawing goes to an off-screen image of the full
		// screen, and each paint copies it to the screen in one call.
		if (!isDoubleBuffered()) buffer = Image.createImage(width, height);	 
	}
	
	/**
	 * Appends a Widget to the set of Widget tabs belonging to this Canvas
	 * @param tab
	 */
	public void addTab(Widget tab) {
		if (tab == null) return;
		tabs.addElement(tab);
		tab.setCanvas(this);
		// The first tab added becomes current.
		if (current == -1) current = 0;
		repaint();
	}
	
	/**
	 * Moves the given Widgets into the set of
	 * Widget tabs controlled by this Canvas. Any tabs already present in the Canvas
	 * are erased in the process. 
	 * @param widgets
	 */
	public void setTabs(Widget[] widgets) {
		tabs.removeAllElements();
		current = -1;
		
		if (widgets.length > 0) {
			for (int i = 0; i < widgets.length; i++) {
				tabs.addElement(widgets[i]);
				widgets[i].setCanvas(this);
			}
			current = 0;
		}
		repaint();
	}

	/**
	 * Clears the set of tabs for this Canvas and sets the current position
	 * to -1.
	 */
	public void clearTabs() {
		tabs.removeAllElements();
		current = -1;
		repaint();
	}
	
	/**
	 * Switches to the next tab, or if in the last tab, to the first tab
	 * in the tab list.
	 */
	public void nextTab() {
		if (current + 1 < tabs.size()) {
			selectIndex(current + 1);
		} else {
			selectIndex(0);
		}
	}
	
	/**
	 * Switches to the previous tab, or if in the first tab, to the last tab
	 * in the tab list.
	 */
	public void previousTab() {
		if (current - 1 > -1) {
			selectIndex(current - 1);
		} else {
			selectIndex(tabs.size() - 1);
		}
	}
	
	/**
	 * Switch to tab with specified index in the list. Does nothing if the index
	 * is out of bounds.
	 */
	public void selectIndex(int index) {
		if (index > -1 && index < tabs.size()) {
			current = index;
			repaint();
		}
	}
	
	/**
	 * Get current tab.
	 */
	public Widget getCurrentTab() {
		return getTab(current);		
	}
	
	/**
	 * Get tab with the specified index, or null if the index is out of bounds.
	 */
	public Widget getTab(int index) {
		if (index > - 1 && index < tabs.size()) {
			return (Widget)tabs.elementAt(index);
		}
		return null;
	}
	
	/**
	 * Removes a tab from this <code>TabCanvas</code> at the specified position.
	 * Shifts any subsequent elements to the left (subtracts one from their indices).
	 * Does nothing if the index is out of bounds.
	 * 
	 * @param index The index of the element to remove from the set of tabs.
	 */
	public void removeTabAt(int index) {
		if (index > -1 && index < tabs.size()) {
			tabs.removeElementAt(index);
			// Keeps current in range after a removal. Otherwise the same index now points at the
			// following tab.
			if (tabs.size() == 0) current = -1;
			else if (current >= tabs.size()) current = tabs.size() - 1;
			repaint();
		}
	}
	
	/**
	 * Removes the tab object element from this <code>TabCanvas</code>.
	 * Shifts any subsequent elements to the left (subtracts one from their indices).
	 * 
	 * @param tab The widget to remove from the set of tabs.
	 */
	public void removeTab(Widget tab) {
		tabs.removeElement(tab);
		if (tabs.size() == 0) current = -1;
		else if (current >= tabs.size()) current = tabs.size() - 1;
		repaint();
	}
	
	/**
	 * Selects the given object.
	 * @param tab The tab object to be selected.
	 */
	public void selectTab(Widget tab) {
		selectIndex(tabs.indexOf(tab));
	}
	
	protected void keyPressed(int keyCode) {
		if (keyCode == getKeyCode(Canvas.LEFT)) {
			previousTab();
		} else if (keyCode == getKeyCode(Canvas.RIGHT)){
			nextTab();
		} else if (getCurrentTab() != null) {
			getCurrentTab().handleKey(keyCode);	
		}
		// Repaints after every key, including keys the current tab ignores.
		repaint();
	}
	
	protected void paint(Graphics g) {

		Graphics screen = g;
		if (buffer != null) g = buffer.getGraphics();
			
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		
		// The header band is the small font height plus 4 pixels. Widgets get the area starting
		// one pixel below it.
		int y = g.getFont().getHeight() + 4;
		g.drawLine(0, 1, width, 1);
		g.drawLine(0, y, width, y);
		
		/* If there are no tabs, abort */
		if (current == -1) {
			// Copies the buffer even without tabs, so the cleared header still reaches the screen.
			if (g != screen) screen.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			return;
		}	
		
		/* 
		 * Draw left arrow 
		 * 1. Draw 4 vertical lines (7, 5, 3, 1 pixels) centered on the Y axis 
		 * 2. Move from right to left.
		 */
		if (current > 0) {
			int x = 6;
			int h = 7;
			// Draws columns 7, 5 and 3 pixels tall at x = 6, 5 and 4, each centred in the header.
			while (x > 2) {
				g.drawLine(x, (y - h) / 2,  x, (y - h) / 2 + h);
				x--;
				h -= 2;
			}
		}
		
		int x = 8;
		Widget currentTab = (Widget)tabs.elementAt(current);
		String s = currentTab.getLabel();
		int w = g.getFont().stringWidth(s);
		int startTab = 0;
		// Room left for inactive tab slants after the 8-pixel arrow margins on each side and the
		// active tab's label width plus 16. Each slant takes 8 pixels. With width 176 and a
		// 60-pixel label, avail = 176 - 16 - 76 = 84, which fits 10 slants; if current is 12,
		// drawing starts at tab 2.
		int avail = width - 16 - (w + 16);
		
		if (avail < 8) {
			// When not even one slant fits, the active tab is drawn first.
			startTab = current;
		} else if (avail < current * 8) {
			startTab = current - (avail / 8);
		} 
		
		/* Draw tab slants */
		for (int i = startTab; i < tabs.size() && x < (width - 8); i++) {
			if (i < current) {
				g.drawLine(x, y, x + 6, 1);
				x += 8;
			} else if (i == current) {
				g.drawLine(x, y, x + 7, 0);
				g.setColor(0xffffff);
				// White lines erase the header borders under the active tab, so it looks open
				// toward the content.
				g.drawLine(x + 7, 1, x + 7 + 5 + w, 1);
				g.drawLine(x + 1, y, x + 1 + 18 + w, y);
				g.setColor(0);
				g.drawLine(x + 7, 0, x + 7 + 5 + w, 0);
				g.drawLine(x + 7 + 5 + w, 0, x + 7 + 5 + w + 7, y);
				g.drawString(s, x + 3 + 8, y - 2, Graphics.LEFT | Graphics.BOTTOM);
				x += 8 + 12 + w;
			} else if (x + 6 <= width - 8) {
				g.drawLine(x, 1, x + 6, y);
				x += 8;
			}
		}
		
		/* Draw right arrow */
		if (current != tabs.size() - 1) {
			g.setColor(0xffffff);
			// Clears slants that ran into the right arrow's margin before drawing the arrow.
			g.fillRect(width - 8, 2, width, y - 2);
			g.setColor(0);
			x = width - 6;
			int h = 7;
			while (x < width - 2) {
				g.drawLine(x, (y - h) / 2,  x, (y - h) / 2 + h);
				x++;
				h -= 2;
			}
		}
		
		getCurrentTab().paint(g, 0, y + 1, width, height);
		if (g != screen) screen.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	
	
}
