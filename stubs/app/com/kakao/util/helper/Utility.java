package com.kakao.util.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Stand-in for the Kakao SDK's Utility (the SDK is not served here): getKeyHash is the Base64
 * SHA-1 of the package's first signing certificate, null when it cannot be had.
 */
public class Utility {
    public static String getKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
