/*
 * Takes InitTask's results, stores them on the DocumentReaderImpl singleton, reports the license
 * status to the owner's pending init callback and clears that callback so initialization can run
 * again. A null argument leaves the matching singleton field as it was.
 */
package com.ralnevio.documentreader.api;

import java.util.List;

import reporting.StatusReporter;
import model.CoreInfo;

class InitializationListener implements InitTask.InitCallback {
    final DocumentReaderCore owner;

    InitializationListener(DocumentReaderCore owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(LicenseInfo licenseInfo, LicenseStatus licenseStatus,
                         CoreInfo cachedInfo) {
        if (licenseInfo != null) {
            DocumentReaderImpl.getInstance().licenseInfo = licenseInfo;
        }
        if (licenseStatus != null) {
            DocumentReaderImpl.getInstance().licenseStatus = licenseStatus;
        }
        if (cachedInfo != null) {
            DocumentReaderImpl.getInstance().listener = cachedInfo;
        }
        // With no license status, code -1 and the message "unknown" are reported.
        int statusCode = licenseStatus != null ? licenseStatus.getErrorCode() : -1;
        String statusMessage = licenseStatus != null ? licenseStatus.getMessage() : "unknown";
        StatusReporter.report(statusCode, statusMessage, owner.initCallback);
        owner.initCallback = null;
    }

    @Override
    public void onTransceiver(UniversalDataTransceiver transceiver) {
        DocumentReaderImpl.getInstance().transceiver = transceiver;
    }

    @Override
    public void onScenarios(List scenarios) {
        // Scenarios are appended, so each initialization adds to the existing list.
        DocumentReaderImpl.getInstance().imageList.addAll(scenarios);
    }
}
