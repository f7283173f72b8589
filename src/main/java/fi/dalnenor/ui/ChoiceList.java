package fi.dalnenor.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The <code>ChoiceList</code> class implements the <code>Choice</code>
 * interface for the MIDP Canvas. The widget allows selecting one item from
 * a vertical list.
 * 
 */
public class ChoiceList implements Widget, Choice {
	
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BLUE = 1;
	public static final int STYLE_GREEN = 2;
	public static final int STYLE_LIGHT = 3;
	
	protected Canvas canvas;
	private String label;
	private int type;
	private Vector items;
	private int selectedIndex;
	private int topIndex;
	private int style;
	
	/**
	 * Creates a new ChoiceList with the given title and select mode.
	 */
	public ChoiceList(String label, int type) {
		this.label = label;
		this.type = type;
		items = new Vector();
		// -1 means nothing is selected; getSelectedValue then throws because index -1 is out of
		// range.
		selectedIndex = -1;
		topIndex = 0;
		style = STYLE_PLAIN;
	}
	
	public ChoiceList(String label, int type, int style) {
		this(label, type);
		setStyle(style);
	}
	
	public int getStyle() { return style; }
	public void setStyle(int style) {
		// Values other than the four STYLE_ constants are ignored, so the previous style stays in
		// effect.
		if (style == STYLE_PLAIN || style == STYLE_BLUE || style == STYLE_GREEN || style == STYLE_LIGHT) {
			this.style = style;
		}
	}
	
	public void clear() {
		items.removeAllElements();
		selectedIndex = -1;
	}
	
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public String getLabel() {
		return label;
	}

	public void handleKey(int key) {
		if (canvas == null) return;
		
		if (items.size() > 0) {
			if (key == canvas.getKeyCode(Canvas.DOWN)) {
				selectedIndex++;
				// Navigation wraps from the last entry to the first and from the first to the
				// last. An empty list ignores the keys.
				if (selectedIndex >= items.size()) selectedIndex = 0;
				canvas.repaint();
			} else if (key == canvas.getKeyCode(Canvas.UP)) {
				selectedIndex--;
				if (selectedIndex < 0) selectedIndex = items.size() - 1;
				canvas.repaint();
			}
		}
	}

