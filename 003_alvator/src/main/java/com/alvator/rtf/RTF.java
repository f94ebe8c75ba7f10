/*
 * Wraps a Writer in an RTFWriter and writes chunks to it one at a time, each followed by a
 * newline. GlintRTF.writeTo drives it, calling newPage between pages and close at the end.
 */
package com.alvator.rtf;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/*
 * Writes RTF chunks to a writer.
 */
public class RTF 
{   
   public RTF(Writer w) throws IOException
   {
      m_Out = new RTFWriter(w);
   }
   
   public void write(RTFChunk chunk) throws IOException
   {
      chunk.write(m_Out);
      m_Out.newline();
   }
   
   /**
    * Chunks are written in list order.
    */
   public void write(List<RTFChunk> chunks) throws IOException
   {
      for (Iterator it = chunks.iterator(); it.hasNext();)
      {
         RTFChunk chunk = (RTFChunk) it.next();
         write(chunk);
      }
   }
   
   public void newPage() throws IOException
   {
      m_Out.newPage();
   }
   
   public void close() throws IOException
   {
      m_Out.close();
   }
   
   private RTFWriter m_Out;
}
