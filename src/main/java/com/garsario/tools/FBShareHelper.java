/*
 * Wraps the Facebook SDK so one Activity can share a link, share a single photo or send an app
 * invite, and reports results through the caller's ShareCallBack and InvitationCallBack. Each
 * request stores its content in fields, sets pendingAction and calls performPublish (invites call
 * handlePendingAction directly). performPublish checks the current access token and either runs
 * handlePendingAction at once or starts a login whose callback re-enters performPublish or
 * handlePendingAction. handlePendingAction clears pendingAction and hands off to performShare,
 * performSharePhotos or performInvitation, which show a ShareDialog, post through ShareApi behind
 * a progress dialog, or store the action as pending again. onCreate must run before any share
 * call, the host must forward onActivityResult, and onDestroy releases the tracker, dialog and
 * broadcast receiver.
 */
package com.garsario.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.ZombieDungeon.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookBroadcastReceiver;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FBShareHelper {
    public static final String TAG = "FBShareHelper";

    private Activity mActivity;

    /**
     * Hold the last link-share request so performShare can still read it after a login round-trip.
     */
    private String share_contentTitle = "";
    private String share_contentDescription = "";
    private String share_contentURL = "";
    private String share_imageURL = "";
    String invitation_applinkurl = "";
    String invitation_previewimageurl = "";
    ProgressDialog shareProgressDialog = null;
    /**
     * Bitmap waiting to be shared; this helper recycles it and sets it to null after a failure, a
     * cancelled or refused login, or a platform result broadcast.
     */
    Bitmap share_photos = null;

    /**
     * Computed in onCreate and false until then, so calls made earlier never take the
     * native-dialog paths.
     */
    private boolean canPresentShareDialog = false;
    private boolean canPresentShareDialogWithPhotos = false;
    private boolean canPresentAppInviteDialog = false;
    private static final String PERMISSION_PROFILE = "public_profile";
    private static final String PERMISSION_PUBLISH = "publish_actions";
    /**
     * Read permissions asked for on the first login; only public_profile, as publish permission is
     * requested separately by performPublish.
     */
    private static final List<String> PERMISSIONS = new ArrayList<String>() {{ add(PERMISSION_PROFILE); }};
    /**
     * At most one action waits on login; a new share or invite request overwrites whatever was
     * pending.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    ShareDialog shareDialog;
    public LoginManager loginManager;
    private CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    SharePhotoBroadcastReceiver mSharePhotoBroadcastReceiver;

    public ShareCallBack mShareCallBack;

    public InvitationCallBack mInvitationCallBack;


    public enum PendingAction {
        NONE,
        SHARE,
        SHARE_PHOTOS,
        INVITATION;
    }

    /**
     * shareProgressDialog is still null here, so the progress dialog is always built, using the
     * activity for its string resource.
     */
    public FBShareHelper(Activity activity,ShareCallBack shareCallBack,InvitationCallBack invitationCallBack) {
        mActivity = activity;
        setShareCallBack(shareCallBack);
        setInvitationCallBack(invitationCallBack);
        if (shareProgressDialog == null) {
            initShareDialog(mActivity);
        }
    }

    /**
     * sdkInitialize comes first because the canShow checks and LoginManager below need an
     * initialised SDK; callbackManager must exist before initFacebookShare registers the share
     * dialog against it.
     */
    public void onCreate() {
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());

        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
        canPresentAppInviteDialog = AppInviteDialog.canShow();
        Log.d(TAG,"canPresentShareDialog :"+canPresentShareDialog+";canPresentShareDialogWithPhotos :"+canPresentShareDialogWithPhotos+";canPresentAppInviteDialog :"+canPresentAppInviteDialog);

        //create login manager
        loginManager = LoginManager.getInstance();

        //regist login callback -> login result
        callbackManager = CallbackManager.Factory.create();
        loginManager.registerCallback(callbackManager, loginCallback);

        //初始化token追踪
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Log.d(TAG,"onCurrentAccessTokenChanged");
            }
        };

        initFacebookShare();
        registerSharePhotoBroadcastReceiver();

    }

    /**
     * Needs callbackManager from onCreate; calling it again replaces shareDialog with a fresh one.
     */
    public void initFacebookShare(){
        //just here to prepare
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    public void shareSuccess() {
        if (mShareCallBack != null) {
            mShareCallBack.onSuccess();
        }
    }

    /**
     * Central failure path: informs the caller, hides the progress dialog and frees any pending
     * bitmap so a failed photo share does not keep its pixels in memory.
     */
    public void shareFailure() {
        //通知分享失败
        if (mShareCallBack != null) {
            mShareCallBack.onFailure();
        }
        //关闭加载动态
        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
        }
        recycleSharePhotos();
    }

    /**
     * Setting the field to null after recycling makes a later performSharePhotos see no photo and
     * report failure instead of sharing a recycled bitmap.
     */
    public void recycleSharePhotos() {
        if (share_photos != null && !share_photos.isRecycled()) {
            share_photos.recycle();
            share_photos = null;
            Log.d(TAG,"图片已经回收");
        }
    }

    public void onResume() {

    }

    public void onPause() {
    }

    /**
     * Assumes onCreate ran, since accessTokenTracker is only created there.
     */
    public void onDestroy() {
        //app was stope
        accessTokenTracker.stopTracking();

        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
        }
        shareProgressDialog = null;
        pendingAction = PendingAction.NONE;
        mInvitationCallBack = null;
        mShareCallBack = null;
        loginCallback = null;
        shareCallback = null;


        // The receiver is set to null after unregistering, so a second onDestroy does not
        // unregister it twice.
        if (mSharePhotoBroadcastReceiver != null && mActivity != null) {
            Log.d(TAG,"摧毁监听事件!");
            mActivity.unregisterReceiver(mSharePhotoBroadcastReceiver);
            mSharePhotoBroadcastReceiver = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    //share API callback.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must forward its results here; callbackManager then dispatches to
        // loginCallback, shareCallback or an invite callback, and none of them fire otherwise.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareFacebook(Activity a, String title,
                              String description, String contentURL, String imageURL) {
        share_contentTitle = title;
        share_contentDescription = description;
        share_contentURL = contentURL;
        share_imageURL = imageURL;
        // Set before performPublish so that whichever path runs later (now or after login) knows
        // to do a link share.
        pendingAction = PendingAction.SHARE;

        // Passing canPresentShareDialog lets a native share dialog go ahead with only profile
        // permission, since it needs no publish permission.
        performPublish(canPresentShareDialog);
    }

    private boolean hasProfilePermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION_PROFILE);
    }
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION_PUBLISH);
    }
    //login
    public void onClickLogin() {
        loginManager.logInWithReadPermissions(mActivity, PERMISSIONS);
    }
    //login callback
    FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d(TAG,"login success!");
            // Share actions go back through performPublish rather than straight to
            // handlePendingAction, so that publish permission is still requested when it is
            // missing. A publish permission the user just declined is not asked for again.
            if (loginResult.getRecentlyDeniedPermissions().contains(PERMISSION_PUBLISH)) {
                handlePendingAction();
            }else if (pendingAction == PendingAction.SHARE_PHOTOS) {
                performPublish(canPresentShareDialogWithPhotos);
            }else if(pendingAction == PendingAction.SHARE){
                performPublish(canPresentShareDialog);
            }else{
                handlePendingAction();
            }
        }

        @Override
        public void onCancel() {
            Log.d(TAG,"login cancel!");
            // Dropping the pending action and its bitmap means a later, unrelated login will not
            // replay this share.
            if(pendingAction != PendingAction.NONE) {
                recycleSharePhotos();
                pendingAction = PendingAction.NONE;
            }
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(TAG,"login error:"+exception.getMessage());
            // Only authorization errors drop the pending action; other errors keep it, so the next
            // successful login still carries it out.
            if(pendingAction != PendingAction.NONE
                    && exception instanceof FacebookAuthorizationException)
            {
                recycleSharePhotos();
                pendingAction = PendingAction.NONE;
            }
        }
    };


    //share callback
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            // Cancelling only hides the progress dialog; the caller's ShareCallBack is not told
            // and the bitmap is kept.
            Log.d(TAG,"share cancel");
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG,"share failure!result："+error.getMessage());
            shareFailure();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
            Log.d(TAG,"share success!");
            shareSuccess();
            // Only a share posted with a post id is logged with it; the caller's onSuccess is
            // called either way.
            if (result.getPostId() != null) {
                String id = result.getPostId();
                Log.d(TAG,"share success! no app，postId:" + id);
            }
        }
    };
    /**
     * pendingAction is reset before dispatch so the perform methods can put it back if they still
     * cannot proceed; NONE matches no case and does nothing.
     */
    private synchronized void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        // These actions may re-set pendingAction if they are still pending, but we assume they
        // will succeed.
        pendingAction = PendingAction.NONE;
        switch (previouslyPendingAction) {
            case SHARE:
                performShare();
                break;
            case SHARE_PHOTOS:
                performSharePhotos();
                break;
            case INVITATION:
                performInvitation();
                break;

        }
    }
    public void performShare() {
        ShareLinkContent.Builder b = new ShareLinkContent.Builder()
                .setContentTitle(share_contentTitle)
                .setContentDescription(share_contentDescription)
                .setContentUrl(Uri.parse(share_contentURL));
        // The preview image is optional; a null or empty imageURL leaves it unset.
        if (!TextUtils.isEmpty(share_imageURL)) {
            b.setImageUrl(Uri.parse(share_imageURL));
        }
        ShareLinkContent shareContent = b.build();

        Profile profile = Profile.getCurrentProfile();

        // Native dialog first; otherwise ShareApi needs both a loaded profile and publish
        // permission; otherwise the share is stored as pending with nothing shown, e.g. no app and
        // a token with only public_profile leaves SHARE waiting for the next login.
        if(canPresentShareDialog){
            shareDialog.show(shareContent);
        }else if(profile != null && hasPublishPermission()){
            // isFinishing guards against showing a window on an Activity that is being torn down.
            if (shareProgressDialog != null && !mActivity.isFinishing()) {
                shareProgressDialog.show();
            }
            ShareApi.share(shareContent, shareCallback);
            Log.d(TAG, "没有客户端，通过Dialog分享");
        }else{
            pendingAction = PendingAction.SHARE;
            Log.d(TAG, "没有权限");
        }
    }

    public void performSharePhotos(){
        // A null bitmap arrives when decoding failed or after recycleSharePhotos, and both end in
        // shareFailure.
        if(share_photos == null)
        {
            shareFailure();
            return;
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(share_photos)
                .build();
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(photo);

        SharePhotoContent content = new SharePhotoContent.Builder()
                .setPhotos(photos)
                .build();
        if(canPresentShareDialogWithPhotos){
            shareDialog.show(content);
        }else if (hasPublishPermission()) {
            if (shareProgressDialog != null && !mActivity.isFinishing()) {
                shareProgressDialog.show();
            }
            ShareApi.share(content, shareCallback);
        }else{
            pendingAction = PendingAction.SHARE_PHOTOS;
        }

    }

    /**
     * Each call registers a new callback on callbackManager; with no invite dialog available the
     * caller hears onFailure at once, and a cancel is only logged.
     */
    private void performInvitation() {
        if (canPresentAppInviteDialog) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(invitation_applinkurl)
                    .setPreviewImageUrl(invitation_previewimageurl)
                    .build();

            AppInviteDialog mAppInviteDialog = new AppInviteDialog(mActivity);
            mAppInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.d(TAG, "onSuccess : " + result.getData().toString());
                    if (mInvitationCallBack != null) {
                        mInvitationCallBack.onSuccess();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "onError :" + error.toString());
                    if (mInvitationCallBack != null) {
                        mInvitationCallBack.onFailure();
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel");
                }
            });

            AppInviteDialog.show(mActivity, content);
        } else {
            if (mInvitationCallBack != null) {
                mInvitationCallBack.onFailure();
            }
        }
    }

    //第三方分享照片
    public void shareFacebookPhotos(Activity a,final Bitmap photo) {
        pendingAction = PendingAction.SHARE_PHOTOS;
        share_photos = photo;
        performPublish(canPresentShareDialogWithPhotos);
    }

    //第三方分享照片
    public void shareFacebookPhotos(Activity a,Uri photoUri) {
        // RGB_565 uses 2 bytes per pixel instead of 4, e.g. a 1000x1000 photo decodes to about 2
        // MB rather than 4 MB; decodeStream returns null for data it cannot decode, which later
        // ends in shareFailure.
        InputStream imgInputStream = null;
        ContentResolver cr = a.getContentResolver();
        try {
            imgInputStream = cr.openInputStream(photoUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            final Bitmap photo = BitmapFactory.decodeStream(imgInputStream, null, options);
            shareFacebookPhotos(a,photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            shareFailure();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            shareFailure();
        } catch (IOException e) {
            e.printStackTrace();
            shareFailure();
        } finally {
            // Closed in finally so the stream is released on success and on every caught failure.
            if (imgInputStream != null) {
                try {
                    imgInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //第三方分享照片
    public void shareFacebookPhotos(Activity a,String photoPath) {
        // A missing file reports failure straight away; an existing but undecodable file yields a
        // null bitmap and fails later in performSharePhotos.
        File oriFile = new File(photoPath);
        if(!oriFile.exists()){
            Log.d(TAG,photoPath+"不存在");
            shareFailure();
        }else{
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                Bitmap oriBitmap = BitmapFactory.decodeFile(photoPath, options);
                shareFacebookPhotos(a,oriBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                shareFailure();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                shareFailure();
            }
        }
    }

    public boolean canFacebookSharePhotos(){
        return canPresentShareDialogWithPhotos;
    }

    /**
     * Invites skip the token check and run immediately through handlePendingAction.
     */
    public void invitationApp(String applinkUrl,String previewImageUrl) {
        invitation_applinkurl = applinkUrl;
        invitation_previewimageurl = previewImageUrl;
        pendingAction = PendingAction.INVITATION;
        handlePendingAction();
    }

    /**
     * allowNoToken means a native dialog can show the content. Example: token with only
     * public_profile and allowNoToken true → run now; with allowNoToken false → ask for publish
     * permission; no token → read-permission login. Each login re-enters through loginCallback.
     */
    public void performPublish(boolean allowNoToken) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null){
            if (hasPublishPermission()) {
                // We can do the action right away.
                handlePendingAction();
                Log.d(TAG,"存在分享权限");
                return;
            } else {
                if(allowNoToken && hasProfilePermission()){
                    handlePendingAction();
                    Log.d(TAG,"存在客户端，并且有基本权限");
                }else{
                    // The result of this login comes back through onActivityResult to
                    // loginCallback.
                    loginManager.logInWithPublishPermissions(mActivity, Arrays.asList(PERMISSION_PUBLISH));
                    Log.d(TAG,"不存在分享权限");
                }
            }
        }else{
            Log.d(TAG,"本地Token为空，需要登录");
            onClickLogin();
        }
    }

    public interface ShareCallBack{
        public void onSuccess();
        public void onFailure();
    }

    public interface InvitationCallBack{
        public void onSuccess();
        public void onFailure();
    }

    public void setShareCallBack(ShareCallBack shareCallBack){
        mShareCallBack = shareCallBack;
    }

    public void setInvitationCallBack(InvitationCallBack invitationCallBack){
        mInvitationCallBack = invitationCallBack;
    }

    //init share progress dialog
    public void initShareDialog(Activity activity) {
        // Not cancellable by the user, so only the share callbacks, shareFailure or onDestroy
        // dismiss it.
        shareProgressDialog = new ProgressDialog(activity);
        shareProgressDialog.setMessage(activity.getString(R.string.share_ing));
        shareProgressDialog.setCancelable(false);
        shareProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * With publish permission it runs whatever action is already pending; without it, it asks for
     * publish permission; with no token it does nothing.
     */
    public void facebookLike(String likeLink) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null){
            //存在Token
            if (hasPublishPermission()) {
                // We can do the action right away.
                handlePendingAction();
                Log.d(TAG,"存在分享权限");
            } else {
                loginManager.logInWithPublishPermissions(mActivity, Arrays.asList(PERMISSION_PUBLISH));
                Log.d(TAG,"不存在分享权限");
            }
        }
    }

    /**
     * FacebookBroadcastReceiver routes native-app call results to these hooks; either outcome
     * frees the bitmap, as the native app is done with it.
     */
    public class SharePhotoBroadcastReceiver extends FacebookBroadcastReceiver {
        @Override
        protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
            Log.d(TAG, "Photo uploaded by call " + appCallId + " succeeded.");
            recycleSharePhotos();
        }

        @Override
        protected void onFailedAppCall(String appCallId, String action, Bundle extras){
            Log.d(TAG, "Photo uploaded by call " + appCallId + " failed.");
            recycleSharePhotos();
        }
    }

    /**
     * Called from onCreate; the matching unregister is in onDestroy, and registering twice without
     * it leaves the first receiver registered.
     */
    public void registerSharePhotoBroadcastReceiver() {
        Log.d(TAG, "注册监听广播！");
        mSharePhotoBroadcastReceiver = new SharePhotoBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.facebook.platform.AppCallResultBroadcast");
        mActivity.registerReceiver(mSharePhotoBroadcastReceiver, filter);
    }

}
