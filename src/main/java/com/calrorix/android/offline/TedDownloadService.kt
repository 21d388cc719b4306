/*
 * Runs the background download service for talks, podcasts and curated playlists: it builds a
 * download manager over a disk cache, shows progress in a foreground notification and reacts to
 * each download's state change. getDownloadManager creates the manager and routes its listener to
 * onTaskStateChanged. That method checks the current download list to decide whether a talk or
 * playlist has fully finished, records the completion with the download tracker and posts a result
 * notification. getForegroundNotification folds all downloading parts of one item into a single
 * percentage. Its cancel button sends a broadcast that the receiver registered in onCreate turns
 * into cancellations and analytics events.
 */
package com.calrorix.android.offline

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.gms.analytics.HitBuilders
import com.calrorix.android.R
import com.calrorix.android.ReferenceApplication
import com.calrorix.android.analytics.Tracker
import com.calrorix.android.interactor.GetPlaylists
import com.calrorix.android.model.Playlist
import com.calrorix.android.model.Podcast
import com.calrorix.android.userdata.UserDataStore
import com.calrorix.android.utility.NotificationUtil
import com.calrorix.android.utility.UserAgentProvider

import java.util.concurrent.Executors

import javax.inject.Inject

import kotlin.math.max

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The 2 passed to the base service is the id of its foreground notification.
 */
class TedDownloadService : DownloadService(2) {
    companion object {
        /**
         * Used both as the manager's parallel download limit and as the size of the thread pool
         * shared by the segment downloaders.
         */
        const val MAX_CONCURRENT_SEGMENTS = 16

        /**
         * Kept in the companion so a later service instance can reuse the manager the first
         * instance built; it is written at the end of getDownloadManager.
         */
        private var sharedDownloadManager: DownloadManager? = null
    }

    /**
     * Set by getDownloadManager, or copied from sharedDownloadManager in onCreate when that method
     * is not called on this instance.
     */
    private lateinit var downloadManager: DownloadManager
    @Inject lateinit var userAgentProvider: UserAgentProvider
    @Inject lateinit var downloadCacheManager: DownloadCacheManager
    @Inject lateinit var downloadTracker: DownloadTracker
    @Inject lateinit var downloadController: DownloadController
    @Inject lateinit var getPlaylists: GetPlaylists
    @Inject lateinit var tracker: Tracker
    @Inject lateinit var userDataStore: UserDataStore

    /**
     * Becomes false once getDownloadManager picks the SD card cache, and is passed to
     * storeActionCompleted for each completed item.
     */
    private var internal: Boolean = true
    private val pendingActionDir = ".pending"
    private val downloadChannel = "download_service_id"
    /**
     * Request code of the content intent; the cancel broadcast adds the action's hash code to it.
     */
    private val downloadBaseRequestCode = 2000
    /**
     * Prefixed with the class name so the receiver below matches only intents built by
     * getPendingIntentForAction.
     */
    private val cancelAction = TedDownloadService::class.java.name + ".cancel"
    private lateinit var broadcastReceiver: BroadcastReceiver
    /**
     * Holds bytes of parts that have already completed, per item key. The notification adds this
     * to the bytes of parts still downloading, and the entry is reset to 0 when the whole item
     * finishes.
     */
    private var currentDownloadedBytes: MutableMap<String, Long> = mutableMapOf()

    override fun onCreate() {
        // Injection must run before super.onCreate, because the base service may call
        // getDownloadManager there and that method reads the injected fields.
        ReferenceApplication.component().inject(this)
        super.onCreate()
        // The base service keeps one manager per service class and calls getDownloadManager only
        // when it has none yet, so a later instance would otherwise leave the lateinit field
        // unset.
        if (!::downloadManager.isInitialized) {
            sharedDownloadManager?.let { downloadManager = it }
        }

        // Notification channels exist only from Android O on; low importance with lights and
        // vibration off keeps the frequent progress updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                    downloadChannel,
                    getString(R.string.downloads),
                    NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(false)
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }

        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Ignores other actions, and does nothing until the manager reports itself
                // initialized.
                if (intent.action != cancelAction || !downloadManager.isInitialized) {
                    return
                }

