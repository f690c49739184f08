package com.valrera.library;

/**
 * The result that an HttpClientThread posts; its content is up to the caller.
 */
public class ResultImpl<T> {
}
