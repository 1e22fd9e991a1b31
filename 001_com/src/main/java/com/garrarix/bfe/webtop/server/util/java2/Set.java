package com.garrarix.bfe.webtop.server.util.java2;

/**
 * Replacement for the Java 2 Set interface for a core-only implementation.
 */
public interface Set extends Collection
{
    
}
