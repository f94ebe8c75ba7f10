package com.alvator.rtf;

import java.text.AttributedCharacterIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * an <code>AttributedCharacterIterator</code>, describes the character, and
 * anchor attributes for that character, and can be used to iterate across the
 * full sequence
 * <p>
 * <b>Text Attributes</b>
 * <p>
 * <ul>
 * <li>Base attributes<br>
 * <code>java.awt.font.TextAttribute</code>
 * <li>Validated base attributes<br>
 * <code>java.awt.font.TextAttribute.BACKGROUND</code><br>
 * <code>java.awt.font.TextAttribute.FAMILY</code><br>
 * <code>java.awt.font.TextAttribute.FOREGROUND</code><br>
 * <code>java.awt.font.TextAttribute.POSTURE</code><br>
 * <code>java.awt.font.TextAttribute.POSTURE_OBLIQUE</code><br>
 * <code>java.awt.font.TextAttribute.POSTURE_REGULAR</code><br>
 * <code>java.awt.font.TextAttribute.SIZE</code><br>
 * <code>java.awt.font.TextAttribute.STRIKETHROUGH</code><br>
 * <code>java.awt.font.TextAttribute.STRIKETHROUGH_ON</code><br>
 * <code>java.awt.font.TextAttribute.UNDERLINE</code><br>
 * <code>java.awt.font.TextAttribute.UNDERLINE_ON</code><br>
 * <code>java.awt.font.TextAttribute.WEIGHT</code><br>
 * <code>java.awt.font.TextAttribute.WEIGHT_BOLD</code><br>
 * <code>java.awt.font.TextAttribute.WEIGHT_REGULAR</code>
 * <li>Extended attributes<br>
 * <code>ACI.ALIGNMENT</code><br>
 * <code>ACI.LINE_SPACING</code><br>
 * <code>ACI.FIRST_LINE_INDENT</code>
 * <li>Extended validated attributes<br>
 * <code>ACI.ALIGNMENT_LEFT</code><br>
 * <code>ACI.ALIGNMENT_CENTER</code><br>
 * <code>ACI.ALIGNMENT_RIGHT</code>
 * </ul>
 *
 * @see ACS
 */
public final class ACI implements AttributedCharacterIterator {
    public static final AttributeEx ALIGNMENT = new AttributeEx("Alignment");
    public static final AttributeEx LINE_SPACING = new AttributeEx("LineSpacing");
    public static final AttributeEx FIRST_LINE_INDENT = new AttributeEx("FirstLineIndent");
    public static final String ALIGNMENT_LEFT = "Left";
    public static final String ALIGNMENT_CENTER = "Center";
    public static final String ALIGNMENT_RIGHT = "Right";

    /**
     * protect default ACI; call with an ACS
     */
    protected ACI() {
        // do nothing
    }

    /**
     * creates a character iterator
     * @param acs the <code>ACS</code> to iterate
     */
    public ACI(final ACS acs) {
        m_ACS = acs;
    }


    /**
     * gets the index where the current run begins
     * @return the index at which the current run (or "chunk") begins
     */
    public int getRunStart() {
        // Assumes the current index lies inside some chunk; past the end getChunkIndex returns -1
        // and getChunk then fails, so DONE positions cannot be queried.
        final int chunkIndex = m_ACS.getChunkIndex(m_Index);
        final ACS.Chunk chunk = m_ACS.getChunk(chunkIndex);
        return chunk.start;
    }

    /**
     * gets the index where the current attribute run begins
     * @param attr the attribute whose start we're searching for
     * @return the index at which the current run (or "chunk") begins
     */
    public int getRunStart(final Attribute attr) {
        // The attribute is ignored, so the run start is always the start of the current chunk even
        // where a neighbouring chunk holds the same value.
        final int chunkIndex = m_ACS.getChunkIndex(m_Index);
        final ACS.Chunk chunk = m_ACS.getChunk(chunkIndex);
        return chunk.start;
    }

    /**
     * gets the index where the current attribute run begins
     * @param attrs a set of attributes to search for
     * @return the index at which the current run (or "chunk") begins
     */
    public int getRunStart(final Set<? extends Attribute> attrs) {
        // The attribute set is ignored, so this gives the same chunk start as the no-argument
        // form.
        final int chunkIndex = m_ACS.getChunkIndex(m_Index);
        final ACS.Chunk chunk = m_ACS.getChunk(chunkIndex);
        return chunk.start;
    }

    /**
     * gets the index where the current run ends
     * @return the index at which the current run (or "chunk") ends
     */
    public int getRunLimit() {
        // A run ends where the next chunk starts; the last chunk runs to the end of the text.
        final int chunkCount = m_ACS.getChunkCount();
        final int chunkIndex = m_ACS.getChunkIndex(m_Index);
        if (chunkIndex >= 0 && chunkIndex < chunkCount - 1) {
            final ACS.Chunk chunk = m_ACS.getChunk(chunkIndex + 1);
            return chunk.start;
        }
        return getEndIndex();
    }

    /**
     * gets the index where the current attribute run ends
     * @param attr the attribute whose end we're searching for
     * @return the index at which the current run (or "chunk") ends
     */
    public int getRunLimit(final Attribute attr) {
        final int chunkCount = m_ACS.getChunkCount();
        final int chunkIndex = m_ACS.getChunkIndex(m_Index);
        final ACS.Chunk startChunk = m_ACS.getChunk(chunkIndex);
        // Runs are split where the attribute's value changes between adjacent chunks; an absent
        // key counts as a null value.
        final Object value = startChunk.values.get(attr);
        for (int c = chunkIndex + 1; c < chunkCount; c++) {
            final ACS.Chunk chunk = m_ACS.getChunk(c);
            final Object chunkValue = chunk.values.get(attr);
            if (!Objects.equals(value, chunkValue))
                return chunk.start;
        }
        return getEndIndex();
    }

