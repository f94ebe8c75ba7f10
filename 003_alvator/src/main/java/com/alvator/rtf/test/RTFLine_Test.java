/*
 * Writes a three-page RTF file of straight lines, one page for each style name "Solid", "Dashes"
 * and "Dots", so RTFLine's widths, colours and corners can be checked by eye. The constructor does
 * all the work: it opens the file, draws one page per style, starts a new page between them and
 * closes the RTF at the end.
 */
package com.alvator.rtf.test;

import com.alvator.rtf.RTF;
import com.alvator.rtf.RTFLine;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class RTFLine_Test {

	public static void main(final String[] args) throws IOException {
		new RTFLine_Test();
	}

	private RTF m_RTF;

	public RTFLine_Test() throws IOException {
		File f = new File("Tests/ER2/RTFRenderer/RTFLine.rtf");
		// Creates the folder tree first, because FileWriter fails when the parent directory is
		// missing.
		f.getParentFile().mkdirs();
		m_RTF = new RTF(new FileWriter(f));
		test("Solid");
		m_RTF.newPage();
		test("Dashes");
		m_RTF.newPage();
		test("Dots");
		m_RTF.close();
	}

	private void test(String style) throws IOException {
		RTFLine line1 = new RTFLine();
		line1.setEnds(200, 200, 2200, 200);
		line1.setLineColor(Color.BLUE);
		line1.setLineStyle(style);
		line1.setLineWidth(20);
		m_RTF.write(line1);

		RTFLine line2 = new RTFLine();
		line2.setEnds(200, 600, 2200, 600);
		line2.setLineColor(Color.RED);
		line2.setLineStyle(style);
		line2.setLineWidth(20);
		m_RTF.write(line2);

		RTFLine line2b = new RTFLine();
		// Starts at the end point of line2 (2200, 600), so the join of two separately written
		// lines shows up as a corner.
		line2b.setEnds(2200, 600, 2200, 1600);
		line2b.setLineColor(Color.RED);
		line2b.setLineStyle(style);
		line2b.setLineWidth(20);
		m_RTF.write(line2b);

		RTFLine line3 = new RTFLine();
		line3.setEnds(200, 2000, 2200, 2000);
		line3.setLineColor(Color.BLUE);
		line3.setLineStyle(style);
		line3.setLineWidth(80);
		m_RTF.write(line3);

		RTFLine line4 = new RTFLine();
		line4.setEnds(200, 3000, 2200, 3000);
		line4.setLineColor(Color.RED);
		line4.setLineStyle(style);
		line4.setLineWidth(80);
		m_RTF.write(line4);

		RTFLine line4b = new RTFLine();
		line4b.setEnds(2200, 3000, 2200, 3600);
		line4b.setLineColor(Color.RED);
		line4b.setLineStyle(style);
		line4b.setLineWidth(80);
		m_RTF.write(line4b);

		int startY = 4000;

		// Nine lines with widths 20, 40, … 180; each y is startY + i * 20, so they are 400 apart,
		// from 4400 for i = 20 to 7600 for i = 180.
		for (int i = 20; i < 200; i += 20) {
			RTFLine line5 = new RTFLine();
			line5.setEnds(600, (startY + (i * 20)), 2800, (startY + (i * 20)));
			line5.setLineColor(Color.BLUE);
			line5.setLineStyle(style);
			line5.setLineWidth(i);
			m_RTF.write(line5);
		}
	}
}
