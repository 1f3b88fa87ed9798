package com.xyz.base.service.user.api

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.google.gson.Gson
import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.ShellUtilsFixed

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

import org.json.JSONArray
import org.json.JSONObject

/**
 * The JSON is built once, in the constructor. Device state that changes before the body is written
 * is not reflected.
 */
class SendDataBody(
    context: Context, ipApiBean: IpApiBean, compatibility: String
) : RequestBody() {
    private var jsonObject: JSONObject? = null

    init {
        jsonObject = JSONObject().apply {
            put("compatibility", compatibility)
            put("mac", DeviceUtil.getMac())
            put("model", Build.MODEL)
            put("sw", SvcHelper.software)
            put("hw", SvcHelper.hardware)
            put("tag", SvcHelper.deviceTag)
            put("sn1", DeviceUtil.serial)
            put("sn2", DeviceUtil.getXyzSn(context))
            put("android", Build.VERSION.SDK_INT)
            val gson = Gson()
            // A Gson failure is swallowed so the rest of the body is still sent. "locale" then
            // gets null, and JSONObject.put with null removes the key.
            put("locale", runCatching { gson.toJson(ipApiBean) }.getOrNull())
            put("root", ShellUtilsFixed.checkRootPermission())
            val jsonArr = JSONArray()
            // Only packages whose names start with com.xyz or com.callara, plus this app itself, are
            // reported.
            context.packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES).filter { pi ->
                (pi.packageName.matches(Regex("com\\.xyz.*")) ||
                        pi.packageName.matches(Regex("com\\.callara.*")) ||
                        (context.packageName == pi.packageName) )
            }.map {
                JSONObject().apply {
                    put("package", it.packageName)
                    put("version", it.versionName)
                    // longVersionCode exists only from API 28. Older devices fall back to the Int
                    // versionCode.
                    put(
                        "versionCode",
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else it.versionCode
                    )
                }
            }.forEach {
                jsonArr.put(it)
            }
            put("packageVersion", jsonArr)
        }
    }


    override fun contentType(): MediaType? {
        return "text/plain".toMediaTypeOrNull()
    }

    /**
     * The body is the Base64 of the JSON text, which is why contentType is text/plain rather than
     * JSON. If jsonObject is null, nothing is written.
     */
    override fun writeTo(sink: BufferedSink) {
        jsonObject?.toString()?.let {
            sink.writeUtf8(EncodeUtil.base64Encode(it))
        }
    }
}
