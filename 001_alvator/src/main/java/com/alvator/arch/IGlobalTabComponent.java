package com.alvator.arch;

import com.alvator.ui.ITabComponent;

/**
 * A tab component used to define a tab in the "Global Properties" dialog.
 */
public interface IGlobalTabComponent extends ITabComponent {

}
