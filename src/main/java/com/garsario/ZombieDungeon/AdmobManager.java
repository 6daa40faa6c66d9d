/*
 * Wraps an AdMob banner and an interstitial ad for the game activity. setup inflates an overlay
 * layout holding the banner view, adds it over the activity's content, creates the interstitial
 * and starts its first load. setup must run before the show, hide and destroy methods, since they
 * use the fields it assigns. The interstitial is shown only when a load has finished, and each
 * show request starts another load.
 */
package com.garsario.ZombieDungeon;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.egret.java.externalinterface.ExternalInterface;

public class AdmobManager {
    AdView adView;
    Activity activity;
    InterstitialAd interstitial;
    RelativeLayout layout;
    AdRequest.Builder adRequestBuilder;

    AdmobManager(Activity activity){
        this.activity=activity;
    }

    void setup(){
        // Inflated without a parent, so the layout params passed to addContentView below decide
        // its size.
        layout=(RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_admob,null);
        adView= layout.findViewById(R.id.adView);
        activity.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        //create the interstitial
        interstitial=new InterstitialAd(this.activity);
        interstitial.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        // Create the builder
        adRequestBuilder=new AdRequest.Builder();
        // Every request built from this shared builder carries this test device registration,
        // banner requests included.
        adRequestBuilder.addTestDevice("73C061565240E46884E08788A8F4C6D9");
        interstitial.loadAd(adRequestBuilder.build());
    }

    public void showBanner() {
          Log.w("adMob","showBanner");
        // Each show fetches a fresh banner before making the view visible.
        adView.loadAd(adRequestBuilder.build());


        adView.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
         Log.w("adMob","hideBanner");
        // GONE also removes the banner from layout, not just from sight.
        adView.setVisibility(View.GONE);
    }

    public void showInterstitial() {
        Log.w("adMob","showInterstitial");
        // When no ad is ready nothing is shown, but the reload below still runs.
        if (interstitial.isLoaded()) {
            // Show the interstitial immediately.
            Log.w("adMob","interstitial loaded");
            // Tells the game script an interstitial is about to cover it.
            ExternalInterface.getInstance().call("interstitialShow","");
            interstitial.show();
        }

        //load next one
        interstitial.loadAd(adRequestBuilder.build());
    }

    public void share() {

    }

    public void destroy() {
        adView.destroy();
    }

}
