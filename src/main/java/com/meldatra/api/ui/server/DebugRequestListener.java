/*
 * Single callback for a finished debug request's outcome.
 */
package com.meldatra.api.ui.server;

public interface DebugRequestListener {
   void onResponse(boolean success, String response);
}
