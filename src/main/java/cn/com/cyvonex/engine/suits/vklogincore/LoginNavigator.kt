/*
 * Opens the login screen through the router's "/app/login" route and passes logout on to
 * AccountManager.
 */
package cn.com.cyvonex.engine.suits.vklogincore

import android.content.Context
import com.cyvonex.android.router.RouterManager

object LoginNavigator {

    fun navigateToLogin(context: Context) {
        RouterManager.getInstance().buildPostcard("/app/login")
            .navigation()
    }

    fun logout() {
        AccountManager.logout()
    }

}
