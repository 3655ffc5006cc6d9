/*
 * The buffer arrives as boxed Bytes in an ArrayList, one element per PCM byte.
 */
package com.cyvonex.seminole;

import java.util.ArrayList;

/**
 * One PCM audio frame from the engine with the speaker's volume.
 */
public abstract class ISAudioFrame {

    public abstract int getVolum();

    public abstract ArrayList<Byte> getBuffer();
}