	public void paint(Graphics g, int x, int y, int x2, int y2) {
		// An empty list draws nothing, leaving its area as the canvas painted it.
		if (items.size() == 0) return;
		
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));	
		int h = g.getFont().getHeight();
		int startY = y + 1;
		
		// Scrolls up when the selection is above the first visible row. A selection of -1 leaves
		// topIndex unchanged.
		if (selectedIndex > -1 && selectedIndex < topIndex) topIndex = selectedIndex;
		int start = topIndex;
		
		// Scrolls down so the selected row becomes the last full row that fits, assuming rows h +
		// 4 pixels tall. With h = 14, y = 20 and y2 = 200, startY is 21 and (200 - 21 - 18) / 18 =
		// 8, so selecting index 10 from topIndex 0 gives start = 2 and shows rows 2 to 10.
		if ((selectedIndex - topIndex) * (h + 4) > (y2 - startY - (h + 4))) {
			start = selectedIndex - ((y2 - startY - (h + 4)) / (h + 4));
			topIndex = start;
		}

		// Stops before any row whose bottom would pass y2, so no partial row is drawn outside the
		// given area.
		for (int i = start; i < items.size() && startY + h + 4 <= y2; i++) {
			if (i == selectedIndex) {
				switch (style) {
				case STYLE_BLUE:
					g.setColor(0xaaaaff);
					break;
				case STYLE_GREEN:
					g.setColor(0xa5d0a5);
					break;
				case STYLE_LIGHT:
					g.setColor(0xeecccc);
					break;
				default:
					g.setColor(0);
					break;
				}
				// Plain style inverts the row with a black fill and white text. Other styles fill
				// one pixel less in width and height, leaving room for the dark border lines.
				if (style == STYLE_PLAIN) {
					g.fillRect(x + 1, startY, x2 - x - 2, h + 4);
					g.setColor(0xffffff);
				} else {
					/*
					 * Coloured selection with a dark border along its
					 * bottom and right edges.
					 */
					g.fillRect(x + 1, startY, x2 - x - 3, h + 3);
					g.setColor(0);
					g.drawLine(x + 2, startY + h + 3, x2 - 2, startY + h + 3);
					g.drawLine(x2-2, startY + h + 3, x2 - 2, startY + 1);
				}
			} else {
				g.setColor(0);
			}
			Entry e = (Entry)items.elementAt(i);
			if (e.getIcon() != null) {
				g.drawImage(e.getIcon(), x + 2, startY + 2, Graphics.LEFT | Graphics.TOP);
				g.drawString(e.getValue().toString(), x + 4 + e.getIcon().getWidth() , startY + 2, 
						Graphics.LEFT | Graphics.TOP);
				// A row is as tall as the larger of the icon and the font, plus 4 pixels.
				if (e.getIcon().getHeight() > h) {
					startY += e.getIcon().getHeight() + 4;
				} else {
					startY += h + 4;
				}
			} else {
				g.drawString(e.getValue().toString(), x + 3, startY + 2, Graphics.LEFT | Graphics.TOP);
				startY += h + 4;
			}
		}

	}

	/**
	 * The <code>Entry</code> class is a container class for maintaining information about one
	 * element of the <code>ChoiceList</code>.
	 * 
	 */
	protected class Entry {
		private Object value = null;
		private Image icon = null;
		protected Entry(Object o, Image i) {
			value = o;
			icon = i;
		}
		protected Object getValue() { return value; }
		protected void setValue(Object o) { value = o; }
		protected Image getIcon() { return icon; }
		protected void setIcon(Image i) { icon = i; }
	}


	public int append(String s, Image i) {
		return addItem(s, i);
	}


	public void delete(int i) {
		items.removeElementAt(i);
		if (items.size() == 0) {
			selectedIndex = -1;
		} else if (selectedIndex > 0 && i <= selectedIndex) {
			selectedIndex--;
		} 
	}


	public Image getImage(int i) {
		return ((Entry)items.elementAt(i)).getIcon();
	}


	public int getSelectedFlags(boolean[] selectedArray) {
		return -1;
	}


	public int getSelectedIndex() {
		return selectedIndex;
	}


	public String getString(int i) {
		return getValue(i).toString();
	}


	public void insert(int i, String s, Image image) {
		insertItem(i, s, image);
	}


	public boolean isSelected(int i) {
		if (i == selectedIndex) return true;
		return false;
	}


	public void set(int i, String s, Image image) {
		setItem(i, s, image);
	}


	public void setSelectedFlags(boolean[] selectedArray) {
	}


	public void deleteAll() {
		clear();
	}


	public int getFitPolicy() {
		return Choice.TEXT_WRAP_DEFAULT;
	}


	public void setFitPolicy(int fitPolicy) {
	}


	public Font getFont(int elementNum) {
		return Font.getDefaultFont();
	}


	public void setFont(int elementNum, Font font) {
	}


	/**
	 * Only a true flag with an index inside the list changes the selection. A false flag never
	 * clears it.
	 */
	public void setSelectedIndex(int i, boolean b) {
		if (b && i > -1 && i < items.size()) {
			selectedIndex = i;
		}
	}


	public int size() {
		return items.size();
	}
	
	/**
	 * Appends an <code>Object</code> to the <code>ChoiceList</code>
	 * The new element is selected automatically if it is the only element in the list.
	 * 
	 * @return int the resulting zero-based index of the item
	 */
	public int addItem(Object o, Image i) {
		items.addElement(new Entry(o, i));
		/* Select new item first added to the container */
		if (items.size() == 1) {
			selectedIndex = 0;
		}
		return items.size() - 1;
	}
	
	/**
	 * Returns a value associated with the given index.
	 * Throws <code>IndexOutOfBoundsException</code> if the index is out of 
	 * range.
	 */
	public Object getValue(int index) {
		return ((Entry)items.elementAt(index)).getValue();
	}

	/**
	 * Inserts a <code>Object</code> into the <code>ChoiceList</code>
	 * at the location specified by index. 
	 * Throws IndexOutOfBoundsException if index is out of range.
	 * 
	 * @param index the zero-based index into the list.
	 * @param o the <code>Object</code> to add to the list.
	 * @param i image associated with the Object
	 */
	public void insertItem(int index, Object o, Image i){
		items.insertElementAt(new Entry(o, i), index);
		if (items.size() == 1) {
			selectedIndex = 0;
		} else if (index <= selectedIndex) {
			selectedIndex++;
		}
	}

	/**
	 * Sets an element from the <code>ChoiceList</code>.
	 * 
	 * @param index the zero-based index into the list
	 * @param o the <code>Object</code> to be placed in the list
	 * @param i <code>Image</code> to be set along with the <code>Object</code>
	 * @throws IndexOutOfBoundsException if index is invalid
	 */
	public void setItem(int index, Object o, Image i){
		((Entry)items.elementAt(index)).setValue(o);
		((Entry)items.elementAt(index)).setIcon(i);
	}
	
	/**
	 * Returns the currently selected <code>Object</code> in the <code>ChoiceList</code>.
	 * Throws <code>IndexOutOfBoundsException</code> if no element is selected.
	 * 
	 * @return Object the selected object in the list.
	 */
	public Object getSelectedValue(){
		return getValue(getSelectedIndex());
	}

	/**
	 * Removes all items equal to the <code>Object</code> o
	 * from this <code>ChoiceList</code>. 
	 * 
	 * @param o - the <code>Object</code> to be removed.
	 */
	public void removeValue(Object o){
		for(int i = 0; i < items.size(); i++) {
			if (((Entry)items.elementAt(i)).getValue().equals(o)) {
				delete(i);
				// Steps back so the entry shifted into slot i is also checked.
				i--;
			}
		}
	}

   /**
	* Returns int array of indeces where <code>Object</code> o is located in the List.
	* Returns array with zero length if no match is found.
	* 
	* @param o - the <code>Object</code> to find for
	* @return int array indeces of a found <code>Object</code>
	*/
   public int[] indicesOf(Object o){
	// Sized for the case where every entry matches, then trimmed to the match count.
	int[] occurrences = new int[items.size()];
	int count = 0;
	for (int i = 0; i < items.size(); i++) {
		if (((Entry)items.elementAt(i)).getValue().equals(o)) {
			occurrences[count] = i;
			count++;
		}
	}
	int[] indices = new int[count];
	System.arraycopy(occurrences, 0, indices, 0, count);
	return indices;
   }	
}
