/*
 * Drives the ad code the way the game script does, through JSON nativeCall messages, and checks
 * the banner's visibility and the interstitial's report back to the script.
 */
package com.garsario.ZombieDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.egret.java.externalinterface.ExternalInterface;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AdmobManagerTest extends AppTestBase {

    @Test
    public void gameShowsAndHidesTheBanner() {
        launch();
        View banner = activity.findViewById(R.id.adView);

        nativeCall("{\"method\":\"hideBanner\"}");
        assertEquals(View.GONE, banner.getVisibility());
        nativeCall("{\"method\":\"showBanner\"}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // ZombieDungeonTest reads a null background as a destroyed banner, so this checks that the
        // shown banner is still live.
        assertNotNull(banner.getBackground());
    }

    @Test
    public void gameShowsAnInterstitialAndTheNextOneLoads() {
        launch();
        final List<String> calls = new ArrayList<String>();
        // Counts the calls Java makes to the script's interstitialShow callback; one show should
        // make exactly one.
        ExternalInterface.getInstance().addCallback("interstitialShow", value -> calls.add("interstitialShow"));

        nativeCall("{\"method\":\"showInterstitial\"}");
        assertEquals(1, calls.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Right after the show, the next interstitial is expected to be loaded already.
        assertTrue(activity.admobManager.interstitial.isLoaded());
    }
}
