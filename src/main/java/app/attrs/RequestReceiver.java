/*
 * Listens for local "DateeHttpRequest" broadcasts and runs each one on a new background thread
 * through a fresh DateeApiClient. The result is sent back as a "DateeServiceResponse" broadcast on
 * the main thread, carrying the requestId, a response type and a payload. Registration happens in
 * the constructor. A request refused as a duplicate gets no response broadcast.
 */
package app.attrs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.datee.core.DateeCore;

import java.io.File;

import broadcast.LocalBroadcasts;

public class RequestReceiver {

    /**
     * Missing string extras become "". A missing requestId is replaced by the next value of
     * DateeCore.requestCounter, so the response still carries an id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("DateeHttpRequest")) {
                final String requestType = (intent.getStringExtra("requestType") != null ? intent.getStringExtra("requestType") : "");
                final String paramStr = (intent.getStringExtra("paramStr") != null ? intent.getStringExtra("paramStr") : "");
                final String extraStr = (intent.getStringExtra("extraStr") != null ? intent.getStringExtra("extraStr") : "");
                final String requestId = (intent.getStringExtra("requestId") != null ? intent.getStringExtra("requestId") : "" + (++DateeCore.requestCounter));
                final long lastModified = intent.getLongExtra("lastModified", 0L);

                handleRequest(requestType, paramStr, extraStr, requestId, lastModified);
            }
        }
    };

    Context context;

    public RequestReceiver(Context context) {
        super();

        this.context = context;

        // listen for HTTP request broadcasts
        IntentFilter handleFilter = new IntentFilter();
        handleFilter.addAction("DateeHttpRequest");
        LocalBroadcasts.getInstance(context)
                .registerReceiver(receiver, handleFilter);
    }

    /**
     * Each call starts its own thread, which runs the whole request, including any login, before
     * posting the result.
     */
    private void handleRequest(final String requestType, final String paramStr, final String extraStr, final String requestId, final long lastModified) {

        // in background thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // prepare to do request
                File cacheDir = DateeCore.getPhotoCacheDir(context);
                DateeApiClient client = new DateeApiClient();
                String responseStr = client.processRequest(requestType, paramStr, extraStr, cacheDir, lastModified, context);
                // A duplicate produces no broadcast, so a sender waiting on this requestId hears
                // nothing.
                if(!responseStr.startsWith("duplicate_request")) {

                    // by default, broadcast same response type
                    String finalResponseType = requestType;
                    String finalResponseStr = "error";

                    // split response, first block of text is response type
                    String[] responseParts = responseStr.split(DateeCore.blockSeparator);
                    if(responseParts.length >= 2) {
                        finalResponseType = responseParts[0];
                        finalResponseStr = responseParts[1]; // second block of text is what's broadcast
                    }

                    // broadcast response back on the main thread
                    final String broadcastResponseType = finalResponseType;
                    final String broadcastResponseStr = finalResponseStr;
                    // Posted to the main looper so the response broadcast is sent from the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            final Intent intent = new Intent("DateeServiceResponse");
                            intent.putExtra("requestId", requestId);
                            intent.putExtra("dateeResponseType", broadcastResponseType);
                            intent.putExtra("dateeResponseStr", broadcastResponseStr);
                            LocalBroadcasts
                                    .getInstance(context)
                                    .sendBroadcast(intent);
                        }
                    });

                }

            }
        })
                .start();

    }

}