                val taskStates = downloadManager.currentDownloads
                val keys: MutableList<DownloadKey> = mutableListOf()
                for (taskState in taskStates) {
                    // Only queued or downloading parts are cancelled; completed, failed and
                    // removing parts are left alone.
                    if (((taskState.state != Download.STATE_REMOVING && taskState.state == Download.STATE_DOWNLOADING) || taskState.state == Download.STATE_QUEUED)) {
                        val downloadKey = DownloadKey(taskState.request.data)
                        // An item split into parts has one request per part sharing the same key.
                        // The first part found calls cancel and sends one event for the item, and
                        // later parts of that key are skipped.
                        if (!keys.contains(downloadKey)) {
                            downloadController.cancel(taskState.request)
                            keys.add(downloadKey)

                            val eventBuilder = HitBuilders.EventBuilder().setAction("cancel").setLabel(downloadKey.trackingSlug)
                            // A non-blank playlist key means a curated playlist, a key starting
                            // with the Podcast class name means a podcast, and anything else is a
                            // talk.
                            if (downloadKey.playlistKey.isNotBlank()) {
                                tracker.send(eventBuilder.setCategory("download.curatedPlaylist"))
                            } else if (downloadKey.key.startsWith(Podcast::class.java.name)) {
                                tracker.send(eventBuilder.setCategory("download.podcast"))
                            } else {
                                // For a talk key of the form a:42, custom dimension 12 gets 42
                                // (the second colon-separated field) and dimension 18 gets the
                                // quality.
                                tracker.send(eventBuilder.setCategory("download.talk")
                                        .setCustomDimension(12, downloadKey.key.split(":")[1])
                                        .setCustomDimension(18, downloadKey.quality))
                            }
                        }
                    }
                }
            }
        }

        val filter = IntentFilter(cancelAction)
        // Registered here and unregistered in onDestroy, so cancel taps are handled only while the
        // service exists.
        registerReceiver(broadcastReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
    }

    override fun getDownloadManager(): DownloadManager {
        // The SD card option selects the external cache; every other option uses the internal one.
        val downloadCache = if (userDataStore.downloadLocationOption == UserDataStore.DownloadLocationOption.SD_CARD) {
            internal = false
            downloadCacheManager.externalCache
        } else {
            downloadCacheManager.cache
        }
        // HTTP requests carry the app's user agent and may follow redirects between http and
        // https.
        val upstreamFactory = DefaultDataSource.Factory(this, DefaultHttpDataSource.Factory()
                .setUserAgent(userAgentProvider.getUserAgent())
                .setAllowCrossProtocolRedirects(true))
        // The concurrency limit, a minimum retry count of 5 and the requirements are set on the
        // manager. Pending requests are kept in the database under filesDir. Each part request of
        // a talk gets a MultiHlsDownloader for its share of the segments.
        downloadManager = DownloadManager(
                this,
                DefaultDownloadIndex(StandaloneDatabaseProvider(this)),
                MultiHlsDownloader.Factory(
                        CacheDataSource.Factory().setCache(downloadCache).setUpstreamDataSourceFactory(upstreamFactory),
                        Executors.newFixedThreadPool(MAX_CONCURRENT_SEGMENTS))
        )
        downloadManager.maxParallelDownloads = MAX_CONCURRENT_SEGMENTS
        downloadManager.minRetryCount = 5
        downloadManager.requirements = getRequirements()
        // Every state change of any download is routed through onTaskStateChanged.
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
                onTaskStateChanged(download)
            }
        })
        // Stored so that onCreate of a later instance can pick it up.
        sharedDownloadManager = downloadManager
        return downloadManager
    }

    /**
     * Job id 1 is used for the platform job scheduler, which lets downloads resume once
     * requirements are met again; below Lollipop there is no scheduler.
     */
    override fun getScheduler(): Scheduler? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PlatformScheduler(this, 1)
        } else {
            null
        }
    }

    private fun getRequirements(): Requirements {
        // 2 = unmetered network only, 1 = any network
        val networkFlag = if (userDataStore.downloadWifiOnly) 2 else 1
        // Only the network type is required: no idle or charging condition.
        return Requirements(networkFlag)
    }

    /**
     * Handles one download's new state. The download list read at the start is used by every check
     * below and passed to the tracker. Completed parts add their bytes to currentDownloadedBytes,
     * and failed downloads post a failure notification.
     */
    private fun onTaskStateChanged(taskState: Download) {
        val taskStates = downloadManager.currentDownloads
        if (taskState.state != Download.STATE_REMOVING) {
            if (taskState.state == Download.STATE_COMPLETED) {

                val downloadKey = DownloadKey(taskState.request.data)
                // Example: a 3 MB part completes while 5 MB from earlier parts of the same key are
                // stored, giving 8 MB.
                currentDownloadedBytes[downloadKey.key] = taskState.bytesDownloaded + (currentDownloadedBytes[downloadKey.key] ?: 0L)

                // check if the task is curated playlist download
                if (!downloadKey.playlistKey.isBlank()) {

                    // assume that the playlist is finished and mark it not finished if an action isn't finished for the playlist
                    var playlistFinished = true
                    // The playlist stays unfinished while any other part with the same playlist
                    // key is neither completed nor being removed, for example queued, downloading
                    // or failed.
                    for (task in taskStates) {
                        if (task != taskState && task.state != Download.STATE_REMOVING && task.state != Download.STATE_COMPLETED) {
                            val curKey = DownloadKey(task.request.data)
                            if (curKey.playlistKey == downloadKey.playlistKey) {
                                playlistFinished = false
                                break
                            }
                        }
                    }

                    // check if any other download is occurring for this talk
                    // assume that the talk is finished if no other download in progress
                    var talkFinished = true
                    // Same scan, narrowed to the item key, which decides whether this talk inside
                    // the playlist is done.
                    for (task in taskStates) {
                        if (task != taskState && task.state != Download.STATE_REMOVING && task.state != Download.STATE_COMPLETED) {
                            val curKey = DownloadKey(task.request.data)
                            if (curKey.key == downloadKey.key) {
                                talkFinished = false
                                break
                            }
                        }
                    }

                    if (talkFinished) {
                        currentDownloadedBytes[downloadKey.key] = 0
                        // Stores the completion once per talk, when no other part of it is
                        // pending; playlist members get no per-talk notification.
                        downloadTracker.storeActionCompleted(taskState.request, internal)
                    }

                    if (playlistFinished) {
                        // Checked independently of talkFinished, so the playlist notification can
                        // fire on the same event that finishes its last talk.
                        completePlaylistDownload(downloadKey)
                    }
                } else {
                    when {
                        // Podcasts are treated as a single request, so completion is stored
                        // without scanning for other parts.
                        downloadKey.key.startsWith(Podcast::class.java.name) -> {
                            currentDownloadedBytes[downloadKey.key] = 0
                            downloadTracker.storeActionCompleted(taskState.request, internal)

                            completePodcastDownload(downloadKey)
                        }
                        else -> {
                            // check if any other download is occurring for this talk
                            // assume that the talk is finished if no other download in progress
                            var talkFinished = true
                            // A talk without a playlist key finishes only when no other part of
                            // its key is still pending.
                            for (task in taskStates) {
                                if (task != taskState && task.state != Download.STATE_REMOVING && task.state != Download.STATE_COMPLETED) {
                                    val curKey = DownloadKey(task.request.data)
                                    if (curKey.key == downloadKey.key) {
                                        talkFinished = false
                                        break
                                    }
                                }
                            }

                            if (talkFinished) {
                                currentDownloadedBytes[downloadKey.key] = 0
                                downloadTracker.storeActionCompleted(taskState.request, internal)
                                completeTalkDownload(downloadKey)
                            }
                        }
                    }
                }
            } else if (taskState.state == Download.STATE_FAILED) {
                val downloadKey = DownloadKey(taskState.request.data)
                NotificationUtil.sendDownloadNotification(this,
                        downloadChannel,
                        getString(R.string.download_failed),
                        downloadKey.name + " " + getString(R.string.download_failed_message),
                        downloadKey.deepLink)
            }
        }

        // Called for every state, including removals that skip all branches above.
        downloadTracker.notifyTaskStateChanged(taskState, taskStates)
    }

    @SuppressLint("SwitchIntDef")
    override fun getForegroundNotification(taskStates: MutableList<Download>, notMetRequirements: Int): Notification {
        var downloadTaskState: Download? = null
        val style = NotificationCompat.InboxStyle()
        var downloadKeyValue: String? = null

        var completedParts = 0.0f
        var totalParts = 0.0f
        var totalUnknownDownloadBytes = 0L
        // Keys that already have an inbox line, so an item with many parts is listed once.
        val drawnNotifications: MutableList<String> = mutableListOf()

        for (taskState in taskStates) {
            val downloadKey = DownloadKey(taskState.request.data)
            when (taskState.state) {
                Download.STATE_QUEUED, Download.STATE_REMOVING -> {
                    if (!drawnNotifications.contains(downloadKey.key)) {
                        drawnNotifications.add(downloadKey.key)

                        style.addLine(getString(if (taskState.state == Download.STATE_REMOVING)
                            R.string.download_notification_status_removing
                        else
                            R.string.download_notification_status_queued,
                                downloadKey.name))
                    }
                }
                Download.STATE_DOWNLOADING -> {
                    if (downloadTaskState == null) {
                        downloadTaskState = taskState
                        downloadKeyValue = downloadKey.key
                        // Starts from numParts and subtracts the unfinished fraction of each
                        // downloading part; negative (unknown) percentages count as 0. Example: 3
                        // parts with this one at 40% gives 3 - 0.6 = 2.4.
                        completedParts = downloadKey.numParts - (1.0f - (max(0f, taskState.percentDownloaded) / 100.0f))
                        totalParts = downloadKey.numParts.toFloat()
                        totalUnknownDownloadBytes += taskState.bytesDownloaded
                    } else if (downloadKey.key == downloadKeyValue) {
                        // Continuing the example, a second part at 50% lowers the count to 1.9,
                        // which the summary shows as 63% (1.9 * 100 / 3).
                        completedParts -= (1.0f - (max(0f, taskState.percentDownloaded) / 100.0f))
                        totalUnknownDownloadBytes += taskState.bytesDownloaded
                    }
                }
            }
        }

        val notificationBuilder = NotificationCompat.Builder(this, downloadChannel)
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_download)
                .setColor(ContextCompat.getColor(this, R.color.key_color))
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentInfo(getString(R.string.downloads))
                .setStyle(style)
                .setShowWhen(false)

        if (downloadTaskState != null && downloadKeyValue != null) {
            // Because the base service rebuilds this notification repeatedly while downloading,
            // this call also pushes progress updates to the tracker.
            downloadTracker.notifyTaskStateChanged(downloadTaskState, taskStates)
            val downloadKey = DownloadKey(downloadTaskState.request.data)
            // The content intent opens the item's deep link in a view activity; cancelling goes
            // through the action button added below.
            val dp = Uri.parse(downloadKey.deepLink)
            val intent = Intent(Intent.ACTION_VIEW, dp)
            val cancelPendingIntent = PendingIntent.getActivity(this,
                    downloadBaseRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            if (downloadTaskState.state == Download.STATE_REMOVING) {
                notificationBuilder.setContentTitle(getString(R.string.download_notification_status_removing,
                        downloadKey.name))
            } else {
                val percentage = (completedParts * 100) / totalParts
                // Bytes are divided by 1048576 with integer division, so 5,767,168 bytes shows as
                // 5 MB.
                style.setSummaryText("${percentage.toInt()}% (${(totalUnknownDownloadBytes + (currentDownloadedBytes[downloadKeyValue] ?: 0L)) / 1048576} MB)")
                notificationBuilder.setContentTitle(downloadKey.name)
                        .addAction(0, getString(R.string.cancel), getPendingIntentForAction(cancelAction))
                        .setProgress(100, percentage.toInt(), false)
            }
            notificationBuilder.setContentIntent(cancelPendingIntent)
        }
        return notificationBuilder.build()
    }

    /**
     * Builds the cancel button's broadcast. Adding the action's hash code to the base request code
     * keeps its request code apart from the content intent's, and FLAG_UPDATE_CURRENT reuses one
     * PendingIntent across rebuilds.
     */
    private fun getPendingIntentForAction(action: String): PendingIntent {
        val intent = Intent()
        intent.action = action
        val requestCode = downloadBaseRequestCode + action.hashCode()
        return PendingIntent.getBroadcast(this.baseContext,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Sends the completed event with the same dimensions as a talk cancel, then posts a success
     * notification that opens the deep link.
     */
    private fun completeTalkDownload(downloadKey: DownloadKey) {
        tracker.send(HitBuilders.EventBuilder().setCategory("download.talk")
                .setAction("completed")
                .setCustomDimension(12, downloadKey.key.split(":")[1])
                .setCustomDimension(18, downloadKey.quality)
                .setLabel(downloadKey.trackingSlug)
        )
        NotificationUtil.sendDownloadNotification(this,
                downloadChannel,
                downloadKey.name,
                getString(R.string.download_success),
                downloadKey.deepLink)
    }

    private fun completePlaylistDownload(downloadKey: DownloadKey) {
        // The playlist id is the second colon-separated field of the playlist key, so a key of the
        // form a:42 yields 42; a non-numeric field throws.
        val playlistId = downloadKey.playlistKey.split(":")[1].toLong()
        // The lookup runs on the IO scheduler and the notification is posted on the main thread.
        // An error sends no notification, and the analytics event below is sent without waiting
        // for the lookup.
        getPlaylists.getById(playlistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Playlist> {
                    override fun call(playlist: Playlist?) {
                        NotificationUtil.sendDownloadNotification(this@TedDownloadService,
                                downloadChannel,
                                playlist!!.name,
                                getString(R.string.download_playlist_success),
                                downloadKey.deepLink)
                    }
                }, object : Action1<Throwable> {
                    override fun call(error: Throwable?) {
                    }
                })

        tracker.send(HitBuilders.EventBuilder().setCategory("download.curatedPlaylist")
                .setAction("completed")
                .setLabel(downloadKey.trackingSlug)
        )
    }

    /**
     * Sends a completed event in the podcast category, then posts a success notification with the
     * podcast text.
     */
    private fun completePodcastDownload(downloadKey: DownloadKey) {
        tracker.send(HitBuilders.EventBuilder().setCategory("download.podcast")
                .setAction("completed")
                .setLabel(downloadKey.trackingSlug)
        )
        NotificationUtil.sendDownloadNotification(this,
                downloadChannel,
                downloadKey.name,
                getString(R.string.download_podcast_success),
                downloadKey.deepLink)
    }
}
