/*
 * Exposes a single integer resource identifier, assigned once in a static initializer.
 */
package app.resources;

public abstract class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2130968734;
    }
}
