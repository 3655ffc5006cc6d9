/*
 * Collects one entry per named service. arEngineCtrl is an ArServices, and each of the twenty-nine
 * others is an instance of the inner class all, which wraps a single boolean that starts true. The
 * no-argument constructor keeps those defaults with arEngineCtrl null. The thirty-argument
 * constructor replaces every field with whatever it is passed, nulls included. Getters hand back
 * the stored objects themselves, so changing an entry obtained from a getter changes this bean;
 * SupportServices holds one of these beans under its services field.
 */
package com.cyvonex.appengine.module_universal.bean;

public class ServicesBean {

    /**
     * Null until a constructor argument or setArEngi3neCtrl supplies one; until then toString
     * prints arEngineCtrl=null.
     */
    private ArServices arEngineCtrl;
    /**
     * Each field gets its own all instance, so flipping one entry's flag leaves the others true.
     * Because all is an inner class, these initializers bind each entry to this bean.
     */
    private all quitRoom = new all();
    private all information = new all();
    private all registerReceiveFromNative = new all();
    private all downloadFile = new all();
    private all setSdkMode = new all();
    private all destroyEngine= new all();
    private all mediaCtrl = new all();
    private all inputboard = new all();
    private all startClassroom = new all();
    private all routeTo = new all();
    private all volume = new all();
    private all createEngine = new all();
    private all speakerCtrl = new all();
    private all micCtrl = new all();
    private all availableService = new all();
    private all remixplay = new all();
    private all initClassroom = new all();
    private all viewPosition = new all();
    private all roomCtrl = new all();
    private all aispeecheva = new all();
    private all setHostAddress = new all();
    private all setQOEMode = new all();
    private all setAccessToken = new all();
    private all sendSignalMsg = new all();
    private all classroomStateCallback = new all();
    private all exitClassroom= new all();
    private all heartbeat = new all();
    private all setSpeakerMediaMode = new all();
    /**
     * Last of the twenty-nine all entries; toString and the full constructor list them in this
     * same declaration order.
     */
    private all cameraCtrl = new all();


    /**
     * Each entry prints through its own toString, so a default entry appears as all{all=true} and
     * a null one as null.
     */
    @Override
    public String toString() {
        return "ServicesBean{" +
                "arEngineCtrl=" + arEngineCtrl +
                ", quitRoom=" + quitRoom +
                ", information=" + information +
                ", registerReceiveFromNative=" + registerReceiveFromNative +
                ", downloadFile=" + downloadFile +
                ", setSdkMode=" + setSdkMode +
                ", destroyEngine=" + destroyEngine +
                ", mediaCtrl=" + mediaCtrl +
                ", inputboard=" + inputboard +
                ", startClassroom=" + startClassroom +
                ", routeTo=" + routeTo +
                ", volume=" + volume +
                ", createEngine=" + createEngine +
                ", speakerCtrl=" + speakerCtrl +
                ", micCtrl=" + micCtrl +
                ", availableService=" + availableService +
                ", remixplay=" + remixplay +
                ", initClassroom=" + initClassroom +
                ", viewPosition=" + viewPosition +
                ", roomCtrl=" + roomCtrl +
                ", aispeecheva=" + aispeecheva +
                ", setHostAddress=" + setHostAddress +
                ", setQOEMode=" + setQOEMode +
                ", setAccessToken=" + setAccessToken +
                ", sendSignalMsg=" + sendSignalMsg +
                ", classroomStateCallback=" + classroomStateCallback +
                ", exitClassroom=" + exitClassroom +
                ", heartbeat=" + heartbeat +
                ", setSpeakerMediaMode=" + setSpeakerMediaMode +
                ", cameraCtrl=" + cameraCtrl +
                '}';
    }

    /**
     * Field initializers have already run by this point, leaving twenty-nine all entries set to
     * true and arEngineCtrl null.
     */
    public ServicesBean() {

    }

