/*
 * Shares ShareManager's current content to WeChat chat or to moments, picking the path from the
 * content's channel in onCreate. Each path checks the network, logs a click event, optionally
 * waits for click tracking, and then calls loadAndShare with target 0 for chat or 1 for moments.
 * loadAndShare chooses image, mini program or media sharing. It first fetches a bitmap or
 * thumbnail bytes, then hands the send to ShareUtils and closes. Results from the thumbnail loader
 * and the compression thread are posted back through mainHandler, and the tracking, Glide and
 * thumbnail callbacks check the destroyed flag set in onDestroy.
 */
package com.cyvonex.app.share.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.util.ShareImageUtil;
import com.cyvonex.app.share.util.ShareStrings;
import com.cyvonex.app.share.util.ShareToast;
import com.cyvonex.app.share.helper.ShareUtils;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareContent;
import com.cyvonex.app.share.model.ShareResult;
import com.cyvonex.app.share.model.ShareType;
import com.cyvonex.app.share_sdk.R;
import com.cyvonex.app.utils.network.NetworkUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat
 */

@Route(path = "/share/wechat")
public class Share2WeChatActivity extends FragmentActivity {

  /**
   * Filled from the "isLandscape" intent extra during onCreate's inject call; false forces
   * portrait.
   */
  @Autowired(name = "isLandscape")
  boolean landscape = false;

