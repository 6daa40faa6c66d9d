/*
 * Receives JSON commands that game script sends through the "nativeCall" callback and dispatches
 * them by their "method" field. Opening a URL, jumping to another app and closing run directly;
 * banner, interstitial and share commands become Message codes 0 to 3 sent to the activity's
 * handler, which carries them out on its own thread. Unknown methods are ignored, and malformed
 * JSON or missing keys are only logged.
 */
package com.garsario.egret;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsario.ZombieDungeon.ZombieDungeon;
import com.garsario.tools.Utils;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.java.externalinterface.IExternalInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExternalInterface implements IExternalInterface {
    ZombieDungeon activity;
    EgretGameEngine gameEngine;
    Handler handler;
    public MyExternalInterface(ZombieDungeon activity,EgretGameEngine gameEngine,Handler handler){
        this.activity=activity;
        this.gameEngine=gameEngine;
        this.handler=handler;
    }
    @Override
    public void call(String msg) {
        try {
            // Example: {"method":"showBanner"} reaches showBanner, which sends code 0, and the
            // activity's handler then calls AdmobManager.showBanner.
            JSONObject cmd=new JSONObject(msg);
            String method=cmd.getString("method");
            if(method.equals("navigateToUrl")){
                navigateToUrl(cmd.getString("url"));
            }else if(method.equals("closeApp")){
                closeApp();
            }else if(method.equals("showBanner")){
                showBanner();
            }else if(method.equals("hideBanner")){
                hideBanner();
            }else if(method.equals("showInterstitial")){
                showInterstitial();
            }else if(method.equals("jumpApp")){
                // All four keys are required; one missing throws before anything happens.
                jumpApp(cmd.getString("name"),cmd.getString("android_store_url"),cmd.getString("android_apk_url"),cmd.getString("priority"));
            }else if(method.equals("share")){
                share(cmd.getString("title"),cmd.getString("description"),cmd.getString("link"),
                        cmd.getString("picture"));
            }
        } catch (JSONException e) {
            // Thrown on bad JSON or any missing key, so that command is dropped with nothing sent.
            e.printStackTrace();
        }

    }
    /**
     * Same handling as call.
     */
    public void callback(String msg) {
        call(msg);
    }

    void navigateToUrl(String url){
        Utils.openWithBrowser(activity,url);
    }
    void closeApp(){
        // The engine is stopped before the activity finishes.
        gameEngine.game_engine_onStop();
        this.activity.finish();
    }

    void showBanner(){
        Message msg=new Message();
        msg.what=0;
        handler.sendMessage(msg);
    }

    void hideBanner(){
        Message msg=new Message();
        msg.what=1;
        handler.sendMessage(msg);
    }

    void showInterstitial(){
        Message msg=new Message();
        msg.what=2;
        handler.sendMessage(msg);
    }

    void jumpApp(String name,String market,String apkUrl,String priority){
       // Only the exact string "1" opens the store; any other value downloads the APK directly.
       if(priority.equals("1")) {
           Utils.goToGooglePlay(activity, market, apkUrl, name);
       }else{
           Utils.downloadFile(activity,apkUrl,name);
       }
    }

    void share(String title,String description,String link,String picture){
        // Keys must match those read by the activity handler's code 3 branch.
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        bundle.putString("description",description);
        bundle.putString("link",link);
        bundle.putString("picture",picture);

        Message msg=new Message();
        msg.what=3;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
