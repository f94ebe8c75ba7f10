package com.alvator.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Swing notifications are often a separate thread, so GUI 
 * updates for listener methods should be done on the Swing
 * thread instead.
 * 
 * <p>This "drop in" solution is to create a proxy for the listener 
 * interface instead of using the interface itself.  If the call
 * is on a non-Swing thread, this proxy changes it to a Swing thread
 * and runs the task there as a delayed block.  (The call is a void method
 * so returning null is acceptable.)
 *
 */

public class SwingEventThreadProxy<T> implements InvocationHandler {
  
  private T m_Target;
  
  /**
   * Create a newInstance of a listener that is invoked on the Swing thread (if not called on Swing thread).
   * 
   * @param cls  Interface of the listener.  E.g., AttributeSelectedListener.class
   * @param t    Object on which to implement the listener.  E.g., the panel
   * @return  An instance of the listener that will invoke t on the Swing thread
   */
  @SuppressWarnings("unchecked")
  public static <T> T newInstance(Class<T> cls, T t) {
    
    // The context class loader must be able to see cls, or newProxyInstance throws
    // IllegalArgumentException.
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    
    Object obj = Proxy.newProxyInstance(cl, new Class[]{cls}, 
        new SwingEventThreadProxy<T>(t));
    
    return cls.cast(obj);
    
  }
  
  public SwingEventThreadProxy(T t) {
    
    m_Target = t;
    
  }
  
  @Override
  public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
    
    // Handle equals/hashcode or can get stack overflow
    if (method.getName().equals("equals")) {
      // Equality is by proxy identity; forwarding equals to the target would compare the target
      // with the proxy and give false.
      return proxy == args[0];
    }
    if (method.getName().equals("hashCode")) {
      // hashCode goes to the target, so the proxy's hash matches the target's even though equals
      // does not.
      return method.invoke(m_Target, args);
    }
    
    // Handle Swing calls directly on Swing thread
    if (SwingUtilities.isEventDispatchThread()) {
      // On the event thread the call is made synchronously and its return value and exceptions
      // pass through.
      return method.invoke(m_Target, args);
    }
    
    // Not on Swing, invoke with block
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        
            // Invoke original with original object.
            try {
              // The target method runs later, so any exception can only be logged; the caller has
              // already received null.
              method.invoke(m_Target, args);
            } catch (Throwable ex) {
              m_Log.warn("Error in proxy invoke: " + ex);
            }
      }
      
    });
    
    // Return null w/no exception because we're deferring.
    return null;
    
  }
  
  private static final Logger m_Log = Logger.getLogger(SwingEventThreadProxy.class);
  
}
