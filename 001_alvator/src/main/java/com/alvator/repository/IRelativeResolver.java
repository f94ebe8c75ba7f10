package com.alvator.repository;

/** Implemented by repositories that can convert between relative
 *  and absolute URLs.
 */
public interface IRelativeResolver {

    /** Resolve an address to a repository URL. */
    public String resolveRepositoryURL(String address);
    
    /** Get the relative repository URL for the given key. */
    public String getRelativeRepositoryURL(String key);
}
