package com.xyz.base.app.yesapi.httpsdns;

import okhttp3.Dns;

/**
 * A resolver with a name ({@link #getType()}) that the https DNS helpers key their records by.
 */
public abstract class DNS implements Dns {

    /**
     * CompositeDns logs a resolver's failures under this name.
     */
    public abstract String getType();
}
