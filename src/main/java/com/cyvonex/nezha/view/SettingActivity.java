/*
 * Settings screen built in code rather than from a layout, with a cache row showing the current
 * size, an About entry, and a logout entry that appears only for a signed-in account. The cache
 * size is computed away from the main thread and posted back through runOnUiThread into
 * cacheSizeView. Clearing the cache deletes the folders on the calling thread and then recounts
 * the same way.
 */
package com.cyvonex.nezha.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.bean.DefaultResp;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.utils.CacheManager;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.ToastUtils;

import java.io.File;

/**
 * Settings: the size of the cached lessons and files with a button to clear them, and the entry
 * to About (version and update check).
 */
@Route(path = "/app/settings")
public class SettingActivity extends BaseActivity {

    /**
     * Written only through showCacheSize, and empty until the first count arrives.
     */
    private TextView cacheSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        // A new thread runs SettingInitRunnable with this activity, so the folder walk does not
        // hold up the screen.
        new Thread(new SettingInitRunnable(this)).start();
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtils2.dp2px(this, 16);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout cacheRow = new LinearLayout(this);
        cacheRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView cacheLabel = new TextView(this);
        cacheLabel.setText("清除缓存");
        // Width 0, height -2 (WRAP_CONTENT) and weight 1 let the label take all the free width,
        // which pushes the size text to the row's end.
        cacheRow.addView(cacheLabel, new LinearLayout.LayoutParams(0, -2, 1));
        cacheSizeView = new TextView(this);
        cacheRow.addView(cacheSizeView);
        cacheRow.setPadding(0, pad, 0, pad);
        cacheRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        root.addView(cacheRow);

        TextView about = new TextView(this);
        about.setText("关于我们");
        about.setPadding(0, pad, 0, pad);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        root.addView(about);

        // Login state is checked once, when the screen is built; signing in or out while the
        // screen is open does not add or remove this entry.
        if (AccountHelper.isLoggedIn(this)) {
            TextView logout = new TextView(this);
            logout.setText("退出登录");
            logout.setPadding(0, pad, 0, pad);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
            root.addView(logout);
        }
        return root;
    }

    /**
     * Server logout, push unbind and account clearing run in LoginManager; the Me tab shows the
     * signed-out views when it comes back to the front.
     */
    private void logout() {
        LoginManager.logout(new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp resp) {
                // Only a successful logout closes the screen.
                finish();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Runs off the main thread: sums the cache folders and hands the text to showCacheSize.
     */
    final void calculateCacheSize() {
        // Sums three folders: the internal cache, the app-specific external files and the external
        // cache. The two external getters return null when shared storage is unavailable, and
        // those folders are then left out.
        long size = CacheManager.getFolderSize(getCacheDir());
        File externalFiles = getExternalFilesDir("");
        if (externalFiles != null) {
            size += CacheManager.getFolderSize(externalFiles);
        }
        File externalCache = getExternalCacheDir();
        if (externalCache != null) {
            size += CacheManager.getFolderSize(externalCache);
        }
        // Views may only be touched on the main thread, so the formatted size goes back through
        // runOnUiThread.
        runOnUiThread(new SettingTextRunnable(this, CacheManager.formatSize(size)));
    }

    final void showCacheSize(String text) {
        cacheSizeView.setText(text);
    }

    private void clearCache() {
        // The folders are deleted on the calling main thread before the toast, then recounted in
        // the background so the row shows the new size.
        CacheManager.clearCacheDir(this);
        CacheManager.clearExternalFiles(this);
        CacheManager.clearExternalCache(this);
        ToastUtils.show("缓存已清除");
        new Thread(new SettingInitRunnable(this)).start();
    }
}
