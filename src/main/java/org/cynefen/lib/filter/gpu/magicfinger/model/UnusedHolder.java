/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.cynefen.lib.filter.gpu.magicfinger.model;

class UnusedHolder {
}
