/*
 * Request body for the recognize call. apply creates a new SpeechBody and fills an AudioBean with
 * the audio content and a ConfigBean with encoding, language, sample rate and alternative
 * languages. It then attaches both beans to the body. The fields are mutable and nullable, so an
 * empty body can also be filled by hand.
 */
package com.xyz.base.service.gcpspeech.bean

import com.xyz.base.utils.support.Bean

class SpeechBody : Bean {

    override fun toString(): String {
        return "SpeechBody(audio=$audio, config=$config)"
    }

    var audio: AudioBean? = null

    var config: ConfigBean? = null

    class ConfigBean {
        override fun toString(): String {
            return "ConfigBean(encoding=$encoding, languageCode=$languageCode, sampleRateHertz=$sampleRateHertz, alternativeLanguageCodes=$alternativeLanguageCodes, model='$model')"
        }

        var encoding: String? = null
        var languageCode: String? = null
        /**
         * Stays 0 if a hand-built config never sets a rate.
         */
        var sampleRateHertz: Int = 0
        var alternativeLanguageCodes: List<String> = listOf()
        /**
         * apply never sets this field, so every body it builds keeps this model value.
         */
        var model: String = "command_and_search"
    }

    class AudioBean {
        var content: String? = null

        override fun toString(): String {
            return "AudioBean(content=$content)"
        }
    }

    companion object {
        /**
         * Each call creates new AudioBean and ConfigBean instances, so two bodies never share
         * nested objects. The language list is stored as the same reference the caller passed in.
         */
        fun apply(
            content: String,
            encoding: String,
            languageCode: String,
            sampleRateHertz: Int,
            alternativeLanguageCodes: List<String>
        ): SpeechBody {
            val body = SpeechBody()

            val audioBean = AudioBean()
            audioBean.content = content
            body.audio = audioBean

            val configBean = ConfigBean()
            configBean.encoding = encoding
            configBean.languageCode = languageCode
            configBean.sampleRateHertz = sampleRateHertz
            configBean.alternativeLanguageCodes = alternativeLanguageCodes
            body.config = configBean

            return body
        }
    }

}
