/*
 * Turns epoch milliseconds into a local date-time in the JVM's default zone, so the same millis
 * read differently on hosts set to different zones.
 */
package com.blockchain.tron.api.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class TimeUtils {

    /** 毫秒时间戳转为本地时间 */
    public static LocalDateTime getLocalDateTimeFromTimeStamp(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }
}
