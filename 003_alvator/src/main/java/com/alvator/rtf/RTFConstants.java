package com.alvator.rtf;

/*
 * Shared RTF line style names.
 *
 */
public interface RTFConstants
{  
   /**
    * Values passed to setLineStyle by the drawing methods; a pen style with no match falls back to
    * SOLID.
    */
   String SOLID = "Solid";
   String DASHES = "Dashes";
   String DOTS = "Dots";
}
