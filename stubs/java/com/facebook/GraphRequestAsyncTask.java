// Stand-in for the Facebook SDK: runs Graph requests later on the main looper and calls their callbacks.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequestAsyncTask {
    private final List<GraphRequest> requests;

    public GraphRequestAsyncTask(GraphRequest... requests) {
        this.requests = new ArrayList<>(Arrays.asList(requests));
    }

    public GraphRequestAsyncTask execute() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GraphRequest request : requests) request.complete();
        });
        return this;
    }
}
