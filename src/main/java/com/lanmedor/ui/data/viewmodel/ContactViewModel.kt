package com.lanmedor.ui.data.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.core.interfaces.ContactViewModelListener
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Process-wide holder for contact sync state; getInstance always returns the same object, which
 * keeps the sync status, the listener and the last contact list returned by the server.
 */
class ContactViewModel {
    enum class ContactSyncStatus { NONE, IN_PROGRESS, COMPLETED, FAILED }

    private val nameColumn = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    /**
     * Sorts contacts by display name ignoring case, giving "display_name COLLATE NOCASE" as the
     * SQL ORDER BY clause.
     */
    private val sortOrder = String.format("%1\$s COLLATE NOCASE", nameColumn)
    private val projection = arrayOf(ContactsContract.Contacts._ID, nameColumn, ContactsContract.Contacts.HAS_PHONE_NUMBER)

    private  var apiService: BaseAPIService? = null
    val contactList: ArrayList<ContactsModel> = ArrayList()
    internal var listener: ContactViewModelListener? = null
    var status: ContactSyncStatus = ContactSyncStatus.NONE


    companion object {

        private var contactViewModelInstance: ContactViewModel? = null

        @JvmStatic
        fun getInstance(): ContactViewModel {

            if ( contactViewModelInstance == null) {
                contactViewModelInstance = ContactViewModel()
            }
            return contactViewModelInstance!!
        }

        private fun buildContactList(
            mPhoneCursor: Cursor?,
            contactsViewModel: ContactViewModel,
            context: Context,
            masterContactArr: ArrayList<ContactsModel>,
            deviceDialCode: Int,
            contactArray: JSONArray,
            finalObject: JSONObject
        ) {
            if (mPhoneCursor != null && mPhoneCursor.moveToFirst()) {
                do {
                    try {
                        val id =
                            mPhoneCursor.getString(mPhoneCursor.getColumnIndex(ContactsContract.Contacts._ID))
                        val name =
                            mPhoneCursor.getString(
                                mPhoneCursor.getColumnIndex(
                                    contactsViewModel.nameColumn
                                )
                            )
                        val hasNumber = mPhoneCursor.getInt(
                            mPhoneCursor.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER
                            )
                        )

                        val contactsModel = ContactsModel()
                        contactsModel.firstName = name
                        // Contacts without a phone number never reach masterContactArr. For the
                        // others only the first number the cursor returns is kept.
                        if (hasNumber > 0) {
                            val cursorProfileNumber = context.contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                arrayOf(id), null
                            )
                            try {
                                if (cursorProfileNumber != null && cursorProfileNumber.moveToFirst()) {
                                    val number =
                                        cursorProfileNumber.getString(cursorProfileNumber.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                    contactsModel.phoneNumber = number
                                    masterContactArr.add(contactsModel)
                                }
                            } finally {
                                cursorProfileNumber?.close()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } while (mPhoneCursor.moveToNext())
            }
            mPhoneCursor?.close()

            if (masterContactArr.size > 0) {
                for (i in 0 until masterContactArr.size) {
                    try {
                        val contactsModel = masterContactArr[i]
                        val countryCodeDialCode: Int = parseCountryCode(contactsModel.phoneNumber)
                        val numberCompleteContactList = contactsModel.phoneNumber!!
                        // Strips - + . ^ : , ( and ), so "+44-20-7946-0018" becomes
                        // "442079460018". Inner spaces stay and only the ends are trimmed later.
                        var finalNumber = numberCompleteContactList.replace("[-+.^:,()]".toRegex(), "")
                        // A leading trunk zero is dropped so the dial code can be prefixed:
                        // "02079460018" with dial code 44 becomes "442079460018".
                        if(finalNumber[0] == '0')
                            finalNumber = finalNumber.substring(1)
                        // Numbers without a parsable country code get the device's dial code
                        if (countryCodeDialCode == 0) {
                            finalNumber = deviceDialCode.toString() + finalNumber
                        }

                        val contactObject = JSONObject()
                        contactObject.put("firstName", contactsModel.firstName)
                        contactObject.put("middleName", "")
                        contactObject.put("lastName", "")
                        contactObject.put("phoneNumber", finalNumber.trim { it <= ' ' })
                        contactArray.put(contactObject)
                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }
                }
            }
            try {
                finalObject.put("contacts", contactArray)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Sent even when no contact produced an entry, in which case "contacts" is an empty
            // array.
            contactsViewModel.postSyncContacts(context, finalObject)
        }


        private fun callSyncContactAPI(contactsViewModel: ContactViewModel, contactsObject: JSONObject, context: Context) {
            try {
                // The outgoing batch is copied to the temp table only when nothing has been synced
                // before. syncContacts re-sends it from there until a success response deletes it.
                if ((Utility.getDBHelper() as QueryDataHelper).syncedContactCount == 0 && (Utility.getDBHelper() as QueryDataHelper).tempSyncedContactCount == 0) {
                    storeJsonFile(contactsObject)
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }

            // Only one request is in flight at a time: a newer sync cancels the previous call, so
            // only the latest response updates contactList.
            contactsViewModel.apiService?.cancelCall()
            contactsViewModel.apiService = BaseAPIService(context, "users/contact-sync", contactsObject.toString(), true, object : ResponseListener {
                override fun onSuccess(result: String) {
                    try {
                        val response = JSONObject(result)
                        val contactArray = response.getJSONArray("data")
                        contactsViewModel.deleteTempFile()
                        val gson = Gson()
                        val listType = object : TypeToken<List<ContactsModel?>?>() {}.type
                        val contactArrayList = gson.fromJson<List<ContactsModel>>(contactArray.toString(), listType)
                        // The server's list replaces the cached list entirely. It is persisted and
                        // the status is set to COMPLETED before the listener is notified.
                        contactsViewModel.contactList.clear()
                        contactsViewModel.contactList.addAll(contactArrayList)

                        (Utility.getDBHelper() as QueryDataHelper).insertContacts(contactsViewModel.contactList)
                        contactsViewModel.status = ContactSyncStatus.COMPLETED
                        contactsViewModel.listener?.onContactSyncSuccess(contactsViewModel.contactList)
                        // The sync time is recorded only after a successful response was parsed
                        // and stored.
                        SharedPrefUtils.setLongPreference(context, "contact_sync_time", System.currentTimeMillis())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        contactsViewModel.status = ContactSyncStatus.FAILED
                        contactsViewModel.listener?.onContactSyncFailure()
                    }
                }

                override fun onFailure(error: String) {
                    // Resetting the status lets the next syncContacts or syncContactsAPI call
                    // start again.
                    contactsViewModel.status = ContactSyncStatus.FAILED
                    contactsViewModel.listener?.onContactSyncFailure()
                }
            }, "POST", false)
        }

        private fun parseCountryCode(contactNumber: String?): Int {
            val phoneUtil = PhoneNumberUtil.getInstance()
            try {
                // With an empty region, only numbers written in international form with a leading
                // '+' parse. Any other number throws and yields 0, which makes the caller prefix
                // the device dial code.
                val number = phoneUtil.parse(contactNumber, "")
                return number.countryCode
            } catch (e: NumberParseException) {
                System.err.println("NumberParseException was thrown: $e")
            }
            return 0
        }

        private fun storeJsonFile(jsonObjectContacts: JSONObject) {
            try {
                val contactArray = jsonObjectContacts.optJSONArray("contacts")
                if (contactArray != null && contactArray.length()>0) {
                    val gson = Gson()
                    val listType = object : TypeToken<List<ContactsModel>>() {}.type
                    val contactArrayList =
                        gson.fromJson<List<ContactsModel>>(contactArray.toString(), listType)
                    (Utility.getDBHelper() as QueryDataHelper).insertTempContacts(
                        contactArrayList
                    )
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }


    }

    fun postSyncContacts(context: Context, contactsObject: JSONObject) {
        // The request is always created on the main thread, even when called from the executor
        // thread in buildContactList.
        val handler = Handler(android.os.Looper.getMainLooper())
        handler.post { callSyncContactAPI(this, contactsObject, context)  }
    }

    @SuppressLint("Range")
    fun syncContacts(context: Context) {
        val finalObject = JSONObject()
        try {
            val contactsForSyncArrayList = (Utility.getDBHelper() as QueryDataHelper).tempContactsForSync
            if (contactsForSyncArrayList.size > 0) {
                val contactArray = JSONArray()
                for (tContact in contactsForSyncArrayList) {
                    val contactObject = JSONObject()
                    try {
                        contactObject.put("firstName", tContact.firstName)
                        contactObject.put("middleName", "")
                        contactObject.put("lastName", "")
                        contactObject.put("phoneNumber", tContact.phoneNumber)
                        contactArray.put(contactObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                try {
                    finalObject.put("contacts", contactArray)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
        // Pending temp contacts are posted first, regardless of status. If the device read below
        // posts before that request finishes, the earlier call is cancelled.
        if(finalObject.length()>0)
            postSyncContacts(context,finalObject)

        // Prevents overlapping device reads. Only the response callbacks move the status out of
        // IN_PROGRESS.
        if (status != ContactSyncStatus.IN_PROGRESS) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                status = ContactSyncStatus.IN_PROGRESS
                val masterContactArr = ArrayList<ContactsModel>()
                // Skips contacts whose display name contains '@'.
                val where = "$nameColumn NOT LIKE '%@%'"
                val mPhoneCursor = context.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, where, null, sortOrder)
                val regionDialCodeString = Utility.getDeviceCountryCode(context)
                val phoneUtil = PhoneNumberUtil.getInstance()
                // Maps the device region to its dial code, for example "in" to "IN" to 91.
                val deviceDialCode = phoneUtil.getCountryCodeForRegion(regionDialCodeString.uppercase(Locale.getDefault()))
                // A fresh object for the device contacts, separate from the temp-contact payload
                // above.
                val finalObject = JSONObject()
                val contactArray = JSONArray()

                // Cursor iteration and per-contact number queries run off the calling thread.
                val executor = Executors.newSingleThreadExecutor()

                executor.execute { buildContactList(mPhoneCursor, this, context, masterContactArr, deviceDialCode, contactArray, finalObject) }
                executor.shutdown()
            }
        }

    }



    fun deleteTempFile() {
        try {
            (Utility.getDBHelper() as QueryDataHelper).deleteTempContacts()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setListener(contactViewModelListener: ContactViewModelListener?) {
        listener = contactViewModelListener
    }

    fun syncContactsAPI(context: Context) {
        // Sends every stored contact rather than re-reading the device. An empty store completes
        // immediately without a request.
        if(status == ContactSyncStatus.IN_PROGRESS)
            return
        status = ContactSyncStatus.IN_PROGRESS
        val contactsForSyncArrayList = (Utility.getDBHelper() as QueryDataHelper).allContactsForSync
        if(contactsForSyncArrayList.size > 0) {
            val finalObject = JSONObject()
            val contactArray = JSONArray()
            for (tContact in contactsForSyncArrayList) {
                val contactObject = JSONObject()
                try {
                    contactObject.put("firstName", tContact.firstName)
                    contactObject.put("middleName", "")
                    contactObject.put("lastName", "")
                    contactObject.put("phoneNumber", tContact.phoneNumber)
                    contactArray.put(contactObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            try {
                finalObject.put("contacts", contactArray)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            postSyncContacts(context,finalObject)
        }
        else{
            status = ContactSyncStatus.COMPLETED
        }
    }


}
