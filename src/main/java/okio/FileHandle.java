/*
 * Shares one RandomAccessFile between the handle and the FileHandleSource readers it opens, and
 * closes the file only once the handle and every opened source are closed. The ReentrantLock
 * guards closed and openStreamCount, while the handle's own monitor serializes the actual file
 * calls, which sources also take. While sources remain open, close() only marks the handle closed,
 * leaving the last FileHandleSource.close to close the file.
 */
package okio;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public final class FileHandle implements Closeable {
    public final RandomAccessFile randomAccessFile;
    public final ReentrantLock lock = new ReentrantLock();
    public boolean closed;
    // number of sources opened and not yet released
    public int openStreamCount;

    public FileHandle(RandomAccessFile file) {
        this.randomAccessFile = file;
    }

    /**
     * Throws any Throwable unchecked: the erased cast to T lets close() pass on an IOException
     * without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    public final long size() throws IOException {
        lock.lock();
        try {
            if (closed) throw new IllegalStateException("closed");
        } finally {
            lock.unlock();
        }
        synchronized (this) {
            return randomAccessFile.length();
        }
    }

    public final FileHandleSource source(long position) {
        lock.lock();
        try {
            if (closed) throw new IllegalStateException("closed");
            openStreamCount++;
        } finally {
            lock.unlock();
        }
        return new FileHandleSource(this, position);
    }

    @Override
    public final void close() {
        try {
            lock.lock();
            try {
                if (closed) return;
                closed = true;
                // the file stays open while sources still use it
                if (openStreamCount != 0) return;
            } finally {
                lock.unlock();
            }
            synchronized (this) {
                randomAccessFile.close();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