  /**
   * Main-looper handler used to bring thumbnail-loader and compression-thread results back to the
   * UI thread.
   */
  private Handler mainHandler;
  /**
   * Spinner shown while tracking, image loading or thumbnail fetching is pending.
   */
  private View loadingView;
  /**
   * Set in onDestroy and checked by the tracking, Glide and thumbnail callbacks before they touch
   * views or finish.
   */
  private boolean destroyed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    overridePendingTransition(0, 0);
    // Injection must precede the orientation choice below, which reads landscape.
    RouterManager.getInstance().inject(this);
    super.onCreate(savedInstanceState);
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
    // Created before either share path starts, because loadAndShare's callbacks and sendBitmap
    // post through it.
    mainHandler = new Handler(Looper.getMainLooper());
    // Set before the early null-content exit, so every close carries this result code.
    setResult(2000);
    if (getShareParams() == null) {
      finish();
      return;
    }
    // Only the moments and wechat channels start a share; any other channel starts nothing here.
    if (getShareParams().getChannel() == ShareChannel.moments) {
      shareMoments();
    } else if (getShareParams().getChannel() == ShareChannel.wechat) {
      shareWeChat();
    }
  }

  private void shareWeChat() {
    // checkNetwork returns true when offline. Here FAILED is reported and the activity is
    // finished.
    if (checkNetwork(this)) {
      ShareManager.getInstance().onShareResult(ShareChannel.wechat, ShareResult.FAILED);
      finish();
      return;
    }
    // Click analytics payload; a JSONException is swallowed and the event is sent anyway.
    JSONObject properties = new JSONObject();
    try {
      properties.put("click_id", "parent_app_picksharechannel_click");
      properties.put("sharechannel_id", "sharechannel_wechat");
      properties.put("click_content", ShareManager.getInstance().getShareTitle());
      properties.put("$url", ShareManager.getInstance().getPageUrl());
      properties.put("app_kid_id", ShareManager.getInstance().getAppKidId());
    } catch (JSONException e) {
      // do nothing
    }
    SensorEventTracker.trackEventWithProperties(this, "app_click", properties);
    // With tracking enabled, sharing waits for trackClick. Its failure reports FAILED for wechat
    // and closes.
    if (ShareManager.getInstance().isTrackEnabled()) {
      loadingView.setVisibility(View.VISIBLE);
      ShareUtils.getInstance(this).trackClick(this, "sharechannel_wechat",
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
                  // Target 0 selects WeChat chat; loadAndShare maps any other value to moments.
                  loadAndShare(0);
                }

                @Override
                public void onTrackFailed() {
                  if (destroyed) {
                    return;
                  }
                  loadingView.setVisibility(View.GONE);
                  if (getShareParams().getShowToast()) {
                    ShareToast.showToast(Share2WeChatActivity.this, getString(R.string.lib_share_errcode_deny));
                  }
                  ShareManager.getInstance().onShareResult(ShareChannel.wechat, ShareResult.FAILED);
                  finish();
                }
              });
    } else {
      loadAndShare(0);
    }
  }

  private void shareMoments() {
    // Offline: FAILED for moments is reported and the activity is finished.
    if (checkNetwork(this)) {
      ShareManager.getInstance().onShareResult(ShareChannel.moments, ShareResult.FAILED);
      finish();
      return;
    }
    JSONObject properties = new JSONObject();
    try {
      properties.put("click_id", "parent_app_picksharechannel_click");
      // Moments uses its own channel id "sharechannel_moment" in both the analytics event and
      // trackClick.
      properties.put("sharechannel_id", "sharechannel_moment");
      properties.put("click_content", ShareManager.getInstance().getShareTitle());
      properties.put("$url", ShareManager.getInstance().getPageUrl());
      properties.put("app_kid_id", ShareManager.getInstance().getAppKidId());
    } catch (JSONException e) {
      // do nothing
    }
    SensorEventTracker.trackEventWithProperties(this, "app_click", properties);
    if (ShareManager.getInstance().isTrackEnabled()) {
      loadingView.setVisibility(View.VISIBLE);
      ShareUtils.getInstance(this).trackClick(this, "sharechannel_moment",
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
                  // Target 1 selects moments.
                  loadAndShare(1);
                }

                @Override
                public void onTrackFailed() {
                  if (destroyed) {
                    return;
                  }
                  loadingView.setVisibility(View.GONE);
                  if (getShareParams().getShowToast()) {
                    ShareToast.showToast(Share2WeChatActivity.this, getString(R.string.lib_share_errcode_deny));
                  }
                  ShareManager.getInstance().onShareResult(ShareChannel.moments, ShareResult.FAILED);
                  finish();
                }
              });
    } else {
      loadAndShare(1);
    }
  }

  /**
   * channel is used only in FAILED reports. img type goes through the bitmap path. miniProgram
   * goes to the mini program path only when the target is chat. Everything else goes through the
   * media path. For example, miniProgram with target 1 maps to moments and is shared through
   * shareMedia.
   */
  private void loadAndShare(final int target) {
    ShareChannel channel = target == 0 ? ShareChannel.wechat : ShareChannel.moments;
    if (getShareParams().getType() == ShareType.img) {
      if (!ShareStrings.isEmpty(getShareParams().getImageUrl())) {
        loadingView.setVisibility(View.VISIBLE);
        // Loading through the application context ties the request to the app rather than this
        // activity, so it can finish after the screen is gone; the destroyed checks cover that.
        Glide.with(getApplication()).load(getShareParams().getImageUrl()).asBitmap().into(new SimpleTarget() {

          @Override
          public void onResourceReady(Object o, GlideAnimation glideAnimation) {
            onBitmapReady((Bitmap) o, glideAnimation);
          }

          @Override
          public void onLoadFailed(Exception e, Drawable errorDrawable) {
            if (destroyed) {
              return;
            }
            loadingView.setVisibility(View.GONE);
            // A failed download falls back to the content's thumbnail when hasImage is set.
            // Otherwise, FAILED is reported for the mapped channel.
            if (getShareParams().getHasImage()) {
              sendBitmap(target, getShareParams().getThumbnail());
            } else {
              if (getShareParams().getShowToast()) {
                ShareToast.showToast(Share2WeChatActivity.this, getString(R.string.lib_share_errcode_deny));
              }
              ShareManager.getInstance().onShareResult(channel, ShareResult.FAILED);
              finish();
            }
          }

          // Glide's success path: drops the result if destroyed, otherwise hides the spinner and
          // sends the bitmap.
          public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            if (destroyed) {
              return;
            }
            loadingView.setVisibility(View.GONE);
            sendBitmap(target, bitmap);
          }
        });
      } else {
        // With no image URL, the same thumbnail-or-FAILED fallback as a failed download applies.
        if (getShareParams().getHasImage()) {
          sendBitmap(target, getShareParams().getThumbnail());
        } else {
          if (getShareParams().getShowToast()) {
            ShareToast.showToast(Share2WeChatActivity.this, getString(R.string.lib_share_errcode_deny));
          }
          ShareManager.getInstance().onShareResult(channel, ShareResult.FAILED);
          finish();
        }
      }
    } else if ((getShareParams().getType() == ShareType.miniProgram) && (channel == ShareChannel.wechat)) {
      loadingView.setVisibility(View.VISIBLE);
      // The thumbnail comes from getUrl rather than getImageUrl, with the content's own type
      // passed along. The reply is posted to mainHandler before any view is touched.
      ShareUtils.loadThumbnailAndShare(this, getShareParams().getUrl(), new ShareUtils.LoadImageDataCallback() {
        @Override
        public void onResult(final byte[] thumb) {
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              if (destroyed) {
                return;
              }
              loadingView.setVisibility(View.GONE);
              // A null thumb reports FAILED and finishes the activity.
              if (thumb != null) {
                // The screen closes right after the hand-off; this path reports no result to
                // ShareManager itself.
                ShareUtils.getInstance(Share2WeChatActivity.this
                ).shareMiniProgram(target, getShareParams().getLink()
                        , getShareParams().getMiniId()
                        , getShareParams().getTrackContent()
                        , getShareParams().getClickTrack()
                        , getShareParams().getTitle()
                        , getShareParams().getDescription(), thumb);
                finish();
              } else {
                ShareManager.getInstance().onShareResult(channel, ShareResult.FAILED);
                finish();
              }
            }
          });
        }
      }, getShareParams().getType());
    } else {
      loadingView.setVisibility(View.VISIBLE);
      // The media path loads its thumbnail from imageUrl with ShareType.link as the load type,
      // while shareMedia still receives the content's real type.
      ShareUtils.loadThumbnailAndShare(this, getShareParams().getImageUrl(), new ShareUtils.LoadImageDataCallback() {
        @Override
        public void onResult(final byte[] thumb) {
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              if (destroyed) {
                return;
              }
              loadingView.setVisibility(View.GONE);
              // A null thumb reports FAILED for the mapped channel instead of sharing.
              if (thumb != null) {
                ShareUtils.getInstance(Share2WeChatActivity.this
                ).shareMedia(target, thumb
                        , getShareParams().getLink()
                        , getShareParams().getTitle()
                        , getShareParams().getDescription()
                        , getShareParams().getType());
                finish();
              } else {
                ShareManager.getInstance().onShareResult(channel, ShareResult.FAILED);
                finish();
              }
            }
          });
        }
      }, ShareType.link);
    }
  }

  /**
   * Compression runs on a new background thread with the limit 32 passed to compressToSize. The
   * full bitmap and the compressed bytes then go to shareImage on the main thread, and the screen
   * finishes.
   */
  private void sendBitmap(final int target, final Bitmap bitmap) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        final byte[] thumbData = ShareImageUtil.compressToSize(bitmap, 32);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            ShareUtils.getInstance(Share2WeChatActivity.this).shareImage(target, bitmap, thumbData);
            finish();
          }
        });
      }
    }).start();
  }

  /**
   * Returns true when no network is available and shows the network-error toast as a side effect.
   * It casts its context to Activity, so callers must pass an Activity; both callers pass this.
   */
  private boolean checkNetwork(Context context) {
    if (!NetworkUtils2.isNetworkAvailable(context)) {
      ShareToast.showToast((Activity) context, getString(R.string.lib_share_network_error_hint));
      return true;
    }
    return false;
  }

  /**
   * Reads the ShareManager singleton on each call. After onCreate's null check, the result is used
   * without checking again.
   */
  private ShareContent getShareParams() {
    return ShareManager.getInstance().getShareParams();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Set after super.onDestroy so that pending callbacks stop acting on this screen.
    destroyed = true;
  }

  /**
   * All close paths pass through here, so the exit transition is always suppressed after
   * super.finish.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }
}
