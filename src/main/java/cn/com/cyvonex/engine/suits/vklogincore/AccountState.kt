/*
 * An account is either signed in or signed out, with no state in between.
 */
package cn.com.cyvonex.engine.suits.vklogincore

/**
 * 账号登录状态
 */
enum class AccountState {
    LOGIN,
    LOGOUT
}
