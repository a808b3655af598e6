// Stand-in for the passport sign-in service (the maker's account SDK, not rebuilt): nobody is ever signed in unless a test calls signIn.
package com.baidu.sapi2;

import android.graphics.Bitmap;

import com.baidu.sapi2.utils.enums.Domain;

public final class PassportSession {
    private static String userId;
    private static String userName;
    private static String nickname;
    private static Bitmap avatar;
    private static Domain domain = Domain.DOMAIN_ONLINE;

    private PassportSession() {
    }

    /** Only a test calls this; the app itself has no way to sign in here. */
    public static void signIn(String id, String name, String nick, Bitmap avatarBitmap) {
        userId = id;
        userName = name;
        nickname = nick;
        avatar = avatarBitmap;
    }

    public static void signOut() {
        userId = null;
        userName = null;
        nickname = null;
        avatar = null;
    }

    public static boolean isSignedIn() {
        return userId != null;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getNickname() {
        return nickname;
    }

    public static Bitmap getAvatar() {
        return avatar;
    }

    public static void setDomain(Domain d) {
        domain = d;
    }

    public static Domain getDomain() {
        return domain;
    }
}
