/*
 * Android service with no state and no work of its own: each lifecycle callback only passes its
 * tag and an event message to Logger.printLine, and onBind returns null, so binding yields no
 * IBinder.
 */
package com.prisavan.nextcare.parents.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.prisavan.nextcare.parents.helper.Logger

/**
 * @Description: 数据服务
 */
class DataService : Service() {
    private val LOG_TAG = "DATA_SERVICE"

    override fun onBind(intent: Intent?): IBinder? {
        Logger.printLine(LOG_TAG, "service on bind")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.printLine(LOG_TAG, "service on create")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.printLine(LOG_TAG, "service on destroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.printLine(LOG_TAG, "service on start")
        // The start mode returned is whatever the base Service picks for these arguments.
        return super.onStartCommand(intent, flags, startId)
    }

}
