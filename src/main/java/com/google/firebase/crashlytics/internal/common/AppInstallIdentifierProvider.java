package com.google.firebase.crashlytics.internal.common;

/**
 * Interface for a class that provides an app-specific install identifier.
 */
public interface AppInstallIdentifierProvider {

    /**
     * @return A pseudo-stable device install identifier for the application.
     */
    String getAppInstallIdentifier();
}
