/*
 * Keeps, per scenario string, a CountDownLatch and a RequestResponseData, so a waiting thread and
 * a responder can find the same entries. Registering a scenario again replaces both. Lookups for
 * unknown scenarios return null.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.common.http.RequestResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * A lazily created singleton.
 */
class RequestRegistry {

    private static RequestRegistry instance;
    private Map latches;
    private Map responses;

    private RequestRegistry() {
        latches = new HashMap();
        responses = new HashMap();
    }

    static RequestRegistry getInstance() {
        if (instance == null) {
            instance = new RequestRegistry();
        }
        return instance;
    }

    void register(CountDownLatch latch, String scenario) {
        latches.put(scenario, latch);
        RequestResponseData response = new RequestResponseData();
        // Each new registration starts with command 1 in its response.
        response.command = 1;
        responses.put(scenario, response);
    }

    void clear() {
        latches.clear();
        responses.clear();
    }

    CountDownLatch getLatch(String scenario) {
        return (CountDownLatch) latches.get(scenario);
    }

    RequestResponseData getResponse(String scenario) {
        return (RequestResponseData) responses.get(scenario);
    }

    void removeLatch(String scenario) {
        latches.remove(scenario);
    }

    void removeResponse(String scenario) {
        responses.remove(scenario);
    }
}
