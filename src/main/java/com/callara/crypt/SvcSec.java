/*
 * Java front end to the native svc_sec_v2 library, which is loaded when the class initialises. The
 * constructors pass native init the context, mac, sn, tag and an integrity flag. The flag is 1
 * when the library's size and content digests match the svc_hash file and 0 otherwise, though the
 * five-argument form can force 1 by passing a ck of 1. The other encrypt, decrypt and parameter
 * methods are native.
 */
package com.callara.crypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SvcSec {

	public SvcSec(Context ctx, String mac, String sn) throws Exception {
		init(ctx, mac, sn, "def", checkLibraryIntegrity(ctx));
	}
	
	// ck == 1 skips the library integrity check
	public SvcSec(Context ctx, String mac, String sn, String tag, int ck) throws Exception {
		// Any ck other than 1 runs the check, so the flag that reaches init is 0 or 1 on every
		// path.
		int _flags = ck != 1 ? checkLibraryIntegrity(ctx) : ck;
		init(ctx, mac, sn, tag, _flags);
	}
	
	public SvcSec(Context ctx, String mac, String sn, String tag) throws Exception {
		init(ctx, mac, sn, tag, checkLibraryIntegrity(ctx));
	}	
	
	// file access
	public static String ReadTxtFile(String strFilePath)
    {
        // Returns only the first line of the file. It returns an empty string when the path is a
        // directory, when the file cannot be opened or when the file is empty; I/O errors are
        // logged rather than thrown.
        String path = strFilePath;
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(path);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory())
        {
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else
        {
            try {
                InputStream instream = new FileInputStream(file); 
                if (instream != null) 
                {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //只读取第一行
                    if (( line = buffreader.readLine()) != null) {
                        content += line;
                    } 
                    buffreader.close();
                    instream.close();
                }
            }
            catch (FileNotFoundException e) 
            {
                Log.d("TestFile", "The File doesn't not exist.");
            } 
            catch (IOException e)
            {
                Log.d("TestFile", e.toString());
            }
        }
        return content;
    }
	
	private int checkLibraryIntegrity(Context ctx) {
		// If either library cannot be found, the result is 0 and no hash comparison takes place.
		String hashfile = findNativeLibraryPath(ctx, "svc_hash");
		String libfile = findNativeLibraryPath(ctx, "svc_sec_v2");
		if(hashfile == null || libfile == null) {
			return 0;
		}
		
		String svc_hash = ReadTxtFile(hashfile);
		
		// size
		MD5 md5 = MD5.getInstance();
		String size_sign = "";
		File f = new File(libfile);
		long f_size = f.length();
		// First gate: the MD5 of the fixed string joined to the library size in bytes must appear
		// in the upper-cased hash file text. For a 4096-byte library, the text that gets digested
		// is the fixed string followed by 4096.
		size_sign = md5.md5sumForStr("sv012321vs" + String.valueOf(f_size));
		if(size_sign.isEmpty() || !svc_hash.toUpperCase().contains(size_sign)) {
			return 0;
		}
		
		// files hash
		String full_sign_param = "";
		// Second gate: the full signature is the MD5 of the size digest, the fixed string, the
		// file content digest and the fixed string again, in that order. The hash file must
		// contain the size digest immediately followed by that signature.
		full_sign_param += size_sign;
		full_sign_param += "sv012321vs";
		
		// file hash
		String dy_libhash = "";
		dy_libhash += md5.md5sum(libfile);
		full_sign_param += dy_libhash;
		full_sign_param += "sv012321vs";
		
		String full_sign = "";
		full_sign = md5.md5sumForStr(full_sign_param);
		if(full_sign.isEmpty() || !svc_hash.toUpperCase().contains(size_sign+full_sign)) {
			return 0;
		}
		
		return 1;
	}
	
	static{
		System.loadLibrary("svc_sec_v2");
	}
		
	private native void init(Context ctx, String mac, String sn, String tag, int flags) throws Exception;
	public native int deinit() throws Exception;
	public native String decrypt(String data, int flags) throws Exception;
	public native String decrypt_requeset(String data) throws Exception;
	public native String decrypt_response(String data) throws Exception;
	public native String decrypt_independent_response(String data) throws Exception;
	public native String encrypt(String data, int flags) throws Exception;
	public native String encrypt_requeset(String data) throws Exception;
	public native String get_channel_list_param(String channel_id, String app_version, int page_index, int category, String si) throws Exception;
	public native String get_channel_category_param(String channel_id, String app_version, String si) throws Exception;
	public native String get_login_param(String si) throws Exception;
	public native String get_register_param(String si) throws Exception;
	
	protected long m_svcsec_handle = 0;

	  /**
	   * Builds a fresh PathClassLoader over the app's code path and native library directory and
	   * asks it to map libname to a full file path. It returns null for a null context, an empty
	   * name or a library the loader cannot find.
	   */
	  protected static String findNativeLibraryPath(Context ctx, String libname)
	  {
		  if (ctx == null) {
			  return null;
		  }
		  
		  if(TextUtils.isEmpty(libname)) {
			  return null;
		  }
		  
		  String pkgCodePath = ctx.getPackageCodePath();
		  String pkgLibPath = ctx.getApplicationInfo().nativeLibraryDir;
		  
		  ClassLoader parent = ClassLoader.getSystemClassLoader();	
		  PathClassLoader pathClassLoader = new PathClassLoader(pkgCodePath, pkgLibPath, parent);
		  
		  return pathClassLoader.findLibrary(libname);
	  }	
}
