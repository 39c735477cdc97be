/*
 * Runs image recognition against a local ProcessingServer and checks what reaches the reader's
 * callback. Each test gets a new server and a new reader that has already been started with a
 * license, after the INTERNET permission is granted. The recognize helper points the reader's
 * DeviceInfo at a base URL, records every action code the callback gets, and returns once two have
 * arrived. Successful runs deliver action 7 and then 0 with the images sent. Refusals, empty
 * answers and unreachable servers all end in action 4 with error code 303.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.ImageInputData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import config.DeviceInfo;
import config.LicenseConfig;
import servers.ProcessingServer;

/**
 * Job 4: with a server's base URL in the settings, recognition goes to the processing server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRecognitionTest {
    private ProcessingServer server;
    private DocumentReaderImpl reader;
    /**
     * Every action code the callback gets during the current recognize call, in arrival order;
     * recognize clears it first, so index 0 is always the first callback of that call.
     */
    private final List<Integer> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server per test, closed again in tearDown.
        server = new ProcessingServer();
        reader = ReaderTests.freshReader();
        // INTERNET is a normal permission: the system grants it at install.
        shadowOf((Application) ReaderTests.context()).grantPermissions(Manifest.permission.INTERNET);
        // The app starts the reader as usual; its context is what the client's permission check gets.
        ReaderTests.startRecognition(reader, ReaderTests.context(), new LicenseConfig(new byte[]{1}));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The outcome of the call after the first; actions keeps every action, in order.
     */
    private ReaderTests.Outcome recognize(String baseUrl, ImageInputData... images) throws Exception {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.baseUrl = baseUrl;
        // A fresh DeviceInfo replaces the old one on every call, so only the given base URL is set
        // on it.
        reader.getSettings().deviceInfo = deviceInfo;
        actions.clear();
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();
        reader.recognizeImageInputs(images, (action, results, error) -> {
            actions.add(action);
            outcome.completed(action, results, error);
        });
        // Blocks until the callback has fired twice; the test goes on only after the second, final
        // action.
        ReaderTests.await(() -> actions.size() == 2);
        return outcome;
    }

    @Test
    public void theServerRecognizesTheImagesItIsSent() throws Exception {
        ReaderTests.Outcome outcome = recognize(server.getBaseUrl(),
                new ImageInputData(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 1, 0),
                new ImageInputData(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), 1, 1));

        // The first callback carries 7; the final one carries 0 and no error.
        assertEquals(7, (int) actions.get(0));
        assertEquals(0, outcome.action);
        assertNull(outcome.error);
        assertEquals(2, outcome.results.rawImages.size());
        // rawImages keeps the order of the inputs, so element 1 is the 20x10 bitmap sent with page
        // index 1, and its size and index come back unchanged.
        ImageInputData second = (ImageInputData) outcome.results.rawImages.get(1);
        assertEquals(1, second.getPageIndex());
        assertEquals(20, second.getWidth());
        assertEquals(10, second.getHeight());
    }

    @Test
    public void serverFailuresReachTheCallbackAs303() throws Exception {
        // Its byte data is null, which the server refuses; the refusal comes back as action 4 with
        // code 303 and the server's own message.
        ImageInputData noData = new ImageInputData((byte[]) null, 4, 4, 1, 0, 0);
        ImageInputData image = new ImageInputData(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1, 0);

        // The server's error code and message.
        ReaderTests.Outcome refused = recognize(server.getBaseUrl(), noData);
        assertEquals(4, refused.action);
        assertEquals(303, refused.error.getCode());
        assertEquals("Image 0 has no data", refused.error.getMessage());

        // An empty answer.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/api/process", exchange -> {
            // Status 200 with length -1 sends headers but no body, so the reader gets a successful
            // answer that holds nothing; this still ends in 303, with null results.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        ReaderTests.Outcome nothing = recognize("http://127.0.0.1:" + empty.getAddress().getPort(), image);
        // Stopped before the asserts, so a failing assert can't leave this server running.
        empty.stop(0);
        assertEquals(4, nothing.action);
        assertEquals(303, nothing.error.getCode());
        assertNull(nothing.results);

        // A server that can't be reached.
        String gone = server.getBaseUrl();
        server.close();
        ReaderTests.Outcome unreachable = recognize(gone, image);
        assertEquals(4, unreachable.action);
        assertEquals(303, unreachable.error.getCode());
    }
}
