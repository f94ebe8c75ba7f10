/*
 * Writes a three-page RTF file of polylines, one page for each style "Solid", "Dashes" and "Dots",
 * to check how RTFPolyline draws single segments and bends at two widths. The constructor opens
 * the file, draws each page, inserts page breaks between them and closes the RTF.
 */
package com.alvator.rtf.test;

import com.alvator.rtf.RTF;
import com.alvator.rtf.RTFPolyline;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class RTFPolyLine_Test {

	public static void main(final String[] args) throws IOException {
		new RTFPolyLine_Test();
	}

	private RTF m_RTF;

	public RTFPolyLine_Test() throws IOException {
		File f = new File("Tests/ER2/RTFRenderer/RTFPolyLine.rtf");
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
		RTFPolyline line1 = new RTFPolyline();
		// setPoints takes x values and y values as parallel arrays; here the points are (200, 200)
		// and (2200, 200), a single horizontal segment.
		line1.setPoints(new int[] { 200, 2200 }, new int[] { 200, 200 });
		line1.setLineColor(Color.BLUE);
		line1.setLineStyle(style);
		line1.setLineWidth(20);
		m_RTF.write(line1);

		RTFPolyline line2 = new RTFPolyline();
		// Three points, (200, 600), (2200, 600) and (2200, 1200), form a right-angle bend drawn as
		// one shape rather than two lines.
		line2.setPoints(new int[] { 200, 2200, 2200 }, new int[] { 600, 600, 1200 });
		line2.setLineColor(Color.RED);
		line2.setLineStyle(style);
		line2.setLineWidth(20);
		m_RTF.write(line2);

		RTFPolyline line3 = new RTFPolyline();
		line3.setPoints(new int[] { 200, 2200, 2200 }, new int[] { 2000, 2000, 2600 });
		line3.setLineColor(Color.RED);
		line3.setLineStyle(style);
		line3.setLineWidth(80);
		m_RTF.write(line3);
	}
}
