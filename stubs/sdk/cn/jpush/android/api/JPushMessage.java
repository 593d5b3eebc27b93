/*
 * Stand-in for the JPush SDK's JPushMessage (cn.jpush.android.api): not the real SDK; the result
 * of an alias operation that JPushInterface hands to the app's JPushMessageReceiver.
 */
package cn.jpush.android.api;

public class JPushMessage {
    private final String mAlias;
    private final int mErrorCode;

    public JPushMessage(String alias, int errorCode) {
        mAlias = alias;
        mErrorCode = errorCode;
    }

    public String getAlias() {
        return mAlias;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
