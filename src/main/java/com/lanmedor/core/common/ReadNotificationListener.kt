package com.lanmedor.core.common

import com.lanmedor.core.core.interfaces.ResponseListener

/**
* ReadNotificationListener class that ignores the result of marking a notification as read
* */
internal class ReadNotificationListener : ResponseListener {
     /**
      * Both outcomes are dropped, so a failed read mark is never reported.
      */
     override fun onSuccess(response: String) {
     }
     override fun onFailure(error: String) {
     }
}
