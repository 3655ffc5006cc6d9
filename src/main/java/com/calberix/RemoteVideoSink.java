/*
 * Registers itself as the engine's remote-video listener and turns each incoming packed I420 byte
 * array into an I420Frame with separate Y, U and V planes. The frame goes to the callback whose
 * position in the list given to addObserver equals the frame's index argument. One lock guards
 * that list between addObserver and the frame callback.
 */
package com.calberix;

import com.vellaLix.RtcEngineEventHandler;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vkrtc.VideoRenderer;

public class RemoteVideoSink
  implements RtcEngineEventHandler.RemoteVideoHandler
{
  private static final String TAG = "RemoteVideoSink";
  private final Map mVideoObservers = new HashMap();
  private final Object mObserverlock = new Object();
  private List<VideoRenderer.Callbacks> mCallbacks;
  
  public RemoteVideoSink()
  {
    RtcEngineEventHandler.setListener(this);
  }
  
  public void addObserver(String userId, VideoRenderer.Callbacks... callbacks)
  {
    synchronized (this.mObserverlock)
    {
      // Each call replaces any earlier list, and a callback's position in the list is what
      // onRemoteFrame matches against index.
      this.mCallbacks = Arrays.asList(callbacks);
      this.mObserverlock.notify();
    }
  }
  
  public void onRemoteFrame(String uid, byte[] data, int length, int width, int height, int format, int rotate, int index)
  {
    if ((data == null) || (width <= 0) || (height <= 0)) {
      return;
    }
    // The size is checked in long to avoid int overflow. For 640x480, the luma plane is 307200
    // bytes and each chroma plane is 76800, giving 460800 bytes; a shorter array is dropped.
    long lumaSize = (long)width * height;
    long frameSize = lumaSize + 2L * (lumaSize / 4L);
    if (frameSize > data.length) {
      return;
    }
    // Split the packed I420 buffer into its Y, U and V planes
    int[] yuvStrides = { width, width / 2, width / 2 };
    byte[] yPlane = new byte[width * height];
    // Each chroma plane holds a quarter of the luma count, and integer division rounds down for
    // odd sizes.
    byte[] uPlane = new byte[width * height / 4];
    byte[] vPlane = new byte[width * height / 4];
    System.arraycopy(data, 0, yPlane, 0, width * height);
    System.arraycopy(data, width * height, uPlane, 0, width * height / 4);
    // The V plane starts after Y and U, at offset w*h + w*h/4.
    System.arraycopy(data, width * height + width * height / 4, vPlane, 0, width * height / 4);
    
    ByteBuffer[] yuvPlanes = { ByteBuffer.wrap(yPlane), ByteBuffer.wrap(uPlane), ByteBuffer.wrap(vPlane) };
    
    VideoRenderer.I420Frame frame = new VideoRenderer.I420Frame(width, height, rotate, yuvStrides, yuvPlanes, 0L);
    synchronized (this.mObserverlock)
    {
      if (this.mCallbacks != null)
      {
        int size = this.mCallbacks.size();
        for (int i = 0; i < size; i++) {
          // Only the callback at position index renders the frame; if index is out of range,
          // nothing renders it.
          if (index == i) {
            ((VideoRenderer.Callbacks)this.mCallbacks.get(i)).renderFrame(frame);
          }
        }
      }
      this.mObserverlock.notify();
    }
  }
}
