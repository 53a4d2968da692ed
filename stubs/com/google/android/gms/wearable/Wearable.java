package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for Play services' wearable entry point. Play services are not present in this build:
 * a node query ends at once with "API not available" and no nodes.
 */
public class Wearable {

    public static final com.google.android.gms.common.api.Api API = new com.google.android.gms.common.api.Api("Wearable.API");

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            return new PendingResult<GetConnectedNodesResult>() {
                @Override
                public GetConnectedNodesResult await(long time, TimeUnit unit) {
                    return new GetConnectedNodesResult() {
                        @Override
                        public List<Node> getNodes() {
                            return new ArrayList<Node>();
                        }

                        @Override
                        public Status getStatus() {
                            return new Status(Status.API_NOT_AVAILABLE, "wearable API not available", null);
                        }
                    };
                }
            };
        }
    };
}
