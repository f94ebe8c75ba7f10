package com.alvator.rtf;

import com.alvator.util.StrBuffer;

import java.text.AttributedCharacterIterator;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * an <code>ACS</code> is an <code>AttributedCharacterStream</code>
 * <p>
 * text is added in chunks, each with its own set of attributes, and can
 * then be iterated character by character while watching the changes in
 * attributes
 *
 * @see ACI
 */
public class ACS {

    /**
     * creates a character stream
     */
    public ACS() {
    }


    /**
     * adds a chunk to the stream
     * @param str the string for this chunk
     * @param attrs a hash map of attributes
     */
    public void add(final String str, final Map<Attribute,Object> attrs) {
        // The chunk start is the text length before appending, so chunks tile the text in order;
        // adding "ab" then "c" gives starts 0 and 2.
        m_Chunks.add(new Chunk(m_SB.length(), str, attrs));
        m_SB.append(str);
        // Keys are collected from every chunk, including chunks with empty text that no index can
        // reach.
        m_AllKeys.addAll(attrs.keySet());
    }

    /**
     * creates an iterator over our sequence
     * @return the iterator
     */
    public AttributedCharacterIterator getIterator() {
        return new ACI(this);
    }


    /**
     * retrieves the begin index
     * @return the begin index
     */
    public int getBeginIndex() {
        return 0;
    }

    /**
     * retrieves the end index
     * @return the end index
     */
    public int getEndIndex() {
        return m_SB.length();
    }

    /**
     * get a character at a position
     * @param index the position in the sequence
     * @return the character at that index
     */
    public char getCharacter(final int index) {
        return m_SB.charAt(index);
    }

    /**
     * gets the number of chunks
     * @return the number of chunks
     */
    public int getChunkCount() {
        return m_Chunks.size();
    }

    /**
     * get a chunk at an index
     * @param index the index into the chunk table
     * @return the specified chunk
     */
    public Chunk getChunk(final int index) {
        return m_Chunks.get(index);
    }

    /**
     * get all keys in the chunk table
     * @return all our keys
     */
    public Set<Attribute> getAllKeys() {
        // Read-only view; it follows later additions to the stream.
        return Collections.unmodifiableSet(m_AllKeys);
    }


    /**
     * get a chunk for a specified index
     * @param index the index into our total string
     * @return the chunk for that index
     */
    protected Chunk getChunkForIndex(final int index) {
        // Linear scan from the first chunk; an empty-text chunk never matches because contains
        // needs at least one character.
        for (Chunk chunk : m_Chunks) {
            if (chunk.contains(index))
                return chunk;
        }

        // Null when the index is outside the text, for example at the end index.
        return null;
    }

    /**
     * get a chunk for an index
     * @param index the index into our total string
     * @return the index of the chunk containing the specified index
     */
    protected int getChunkIndex(final int index) {
        int ndx = 0;
        for (Chunk chunk : m_Chunks) {
            if (chunk.contains(index))
                return ndx;
            ++ndx;
        }

        // -1 signals no chunk holds the index; callers pass it straight to getChunk.
        return -1;
    }


    /**
     * a chunk holds a run of text that is grouped by common attributes
     */
    protected static class Chunk {

        public Chunk(final int start, final String text,
                     final Map<Attribute,Object> values) {
            this.start = start;
            this.text = text;
            // The caller's map is copied so later edits to it do not change this chunk.
            this.values = new HashMap<>();
            this.values.putAll(values);

            // keep a read-only copy of the attributes
            this.values = Collections.unmodifiableMap(this.values);
        }

        /**
         * checks whether this chunk starts at or before this index and
         * ends after this index
         * @param index the index to check
         * @return true if we can find this index in our chunk
         */
        public boolean contains(final int index) {
            // Half-open range: a chunk at start 2 with text "ab" holds indexes 2 and 3 but not 4.
            return (index >= start) && (index < start + text.length());
        }


        // chunks manage globally-indexed bits of text
        public int start;
        public String text;
        public Map<Attribute,Object> values;
    }


    private StrBuffer m_SB = new StrBuffer();
    private List<Chunk> m_Chunks = new ArrayList<>();
    private Set<Attribute> m_AllKeys = new HashSet<>();
}
