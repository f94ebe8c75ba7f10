package com.alvator.glint.splitter;

import com.alvator.glint.EyeReader;
import com.alvator.glint.EyeWriter;
import com.alvator.glint.IEye;
import com.alvator.util.TOC;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility for splitting glints apart.
 */
public final class GlintSplitter {
  /**
   * Started from the command line.
   */
  public static void main(String[] args) throws Exception {
    // Process the command line args
    if (args.length < 1) {
      // Any argument, even a lone option, gets past this check; only an empty command line exits
      // with status -1.
      System.err.println("Usage: GlintSplitter -level # -out dir in1.glint in2.glint ...");
      System.err.println("level defaults to 1 and outdir defaults to the current directory");
      System.exit(-1);
    }

    int level = 1;
    File outdir = new File(".");
    List inFiles = new ArrayList();

    for (int i = 0; i < args.length; ++i) {
      if ("-level".equals(args[i])) {
        // The option's value is the next argument, so a trailing "-level" or "-out" with nothing
        // after it throws ArrayIndexOutOfBoundsException.
        i++;
        // A value that is not a number throws NumberFormatException before any file is split.
        level = Integer.parseInt(args[i]);
      } else if ("-out".equals(args[i])) {
        i++;
        outdir = new File(args[i]);
      } else if (args[i].startsWith("-")) {
        // Unknown options are reported but do not stop the run.
        System.err.println("Unknown option: " + args[i]);
      } else {
        inFiles.add(new File(args[i]));
      }
    }

    Iterator iter = inFiles.iterator();
    if (iter.hasNext()) {
      while (iter.hasNext()) {
        File inFile = (File) iter.next();
        System.out.println("Splitting " + inFile.getName());
        // Files are split one at a time; an IOException on one stops all the files after it.
        splitToDir(inFile, level, outdir);
      }
      System.out.println("Done");
    } else {
      System.out.println("No glints specified");
    }
  }

  private GlintSplitter() {
    // Not instantiable
  }

  /**
   * Callback for getting an output stream when splitting.
   */
  public interface Callback {
    /** Given the toc, return an output stream to write the
     * given pages, or null to not write the part. The stream
     * will be closed after writing the file.
     */
    OutputStream getOutputStream(TOC toc) throws IOException;
  }

  /**
   * Given an eye and a callback, split the eye.
   */
  public static void split(IEye eye, int level, Callback cb) throws IOException {
    // Each TOC at the given depth starts one output part; a part runs until the next part's first
    // page.
    TOC[] ranges = getRanges(eye.getTick(), level);
    for(int i = 0; i < ranges.length; ++i) {
      // Determine which pages
      OutputStream out = cb.getOutputStream(ranges[i]);
      if (out != null) {
        // Last part: run past the final page, e.g. 10 pages gives nextPage 11, so page 10 is
        // written.
        int nextPage = eye.getPageCount()+1;
        if (i < ranges.length - 1) {
          nextPage = ranges[i+1].getPageNo();
        }
        // Write the out file
        try {
          write(eye, ranges[i], nextPage, out);
        } finally {
          // The callback's stream is closed here, as the Callback contract promises; a null stream
          // skips the part.
          out.close();
        }
      }
    }
  }

  /**
   * Given an input file, split the eye and write to the given output directory.
   */
  public static void splitToDir(File inFile, int level, File outDir) throws IOException {
    IEye eye = getEye(inFile);
    TOC[] ranges = getRanges(eye.getTick(), level);
    for(int i = 0; i < ranges.length; ++i) {
      File f = new File(outDir, getFilename(inFile, ranges[i]));
      // Titles come from the document, so a title holding "../" or an absolute path could point
      // outside outDir; such a part is refused.
      if (!isInside(outDir, f)) {
        throw new IOException("Output file outside of " + outDir + ": " + f);
      }
      // Titles may hold separators, which safe() turns into subdirectories, so parent directories
      // are created first.
      f.getParentFile().mkdirs();
      // The stream is closed even if write throws.
      FileOutputStream out = new FileOutputStream(f);

      // Determine which pages
      int nextPage = eye.getPageCount()+1;
      if (i < ranges.length - 1) {
        nextPage = ranges[i+1].getPageNo();
      }
      // Write the out file
      try {
        write(eye, ranges[i], nextPage, out);
      } finally {
        out.close();
      }
    }
  }

