package com.obvira.http;

/**
 * The server's answer: code 200 is ok, any other code carries the message to show.
 */
public class JsonResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isOk() {
        return code == 200;
    }
}
