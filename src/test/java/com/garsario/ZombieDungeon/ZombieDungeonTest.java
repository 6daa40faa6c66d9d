/*
 * Tests the game activity's launch and its bridge to the script. That covers the upgrade check
 * against the local server, the engine options taken from its answer, and the loading screen
 * during the engine update. It also covers the navigateToUrl and closeApp messages, the back key,
 * and the analytics session and banner across the lifecycle. Private state is read with
 * AppTestBase.field.
 */
package com.garsario.ZombieDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import org.egret.java.externalinterface.ExternalInterface;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZombieDungeonTest extends AppTestBase {

    private String text() {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Two reflective hops: the activity's private gameEngine, then that engine's options map.
     */
    private Map<?, ?> engineOptions() throws ReflectiveOperationException {
        return (Map<?, ?>) field(field(activity, "gameEngine"), "options");
    }

    @Test
    public void launchChecksForUpgradeAndStartsTheEngineOnTheServersUrls() throws Exception {
        List<String> requests = serve(200, CHECK_OK);
        launch();

        assertEquals(activity.getString(R.string.checking), text());
        // The check is a GET to /check with an empty query and body.
        assertEquals("GET /check? ", requests.get(0));
        Map<?, ?> options = engineOptions();
        // A check answering code 0 makes the engine load game code and resources from the URLs in
        // data. Its root lies in the app's files dir and its game id is "local".
        assertEquals("http://localhost/game.zip", options.get("egret.runtime.loaderUrl"));
        assertEquals("http://localhost/res/", options.get("egret.runtime.updateUrl"));
        assertEquals(new File(activity.getFilesDir(), "egret").getAbsolutePath(), options.get("egret.runtime.egretRoot"));
        assertEquals("local", options.get("egret.runtime.gameId"));
    }

    @Test
    public void failedUpgradeCheckStartsTheLocalGame() throws Exception {
        // Both a non-zero code and nothing listening on the port count as a failed check; each
        // assertion's message names the round by its answer.
        for (String answer : new String[] {"{\"code\":1}", null}) {
            if (answer != null) {
                serve(200, answer);
            }
            launch();

            assertEquals(answer, activity.getString(R.string.upgrade_error), text());
            // On failure the engine loads the bundled game zip and gets an empty update URL.
            assertEquals(answer, "game_code_1431505882.zip", engineOptions().get("egret.runtime.loaderUrl"));
            assertEquals(answer, "", engineOptions().get("egret.runtime.updateUrl"));
            tearDown();
        }
    }

    @Test
    public void engineUpdateReportsProgressThenRemovesTheLoadingScreenOrShowsTheError() throws Exception {
        serve(200, CHECK_OK);
        launch();
        FrameLayout layout = activity.layout;
        TextView textView = activity.findViewById(R.id.textView);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The engine view is child 0; the loading screen, which launch waited for as the second
        // child, sits above it.
        assertSame(field(activity, "gameEngineView"), layout.getChildAt(0));

        // Advancing the main-thread clock by 100 ms should bring the update to 50 percent. Another
        // 100 ms brings success, which removes the loading screen.
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(R.string.upgrading), textView.getText().toString());
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(R.string.upgrade_success), textView.getText().toString());
        assertEquals(1, layout.getChildCount());
        assertSame(field(activity, "gameEngineView"), layout.getChildAt(0));
        tearDown();

        // Without a game code URL the update fails: the error text shows and the loading screen
        // stays.
        serve(200, CHECK_OK.replace("http://localhost/game.zip", ""));
        launch();
        looper.idleFor(Duration.ofMillis(200));
        assertEquals(activity.getString(R.string.upgrade_error), text());
        assertEquals(2, activity.layout.getChildCount());
    }

    @Test
    public void gameOpensUrlsAndClosesTheApp() throws Exception {
        launch();
        nativeCall("{\"url\":\"http://example.com/\"}");
        // A message with no method is ignored.
        assertNull(shadowOf(activity).getNextStartedActivity());

        nativeCall("{\"method\":\"navigateToUrl\",\"url\":\"http://example.com/news\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.com/news"), browser.getData());

        nativeCall("{\"method\":\"closeApp\"}");
        // closeApp stops the engine and finishes the activity.
        assertTrue((Boolean) field(field(activity, "gameEngine"), "stopped"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesToTheGame() {
        launch();
        final List<String> calls = new ArrayList<String>();
        ExternalInterface.getInstance().addCallback("back", value -> calls.add("back"));

        // onKeyDown consumes the back key and hands it to the script's back callback.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, calls.size());
    }

    @Test
    public void lifecycleOpensAndClosesTheAnalyticsSessionAndDestroysTheBanner() throws Exception {
        launch();
        assertEquals(activity.getString(R.string.flurry_id), field(FlurryAgent.class, "apiKey"));
        // Launch opens the analytics session with the key from resources; pause and stop close it.
        assertTrue((Boolean) field(FlurryAgent.class, "sessionOpen"));
        nativeCall("{\"method\":\"showBanner\"}");

        controller.pause().stop();
        assertFalse((Boolean) field(FlurryAgent.class, "sessionOpen"));
        controller.destroy();
        controller = null;
        // Destroying the activity destroys the shown banner, which shows as its background
        // cleared.
        assertNull(activity.admobManager.adView.getBackground());
    }
}