    /**
     * Every parameter except the first has type all, so swapping two of them compiles without
     * error. The default entries built by the initializers are discarded, and any null argument
     * replaces its default.
     */
    public ServicesBean(ArServices arEngineCtrl, all quitRoom, all information, all registerReceiveFromNative,all downloadFile, all setSdkMode,all destroyEngine, all mediaCtrl,all inputboard, all startClassroom, all routeTo, all volume, all createEngine, all speakerCtrl, all micCtrl, all availableService, all remixplay, all initClassroom, all viewPosition, all roomCtrl, all aispeecheva, all setHostAddress, all setQOEMode, all setAccessToken, all sendSignalMsg, all classroomStateCallback, all exitClassroom, all heartbeat, all setSpeakerMediaMode, all cameraCtrl) {
        this.arEngineCtrl = arEngineCtrl;
        this.quitRoom = quitRoom;
        this.information = information;
        this.registerReceiveFromNative = registerReceiveFromNative;
        this.downloadFile = downloadFile;
        this.setSdkMode = setSdkMode;
        this.destroyEngine = destroyEngine;
        this.mediaCtrl = mediaCtrl;
        this.inputboard = inputboard;
        this.startClassroom = startClassroom;
        this.routeTo = routeTo;
        this.volume = volume;
        this.createEngine = createEngine;
        this.speakerCtrl = speakerCtrl;
        this.micCtrl = micCtrl;
        this.availableService = availableService;
        this.remixplay = remixplay;
        this.initClassroom = initClassroom;
        this.viewPosition = viewPosition;
        this.roomCtrl = roomCtrl;
        this.aispeecheva = aispeecheva;
        this.setHostAddress = setHostAddress;
        this.setQOEMode = setQOEMode;
        this.setAccessToken = setAccessToken;
        this.sendSignalMsg = sendSignalMsg;
        this.classroomStateCallback = classroomStateCallback;
        this.exitClassroom = exitClassroom;
        this.heartbeat = heartbeat;
        this.setSpeakerMediaMode = setSpeakerMediaMode;
        this.cameraCtrl = cameraCtrl;
    }

    /**
     * The accessor names use arEngi3neCtrl while the field is named arEngineCtrl, so code that
     * matches properties by accessor name and code that matches them by field name see different
     * keys.
     */
    public ArServices getArEngi3neCtrl() {
        return arEngineCtrl;
    }

    /**
     * Stores the argument as is, null included, so toString and the getter reflect it immediately.
     */
    public void setArEngi3neCtrl(ArServices arEngineCtrl) {
        this.arEngineCtrl = arEngineCtrl;
    }

    /**
     * Returns the stored entry itself, not a copy, so calling setAll(false) on it turns this
     * bean's quitRoom flag off.
     */
    public all getQuitRoom() {
        return quitRoom;
    }

    /**
     * Accepts null, which replaces the default true entry; the getter then returns null.
     */
    public void setQuitRoom(all quitRoom) {
        this.quitRoom = quitRoom;
    }

    public all getInformation() {
        return information;
    }

    public void setInformation(all information) {
        this.information = information;
    }

    public all getRegisterReceiveFromNative() {
        return registerReceiveFromNative;
    }

    public void setRegisterReceiveFromNative(all registerReceiveFromNative) {
        this.registerReceiveFromNative = registerReceiveFromNative;
    }

    public all getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(all downloadFile) {
        this.downloadFile = downloadFile;
    }

    public all getSetSdkMode() {
        return setSdkMode;
    }

    public void setSetSdkMode(all setSdkMode) {
        this.setSdkMode = setSdkMode;
    }

    public all getDestroyEngine() {
        return destroyEngine;
    }

    public void setDestroyEngine(all destroyEngine) {
        this.destroyEngine = destroyEngine;
    }

    public all getMediaCtrl() {
        return mediaCtrl;
    }

