/*
 * Creates one SharedRegistry when the class loads and returns it on every call.
 */
package app.media2;

public final class SingletonHolder {

    public static final SharedRegistry INSTANCE = new SharedRegistry();

    public static SharedRegistry getInstance() {
        return INSTANCE;
    }
}
