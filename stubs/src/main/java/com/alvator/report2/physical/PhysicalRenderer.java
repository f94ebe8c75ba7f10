package com.alvator.report2.physical;

/**
 * Stand-in for the report engine's physical renderer, which is not part of this build: a context
 * only needs one to hand around.
 */
public class PhysicalRenderer
{
}
