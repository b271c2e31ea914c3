/*
 * Tells a ButtonCallback which of AppDialog's two buttons was pressed.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.dialogs;

/**
 * The dialog button that was pressed.
 */
public enum DialogButton {
    POSITIVE,
    NEGATIVE
}