    /**
     * gets the index where the current run ends
     * @param attrs a set of attributes to search for
     * @return the index at which the current run (or "chunk") ends
     */
    public int getRunLimit(final Set<? extends Attribute> attrs) {
        final int chunkCount = m_ACS.getChunkCount();
        final int chunkIndex = m_ACS.getChunkIndex(m_Index);
        final ACS.Chunk startChunk = m_ACS.getChunk(chunkIndex);
        // An empty set never differs between chunks, so an empty set yields a run that spans to
        // the end of the text.
        for (int c = chunkIndex + 1; c < chunkCount; c++) {
            final ACS.Chunk chunk = m_ACS.getChunk(c);
            if (!sameValues(startChunk.values, chunk.values, attrs))
                return chunk.start;
        }
        return getEndIndex();
    }

    private static boolean sameValues(final Map<?, ?> a, final Map<?, ?> b, final Set<? extends Attribute> attrs) {
        for (final Attribute attr : attrs) {
            final Object value = a.get(attr);
            final Object other = b.get(attr);
            if (!Objects.equals(value, other))
                return false;
        }
        return true;
    }

    /**
     * gets a map of all attributes for the character at the current index
     * @return a map of keys to values
     */
    public Map<Attribute,Object> getAttributes() {
        // Returns the chunk's read-only map; on an index outside every chunk this is null and the
        // call fails.
        final ACS.Chunk chunk = m_ACS.getChunkForIndex(m_Index);
        return chunk.values;
    }

    /**
     * gets a value for the specified attribute
     * @param attr the attribute to search for
     * @return the value of the attribute in the chunk at the current index,
     * or <code>null</code> if the attribute can't be found
     */
    public Object getAttribute(final Attribute attr) {
        final ACS.Chunk chunk = m_ACS.getChunkForIndex(m_Index);
        return chunk.values.get(attr);
    }

    /**
     * gets a set of all the attributes in this ACS
     * @return all attributes
     */
    public Set<Attribute> getAllAttributeKeys() {
        return m_ACS.getAllKeys();
    }


    /**
     * moves to the first character in the string
     * @return the first character in the string
     */
    public char first() {
        // On empty text the begin index equals the end index, so there is no character and DONE
        // is returned.
        m_Index = m_ACS.getBeginIndex();
        if (m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    /**
     * moves to the last character in the string
     * @return the last character in the string
     */
    public char last() {
        // With empty text the index is left at the end index and DONE is returned.
        m_Index = m_ACS.getEndIndex() - 1;
        if (m_Index < m_ACS.getBeginIndex()) {
            m_Index = m_ACS.getEndIndex();
            return DONE;
        }
        return m_ACS.getCharacter(m_Index);
    }

    /**
     * gets the current character in the string
     * @return the current character in the string
     */
    public char current() {
        if (m_Index < m_ACS.getBeginIndex() || m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    /**
     * moves forward one character in the string. If the current character is
     * the last character then "DONE" is returned
     * @return the next character in the string
     */
    public char next() {
        // The index is moved before the check, so after DONE it sits at the end index, where
        // current() and the run queries no longer have a chunk.
        m_Index++;
        if (m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    /**
     * moves backward one character in the string. If the current character is
     * the first character then "DONE" is returned
     * @return the previous character in the string
     */
    public char previous() {
        // After DONE the index is left at begin - 1, below every chunk.
        m_Index--;
        if (m_Index < m_ACS.getBeginIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }

    /**
     * set the current index the specified character position and returns
     * the character at that index. If <code>n</code> is less than the begin
     * index or not less than the end index then "DONE" is returned
     * @param n the character position to move to
     * @return the character at the specified index
     */
    public char setIndex(final int n) {
        // The index is stored even when out of range; a later current() then returns DONE.
        m_Index = n;
        if (m_Index < m_ACS.getBeginIndex())
            return DONE;
        if (m_Index >= m_ACS.getEndIndex())
            return DONE;
        return m_ACS.getCharacter(m_Index);
    }


    /**
     * get the start index
     * @return the start index
     */
    public int getBeginIndex() {
        return m_ACS.getBeginIndex();
    }

    /**
     * gets the end index
     * @return the end index
     */
    public int getEndIndex() {
        return m_ACS.getEndIndex();
    }

    /**
     * gets the current index
     * @return the current index
     */
    public int getIndex() {
        return m_Index;
    }

    /**
     * clone iterator
     * @return clone of this iterator
     */
    @Override
    public Object clone() {
        try {
            // The shallow clone already copies both fields; the two assignments restate them, and
            // the clone shares the same ACS.
            final ACI aci = (ACI) super.clone();
            aci.m_ACS = m_ACS;
            aci.m_Index = m_Index;
            return aci;
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException("ACI.clone not supported: " + e, e);
        }
    }

    /**
     * our private implementation of character attributes
     */
    public static class AttributeEx extends Attribute {
        /**
         * Constructor kept protected so attribute keys are only the shared constants or
         * subclasses.
         */
        protected AttributeEx(String name) {
            super(name);
        }
    }

    private ACS m_ACS;
    private int m_Index;
}
