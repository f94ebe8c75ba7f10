/*
 * Pass-through stage for a chain of IGlint targets: every call is forwarded unchanged to the next
 * IGlint, and any returned value comes back from it. A subclass overrides only the calls it wants
 * to alter and can call the same method on super to hand the rest on. The filter holds no state
 * besides the next-stage reference, so ids, origin, page size, URL and clip state all live further
 * down the chain. The only call it changes is offsetOrigin, which drops a zero offset.
 */
package com.alvator.glint;

public class GlintFilter implements IGlint {
	// -------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------
	private IGlint m_Next;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------
	protected GlintFilter() {}
	
	/**
	 * Sets the stage every call is forwarded to; with the protected no-argument constructor,
	 * setNext must be called before any other method, since each one dereferences m_Next.
	 */
	public GlintFilter(IGlint next) { m_Next = next; }

	// -------------------------------------------------------------------------
	// Accessors
	// -------------------------------------------------------------------------
	public IGlint getNext() { return m_Next; }

	/**
	 * Replaces the next stage; ids returned before the switch came from the old stage.
	 */
	public void setNext(IGlint next) { m_Next = next; }

	// -------------------------------------------------------------------------
	// Document methods
	// -------------------------------------------------------------------------
	public void init(int width, int height, int orientation) {
		// Passes the page size and orientation straight through. The filter keeps no copy, so
		// getWidth and getHeight always ask the next stage.
		m_Next.init(width, height, orientation);
	}

	// -------------------------------------------------------------------------
	// Definition methods
	// -------------------------------------------------------------------------
	public IGlint.FontId defineFont(Font font) {
		// The returned id is whatever the next stage issues; this filter keeps no table of its
		// own, so the get lookups also go to the next stage.
		return m_Next.defineFont(font);
	}

	public IGlint.ColorId defineColor(Color color) {
		return m_Next.defineColor(color);
	}

	public IGlint.ImageId defineImage(Image image) {
		return m_Next.defineImage(image);
	}

	public IGlint.PenId definePen(Pen pen) {
		return m_Next.definePen(pen);
	}

	/**
	 * defineString returns an id first and setString fills it in later, both handled by the next
	 * stage.
	 */
	public IGlint.StringId defineString() {
		return m_Next.defineString();
	}

	public void setString(IGlint.StringId stringId, String s) {
		m_Next.setString(stringId, s);
	}

	// -------------------------------------------------------------------------
	// Retrieval methods
	// -------------------------------------------------------------------------
	public Font getFont(IGlint.FontId fontId) { return m_Next.getFont(fontId); }

	/**
	 * Like getFont, these resolve ids against the next stage.
	 */
	public Color getColor(IGlint.ColorId colorId) { return m_Next.getColor(colorId); }

	public Image getImage(IGlint.ImageId imageId) { return m_Next.getImage(imageId); }

	public Pen getPen(IGlint.PenId penId) { return m_Next.getPen(penId); }
	
	public String getString(IGlint.StringId stringId) { return m_Next.getString(stringId); }

	// -------------------------------------------------------------------------
	// Property methods
	// -------------------------------------------------------------------------
	public int getWidth() { return m_Next.getWidth(); }
	
	public int getHeight() { return m_Next.getHeight(); }

	public int getOrientation() { return m_Next.getOrientation(); }

	/**
	 * A call with dx and dy both 0 is dropped: offsetOrigin(0, 0) reaches nothing, while
	 * offsetOrigin(5, 0) is forwarded whole.
	 */
	public void offsetOrigin(int dx, int dy) {
		if ((dx != 0) || (dy != 0)) m_Next.offsetOrigin(dx, dy);
	}

	/**
	 * Unlike offsetOrigin, setOrigin is always forwarded, even to the current origin.
	 */
	public void setOrigin(int x, int y) { m_Next.setOrigin(x, y); }

	public int getOriginX() { return m_Next.getOriginX(); }
	
	public int getOriginY() { return m_Next.getOriginY(); }

	/**
	 * URL and tooltip, and their reset, are forwarded; any pairing of setURL with resetURL is kept
	 * by the next stage.
	 */
	public void setURL(String url, String tooltip) {
		m_Next.setURL(url, tooltip);
	}

	public void resetURL() {
		m_Next.resetURL();
	}
	
	// -------------------------------------------------------------------------
	// Drawing methods
	// -------------------------------------------------------------------------
	public void drawLine(IGlint.PenId penId, int x1, int y1, int x2, int y2) {
		m_Next.drawLine(penId, x1, y1, x2, y2);
	}
	
