package com.kakao.plusfriend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.util.exception.KakaoException;

/**
 * Stand-in for the Kakao SDK's PlusFriendService (the SDK is not served here): addFriend opens
 * the channel's add-friend page with ACTION_VIEW.
 */
public class PlusFriendService {
    private static final PlusFriendService instance = new PlusFriendService();

    public static PlusFriendService getInstance() {
        return instance;
    }

    public void addFriend(Context context, String plusFriendId) throws KakaoException {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.com/" + Uri.encode(plusFriendId) + "/friend")));
        } catch (RuntimeException e) {
            throw new KakaoException(e.getMessage());
        }
    }
}
