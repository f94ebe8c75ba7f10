package com.alvator.arch.wizard;

/**
 * Implementations return false to signal that finishing did not succeed.
 */
interface Finisher
{
    /**
     * Performs the finish action.
     *
     * @return whether finishing succeeded
     */
    boolean performFinish();
}
