/*
 * Package-private holder pairing a file path string with an int callId, with no behavior.
 */
package com.cyvonex.appengine.mixservice;

class ShortAudio {
    public String path; //路径

    public int callId; //id
}
