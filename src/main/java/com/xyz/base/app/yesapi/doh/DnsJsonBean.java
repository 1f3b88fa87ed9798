package com.xyz.base.app.yesapi.doh;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A DNS-over-HTTPS JSON answer ({@code accept: application/dns-json}).
 */
public class DnsJsonBean {

    /**
     * Gson fills fields by these names, so they must match the DNS JSON keys. Status 0 means no
     * error.
     */
    @SerializedName("Status")
    private int status;

    /**
     * The key is absent when there is no answer, so getAnswer may return null.
     */
    @SerializedName("Answer")
    private List<AnswerBean> answer;

    public int getStatus() {
        return status;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public static class AnswerBean {
        private String name;
        private int type;
        /**
         * Matched by its field name. The value is in seconds.
         */
        public int TTL;
        private String data;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getTTL() {
            return TTL;
        }

        public String getData() {
            return data;
        }
    }
}
