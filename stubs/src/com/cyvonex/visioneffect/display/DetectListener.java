// Stand-in for the vision-effect SDK (face/gesture detection and stickers): its detection callback.
package com.cyvonex.visioneffect.display;

public interface DetectListener {
    void onDetectChanged(String key, int value);

    void onBufferProcessed(byte[] data, int width, int height);
}
