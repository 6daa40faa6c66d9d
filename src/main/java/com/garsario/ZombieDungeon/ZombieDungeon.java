/*
 * Hosts the game: onCreate shows an upgrade screen, starts a remote version check through
 * UpgradeManager, and sets up ads, Flurry analytics and Facebook sharing. When the check answers
 * through a Handler, onVersionChecked picks remote or bundled game code and startEngine builds the
 * Egret engine, stacks its view under the upgrade screen and registers "nativeCall" so game script
 * commands reach MyExternalInterface. That interface posts numbered messages back to a Handler
 * made here, which routes codes 0 to 3 to banner show, banner hide, interstitial and Facebook
 * share. The back key is handed to the game script instead of closing the activity.
 */
package com.garsario.ZombieDungeon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garsario.egret.MyExternalInterface;
import com.garsario.egret.UpgradeManager;
import com.garsario.tools.FBShareHelper;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.java.externalinterface.ExternalInterface;

public class ZombieDungeon extends Activity {


    /**
     * Bundled game package name, used as the loader URL whenever code is loaded locally.
     */
    private static final String EGRET_PUBLISH_ZIP = "game_code_1431505882.zip";
    private static final String EGRET_ROOT = "egret";

    private String gameId;
    private String egretRoot;
    private String loaderUrl;
    private String updateUrl;
    FrameLayout layout;
    FrameLayout.LayoutParams lp;
    private EgretGameEngine gameEngine;
    private UpgradeManager upgradeManager;
    private View upgradeView;
    private View gameEngineView;
    AdmobManager admobManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Engine working directory inside the app's private files directory.
        egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
        gameId = "local";

        // Start from the bundled package until the version check says otherwise.
        setLoaderUrl(0);
        //init
        layout=new FrameLayout(this);
        this.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        upgradeView = LayoutInflater.from(this).inflate(R.layout.upgrade_layout, null);
        lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // The upgrade screen fills the frame while the check runs.
        layout.addView(upgradeView,lp);




        //创建游戏更新管理
        upgradeManager = new UpgradeManager(this,upgradeView, getString(R.string.check_url), new Handler(){
                    // Created on the main thread, so onVersionChecked and startEngine run on the
                    // UI thread where view changes are allowed.
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        onVersionChecked(msg);
                    }
                }
        );
        // Asynchronous; the engine is started only once the response reaches the handler above.
        upgradeManager.checkForUpgrade();

        admobManager=new AdmobManager(this);
        admobManager.setup();
        FlurryAgent.init(this, getString(R.string.flurry_id));

        //facebook init
        initFacebook();

    }

    public void onVersionChecked(Message msg) {
        // Code 0 means the check succeeded with URLs; any other code, such as the 1 sent on a
        // failed request, falls back via setLoaderUrl(1) to the bundled zip with an empty update
        // URL.
        if (msg.what == 0) {
            loaderUrl = msg.getData().getString("gameCodeUrl");
            updateUrl = msg.getData().getString("resourceUrl");
        }else {
            setLoaderUrl(1);//local version
        }
        // The engine starts on both paths, so a failed check never blocks the game.
        startEngine();

    }

    private void startEngine() {
        gameEngine = new EgretGameEngine();
        HashMap<String, Object> options = getGameOptions();
        //初始化游戏引擎选项
        gameEngine.game_engine_set_options(options);
        //初始化游戏引擎设置
        gameEngine.game_engine_init(this);
        //设置LoadingView
        gameEngine.game_engine_set_loading_view(upgradeManager);
        //新建游戏engine视图
         gameEngineView = gameEngine.game_engine_get_view();
        //移除启动页面视图
       layout.removeAllViews();
        //设置游戏engine视图
        layout.addView(gameEngineView, lp);
        // Re-added after the engine view so it draws on top; UpgradeManager.remove takes it away
        // once the game package update succeeds.
        layout.addView(upgradeView,lp);

        // Bound to the main thread, so ad and share calls posted from MyExternalInterface run
        // where view work is allowed.
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Codes match those sent by MyExternalInterface: 0 show banner, 1 hide banner, 2
                // interstitial, 3 share; others are ignored.
                switch (msg.what){
                    case 0:
                        admobManager.showBanner();
                        break;
                    case 1:
                        admobManager.hideBanner();
                        break;
                    case 2:
                        admobManager.showInterstitial();
                        break;
                    case 3:
                        // Bundle keys must match the ones MyExternalInterface.share writes.
                        String title=msg.getData().getString("title");
                        String description=msg.getData().getString("description");
                        String link=msg.getData().getString("link");
                        String picture=msg.getData().getString("picture");
                        share(title,description,link,picture);
                        break;
                    default:
                        break;
                }
            }
        };
        gameEngine.enableEgretRuntimeInterface();
        //初始化外部接口以便互相调用
        ExternalInterface.getInstance().addCallback("nativeCall", new MyExternalInterface(this,gameEngine,handler));
    }
    /**
     * 获取option
     */
    private HashMap<String, Object> getGameOptions() {
        // Option keys read by the Egret engine; values come from onCreate and onVersionChecked.
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("egret.runtime.egretRoot", egretRoot);

        //GAME_ID
        options.put("egret.runtime.gameId", gameId);
        options.put("egret.runtime.loaderUrl", loaderUrl);
        options.put("egret.runtime.updateUrl",updateUrl);
        return options;
    }

    private void setLoaderUrl(int source) {
        // Sources 1 and default both select the bundled zip; 2 clears both URLs.
        switch (source){
            case 1://local
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl="";
                break;
            case 2:
                loaderUrl = "";
                updateUrl="";
                break;
            default:
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl="";
        }
    }

    @Override
    public void onDestroy() {
        // Safe to call unconditionally because setup ran in onCreate.
        admobManager.destroy();
        // Null when the version check never answered before the activity closed.
        if(gameEngine!=null){
            gameEngine.game_engine_onStop();
        }
        if(mFBShareHelper!=null){
            // The helper is static, so it is cleared here and initFacebook builds a new one for
            // the next activity instance.
            mFBShareHelper.onDestroy();
            mFBShareHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop to bracket each visible period.
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mFBShareHelper!=null){
            // Lets the Facebook dialogs receive their results.
            mFBShareHelper.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and passed to the game script, which decides whether to
            // leave.
            case KeyEvent.KEYCODE_BACK:
                ExternalInterface.getInstance().call("back", "");
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }



    /*********
     *
     * Facebook
     */
    private static FBShareHelper mFBShareHelper;

    public void initFacebook() {
        //facebook:
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created only while null, so repeated calls reuse the existing helper.
        if (mFBShareHelper == null) {
            mFBShareHelper = new FBShareHelper(ZombieDungeon.this,
                    new FBShareHelper.ShareCallBack() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(getApplicationContext(),getString(R.string.facebook_share_success), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(getApplicationContext(),getString(R.string.facebook_share_failed), Toast.LENGTH_SHORT).show();
                        }
                    }, new FBShareHelper.InvitationCallBack() {
                @Override
                public void onSuccess() {
                    Toast.makeText(getApplicationContext(),getString(R.string.facebook_invite_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(), getString(R.string.facebook_invite_failed),Toast.LENGTH_SHORT).show();
                }
            }
            );
        }
        // Runs on every call, even when the helper already existed.
        mFBShareHelper.onCreate();

    }

    void share(String title,String description,String link,String picture){
        // Requires initFacebook to have run, since it uses the static helper.
        mFBShareHelper.shareFacebook(this, title, description, link,picture);

    }

}
