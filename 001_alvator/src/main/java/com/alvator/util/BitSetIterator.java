/*
 * Walks the set bits of a BitSet in ascending index order, holding the index of the next set bit
 * ahead of time, or -1 once none remain.
 */
package com.alvator.util;

import java.util.BitSet;

/**
 *	An iterator for bit sets
 */

public final class BitSetIterator {
    private final BitSet m_Bits;
    
    public BitSetIterator(BitSet bits) {
        assert bits != null;
        m_Bits = bits;
        advance();
        }
    
    /**
     *  Indicates if there is another bit
     */

    public boolean hasNext() { return(m_Next >= 0); }

    /**
     *  Returns the next bit
     */

    public int next() {
        int ret = m_Next;
        advance();
        return(ret);
        }
    
    // ========================================================================
    
    private void advance() {
        // Starting from -1, the first search begins at index 0; nextSetBit gives -1 when no higher
        // bit is set.
        m_Next = m_Bits.nextSetBit(m_Next + 1);
        }
    
    // ========================================================================
    
    private int m_Next = -1;
    }
