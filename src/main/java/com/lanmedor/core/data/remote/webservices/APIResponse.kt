package com.lanmedor.core.data.remote.webservices

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The backend's answer envelope: {"code": ..., "message": ..., "data": ...}. */
class APIResponse {
    @SerializedName("code")
    @Expose
    var code: Int = 0

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: JsonElement? = null

    /** The raw body as received. */
    var raw: String? = null

    companion object {
        /** Reads an envelope from a response body; a body that is not a JSON object keeps only raw. */
        @JvmStatic
        fun from(body: String?): APIResponse {
            val response = APIResponse()
            response.raw = body
            try {
                val json = JsonParser.parseString(body ?: "").takeIf { it.isJsonObject }?.asJsonObject
                if (json != null) {
                    response.code = json.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
                    response.message = json.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                    response.data = json.get("data")
                }
            } catch (e: Exception) {
                // not JSON: only raw is kept
            }
            return response
        }
    }
}
