/*
 * Carries the server's success flag and message text after documents are uploaded, read through
 * getters only.
 */
package com.velnoria.solodriver.models.upload_documents_model;

/**
 * Reply of /driver/upload/documents.
 */
public class UploadDocumentsModel {

    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
