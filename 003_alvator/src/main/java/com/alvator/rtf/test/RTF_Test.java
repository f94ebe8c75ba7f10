/*
 * Writes a one-page RTF file "test1.rtf" in the working directory. It has a font table, a colour
 * table, document info and a text block of three lines. The tables are written first because the
 * text block refers to the indexes they hand back.
 */
package com.alvator.rtf.test;

import com.alvator.rtf.ColorTable;
import com.alvator.rtf.FontTable;
import com.alvator.rtf.InfoGroup;
import com.alvator.rtf.RTF;
import com.alvator.rtf.TextBlock;

import java.awt.Color;
import java.io.FileWriter;
import java.io.IOException;

public class RTF_Test {

	public static void main(String... args) throws Exception {
		testRTF();
	}

	public static void testRTF() throws IOException {
		FileWriter w = new FileWriter("test1.rtf");
		RTF rtf = new RTF(w);

		FontTable f = new FontTable();
		// addFont returns the index under which the font is listed; that index, not the name, is
		// what setFont takes later.
		int times = f.addFont("Times");
		rtf.write(f);

		ColorTable c = new ColorTable();
		// Like addFont, addColor returns an index, which setFontColor uses.
		int cyan = c.addColor(Color.CYAN);
		rtf.write(c);

		InfoGroup metadata = new InfoGroup();
		metadata.setTitle("Alex's Sample");
		metadata.setAuthor("Elixir Report");
		rtf.write(metadata);

		TextBlock tb = new TextBlock();
		tb.setFont(times, 0, 12);
		tb.setFontColor(cyan);
		tb.setBounds(200, 200, 2000, 1000);
		tb.addLine("Hello World");
		tb.addLine("Hello");
		tb.addLine("again");
		rtf.write(tb);

		rtf.close();
		// The writer is opened by this method, so this method also closes it, after the RTF is
		// closed.
		w.close();
	}
}
