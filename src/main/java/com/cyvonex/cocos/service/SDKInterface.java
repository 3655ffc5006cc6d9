/*
 * Contract for a pluggable service. ServiceManager creates it by reflection with a no-argument
 * constructor, calls init with a Context, gives it the GL surface view, and forwards each activity
 * callback to the method of the same meaning.
 */
package com.cyvonex.cocos.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public interface SDKInterface {

    void init(Context context);
    void setGLSurfaceView(GLSurfaceView glView);

    void onResume();
    void onPause();
    void onDestroy();

    void onRestart();
    void onStart();
    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState);
}
