package org.cynefen.slideshow.application;

/**
 * Process-wide state of the slideshow screens.
 */
public class MVApplication {
    /** A save has finished in this process (the share screen keeps it across a re-creation). */
    public static boolean alreadySaved = false;
}
