/*
 * Reports how a typed request ended: a success response, an error response, an I/O failure or
 * cancellation.
 */
package com.ralriren.investment.old.android.net;

import java.io.IOException;

public interface Callback<T> {

    void onResponse(NetResponse<T> response) throws IOException;

    void onError(NetResponse<T> response) throws IOException;

    void onFailure(IOException e);

    void onCancel();

}
