/*
 * Runs the remote version check and also serves as the engine's loading view. checkForUpgrade
 * issues a GET, and the HttpRequest handler hands the response text to onCheckResponse, which
 * parses it and sends exactly one message to the activity's handler: code 0 with version and URLs
 * when the JSON code is 0, else code 1. Later the engine reports game package update progress,
 * success or error through the listener methods, which update the text and progress bar of the
 * supplied upgrade view; success removes that view from its parent.
 */
package com.garsario.egret;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsario.ZombieDungeon.R;
import com.garsario.tools.HttpRequest;

import org.egret.egretframeworknative.engine.IGameZipUpdateListener;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager extends View implements IGameZipUpdateListener {
    TextView textView;
    ProgressBar progressBar;
    Activity activity;
    View contentView;
    String checkUrl;
    Handler handler;
    HttpRequest httpRequest;
    public UpgradeManager(Activity activity,View v,String url,Handler handler) {

        super(activity);
        this.activity=activity;
        this.contentView=v;
        this.checkUrl=url;
        this.handler=handler;
        textView=v.findViewById(R.id.textView);
        progressBar = v.findViewById(R.id.progressBar);
        textView.setText(this.activity.getString(R.string.checking));
        // Response handler created on the constructing thread, the main thread in the activity, so
        // the text view can be updated in onCheckResponse.
        httpRequest=new HttpRequest(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result=msg.obj.toString();
                onCheckResponse(result);
            }
        });
    }

    public void checkForUpgrade(){
        httpRequest.get(this.checkUrl,null);
    }

    void onCheckResponse(String response){
        Message msg = new Message();
        // Defaults to failure so every error path below reports code 1 without setting it again.
        msg.what = 1;

        try {
            JSONObject res = new JSONObject(response);
            int code = res.getInt("code");
            // Example: {"code":0,"data":{"version":3,"resource_url":"r","game_code_url":"g"}}
            // sends code 0 with both URLs; code 1 or a missing data key sends code 1.
            if(code==0){
                JSONObject data=res.getJSONObject("data");
                int version=data.getInt("version");
                String resourceUrl=data.getString("resource_url");
                String gameCodeUrl=data.getString("game_code_url");
                // Set only after all three fields parsed, so a missing field leaves the failure
                // code.
                msg.what = 0;
                Bundle b = new Bundle();
                b.putInt("version",version);
                b.putString("resourceUrl", resourceUrl);
                b.putString("gameCodeUrl",gameCodeUrl);
                msg.setData(b);
            }else{
                // Shows the error text, while startup goes on with the bundled package.
                onGameZipUpdateError();
            }
        } catch (JSONException e) {
            onGameZipUpdateError();
            e.printStackTrace();
        }

        // Sent on every path so the activity always starts the engine.
        handler.sendMessage(msg);
    }

    public void remove(){
        // The activity puts this view in a FrameLayout, which the cast relies on.
        FrameLayout parent=(FrameLayout)contentView.getParent();
        parent.removeView(contentView);
    }



    @Override
    public void onGameZipUpdateSuccess() {
        textView.setText(activity.getString(R.string.upgrade_success));
        remove();
    }

    @Override
    public void onGameZipUpdateError() {
        textView.setText(activity.getString(R.string.upgrade_error));

    }

    @Override
    public void onGameZipUpdateProgress(float progress) {
        textView.setText(activity.getString(R.string.upgrading));
        // The fraction is dropped, so 42.9 shows as 42.
        progressBar.setProgress((int) progress);
    }
}
