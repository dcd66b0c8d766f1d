/*
 * Plain key and value pair used as a display row by the model GetValues helpers.
 */
package com.galvitra.tlinkec.models;

public class GenericKeyValue {
    public String key;
    public String value;

    public GenericKeyValue(String k, String v) {
        key = k;
        value = v;
    }
}
