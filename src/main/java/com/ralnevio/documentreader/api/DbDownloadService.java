/*
 * Checks or downloads one database on a new thread for each start command, and reports to the
 * Messenger the caller put in the intent. onStartCommand reads the extras, falls back to the
 * reader's files path, takes the server URL from the reader's settings and resets the shared
 * cancelled flag. Both check and download go through open, which builds the URL and turns a
 * non-200 answer into a ReaderError. They reply through send. When its thread ends, the service
 * stops itself for that start id.
 */
package com.ralnevio.documentreader.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import errors.ReaderError;
import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Checks or downloads the database named by the "databaseId" extra from the database server whose
 * base URL is Settings.getDatabaseUrl(). Replies go to the "Messenger" extra: arg1 1 = progress
 * (arg2 percent), 2 = completion (Bundle status, message, exception_message), 3 = check result or
 * check error (Bundle message). A bind whose intent carries "cancelDownloadTask" stops a running
 * download.
 */
public class DbDownloadService extends Service {

    /**
     * Shared by the worker threads and onBind. It is volatile so a cancel set on a binder call is
     * seen by the copy loop on its next pass. Every start resets it to false, so a cancel that
     * comes before a start does not affect that start.
     */
    private volatile boolean cancelled;

    static class DownloadResult {
        boolean status;
        String message;
        ReaderError exception;

