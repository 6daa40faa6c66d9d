/*
 * Stand-in for the Egret runtime's bridge between the game script and Java, which is not rebuilt here: both sides
 * add callbacks by name, and call(name, value) hands the value to the callback added under that name, if any.
 */
package org.egret.java.externalinterface;

import java.util.HashMap;

public class ExternalInterface {
    private static final ExternalInterface instance = new ExternalInterface();
    private final HashMap<String, IExternalInterface> callbacks = new HashMap<String, IExternalInterface>();

    public static ExternalInterface getInstance() {
        return instance;
    }

    public void addCallback(String name, IExternalInterface callback) {
        callbacks.put(name, callback);
    }

    public void call(String name, String value) {
        IExternalInterface callback = callbacks.get(name);
        if (callback != null) {
            callback.call(value);
        }
    }
}
