/*
 * Checked exception that carries nothing but a caller-supplied error message.
 */
package com.galvilia.daily_brief.exception;

public class FailedDownloadException extends Exception{
    public FailedDownloadException(String errorMessage){
        super(errorMessage);
    }
}
