package com.galvitra.tlinkec.models;

import java.io.Reader;

/**
 * TLServiceRawResponse is a wrapper for statusid, data and a reader.
 */

public class TLServiceRawResponse {
    public int statusid;
    public Object data;
    public Reader reader;

    /**
     * Only status and reader are set; data stays null until assigned.
     */
    public TLServiceRawResponse(int status, Reader r) {
        statusid = status;
        reader = r;
    }
}
