/*
 * Wraps an InputStream so that skip(n) keeps skipping until n bytes are passed or the stream ends,
 * reading single bytes whenever the wrapped stream's own skip makes no progress.
 */
package com.evdanix.unicallgm;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ADFragment_1 {

    /**
     * Skips fully: BitmapFactory may ask to skip more than a network stream skips at once.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // Zero from skip can mean end of stream or just no data ready, so one read()
                // decides: -1 ends the loop early, otherwise that byte counts as skipped.
                if (bytesSkipped == 0L) {
                    if (read() < 0) {
                        break;
                    }
                    bytesSkipped = 1;
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
