/*
 * Starts a background HandlerThread, then opens the first front-facing camera once the texture
 * view's surface exists, choosing the highest face-detect mode that camera offers. A repeating
 * preview request draws into the texture. Each completed frame's faces are scaled from the
 * sensor's active array to the view's size and handed to the listener on the main thread.
 * closeCamera and onOpened share the instance lock and the closed flag, so a camera that opens
 * after closing is shut at once. Call closeCamera before release, which stops the thread all
 * camera callbacks run on.
 */
package com.cyvonex.nezha.eye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Opens the front camera into a (hidden) TextureView with face detection on, and reports each
 * frame's faces with their boxes mapped to the preview's size.
 */
public class Camera2HelperFace {

    /**
     * rects holds one box per face, in the same order as faces; width is the view width used for
     * scaling.
     */
    public interface OnFaceDetectedListener {
        void onFaceDetected(Face[] faces, ArrayList<RectF> rects, int width);
    }

    public interface FaceDetectListener {
        void onFaceDetect(Face[] faces, ArrayList list, int value);
    }

    private final Activity activity;
    private final AutoFitTextureView textureView;
    private OnFaceDetectedListener onFaceDetectedListener;
    private HandlerThread thread;
    /**
     * Every camera, session and capture callback runs on this handler; release sets it to null.
     */
    private Handler handler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    /**
     * Coordinate frame of the face bounds; null until a front camera is found.
     */
    private Rect activeArray;
    /**
     * Starts at OFF and is raised to the highest mode the front camera lists.
     */
    private int faceDetectMode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
    /**
     * Set once by closeCamera and never reset, so this helper cannot reopen the camera.
     */
    private boolean closed;

    public Camera2HelperFace(Activity activity, AutoFitTextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        thread = new HandlerThread("eye-camera");
        thread.start();
        handler = new Handler(thread.getLooper());
        // If the texture is already ready the camera opens now; otherwise the listener opens it
        // when the surface appears.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the view release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    public void setOnFaceDetectedListener(OnFaceDetectedListener listener) {
        this.onFaceDetectedListener = listener;
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                int[] modes = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
                if (modes != null) {
                    for (int mode : modes) {
                        // The mode constants rise from OFF through SIMPLE to FULL, so Math.max
                        // picks the richest one; modes {0, 1} give SIMPLE.
                        faceDetectMode = Math.max(faceDetectMode, mode);
                    }
                }
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        synchronized (Camera2HelperFace.this) {
                            // Under the lock, either closeCamera ran first and the late device is
                            // closed here, or the device is stored before closeCamera can close
                            // it.
                            if (closed) {
                                camera.close();
                                return;
                            }
                            cameraDevice = camera;
                            startPreview();
                        }
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                        cameraDevice = null;
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        camera.close();
                        cameraDevice = null;
                    }
                }, handler);
                // Stops after the first front camera, so at most one camera is opened.
                return;
            }
        } catch (CameraAccessException | SecurityException e) {
            // A missing camera permission arrives here as SecurityException and is only logged.
            e.printStackTrace();
        }
    }

    private void startPreview() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // Either may be gone by now, in which case no preview starts.
        if (texture == null || cameraDevice == null) {
            return;
        }
        final Surface surface = new Surface(texture);
        try {
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, faceDetectMode);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    // Stored so closeCamera can close it.
                    session = captureSession;
                    try {
                        session.setRepeatingRequest(builder.build(), new CameraCaptureSession.CaptureCallback() {
                            @Override
                            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
                                // Called for every frame on the camera thread; the faces value may
                                // be null.
                                onFaces(result.get(android.hardware.camera2.CaptureResult.STATISTICS_FACES));
                            }
                        }, handler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                }
            }, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each face box from sensor coordinates to the preview's and reports them on the main
     * thread, with the preview width.
     */
    private void onFaces(final Face[] faces) {
        if (faces == null || onFaceDetectedListener == null) {
            return;
        }
        // Read on the camera thread for each frame, so resizing the view changes the scale from
        // the next frame on.
        final int width = textureView.getWidth();
        int height = textureView.getHeight();
        final ArrayList<RectF> rects = new ArrayList<>();
        for (Face face : faces) {
            Rect bounds = face.getBounds();
            // Without a usable active array the raw sensor bounds are passed through, which avoids
            // dividing by zero.
            if (activeArray == null || activeArray.width() == 0 || activeArray.height() == 0) {
                rects.add(new RectF(bounds));
                continue;
            }
            // Only scaling is applied. With a 4000 by 3000 array and a 1080 by 810 view, sx and sy
            // are both 0.27, so a left edge of 2000 maps to 540.
            float sx = (float) width / activeArray.width();
            float sy = (float) height / activeArray.height();
            rects.add(new RectF(bounds.left * sx, bounds.top * sy, bounds.right * sx, bounds.bottom * sy));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because release may clear the listener after
                // the post.
                if (onFaceDetectedListener != null) {
                    onFaceDetectedListener.onFaceDetected(faces, rects, width);
                }
            }
        });
    }

    public void closeCamera() {
        synchronized (this) {
            closed = true;
            if (session != null) {
                session.close();
                session = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        }
    }

    public void release() {
        onFaceDetectedListener = null;
        if (thread != null) {
            // quitSafely lets callbacks already queued finish before the thread ends.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
