/*
 * Declares the debug-log HTTP API: a GET that checks whether an upload is wanted, and a multipart
 * POST that sends a log file. Each call carries the same custom header and a RequestConfig with
 * its own BuzCodeType. The extension functions below fill in the device and package fields, so
 * callers pass only the type or the upload values.
 */
package com.xyz.base.service.dbglog

import android.content.Context
import android.os.Build
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.RESULT2
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.PackageUtils
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface DbgLogService {
    @GET("/api/v1/check")
    @Headers("xyz-force-coche:1800")
    @RequestConfig(buzCodeType = BuzCodeType.CHK_UPLOAD)
    fun checkUpload(
        @Query("type") type: String,
        @Query("mac") mac: String,
        @Query("versionName") versionName: String,
        @Query("versionCode") versionCode: Long,
        @Query("packageName") packageName: String,
        @Query("model") model: String
    ): Call<RESULT2<String>>

    /**
     * Each argument must be a ready-made form part; the uploadLog extension below builds them from
     * plain strings.
     */
    @Headers("xyz-force-coche:1800")
    @Multipart
    @POST("/api/v1/upload")
    @RequestConfig(buzCodeType = BuzCodeType.UPLOAD_LOG)
    fun uploadLog(
        @Part file: MultipartBody.Part,
        @Part hash: MultipartBody.Part,
        @Part version: MultipartBody.Part,
        @Part macAddress: MultipartBody.Part,
        @Part appName: MultipartBody.Part,
        @Part machineType: MultipartBody.Part,
        @Part remark: MultipartBody.Part
    ): Call<RESULT2<Any>>
}

/**
 * The MAC comes from getMac2. A null version name is sent as an empty string, and the model comes
 * from Build.MODEL.
 */
fun DbgLogService.checkUpload(context: Context, type: String): Call<RESULT2<String>> {
    return checkUpload(type,
        DeviceUtil.getMac2(context),
        PackageUtils.getPackageVersionName(context).orEmpty(),
        PackageUtils.getPackageVersionCode(context),
        context.packageName,
        Build.MODEL)
}

fun DbgLogService.uploadLog(
    file: File,
    hash: String,
    version: String,
    macAddress: String,
    appName: String,
    machineType: String,
    remark: String
) : Call<RESULT2<Any>> {
    // The file goes in under the part name "files" with its own file name and a
    // multipart/form-data body type. Every other value becomes a plain text field named after its
    // parameter.
    return uploadLog(
        MultipartBody.Part.createFormData("files", file.name, file.asRequestBody(MultipartBody.FORM)),
        MultipartBody.Part.createFormData("hash", hash),
        MultipartBody.Part.createFormData("version", version),
        MultipartBody.Part.createFormData("macAddress", macAddress),
        MultipartBody.Part.createFormData("appName", appName),
        MultipartBody.Part.createFormData("machineType", machineType),
        MultipartBody.Part.createFormData("remark", remark)
    )
}
