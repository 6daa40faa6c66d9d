/* Stand-in for the Egret runtime's listener of the game-zip update, which is not rebuilt here. */
package org.egret.egretframeworknative.engine;

public interface IGameZipUpdateListener {
    void onGameZipUpdateSuccess();

    void onGameZipUpdateError();

    void onGameZipUpdateProgress(float progress);
}
