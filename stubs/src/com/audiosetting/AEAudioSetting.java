// Stand-in for the classroom audio-setting module (com.audiosetting): whether the room's audio is to be down-sampled; off unless the room turns it on.
package com.audiosetting;

public class AEAudioSetting {
    public static boolean isChangeAudio = false;
}
