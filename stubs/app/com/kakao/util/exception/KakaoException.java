package com.kakao.util.exception;

/**
 * Stand-in for the Kakao SDK's exception (the SDK is not served here): what
 * PlusFriendService.addFriend throws when it cannot open the channel.
 */
public class KakaoException extends Exception {
    public KakaoException(String message) {
        super(message);
    }
}
