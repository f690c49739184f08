/*
 * Wraps an HTTP entity so that reading its content yields gzip-decompressed bytes.
 */
package com.valrera.library;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class InflatingEntity extends HttpEntityWrapper {

    public InflatingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() {
        try {
            return new GZIPInputStream(wrappedEntity.getContent());
        } catch (IOException ex) {
        	// The checked IOException escapes undeclared; the return is never reached but the
        	// compiler needs it.
        	sneakyThrow(ex);
        	return null;
        }
    }

    @Override
    public long getContentLength() {
        // -1 means unknown length, since the decompressed size differs from the wrapped entity's.
        return -1;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
    	throw (T)t;
    }
}
