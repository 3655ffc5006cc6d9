/*
 * Carries one video frame as seven final fields, set once by the constructor and read back through
 * plain getters. It is the frame type taken by the ISVideoObserver callbacks and by
 * SeminoleApi.sendVideoFrame.
 */
package com.cyvonex.seminole;

public final class ISVideoFrame {
    
    final int mMWidth;
    
    final int mMHeight;
    
    final int mMRotation;
    
    final int mMFaceCount;
    
    /**
     * Only the reference is final. The array passed to the constructor is stored as is, so the
     * caller and every getMBuffer reader share the same bytes and can see each other's writes.
     */
    final byte[] mMBuffer;
    
    final String mMUid;
    
    final String mMStreamid;

    public ISVideoFrame(/*int*/int pMWidth, /*int*/int pMHeight, /*int*/int pMRotation, /*int*/int pMFaceCount, /*byte[]*/byte[] pMBuffer, /*String*/String pMUid, /*String*/String pMStreamid) {
        this.mMWidth = pMWidth;
        this.mMHeight = pMHeight;
        this.mMRotation = pMRotation;
        this.mMFaceCount = pMFaceCount;
        this.mMBuffer = pMBuffer;
        this.mMUid = pMUid;
        this.mMStreamid = pMStreamid;
    }

    /*int*/
    public int getMWidth() {
        return mMWidth;
    }

    /*int*/
    public int getMHeight() {
        return mMHeight;
    }

    /*int*/
    public int getMRotation() {
        return mMRotation;
    }

    /*int*/
    public int getMFaceCount() {
        return mMFaceCount;
    }

    /*byte[]*/
    public byte[] getMBuffer() {
        return mMBuffer;
    }

    /*String*/
    public String getMUid() {
        return mMUid;
    }

    /*String*/
    public String getMStreamid() {
        return mMStreamid;
    }

    @Override
    public String toString() {
        // String concatenation renders the array in its default type-and-hash form, not as its
        // bytes.
        return "ISVideoFrame{" + "mMWidth=" + mMWidth + ",mMHeight=" + mMHeight + ",mMRotation=" + mMRotation + ",mMFaceCount=" + mMFaceCount + ",mMBuffer=" + mMBuffer + ",mMUid=" + mMUid + ",mMStreamid=" + mMStreamid + "}";
    }

}
