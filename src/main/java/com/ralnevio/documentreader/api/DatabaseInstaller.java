/*
 * Places the database file db.dat in a folder on disk, either from bytes supplied by a
 * DatabaseSource or by copying a bundled asset. install builds an installer and runs writeOrCopy,
 * which picks the source. With no supplied data, it copies the asset only when the app version
 * code rose or the file is missing. With supplied data, it always overwrites the file.
 * prepareFolder runs first on both paths, creating the folder or removing an old db.dat that the
 * assets can replace.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import logging.Logger2;
import config.DatabaseSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

class DatabaseInstaller {
    private final String folderPath;
    private final DatabaseSource dbSource;
    private final Context appContext;
    final String assetFolder = "Regula";
    final String dbFileName = "db.dat";

    DatabaseInstaller(Context appContext, String folderPath, DatabaseSource dbSource) {
        this.folderPath = folderPath;
        this.dbSource = dbSource;
        this.appContext = appContext;
    }

    /**
     * A null folder is left alone, and a missing folder is created along with its parents. In an
     * existing folder, db.dat is deleted only when the asset folder also contains a file of that
     * name, so a database with no bundled replacement is kept.
     */
    private void prepareFolder(Context context, String folderPath) {
        if (folderPath == null) {
            return;
        }

        File file = new File(folderPath);
        if (file.exists()) {
            Logger2.log("Folder already exists");
            File[] list = file.listFiles();
            if (list == null || list.length <= 0) {
                return;
            }
            for (File src : list) {
                if (!src.getName().equals(dbFileName)) {
                    continue;
                }
                try {
                    if (!Arrays.asList(context.getAssets().list(assetFolder)).contains(src.getName())) {
                        continue;
                    }
                    Logger2.log("Deleting old support files");
                    src.delete();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        } else {
            Logger2.log("Creating resources folder");
            file.mkdirs();
        }
    }

    /**
     * Does nothing when the asset folder lacks fileName, leaving any existing file untouched.
     * Otherwise it streams the asset to folderPath in 1024-byte chunks, overwriting the target. IO
     * errors are printed, not reported.
     */
    private void copyAsset(Context appContext, String fileName) {
        File outFile = new File(folderPath + "/" + fileName);
        AssetManager assetManager = appContext.getAssets();

        try {
            String inPath = assetFolder + '/' + fileName;

            if (assetManager.list(assetFolder) == null || !Arrays.asList(assetManager.list(assetFolder)).contains(fileName)) {
                return;
            }

            try (InputStream in = assetManager.open(inPath); OutputStream out = new FileOutputStream(outFile)) {
                byte[] buff = new byte[1024];
                int read = in.read(buff);

                while (read != -1) {
                    out.write(buff, 0, read);
                    read = in.read(buff);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void install(Context appContext, String folderPath, DatabaseSource dbSource) {
        DatabaseInstaller di = new DatabaseInstaller(appContext, folderPath, dbSource);
        di.writeOrCopy();
    }

    /**
     * Compares the installed version code with the one stored in default shared preferences, and
     * stores the current code straight away. Example: with 12 saved and 13 installed, it returns
     * true and saves 13; the next call sees 13 against 13 and returns false.
     */
    private boolean isVersionChanged(Context appContext) {
        int versionCode = 0;
        try {
            versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int savedVersion = PreferenceManager.getDefaultSharedPreferences(appContext).getInt("version_code", 0);
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt("version_code", versionCode).apply();
        // Strictly greater, so a downgrade, or a code of 0 when package info cannot be read, does
        // not trigger a fresh copy.
        return versionCode > savedVersion;
    }

    void writeOrCopy() {
        File databaseFile = new File(folderPath + "/" + dbFileName);

        if (dbSource == null || dbSource.getData() == null) {
            // isVersionChanged is the left operand, so it runs, and updates the stored version, on
            // every call in this branch, even when the file exists.
            if (isVersionChanged(appContext) || !databaseFile.exists()) {
                prepareFolder(appContext, folderPath);
                // Checked again after prepareFolder because that call may have deleted the old
                // file. After an upgrade, this is what forces a fresh copy.
                if (!databaseFile.exists()) {
                    Logger2.log("Copying db.dat file");
                    copyAsset(appContext, dbFileName);
                }
            }
        } else if (dbSource.getData() != null) {
            try {
                prepareFolder(appContext, folderPath);
                if (!databaseFile.exists()) {
                    databaseFile.createNewFile();
                }
                // Replaces the whole file content with the supplied bytes. A failure is logged and
                // not passed back to the caller.
                try (FileOutputStream output = new FileOutputStream(databaseFile)) {
                    output.write(dbSource.getData());
                }
            } catch (Exception ex) {
                Logger2.logException(ex);
            }
        }
    }
}
