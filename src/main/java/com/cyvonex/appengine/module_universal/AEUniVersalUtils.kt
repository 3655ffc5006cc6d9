/*
 * Holds the string names of the bridge methods as reassignable properties, and exposes two sets
 * built from them. The methods getter collects six of the eight names above. AE_ROOM_KIT_BACK_KEY
 * and AIE_AVAILABLE_SERVICE are not among them. innerMethods holds one fixed literal.
 */
package com.cyvonex.appengine.module_universal

object AEUniVersalUtils {
    /**
     * ai-course  课程配置项
     */
  var AI_COURSE_CONFIG =  "config"

    /**
     * ai-course  set history back
     */
   var AI_COURSE_HISTORY_BACK   =  "aiCourse/historyBack"

    /**
     * ai-course call h5 heart-beat
     */
   var AI_COURSE_HEART_BEAT   =  "heartbeat"

    /**
     * ai-course h5 call native router-to
     */
  var AI_COURSE_ROUTE_TO  ="routeTo"

    /**
     * ipadcommon  IPAD_COMMON_IPAD_ROUTER
     * 页面跳转
     */
  var IPAD_COMMON_IPAD_ROUTER =  "ipadcommon/ipadRouter"

    /**
     * ROOMKIT
     * 调用react-native上继续的方法
     */
    var AE_ROOM_KIT_CALL_NATIVE =  "callNative"


    /**
     * ROOMKIT
     * 调用rn返回键
     */
    var AE_ROOM_KIT_BACK_KEY =  "backKey"

    /**
     * ROOMKIT
     * rn调用sdk接口
     */
    var AIE_AVAILABLE_SERVICE =  "availableService"

  /**
   * Builds a new set on every read, so reassigning any of the vars above changes what later reads
   * contain.
   */
  val methods:Set<String>?
    get() {
      val hashSet=HashSet<String>()
      hashSet.add(AI_COURSE_CONFIG)
      hashSet.add(AI_COURSE_HISTORY_BACK)
      hashSet.add(AI_COURSE_HEART_BEAT)
      hashSet.add(AI_COURSE_ROUTE_TO)
      hashSet.add(IPAD_COMMON_IPAD_ROUTER)
      hashSet.add(AE_ROOM_KIT_CALL_NATIVE)
      return hashSet
    }

    /**
     *  内部方法
     */
val innerMethods:Set<String>?
    get() {
        // A fresh one-element set on each read, independent of the vars above.
        val hashSet=HashSet<String>()
        hashSet.add("preloadfile")
        return hashSet
    }

}
