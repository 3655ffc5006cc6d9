/*
 * Returns the current moment plus two months, formatted as an English date such as "Mon, 05 Feb
 * 2024 10:00:00 GMT" in the GMT zone. If anything throws, it returns an empty string instead.
 */
package com.cyvonex.appengine.module_controller.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtil {
    companion object {
        public fun localTimeToGMT(): String? {
            var cdata: String = ""
            try {
                var date: Date?= Date()
                //添加了偏移时间，增加两个月
                var calendar: Calendar = Calendar.getInstance()
                calendar.setTime(date)
                // Adding months clamps the day, so 31 December becomes 28 or 29 February of the
                // next year.
                calendar.add(Calendar.MONTH, 2)
                date = calendar.getTime()

                var formater: SimpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                formater.setTimeZone(TimeZone.getTimeZone("GMT"))
                cdata = formater.format(date)
            }catch (e: java.lang.Exception) {

            }

            return cdata

        }
    }
}
