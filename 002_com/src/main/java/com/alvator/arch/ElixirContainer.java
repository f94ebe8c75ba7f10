/*
 * IoC container built on the one from Elixir.getContainer(); dispose() disposes every IDisposable
 * that getAll returns.
 */
package com.alvator.arch;

import com.alvator.arch.ioc.Container;

public class ElixirContainer extends Container
{

  public ElixirContainer()
  {
    super(Elixir.getContainer());
  }

  public void dispose()
  {
    for (IDisposable d : this.getAll(IDisposable.class)) {
      d.dispose();
    }
  }
}
