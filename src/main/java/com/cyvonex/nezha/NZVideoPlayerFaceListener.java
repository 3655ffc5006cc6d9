package com.cyvonex.nezha;

import android.hardware.camera2.params.Face;

import com.cyvonex.nezha.eye.Camera2HelperFace;

import java.util.ArrayList;

/**
 * Adapts the face detection callback to the player's OnFaceDetectedListener, passing faces, list and value through
 * unchanged.
 */
class NZVideoPlayerFaceListener implements Camera2HelperFace.FaceDetectListener {
   private final Camera2HelperFace.OnFaceDetectedListener owner;

   public NZVideoPlayerFaceListener(Camera2HelperFace.OnFaceDetectedListener owner) {
      this.owner = owner;
   }

   @Override
   public void onFaceDetect(Face[] faces, ArrayList list, int value) {
      owner.onFaceDetected(faces, list, value);
   }
}
