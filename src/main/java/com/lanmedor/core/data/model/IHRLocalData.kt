/*
 * Keeps an IHRStatus per string key for podcasts and stations; flush empties both maps in place.
 */
package com.lanmedor.core.data.model

data class IHRLocalData(
    val podcastStatusMap: HashMap<String, IHRStatus> = hashMapOf(),
    val stationStatusMap: HashMap<String, IHRStatus> = hashMapOf(),
){
    fun flush(){
        podcastStatusMap.clear()
        stationStatusMap.clear()
    }
}
