package com.common.common.zipfile;

/**
 * A zip file that cannot be extracted: bad paths, an entry outside the target folder, I/O errors.
 */
public class UnZipException extends Exception {
    /**
     * Checked, so every extraction caller must catch or declare it.
     */
    public UnZipException(String message) {
        super(message);
    }
}
