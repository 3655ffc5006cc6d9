/*
 * Sends the share content held by ShareManager to Weibo through the Sina SDK, then reports SUCCESS
 * or FAILED back to ShareManager and closes. onCreate fixes the orientation, hides the loading
 * view and calls startShare. startShare logs a click event and, when tracking is enabled, waits
 * for the tracking reply before it sets up the SDK handler. shareContent then loads the image URL
 * with Glide or falls back to the thumbnail, and sendMessage builds a message that depends on the
 * share type. Weibo's reply comes back through onNewIntent into the WbShareCallback methods, and a
 * destroyed flag set in onDestroy keeps late asynchronous callbacks from acting on a closed
 * screen.
 */
package com.cyvonex.app.share.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.util.ShareToast;
import com.cyvonex.app.share.helper.ShareUtils;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareResult;
import com.cyvonex.app.share.model.ShareType;
import com.cyvonex.app.share.model.ShareContent;
import com.cyvonex.app.share_sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sina
 */

@Route(path = "/share/sina")
public class Share2SinaActivity extends FragmentActivity implements WbShareCallback {

  /**
   * Filled from the "isLandscape" intent extra by the generated injector; when it stays false the
   * screen is forced to portrait.
   */
  @Autowired(name = "isLandscape")
  boolean landscape = false;

