/*
 * Holds four independent on/off flags, each false unless set by a setter, a direct field write or
 * the four-argument constructor. ServicesBean keeps one of these as its arEngineCtrl entry, and
 * toString prints the flags under the label services.
 */
package com.cyvonex.appengine.module_universal.bean;

public class ArServices {

    public boolean beautyFace = false;

    public boolean guestureDetect = false;

    public boolean faceDetect = false;

    public boolean sticker = false;

    public ArServices() {
    }

    /**
     * Arguments follow field order, and since all four are booleans, swapped arguments still
     * compile.
     */
    public ArServices(boolean beautyFace, boolean guestureDetect, boolean faceDetect, boolean sticker) {
        this.beautyFace = beautyFace;
        this.guestureDetect = guestureDetect;
        this.faceDetect = faceDetect;
        this.sticker = sticker;
    }

    @Override
    public String toString() {
        return "services{" +
                "beautyFace=" + beautyFace +
                ", guestureDetect=" + guestureDetect +
                ", faceDetect=" + faceDetect +
                ", sticker=" + sticker +
                "}";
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