	/**
	 * Coordinate arrays are passed by reference, not copied, so the next stage sees the caller's
	 * arrays.
	 */
	public void drawPolyline(IGlint.PenId penId, int[] x, int[] y) {
		m_Next.drawPolyline(penId, x, y);
	}

	public void drawRect(IGlint.PenId penId, IGlint.ColorId colorId, int x,
			int y, int width, int height) {
		m_Next.drawRect(penId, colorId, x, y, width, height);
	}

	/**
	 * The sides mask is passed through unchanged; the next stage decides which sides to draw.
	 */
	public void drawCellRect(IGlint.PenId penId, IGlint.ColorId colorId, int x,
			int y, int width, int height, int sides) {
		m_Next.drawCellRect(penId, colorId, x, y, width, height, sides);
	}

	public void drawRoundRect(IGlint.PenId penId, IGlint.ColorId colorId, int x,
			int y, int width, int height, int arcWidth, int arcHeight) {
		m_Next.drawRoundRect(penId, colorId, x, y, width, height, arcWidth, arcHeight);
	}

	public void drawRoundCellRect(IGlint.PenId penId, IGlint.ColorId colorId, int x,
			int y, int width, int height, int arcWidth, int arcHeight,
			int sides) {
		m_Next.drawRoundCellRect(penId, colorId, x, y, width, height, arcWidth, arcHeight, sides);
	}

	public void drawEllipse(IGlint.PenId penId, IGlint.ColorId colorId, int x,
			int y, int width, int height) {
		m_Next.drawEllipse(penId, colorId, x, y, width, height);
	}

	public void drawPolygon(IGlint.PenId penId, IGlint.ColorId colorId, int[] x, int[] y) {
		m_Next.drawPolygon(penId, colorId, x, y);
	}
	
	public void drawImage(IGlint.ImageId imageId, int x, int y) {
		m_Next.drawImage(imageId, x, y);
	}

	public void drawScaledImage(IGlint.ImageId imageId, int x, int y, int width,
			int height) {
		m_Next.drawScaledImage(imageId, x, y, width, height);
	}

	public void drawSubImage(IGlint.ImageId imageId, int dx, int dy,
			int sx, int sy, int sw, int sh) {
		m_Next.drawSubImage(imageId, dx, dy, sx, sy, sw, sh);
	}

	public void drawScaledSubImage(IGlint.ImageId imageId, int dx, int dy, int dw, int dh,
			int sx, int sy, int sw, int sh) {
		m_Next.drawScaledSubImage(imageId, dx, dy, dw, dh, sx, sy, sw, sh);
	}

	public void drawText(IGlint.FontId fontId, IGlint.ColorId colorId, int x,
			int y, int align, String s) {
		m_Next.drawText(fontId, colorId, x, y, align, s);
	}

	public void drawJustifiedText(IGlint.FontId fontId, IGlint.ColorId colorId, int x,
			int y, int width, String s) {
		m_Next.drawJustifiedText(fontId, colorId, x, y, width, s);
	}
	
	public void drawRotatedText(IGlint.FontId fontId, IGlint.ColorId colorId, int x,
			int y, int align, int angle, String s) {
		m_Next.drawRotatedText(fontId, colorId, x, y, align, angle, s);
	}

	public void drawRotatedJustifiedText(IGlint.FontId fontId, IGlint.ColorId colorId, int x,
			int y, int width, int angle, String s) {
		m_Next.drawRotatedJustifiedText(fontId, colorId, x, y, width, angle, s);
	}

	/**
	 * The RTF text is handed on unparsed; this filter does not read it.
	 */
	public void drawRTF(int x, int y, int width, int height, String rtf) {
		m_Next.drawRTF(x, y, width, height, rtf);
	}
	
	/**
	 * Both pushClip forms forward to the matching method of the next stage; popClip holds no stack
	 * here, so balancing pushes and pops is left to the caller and the next stage.
	 */
	public void pushClip(int x, int y, int width, int height) {
		m_Next.pushClip(x, y, width, height);
	}

	public void pushClip(int x, int y, int width, int height, int arcWidth, int arcHeight, int sides) {
		m_Next.pushClip(x, y, width, height, arcWidth, arcHeight, sides);
	}

	public void popClip() {
		m_Next.popClip();
	}

	/**
	 * flush is forwarded like the rest; the filter buffers nothing of its own.
	 */
	public void flush() { m_Next.flush(); }
}