  /**
   * Created only once click tracking passes, or at once when tracking is off. It stays null until
   * then, which is why onNewIntent checks it.
   */
  private WbShareHandler shareHandler;
  /**
   * Spinner shown while click tracking, the Glide image load or success tracking is pending.
   */
  private View loadingView;
  /**
   * Set in onDestroy. Each tracking and Glide callback checks it first, so a late reply neither
   * touches views nor reports a result for a closed screen.
   */
  private boolean destroyed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Zero animation ids suppress the enter transition; finish does the same on exit.
    overridePendingTransition(0, 0);
    // Injection runs before orientation is chosen, so the landscape value read just below already
    // holds the intent extra.
    RouterManager.getInstance().inject(this);
    super.onCreate(savedInstanceState);
    // Landscape is requested only when asked for and not already set; when not asked for, the
    // activity falls through to portrait.
    if (landscape) {
      if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.lib_share_activity_share_common);
    loadingView = findViewById(R.id.share_loading);
    loadingView.setVisibility(View.GONE);
    // Set before any early finish, so every exit path, including the null-content one, carries
    // this result code.
    setResult(2000);
    // With no share content there is nothing to post, so the screen closes without reporting any
    // result to ShareManager.
    if (getShareParams() == null) {
      finish();
      return;
    }
    startShare();
  }

  private void startShare() {

    // Analytics payload for the channel pick. A JSONException is swallowed, so the event is still
    // sent with whatever keys were put before the failure.
    JSONObject properties = new JSONObject();
    try {
      properties.put("click_id", "parent_app_picksharechannel_click");
      properties.put("sharechannel_id", "sharechannel_sina");
      properties.put("click_content", ShareManager.getInstance().getShareTitle());
      properties.put("$url", ShareManager.getInstance().getPageUrl());
      properties.put("app_kid_id", ShareManager.getInstance().getAppKidId());
    } catch (JSONException e) {
      // do nothing
    }
    SensorEventTracker.trackEventWithProperties(this, "app_click", properties);

    // With tracking enabled, SDK setup is deferred until trackClick answers. A failed track
    // reports FAILED and closes instead of sharing.
    if (ShareManager.getInstance().isTrackEnabled()) {
      loadingView.setVisibility(View.VISIBLE);
      ShareUtils.getInstance(this).trackClick(this, "sharechannel_sina",
              ShareManager.getInstance().getDisplayTitle(),
              ShareManager.getInstance().getPageUrl(),
              ShareManager.getInstance().getAppKidId(),
              ShareManager.getInstance().getParentId(), new ShareUtils.OnTrackInterface() {
                @Override
                public void onTrackContinue() {
                  if (destroyed) {
                    return;
                  }
                  loadingView.setVisibility(View.GONE);
                  // AuthInfo is built with the app key, redirect URL and permission scope.
                  // WbSdk.install must come before the WbShareHandler is created and registered,
                  // and both must precede shareContent, because sendMessage calls shareHandler.
                  AuthInfo authInfo = new AuthInfo(Share2SinaActivity.this, "YOUR_SINA_APP_KEY", "http://www.share-demo.example",
                          "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                  WbSdk.install(Share2SinaActivity.this, authInfo);
                  shareHandler = new WbShareHandler(Share2SinaActivity.this);
                  shareHandler.registerApp();
                  shareContent(getShareParams().getType());
                }

                @Override
                public void onTrackFailed() {
                  if (destroyed) {
                    return;
                  }
                  loadingView.setVisibility(View.GONE);
                  // The toast depends on showToast, but FAILED is reported either way.
                  if (getShareParams().getShowToast()) {
                    ShareToast.showToast(Share2SinaActivity.this, getString(R.string.lib_share_errcode_deny));
                  }
                  ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.FAILED);
                  finish();
                }
              });
    } else {
      // Same SDK setup as the tracked path's onTrackContinue, run directly because no tracking
      // reply is awaited.
      AuthInfo authInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.share-demo.example",
              "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
      WbSdk.install(Share2SinaActivity.this, authInfo);
      shareHandler = new WbShareHandler(Share2SinaActivity.this);
      shareHandler.registerApp();
      shareContent(getShareParams().getType());
    }
  }

  private void shareContent(final ShareType type) {
    // With no image URL, a message is sent only if hasImage is set; otherwise nothing is shared,
    // FAILED is reported and the screen closes.
    if (TextUtils.isEmpty(getShareParams().getImageUrl())) {
      if (getShareParams().getHasImage()) {
        // 如果没有用图片配置，就用ShareParams里的若有配置“hasImage(true)”的图片
        sendMessage(type, getShareParams().getThumbnail());
      } else {
        if (getShareParams().getShowToast()) {
          ShareToast.showToast(Share2SinaActivity.this, getString(R.string.lib_share_errcode_deny));
        }
        ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.FAILED);
        finish();
      }
    } else {
      // When an image URL is present, it is fetched as a bitmap while the spinner shows. If that
      // load fails, FAILED is reported with no fallback to the thumbnail.
      loadingView.setVisibility(View.VISIBLE);
      Glide.with(this).load(getShareParams().getImageUrl()).asBitmap().into(new SimpleTarget() {

        @Override
        public void onResourceReady(Object o, GlideAnimation glideAnimation) {
          // The raw SimpleTarget hands over an Object, which is cast to Bitmap because asBitmap
          // was requested.
          onBitmapReady((Bitmap) o, glideAnimation);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
          if (destroyed) {
            return;
          }
          loadingView.setVisibility(View.GONE);
          if (getShareParams().getShowToast()) {
            ShareToast.showToast(Share2SinaActivity.this, getString(R.string.lib_share_errcode_deny));
          }
          ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.FAILED);
          finish();
        }

        // Runs on Glide's success path. It drops the result if the screen is already destroyed and
        // otherwise passes the bitmap on to sendMessage.
        public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
          if (destroyed) {
            return;
          }
          loadingView.setVisibility(View.GONE);
          sendMessage(type, bitmap);
        }
      });
    }
  }

  /**
   * For img type with autoFinish, the message gets the image, a webpage card without a title field
   * and the title text. For img without autoFinish, it gets the image alone. For any other type,
   * it gets a titled webpage card plus the title text. For example, a link share with title "T"
   * gets mediaObject.title "T" and textObject.text "T".
   */
  private void sendMessage(ShareType type, Bitmap bitmap) {
    if (destroyed) {
      return;
    }
    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    if (type == ShareType.img) {
      if (getShareParams().getAutoFinish()) {
        weiboMessage.imageObject = buildImageObject(bitmap);
        weiboMessage.mediaObject = createWebpageBase(bitmap);
        weiboMessage.textObject = new TextObject();
        weiboMessage.textObject.text = getShareParams().getTitle();
      } else {
        weiboMessage.imageObject = buildImageObject(bitmap);
      }
    } else {
      weiboMessage.mediaObject = buildWebpageObject(bitmap);// 网页实例
      weiboMessage.textObject = new TextObject();
      weiboMessage.textObject.text = getShareParams().getTitle();
    }
    // No result is reported here; Weibo's answer arrives later through onNewIntent.
    shareHandler.shareMessage(weiboMessage, true);
  }

  /**
   * Wraps the bitmap as the full-size image attachment.
   */
  private ImageObject buildImageObject(Bitmap bitmap) {
    ImageObject imageObject = new ImageObject();
    imageObject.setImageObject(bitmap);
    return imageObject;
  }

  /**
   * Adds the title on top of the shared card fields. The img-with-autoFinish path calls
   * createWebpageBase directly and so leaves the card's title unset.
   */
  private WebpageObject buildWebpageObject(Bitmap bitmap) {
    WebpageObject mediaObject = createWebpageBase(bitmap);
    mediaObject.title = getShareParams().getTitle();
    return mediaObject;
  }

  /**
   * Each call gets a fresh GUID as identify. The title becomes defaultText, the description and
   * link fill description and actionUrl, and the same bitmap serves as the thumbnail.
   */
  private WebpageObject createWebpageBase(Bitmap bitmap) {
    WebpageObject mediaObject = new WebpageObject();
    mediaObject.identify = Utility.generateGUID();
    mediaObject.defaultText = getShareParams().getTitle();
    mediaObject.description = getShareParams().getDescription();
    mediaObject.actionUrl = getShareParams().getLink();
    mediaObject.setThumbImage(bitmap);
    return mediaObject;
  }

  /**
   * Weibo's reply arrives as a new intent, and doResultIntent dispatches it to this activity's
   * onWbShareSuccess, onWbShareCancel or onWbShareFail. If the handler was never created, for
   * example while tracking was still pending, the intent is ignored.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (shareHandler != null) {
      shareHandler.doResultIntent(intent, this);
    }
  }

  /**
   * Logs a trigger event first. With tracking enabled, SUCCESS is reported only after trackTrigger
   * answers.
   */
  @Override
  public void onWbShareSuccess() {
    JSONObject properties = new JSONObject();
    try {
      properties.put("trigger_id", "parent_app_pickshare_success_trigger");
      properties.put("trigger_content", ShareManager.getInstance().getShareTitle());
      properties.put("sharechannel_id", "sharechannel_sina");
      properties.put("$url", ShareManager.getInstance().getPageUrl());
      properties.put("app_kid_id", ShareManager.getInstance().getAppKidId());
    } catch (JSONException e) {
      // do nothing
    }
    SensorEventTracker.trackEventWithProperties(this, "app_trigger", properties);

    if (ShareManager.getInstance().isTrackEnabled()) {
      loadingView.setVisibility(View.VISIBLE);
      ShareUtils.getInstance(this).trackTrigger(
              this,
              "sharechannel_sina",
              ShareManager.getInstance().getDisplayTitle(),
              ShareManager.getInstance().getPageUrl(),
              ShareManager.getInstance().getAppKidId(),
              ShareManager.getInstance().getParentId(),
              new ShareUtils.OnTrackInterface() {
                @Override
                public void onTrackContinue() {
                  if (destroyed) {
                    return;
                  }
                  loadingView.setVisibility(View.GONE);
                  if (getShareParams().getShowToast()) {
                    ShareToast.showToast(Share2SinaActivity.this, getString(R.string.lib_share_errcode_success));
                  }
                  ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.SUCCESS);
                  finish();
                }

                @Override
                public void onTrackFailed() {
                  if (destroyed) {
                    return;
                  }
                  loadingView.setVisibility(View.GONE);
                  // On a failed trigger track, the dialog is handed SUCCESS for the sina channel.
                  // This branch itself neither reports a result nor calls finish.
                  ShareUtils.getInstance(Share2SinaActivity.this).showTrackFailedDialog2(Share2SinaActivity.this, ShareChannel.sina, ShareResult.SUCCESS);
                }
              });
    } else {
      // Without tracking, SUCCESS is reported and the screen closes at once.
      if (getShareParams().getShowToast()) {
        ShareToast.showToast(this, getString(R.string.lib_share_errcode_success));
      }
      ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.SUCCESS);
      finish();
    }
  }

  /**
   * User cancelled in Weibo; treated the same as a failure and reported as FAILED.
   */
  @Override
  public void onWbShareCancel() {
    if (getShareParams().getShowToast()) {
      ShareToast.showToast(this, getString(R.string.lib_share_errcode_deny));
    }
    ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.FAILED);
    finish();
  }

  /**
   * Identical handling to cancel: an optional toast, then FAILED, then finish.
   */
  @Override
  public void onWbShareFail() {
    if (getShareParams().getShowToast()) {
      ShareToast.showToast(this, getString(R.string.lib_share_errcode_deny));
    }
    ShareManager.getInstance().onShareResult(ShareChannel.sina, ShareResult.FAILED);
    finish();
  }

  /**
   * Reads the ShareManager singleton on every call, so each step sees its current content. Past
   * onCreate's null check, callers dereference the result without checking again.
   */
  private ShareContent getShareParams() {
    return ShareManager.getInstance().getShareParams();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Set after super.onDestroy; pending Glide and tracking callbacks read this flag.
    destroyed = true;
  }

  /**
   * Every close path goes through here, so the exit transition is always suppressed after
   * super.finish.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }
}