        DownloadResult(boolean status, String message, ReaderError exception) {
            this.status = status;
            this.message = message;
            this.exception = exception;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there are no extras to act on, so the start id is released at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Messenger messenger = intent.getParcelableExtra("Messenger");
        String databaseId = intent.getStringExtra("databaseId");
        boolean checkOnly = intent.getBooleanExtra("checkOnly", false);
        String applicationPath = intent.getStringExtra("applicationPath");
        if (applicationPath == null) {
            // Used only when the caller gave no applicationPath extra.
            applicationPath = DocumentReaderImpl.getInstance().filesPath;
        }
        String baseUrl = DocumentReaderImpl.getInstance().getSettings().getDatabaseUrl();
        cancelled = false;
        // A copy that is never reassigned, so the lambda can capture it; applicationPath itself is
        // reassigned above.
        String dbFolder = applicationPath;
        new Thread(() -> {
            if (checkOnly) {
                check(messenger, baseUrl, databaseId, dbFolder);
            } else {
                download(messenger, baseUrl, databaseId, dbFolder);
            }
            // stopSelf(startId) stops the service only if no newer start has come in, so another
            // request that is still running keeps it alive.
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding serves only as a cancel signal; no binder is returned.
        if (intent != null && intent.getBooleanExtra("cancelDownloadTask", false)) {
            Logger2.log("Database download cancel requested");
            cancelled = true;
        }
        return null;
    }

    /**
     * The server describes the database as JSON (id, size, modified); the reply adds "newer", true
     * when the offered database is newer than the local db.dat or there is none.
     */
    private void check(Messenger messenger, String baseUrl, String databaseId, String dbFolder) {
        Bundle data = new Bundle();
        HttpURLConnection connection = null;
        try {
            connection = open(baseUrl, databaseId, "");
            JSONObject info = new JSONObject(readText(connection.getInputStream()));
            File local = new File(dbFolder, "db.dat");
            // With no local db.dat, newer is true. Otherwise the server's "modified" (0 when
            // absent) must be later than the file's time, which download sets from the server's
            // Last-Modified.
            info.put("newer", !local.exists() || info.optLong("modified") > local.lastModified());
            data.putString("message", info.toString());
        } catch (Exception e) {
            Logger2.logException(e);
            // A failed check still replies with arg1 3, but the message holds the exception text
            // instead of JSON.
            data.putString("message", e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
        send(messenger, 3, 0, data);
    }

    /**
     * Streams db.dat into dbFolder/temp and moves it over dbFolder/db.dat only when it arrived
     * whole and was not cancelled.
     */
    private void download(Messenger messenger, String baseUrl, String databaseId, String dbFolder) {
        Bundle data = new Bundle();
        // A temp subfolder keeps a partial file away from the live db.dat.
        File temp = new File(dbFolder, "temp/db.dat");
        HttpURLConnection connection = null;
        try {
            connection = open(baseUrl, databaseId, "/db.dat");
            // -1 when the server sends no length.
            long size = connection.getContentLengthLong();
            temp.getParentFile().mkdirs();
            long received = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                // The flag is tested before each read, so a cancel takes effect within one 8 KB
                // buffer.
                while (!cancelled && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    received += count;
                    // A message goes out only when the whole percent changes. For a
                    // 50,000,000-byte file read in 8192-byte steps, that is about 100 messages
                    // instead of about 6,100. With an unknown size every value is 0, so only one
                    // is sent.
                    int percent = size > 0 ? (int) (received * 100 / size) : 0;
                    if (percent != lastPercent) {
                        send(messenger, 1, percent, null);
                        lastPercent = percent;
                    }
                }
            }
            if (cancelled) {
                throw new ReaderError("Database download cancelled");
            }
            // Skipped when the size is unknown. A stream that ended after 40 of 50 bytes fails
            // here.
            if (size >= 0 && received != size) {
                throw new ReaderError("Database download incomplete: " + received + " of " + size + " bytes");
            }
            File target = new File(dbFolder, "db.dat");
            // A failed rename lands in the catch, which deletes the temp file and leaves the old
            // db.dat in place.
            if (!temp.renameTo(target)) {
                throw new ReaderError("Cannot move the database to " + target.getPath());
            }
            if (connection.getLastModified() > 0) {
                // Stamps the file with the server's time, which is the value the check's "newer"
                // comparison reads.
                target.setLastModified(connection.getLastModified());
            }
            data.putBoolean("status", true);
            data.putString("message", "Database " + databaseId + " downloaded");
        } catch (Exception e) {
            Logger2.logException(e);
            temp.delete();
            // Other exceptions are wrapped, so exception_message always holds a ReaderError.
            ReaderError error = e instanceof ReaderError ? (ReaderError) e : new ReaderError(e);
            data.putBoolean("status", false);
            data.putString("message", e.getMessage());
            data.putSerializable("exception_message", error);
        } finally {
            if (connection != null) connection.disconnect();
        }
        send(messenger, 2, 0, data);
    }

    /**
     * Opens GET {baseUrl}/api/databases/{databaseId}{suffix}; a code other than 200 fails with the
     * server's "msg" when it sent one.
     */
    private HttpURLConnection open(String baseUrl, String databaseId, String suffix) throws Exception {
        if (baseUrl == null) {
            throw new ReaderError("The database server URL is not set");
        }
        // URLEncoder encodes the id as form data, so a space becomes +. The suffix is added as it
        // is: "" for check, "/db.dat" for download.
        URL url = new URL(baseUrl + "/api/databases/" + URLEncoder.encode(databaseId, "UTF-8") + suffix);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // getResponseCode sends the request and waits for the answer.
        int code = connection.getResponseCode();
        if (code != 200) {
            String message = "Database server answered " + code;
            InputStream error = connection.getErrorStream();
            if (error != null) {
                // optString keeps the code-based text when the body has no msg.
                message = new JSONObject(readText(error)).optString("msg", message);
            }
            connection.disconnect();
            throw new ReaderError(code, message);
        }
        return connection;
    }

    private static String readText(InputStream in) throws IOException {
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole stream a single token; an empty stream gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    private static void send(Messenger messenger, int arg1, int arg2, Bundle data) {
        // A caller without a Messenger gets no replies, though the work still runs.
        if (messenger == null) {
            return;
        }
        Message message = Message.obtain();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = data;
        try {
            // A receiver that has gone away is only logged.
            messenger.send(message);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
