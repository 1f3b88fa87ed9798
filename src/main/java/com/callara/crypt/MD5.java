package com.callara.crypt;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests as upper-case hex, of a string and of a file. */
public class MD5 {
    private static final MD5 INSTANCE = new MD5();

    public static MD5 getInstance() {
        return INSTANCE;
    }

    public String md5sumForStr(String str) {
        try {
            // Any failure gives an empty string, not an exception, so callers must treat "" as no
            // digest.
            return hex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public String md5sum(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Stops at end of stream, where read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask stops negative bytes sign-extending, so byte -1 gives "FF". 16 bytes give
            // 32 hex characters.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
