/*
 * Sink for progress messages as plain text, installed through ElixirFrame.setProgressDisplayer.
 */
package com.alvator.arch;

public interface IProgressDisplayer
{

  void setProgress(String s);

}
