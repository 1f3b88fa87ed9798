/*
 * Retrofit declaration of a speech-to-text call: recognize posts a SpeechBody to the
 * speech:recognize path with the API key as a query parameter. It emits the decoded SpeechResult
 * through an RxJava Flowable.
 */
package com.xyz.base.service.gcpspeech.api

import com.xyz.base.service.gcpspeech.bean.SpeechBody
import com.xyz.base.service.gcpspeech.bean.SpeechResult
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.RequestConfig

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface SpeechService {

    /**
     *
     * 将音频转换为文本。
     *
     * params
     *
     * key	Query	string
     *
     */
    @RequestConfig(buzCodeType = BuzCodeType.RECOGNIZE, checkRetCode = false)
    @POST("/v1p1beta1/speech:recognize")
    fun recognize(@Query("key") key: String, @Body body: SpeechBody): Flowable<SpeechResult>

}
