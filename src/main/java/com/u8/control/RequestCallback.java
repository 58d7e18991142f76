package com.u8.control;

/**
 * Result of a backend request: the response's content on statusCode 200, otherwise the raw body
 * or the error code as text.
 */
public interface RequestCallback {
    void onSuccess(String content);

    /**
     * content may be a raw body or a numeric error code as text.
     */
    void onFail(String content);
}
