import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite of a resource pack: its frames, palettes and animations; it also draws text as a font.
 * The art is missing: every frame is a blank (transparent) placeholder, and text is drawn with the
 * MIDP system font in the colour of the current palette.
 */
public final class Sprite {
	// size of the last measured string
	public static int textWidth;
	public static int textHeight;
	// false when the wrapped text must be broken into lines again
	public static boolean textScrolling;
	static String wrappedText;
	static Font wrappedFont;
	static int wrappedWidth;
	static Vector wrappedLines = new Vector();

	public Image image;
	public Image[] frame;
	int[] palette;
	int paletteIndex;
	Font font;
	short[][] animations;
	// animation instances: the animation each plays, its step, and whether it loops
	int[] instanceAnim = new int[5];
	int[] instanceStep = new int[5];
	boolean[] instanceLoop = new boolean[5];

	/**
	 * Reads a pack entry: frame count (short), font size (byte), palette colours (byte count, ints),
	 * animations (byte count, then for each a byte length and that many frame numbers as shorts).
	 */
	public Sprite(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		// The frame count is a signed short. The counts below are signed bytes, so at most 127,
		// and a negative count makes the array allocation throw NegativeArraySizeException.
		frame = new Image[in.readShort()];
		// Font.getFont accepts only SIZE_SMALL, SIZE_MEDIUM or SIZE_LARGE and throws
		// IllegalArgumentException for any other size byte.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, in.readByte());
		palette = new int[in.readByte()];
		for (int i = 0; i < palette.length; i++) {
			palette[i] = in.readInt();
		}
		animations = new short[in.readByte()][];
		for (int i = 0; i < animations.length; i++) {
			animations[i] = new short[in.readByte()];
			for (int j = 0; j < animations[i].length; j++) {
				animations[i][j] = in.readShort();
			}
		}
		// One 1 x 1 image whose only pixel is 0, fully transparent with alpha processing on; every
		// frame slot refers to this same object.
		image = Image.createRGBImage(new int[1], 1, 1, true);
		for (int i = 0; i < frame.length; i++) {
			frame[i] = image;
		}
	}

	/**
	 * Selects the palette entry drawText colours text with; an out-of-range index throws only when
	 * text is next drawn.
	 */
	public final void setFrame(int p_palette) {
		paletteIndex = p_palette;
	}

	/**
	 * flags, hx and hy have no effect here; the frame's top-left corner goes at (x, y).
	 */
	public final void drawFrame(Graphics g, int p_frame, int x, int y, int flags, int hx, int hy) {
		g.drawImage(frame[p_frame], x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void measureText(String s) {
		textWidth = font.stringWidth(s);
		textHeight = font.getHeight();
	}

	public final void drawText(Graphics g, String s, int x, int y, int anchor) {
		measureText(s);
		// RIGHT is tested before HCENTER: callers pass 9 for right-aligned numbers
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= textWidth;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= textWidth >> 1;
		}
		// BOTTOM is tested before VCENTER in the same way; text 12 px high anchored at y = 50
		// starts at 38 for BOTTOM, 44 for VCENTER.
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= textHeight;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= textHeight >> 1;
		}
		// a bitmap font leaves the caller's colour as it was
		int color = g.getColor();
		g.setFont(font);
		g.setColor(palette[paletteIndex]);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
	}

	public final void drawNumber(Graphics g, int n, int x, int y, int anchor) {
		drawText(g, String.valueOf(n), x, y, anchor);
	}

	/**
	 * Draws the text broken into lines of at most w pixels inside the w x h box centred on (cx, cy),
	 * scrolled up by scroll pixels when it is taller than the box. Returns the height still hidden below
	 * the box, 0 when everything has been shown.
	 */
	public final int drawWrapped(Graphics g, String s, int cx, int cy, int w, int h, int scroll, boolean clip) {
		// Cached lines are reused only while textScrolling is true and s is the same String object
		// (compared by reference) with the same font and width; an equal but distinct string is
		// broken again.
		if (!textScrolling || s != wrappedText || font != wrappedFont || w != wrappedWidth) {
			wrappedLines.removeAllElements();
			int lineStart = 0;
			int lastSpace = -1;
			// lines break at the width, and always at '|'
			for (int i = 0; i <= s.length(); i++) {
				if (i == s.length() || s.charAt(i) == ' ' || s.charAt(i) == '|') {
					// At each word end, a line wider than w that holds an earlier space is cut
					// there. This allows one cut per word end, so a single word wider than w stays
					// whole on its own line.
					if (lastSpace >= lineStart && font.substringWidth(s, lineStart, i - lineStart) > w) {
						wrappedLines.addElement(s.substring(lineStart, lastSpace));
						lineStart = lastSpace + 1;
					}
					lastSpace = i;
					if (i < s.length() && s.charAt(i) == '|') {
						wrappedLines.addElement(s.substring(lineStart, i));
						lineStart = i + 1;
					}
				}
			}
			// The remainder is always added, so an empty string gives one empty line and a
			// trailing '|' gives an empty last line.
			wrappedLines.addElement(s.substring(lineStart));
			wrappedText = s;
			wrappedFont = font;
			wrappedWidth = w;
			textScrolling = true;
		}
		int lineHeight = font.getHeight();
		int total = wrappedLines.size() * lineHeight;
		// Text that fits is centred on cy, and taller text starts at the box top moved up by
		// scroll. For 5 lines of 12 px with h = 40, total is 60 and top is cy - 20 - scroll. 20 -
		// scroll is returned, negative once scroll passes 20.
		int top = total <= h ? cy - (total >> 1) : cy - (h >> 1) - scroll;
		if (clip) {
			g.setClip(cx - (w >> 1), cy - (h >> 1), w, h);
		}
		for (int i = 0; i < wrappedLines.size(); i++) {
			// Each line goes through drawText, so afterwards textWidth and textHeight describe the
			// last line.
			drawText(g, (String) wrappedLines.elementAt(i), cx, top + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
		}
		// This clip is set even when clip is false, replacing any clip the caller had.
		g.setClip(0, 0, 130, 130);
		return total <= h ? 0 : total - h - scroll;
	}

	/** Starts animation anim in instance i. */
	public final void startAnimation(int i, int anim, boolean loop) {
		instanceAnim[i] = anim;
		instanceStep[i] = 0;
		instanceLoop[i] = loop;
	}

	/** Draws the current frame of instance i and moves the instance on to its next frame. */
	public final void drawAnimation(Graphics g, int i, int x, int y, int flags, int hx, int hy) {
		short[] anim = animations[instanceAnim[i]];
		drawFrame(g, anim[instanceStep[i]], x, y, flags, hx, hy);
		// A non-looping animation then holds its last frame: 3 frames show steps 0, 1, 2, 2, ...
		if (++instanceStep[i] >= anim.length) {
			instanceStep[i] = instanceLoop[i] ? 0 : anim.length - 1;
		}
	}

	public final void startAnimation(int anim, boolean loop) {
		startAnimation(0, anim, loop);
	}

	public final void drawAnimation(Graphics g, int x, int y, int flags, int hx, int hy) {
		drawAnimation(g, 0, x, y, flags, hx, hy);
	}
}
