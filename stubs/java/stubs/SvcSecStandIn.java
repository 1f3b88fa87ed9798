/*
 * Stand-in (not the real thing) for the native library svc_sec_v2 behind com.callara.crypt.SvcSec,
 * which can't be had here: a Robolectric shadow of the native methods the app's calls reach, with a
 * plain transform (Base64 of the UTF-8 text) in place of the library's ciphers. ServiceStandIn uses
 * the same transform. Tests take it with
 * @Config(shadows = SvcSecStandIn.class, instrumentedPackages = "com.callara.crypt").
 */
package stubs;

import android.content.Context;

import com.callara.crypt.SvcSec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Implements(SvcSec.class)
public class SvcSecStandIn {
    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(String text) {
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected void init(Context ctx, String mac, String sn, String tag, int flags) {
    }

    @Implementation
    protected int deinit() {
        return 0;
    }

    @Implementation
    protected String encrypt_requeset(String data) {
        return encrypt(data);
    }

    @Implementation
    protected String decrypt_response(String data) {
        return decrypt(data);
    }

    @Implementation
    protected String decrypt_independent_response(String data) {
        return decrypt(data);
    }
}
