/*
 * Carries the throwable behind a failed image load, as ImageLoaderManager builds it from the
 * library's failure.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.loading;

/**
 * Why an image failed to load.
 */
public class LoadFailure {

    public final Throwable cause;

    public LoadFailure(Throwable cause) {
        this.cause = cause;
    }
}
