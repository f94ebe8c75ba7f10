package com.alvator.sax;

/** An object that an IBeanSAXOut writes. */
public interface IBean {
}