  /**
   * Given an input file, split the eye and write to the given zip file.
   */
  public static void splitToZip(File inFile, int level, OutputStream outZip) throws IOException {
    IEye eye = getEye(inFile);
    TOC[] ranges = getRanges(eye.getTick(), level);
    ZipOutputStream zout = new ZipOutputStream(outZip);
    for(int i = 0; i < ranges.length; ++i) {
      // Zip entry names always use '/', whatever the platform separator is.
      String fname = getFilename(inFile, ranges[i]).replace('\\', '/');
      // Absolute names, drive letters and ".." segments are refused so that entries stay relative.
      if (!isRelativeEntry(fname)) {
        throw new IOException("Invalid zip entry name: " + fname);
      }
      ZipEntry e = new ZipEntry(fname);
      zout.putNextEntry(e);

      // Determine which pages
      int nextPage = eye.getPageCount()+1;
      if (i < ranges.length - 1) {
        nextPage = ranges[i+1].getPageNo();
      }
      // Write the out file
      write(eye, ranges[i], nextPage, zout);
      zout.closeEntry();
    }
    // Only flushed, not closed: the caller owns outZip, and the zip is left unfinished for the
    // caller to close.
    zout.flush();
  }

  private static IEye getEye(File inFile) throws IOException {
    // Get the eye to read
    FileInputStream fin = new FileInputStream(inFile);
    try {
      // The stream is closed on return, so EyeReader must have read everything it needs inside its
      // constructor.
      return new EyeReader(fin);
    } finally {
      fin.close();
    }
  }

  /**
   * Canonical paths resolve "..", links and case; the trailing separator stops "/out" from
   * matching "/outside/x".
   */
  private static boolean isInside(File base, File f) throws IOException {
    String basePath = base.getCanonicalPath();
    String path = f.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return path.startsWith(prefix);
  }

  private static boolean isRelativeEntry(String name) {
    // A ':' is refused anywhere, which also rules out drive letters such as "C:".
    if (name.startsWith("/") || name.indexOf(':') >= 0) {
      return false;
    }
    String[] parts = name.split("/");
    for (int i = 0; i < parts.length; ++i) {
      if ("..".equals(parts[i])) {
        return false;
      }
    }
    return true;
  }

  private static String getFilename(File inFile, TOC range) {
    String path = inFile.getName();
    // Removes the 6-character ".glint" suffix: "report.glint" with title "Intro" gives
    // "report-Intro.glint".
    if (path.endsWith(".glint")) {
      path = path.substring(0, path.length() - 6);
    }
    return path + "-" + safe(range.getTitle()) + ".glint";
  }

  private static String safe(String s) {
    // Replace ':' and ';', and convert separators to the platform's
    String ssafe = s.replace(':', '_').replace(';', '_');
    if (File.separatorChar != '/') {
      ssafe = ssafe.replace('/', File.separatorChar);
    }
    if (File.separatorChar != '\\') {
      ssafe = ssafe.replace('\\', File.separatorChar);
    }
    return ssafe;
  }

  private static void write(IEye eye, TOC toc, int nextPage, OutputStream out) throws IOException {
    EyeWriter w = new EyeWriter(toc.getTitle(), out, true);
    Dimension size = new Dimension(eye.getWidth(), eye.getHeight());
    w.setSize(size);
    // Every part gets the resources of page 0 of the source, so fonts and images it shares are
    // carried over.
    w.setResources(eye.getResources(0));
    // Pages are 1-based; the range covers [toc page, nextPage).
    for (int p = toc.getPageNo(); p < nextPage; ++p) {
      w.addGlint(eye.getPage(p));
    }
    w.close();
  }

  private static TOC[] getRanges(TOC toc, int level) {
    List ranges = new ArrayList();
    buildTOCs(toc, level, ranges);

    TOC[] arr = new TOC[ranges.size()];
    ranges.toArray(arr);
    return arr;
  }

  /**
   * Collect the toc entries. If depth is zero, we are at the correct
   * depth so add the toc to the list; otherwise, look at children.
   */
  private static void buildTOCs(TOC toc, int depth, List out) {
    // Level 0 gives only the root TOC (the whole document); level 1 gives its children, and so on.
    // Branches shallower than the level add nothing.
    if (depth == 0) {
        out.add(toc);
    } else {
        depth--;
        Iterator iter = toc.getChildIterator();
        while(iter.hasNext()) {
          buildTOCs((TOC) iter.next(), depth, out);
        }
    }
  }
}
