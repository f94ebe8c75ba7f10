package com.alvator.rtf;

import java.io.IOException;

/*
 * Abstract chunk.
 *
 */
public abstract class RTFChunk
{
   /**
    * Subclasses that hold resources override this; GlintRTF.dispose calls it on every page.
    */
   public void dispose()
   {
      // default is noop
   }

   public abstract void write(RTFWriter out) throws IOException;   
}
