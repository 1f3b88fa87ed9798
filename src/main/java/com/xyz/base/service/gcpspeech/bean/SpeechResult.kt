/*
 * Mutable holder for the recognize response. error, when present, gives a code, message and
 * status. results holds entries that each carry a language code and a list of alternatives, each
 * with a transcript and a confidence.
 */
package com.xyz.base.service.gcpspeech.bean

import com.xyz.base.utils.support.Bean

class SpeechResult : Bean {
    override fun toString(): String {
        return "SpeechResult(error=$error, results=$results)"
    }

    /**
     * Stays null unless the response sets it, so check it before reading results, which may also
     * be null.
     */
    var error: ErrorBean? = null

    var results: List<ResultsBean>? = null

    class ErrorBean {
        override fun toString(): String {
            return "ErrorBean(code=$code, message=$message, status=$status)"
        }

        var code: Int = 0
        var message: String? = null
        var status: String? = null
    }

    class ResultsBean {
        override fun toString(): String {
            return "ResultsBean(languageCode=$languageCode, alternatives=$alternatives)"
        }

        var languageCode: String? = null
        var alternatives: List<AlternativesBean>? = null

        class AlternativesBean {
            override fun toString(): String {
                return "AlternativesBean(transcript=$transcript, confidence=$confidence)"
            }

            var transcript: String? = null
            /**
             * Reads 0.0 when the response omits a confidence, the same as a reported zero.
             */
            var confidence: Double = 0.0
        }
    }
}
