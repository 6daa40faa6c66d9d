/* Stand-in for the Egret runtime's callback between the game script and Java, which is not rebuilt here. */
package org.egret.java.externalinterface;

public interface IExternalInterface {
    void call(String value);
}
