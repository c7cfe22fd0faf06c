/*
 * Wraps one style and size of the system font. drawString sets the font on the Graphics and draws,
 * with an optional four-way outline. drawWrapped splits text at spaces with wrap and draws the
 * lines one font height apart. getLineCount uses the same wrap, so measured and drawn lines agree.
 */
package gfx;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawn with the device's system font in one style, with optional word wrapping.
 */
public final class Font {

	private final int size;
	private javax.microedition.lcdui.Font font;
	/** The outline drawn round each letter; -1 draws none. */
	private int color = -1;

	public Font(int style, int size) {
		this.size = size;
		setStyle(style);
	}

	public void setStyle(int style) {
		// Keeps the size given to the constructor and changes only the style.
		font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Draws the text in the Graphics colour, outlined in the font's colour once one is set. An anchor
	 * of 0 means top-left, like Graphics.TOP | Graphics.LEFT.
	 */
	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(font);
		if (anchor == 0) {
			anchor = Graphics.TOP | Graphics.LEFT;
		}
		if (color != -1) {
			// The outline goes first, in the outline colour at four one-pixel offsets. The
			// Graphics colour is then restored, so the text drawn on top keeps the caller's
			// colour.
			int fill = g.getColor();
			g.setColor(color);
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.setColor(fill);
		}
		g.drawString(text, x, y, anchor);
	}

	public int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public int charWidth(char c) {
		return font.charWidth(c);
	}

	public int getHeight() {
		return font.getHeight();
	}

	/** The number of lines the text takes when wrapped at word breaks to the width. */
	public int getLineCount(String text, int width, int height) {
		// Counts the lines of wrap, so an empty text still counts as one line.
		return wrap(text, width).length;
	}

	/** Draws the text wrapped to the width, one line under the other from y. */
	public void drawWrapped(Graphics g, String text, int x, int y, int width, int height, int anchor) {
		String[] lines = wrap(text, width);
		for (int i = 0; i < lines.length; i++) {
			// Each line steps down by one font height, with the same x and anchor.
			drawString(g, lines[i], x, y + i * getHeight(), anchor);
		}
	}

	private String[] wrap(String text, int width) {
		java.util.Vector lines = new java.util.Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			// Splits at single spaces; two spaces in a row give an empty word, which keeps a
			// double space in the line.
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			start = end + 1;
			String longer = line.length() == 0 ? word : line + " " + word;
			// A word moves to a new line only when the current line is not empty. So a single word
			// wider than the width still gets a line to itself, neither split nor dropped.
			if (line.length() > 0 && font.stringWidth(longer) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = longer;
			}
		}
		// The line in progress is added at the end, even when it is empty.
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
