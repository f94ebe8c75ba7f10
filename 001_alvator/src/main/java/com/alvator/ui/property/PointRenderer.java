/*
 * A unit renderer that gives TwipRenderer the pt/tw unit list SHORT_PT_MEASURES and the POINTS
 * constant.
 */
package com.alvator.ui.property;

import java.awt.event.ActionListener;

public class PointRenderer extends TwipRenderer implements IPropertyRenderer, ActionListener {
  public PointRenderer() {
    super(SHORT_PT_MEASURES, POINTS);
  }
}
