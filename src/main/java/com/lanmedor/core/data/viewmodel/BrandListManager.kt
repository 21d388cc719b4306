/*
 * Loads the brand list from the "brand/list" endpoint and keeps one shared copy with a status that
 * moves from NONE to IN_PROGRESS and then to COMPLETED or FAILED. callApiForBrandList checks the
 * network, cancels any request still held and passes a listener to BaseAPIService. On success the
 * listener parses data.brands with Gson into masterBrandsArr and notifies brandListInterface.
 * reset sets the status back to NONE and empties the list.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject
import com.lanmedor.core.core.enums.APIStatus

class BrandListManager {
    companion object
    {
        /** The holder once made (null before the first getInstance). */
        @get:JvmName("instanceOrNull")
        var instance: BrandListManager? = null
            private set
        @JvmStatic
        fun getInstance(): BrandListManager
        {
            if (instance == null) {
                instance =
                    BrandListManager()
            }
            // The cast cannot fail, because the branch above has just assigned the field.
            return instance as BrandListManager
        }
    }


    var statusForBrandList = APIStatus.NONE
    var masterBrandsArr = ArrayList<BrandModel>()
    private var apiService: BaseAPIService? = null
    var brandListInterface: BrandListInterface? = null
    fun callApiForBrandList(context: Context) {
        if(!Utility.isNetworkAvailable(context))
        {
            // Returns before any request is made, and brandListInterface is not called, so callers
            // learn of the failure only by reading statusForBrandList.
            statusForBrandList = APIStatus.FAILED
            return
        }
        statusForBrandList = APIStatus.IN_PROGRESS
        // Cancels the request held from an earlier call before a new one replaces it.
        apiService?.cancelCall()
        val params = HashMap<String, String>()
        params["is_cb"] = "true"
        params["is_brand_profile"] = "true"
        val listener = object : ResponseListener {
            override fun onSuccess(response: String) {
                statusForBrandList = APIStatus.COMPLETED
                // org.json throws JSONException when "data" or "brands" is missing, and by then
                // the status already reads COMPLETED.
                val dataObject = JSONObject(response).getJSONObject("data")
                val brandsArr = dataObject.getJSONArray("brands")
                val gson = Gson()
                val brandType = object : TypeToken<ArrayList<BrandModel>>() {}.type
                // Assigns a new list instead of filling the old one, so references to the previous
                // masterBrandsArr keep the old contents.
                masterBrandsArr = gson.fromJson<ArrayList<BrandModel>>(brandsArr.toString(), brandType)
                brandListInterface?.onBrandsLoaded(masterBrandsArr)
                // Dropping the finished request means a later call does not cancel a call that has
                // already ended.
                apiService = null
            }

            override fun onFailure(error: String?) {
                statusForBrandList = APIStatus.FAILED
                apiService = null
            }
        }
        apiService = BaseAPIService(context, "brand/list", true, params, listener, "GET_DATA", true)
    }

    fun clearBrandListIfNewBrandNotFound(addBrandId: Int)
    {
        // For example, with brand ids 3 and 7 loaded, an addBrandId of 5 clears the list and 7
        // leaves it as it is. An empty list stays empty either way.
        val brandIdObj = masterBrandsArr.find { bm -> bm.brandId == addBrandId }
        if(brandIdObj == null)
        {
            masterBrandsArr.clear()
        }
    }

    fun reset(){
        statusForBrandList = APIStatus.NONE
        masterBrandsArr.clear()
    }
}
