/*
 * Posted on the main thread by RequestTask: broadcasts a server reply as "DateeServiceResponse"
 * with the request id, the reply type and the reply text.
 */
package unnamed;

import android.content.Intent;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final HttpRequestHandler client;
    public final String requestId;
    public final String responseType;
    public final String responseStr;

    public ResultRunnable(HttpRequestHandler client, String requestId, String responseType, String responseStr, int kind) {
        this.kind = kind;
        this.client = client;
        this.requestId = requestId;
        this.responseType = responseType;
        this.responseStr = responseStr;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("DateeServiceResponse");
        intent.putExtra("requestId", requestId);
        intent.putExtra("dateeResponseType", responseType);
        intent.putExtra("dateeResponseStr", responseStr);
        LocalBroadcaster.getInstance(client.context).sendBroadcast(intent);
    }
}
