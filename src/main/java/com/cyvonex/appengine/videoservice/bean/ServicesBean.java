/*
 * Groups one ArServices set of flags with twenty-nine named entries, each an instance of the inner
 * class all that carries a single boolean. A no-argument ServicesBean starts every named entry as
 * its own all object holding true, while the ArServices reference stays null. The long constructor
 * instead takes every reference from the caller. Getters and setters hand out and replace these
 * references directly, so changing an all obtained from a getter changes the state this bean
 * reports. toString nests each member's own toString, which prints the whole tree as one string.
 */
package com.cyvonex.appengine.videoservice.bean;

public class ServicesBean {

    /**
     * This is an inner class, not a static one, so every all is tied to an enclosing ServicesBean.
     * The field initializers below create it through the implicit this, and code outside the class
     * needs an existing bean, as in bean.new all().
     */
    public class all{
        /**
         * Defaults to true, so an entry reads as enabled unless something sets it false; the
         * ArServices flags default the other way.
         */
        public boolean all = true;

        @Override
        public String toString() {
            // Renders as all{all=true} or all{all=false}, which is the form each entry takes
            // inside ServicesBean.toString.
            return "all{" +
                    "all=" + all +
                    '}';
        }

        public boolean isAll() {
            return all;
        }

        public void setAll(boolean all) {
            this.all = all;
        }

        /**
         * Keeps the true default from the field initializer.
         */
        public all(){}


        public all(boolean all) {
            this.all = all;
        }
    }



    /**
     * Has no initializer, so after the no-argument constructor this stays null and
     * getArEngi3neCtrl returns null until setArEngi3neCtrl is called.
     */
    private ArServices arEngineCtrl;
    /**
     * Each of these twenty-nine initializers builds a separate all, so no two entries share state
     * after the no-argument constructor. They run before any constructor body, and the long
     * constructor then overwrites them with its arguments.
     */
    private ServicesBean.all quitRoom   =    new ServicesBean.all();
    private ServicesBean.all information   =    new ServicesBean.all();
    private ServicesBean.all registerReceiveFromNative   =    new ServicesBean.all();
    private ServicesBean.all downloadFile   =    new ServicesBean.all();
    private ServicesBean.all setSdkMode   =    new ServicesBean.all();
    private ServicesBean.all destroyEngine   =    new ServicesBean.all();
    private ServicesBean.all mediaCtrl   =    new ServicesBean.all();
    private ServicesBean.all inputboard   =    new ServicesBean.all();
    private ServicesBean.all startClassroom   =    new ServicesBean.all();
    private ServicesBean.all routeTo   =    new ServicesBean.all();
    private ServicesBean.all volume   =    new ServicesBean.all();
    private ServicesBean.all createEngine   =    new ServicesBean.all();
    private ServicesBean.all speakerCtrl   =    new ServicesBean.all();
    private ServicesBean.all micCtrl   =    new ServicesBean.all();
    private ServicesBean.all availableService   =    new ServicesBean.all();
    private ServicesBean.all remixplay   =    new ServicesBean.all();
    private ServicesBean.all initClassroom   =    new ServicesBean.all();
    private ServicesBean.all viewPosition   =    new ServicesBean.all();
    private ServicesBean.all roomCtrl   =    new ServicesBean.all();
    private ServicesBean.all aispeecheva   =    new ServicesBean.all();
    private ServicesBean.all setHostAddress   =    new ServicesBean.all();
    private ServicesBean.all setQOEMode   =    new ServicesBean.all();
    private ServicesBean.all setAccessToken   =    new ServicesBean.all();
    private ServicesBean.all sendSignalMsg   =    new ServicesBean.all();
    private ServicesBean.all classroomStateCallback   =    new ServicesBean.all();
    private ServicesBean.all exitClassroom   =    new ServicesBean.all();
    private ServicesBean.all heartbeat   =    new ServicesBean.all();
    private ServicesBean.all setSpeakerMediaMode   =    new ServicesBean.all();
    private ServicesBean.all cameraCtrl   =    new ServicesBean.all();


    @Override
    public String toString() {
        // Concatenation calls toString on each member, and a null member prints as null. After the
        // no-argument constructor the result starts ServicesBean{arEngineCtrl=null,
        // quitRoom=all{all=true}. Once an ArServices is set, its part appears as
        // services{beautyFace=false, and so on.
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
     * Leaves every entry at its initializer: twenty-nine fresh all objects holding true and a null
     * arEngineCtrl.
     */
    public ServicesBean(){}

    /**
     * Parameters follow the field order exactly, with ArServices first and then twenty-nine all
     * values. Because those share one type, the compiler cannot catch two passed in the wrong
     * position, so the order must match the fields. No argument is checked, so a null passed here
     * is stored and later comes back as null from the getter and in toString.
     */
    public ServicesBean(ArServices arEngineCtrl, all quitRoom, all information, all registerReceiveFromNative, all downloadFile, all setSdkMode, all destroyEngine, all mediaCtrl, all inputboard, all startClassroom, all routeTo, all volume, all createEngine, all speakerCtrl, all micCtrl, all availableService, all remixplay, all initClassroom, all viewPosition, all roomCtrl, all aispeecheva, all setHostAddress, all setQOEMode, all setAccessToken, all sendSignalMsg, all classroomStateCallback, all exitClassroom, all heartbeat, all setSpeakerMediaMode, all cameraCtrl) {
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
     * Returns the stored ArServices reference itself, or null if none was given by the long
     * constructor or setArEngi3neCtrl.
     */
    public ArServices getArEngi3neCtrl() {
        return arEngineCtrl;
    }

    public void setArEngi3neCtrl(ArServices arEngineCtrl) {
        this.arEngineCtrl = arEngineCtrl;
    }

    /**
     * Like every getter below, returns the stored all itself, so calling setAll on the result
     * changes this bean's entry directly.
     */
    public all getQuitRoom() {
        return quitRoom;
    }

    /**
     * Like every setter below, stores the given reference with no copy and no null check. Passing
     * the same all to two setters makes both entries change together.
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

    /**
     * The accessors keep the set prefix of the field name, which doubles it in setSetSdkMode. The
     * same holds for setHostAddress, setQOEMode, setAccessToken and setSpeakerMediaMode.
     */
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

    /**
     * Returns the all for classroomStateCallback, a plain flag holder like the other entries;
     * nothing here registers or invokes a callback.
     */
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

    /**
     * cameraCtrl is the last field and the last constructor parameter. Adding an entry means
     * updating the field list, the long constructor, toString and a getter and setter pair
     * together.
     */
    public all getCameraCtrl() {
        return cameraCtrl;
    }

    public void setCameraCtrl(all cameraCtrl) {
        this.cameraCtrl = cameraCtrl;
    }

}
