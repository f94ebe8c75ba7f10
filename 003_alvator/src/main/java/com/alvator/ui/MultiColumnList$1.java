/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alvator.ui;

class MultiColumnList$1 {}
