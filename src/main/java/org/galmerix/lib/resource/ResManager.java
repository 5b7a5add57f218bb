package org.galmerix.lib.resource;

/**
 * The items a resource bar lists.
 */
public interface ResManager {
    int getCount();

    ResItem getRes(int index);
}
