package com.galvitra.tlinkec.models;

/**
 * TLServiceResponse is a wrapper for statusid and data.
 */

public class TLServiceResponse {
    public int statusid;
    public Object data;

    /**
     * Status id and payload are stored exactly as given.
     */
    public TLServiceResponse(int status, Object d) {
        statusid = status;
        data = d;
    }
}
