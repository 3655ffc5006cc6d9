/*
 * The kinds of extra header used as keys of VKChannelMessageExtraInfo.extHeader.
 */
package cn.com.cyvonex.libs.rookieconfig.message;

public enum VKExtHeaderType {
    TYPE_BUSINESS, TYPE_SID, TYPE_USERID, TYPE_COOKIE, TYPE_TAG, TYPE_STATUS, TYPE_DELAY,
    TYPE_EXPIRE, TYPE_LOCATION, TYPE_UNIT, TYPE_NEED_BUSINESS_ACK
}
