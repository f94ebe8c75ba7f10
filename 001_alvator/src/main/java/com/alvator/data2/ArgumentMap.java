package com.alvator.data2;

/** The parameter map and ${name#type#default} substitution, as ArgumentMapJ does them. */
public class ArgumentMap extends ArgumentMapJ
{
}
