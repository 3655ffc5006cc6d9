/*
 * Holds string action names for account broadcasts, and the private constructor blocks
 * instantiation.
 */
package com.cyvonex.app.account;

/**
 * 与账号有关的一些Action
 */

public final class AccountActions {


    private AccountActions(){

    }

    /**
     * 推送消息广播
     */
    public static final String PUSH_MESSAGE_ACTION = "pushMessage";

    // 关闭指导页
    public final static String CLOSE_GUIDE_PAGE = "closeGuidePage";
}
