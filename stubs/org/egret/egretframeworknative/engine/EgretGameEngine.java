/*
 * Stand-in for the Egret runtime's game engine, which is not rebuilt here. It keeps its options, shows a plain
 * view in one solid colour in place of the renderer, and, as the engine does, reports the game-zip update on the
 * loading view later, on the main thread: progress, then success when a loader URL is set, error when it is empty.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

public class EgretGameEngine {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HashMap<String, Object> options;
    private Context context;
    private boolean stopped;

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options = options;
    }

    public void game_engine_init(Context context) {
        this.context = context;
    }

    public void game_engine_set_loading_view(final IGameZipUpdateListener listener) {
        final boolean hasLoader = !TextUtils.isEmpty((String) options.get("egret.runtime.loaderUrl"));
        mainHandler.postDelayed(() -> listener.onGameZipUpdateProgress(50f), 100);
        mainHandler.postDelayed(() -> {
            if (hasLoader) {
                listener.onGameZipUpdateSuccess();
            } else {
                listener.onGameZipUpdateError();
            }
        }, 200);
    }

    public View game_engine_get_view() {
        View view = new View(context);
        view.setBackgroundColor(0xFF1B5E20);
        return view;
    }

    public void enableEgretRuntimeInterface() {
        // the game script reaches Java through ExternalInterface, which needs nothing more here
    }

    public void game_engine_onStop() {
        stopped = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
