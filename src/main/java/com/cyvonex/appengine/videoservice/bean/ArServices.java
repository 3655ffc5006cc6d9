/*
 * Holds four on/off flags, false unless set by the four-argument constructor, a setter or direct
 * writes to the public fields, and prints them through toString.
 */
package com.cyvonex.appengine.videoservice.bean;

public class ArServices {
    public boolean beautyFace = false;
    public boolean guestureDetect = false;
    public boolean faceDetect = false;
    public boolean sticker = false;

    public ArServices(){}


    /**
     * Arguments are assigned in order to beautyFace, guestureDetect, faceDetect and sticker. All
     * four are booleans, so the compiler cannot catch a swapped pair.
     */
    public ArServices(boolean beautyFace, boolean guestureDetect, boolean faceDetect, boolean sticker) {
        this.beautyFace = beautyFace;
        this.guestureDetect = guestureDetect;
        this.faceDetect = faceDetect;
        this.sticker = sticker;
    }

    @Override
    public String toString() {
        // The prefix is services{ and not the class name. For example, new ArServices(true, false,
        // false, true) gives services{beautyFace=true, guestureDetect=false, faceDetect=false,
        // sticker=true}.
        return "services{" +
                "beautyFace=" + beautyFace +
                ", guestureDetect=" + guestureDetect +
                ", faceDetect=" + faceDetect +
                ", sticker=" + sticker +
                '}';
    }

    public boolean isBeautyFace() {
        return beautyFace;
    }

    public void setBeautyFace(boolean beautyFace) {
        this.beautyFace = beautyFace;
    }

    public boolean isGuestureDetect() {
        return guestureDetect;
    }

    public void setGuestureDetect(boolean guestureDetect) {
        this.guestureDetect = guestureDetect;
    }

    public boolean isFaceDetect() {
        return faceDetect;
    }

    public void setFaceDetect(boolean faceDetect) {
        this.faceDetect = faceDetect;
    }

    public boolean isSticker() {
        return sticker;
    }

    public void setSticker(boolean sticker) {
        this.sticker = sticker;
    }
}