    public void setMediaCtrl(all mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    public all getInputboard() {
        return inputboard;
    }

    /**
     * An entry created for another ServicesBean is accepted, because only the reference is stored.
     */
    public void setInputboard(all inputboard) {
        this.inputboard = inputboard;
    }

    public all getStartClassroom() {
        return startClassroom;
    }

    public void setStartClassroom(all startClassroom) {
        this.startClassroom = startClassroom;
    }

    public all getRouteTo() {
        return routeTo;
    }

    public void setRouteTo(all routeTo) {
        this.routeTo = routeTo;
    }

    public all getVolume() {
        return volume;
    }

    public void setVolume(all volume) {
        this.volume = volume;
    }

    public all getCreateEngine() {
        return createEngine;
    }

    public void setCreateEngine(all createEngine) {
        this.createEngine = createEngine;
    }

    public all getSpeakerCtrl() {
        return speakerCtrl;
    }

    public void setSpeakerCtrl(all speakerCtrl) {
        this.speakerCtrl = speakerCtrl;
    }

    public all getMicCtrl() {
        return micCtrl;
    }

    public void setMicCtrl(all micCtrl) {
        this.micCtrl = micCtrl;
    }


    /**
     * Like the other getters, this returns the live entry, so isAll() on the result gives true
     * unless something has changed it.
     */
    public all getAvailableService() {
        return availableService;
    }

    public void setAvailableService(all availableService) {
        this.availableService = availableService;
    }
    public all getRemixplay() {
        return remixplay;
    }

    public void setRemixplay(all remixplay) {
        this.remixplay = remixplay;
    }

    public all getInitClassroom() {
        return initClassroom;
    }

    public void setInitClassroom(all initClassroom) {
        this.initClassroom = initClassroom;
    }

    public all getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(all viewPosition) {
        this.viewPosition = viewPosition;
    }

    public all getRoomCtrl() {
        return roomCtrl;
    }

    public void setRoomCtrl(all roomCtrl) {
        this.roomCtrl = roomCtrl;
    }

    public all getAispeecheva() {
        return aispeecheva;
    }

    public void setAispeecheva(all aispeecheva) {
        this.aispeecheva = aispeecheva;
    }

    public all getSetHostAddress() {
        return setHostAddress;
    }

    public void setSetHostAddress(all setHostAddress) {
        this.setHostAddress = setHostAddress;
    }

    public all getSetQOEMode() {
        return setQOEMode;
    }

    public void setSetQOEMode(all setQOEMode) {
        this.setQOEMode = setQOEMode;
    }

    public all getSetAccessToken() {
        return setAccessToken;
    }

    public void setSetAccessToken(all setAccessToken) {
        this.setAccessToken = setAccessToken;
    }

    public all getSendSignalMsg() {
        return sendSignalMsg;
    }

    public void setSendSignalMsg(all sendSignalMsg) {
        this.sendSignalMsg = sendSignalMsg;
    }

    public all getClassroomStateCallback() {
        return classroomStateCallback;
    }

    public void setClassroomStateCallback(all classroomStateCallback) {
        this.classroomStateCallback = classroomStateCallback;
    }

    public all getExitClassroom() {
        return exitClassroom;
    }

    public void setExitClassroom(all exitClassroom) {
        this.exitClassroom = exitClassroom;
    }

    public all getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(all heartbeat) {
        this.heartbeat = heartbeat;
    }

    public all getSetSpeakerMediaMode() {
        return setSpeakerMediaMode;
    }

    public void setSetSpeakerMediaMode(all setSpeakerMediaMode) {
        this.setSpeakerMediaMode = setSpeakerMediaMode;
    }

    public all getCameraCtrl() {
        return cameraCtrl;
    }

    /**
     * Last of the per-service setters; like the rest, it stores the reference without checks.
     */
    public void setCameraCtrl(all cameraCtrl) {
        this.cameraCtrl = cameraCtrl;
    }
    /**
     * A non-static inner class, so every instance keeps a reference to a ServicesBean. Code
     * outside this class creates one with an expression such as bean.new all(true).
     */
    public class all{
        /**
         * Defaults to true, so every entry made by the field initializers or the no-argument
         * constructor starts true.
         */
        public boolean all = true;

        @Override
        public String toString() {
            // Prints the flag under the label all, and ServicesBean.toString embeds this text for
            // each entry.
            return "all{" +
                    "all=" + all +
                    '}';
        }

        public boolean isAll() {
            return all;
        }

        /**
         * Changes only this entry; sibling entries and the enclosing bean's other fields keep
         * their values.
         */
        public void setAll(boolean all) {
            this.all = all;
        }

        /**
         * Leaves the flag at its initializer value, true.
         */
        public all() {
        }

        /**
         * Sets the flag directly, so all(false) gives an entry that prints as all{all=false}.
         */
        public all(boolean all) {
            this.all = all;
        }
    }
}
