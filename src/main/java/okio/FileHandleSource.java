/*
 * Reads its handle's file sequentially from a private position and gives back its share of the
 * handle when closed. Each read seeks and reads under the handle's monitor, so readers sharing the
 * file cannot interleave a seek with another's read. The position grows only by the bytes actually
 * read.
 */
package okio;

import java.io.IOException;

// a source over a file handle, reading from its own position
public final class FileHandleSource implements Source {
    public final FileHandle handle;
    public long position;
    public boolean closed;

    public FileHandleSource(FileHandle handle, long position) {
        this.handle = handle;
        this.position = position;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // Reads at most 8192 bytes per call: with 2 bytes left, a request for 100 returns 2, and
        // the next call returns -1.
        byte[] bytes = new byte[(int) Math.min(byteCount, 8192)];
        int read;
        synchronized (handle) {
            handle.randomAccessFile.seek(position);
            read = handle.randomAccessFile.read(bytes);
        }
        if (read == -1) return -1;
        sink.write(bytes, 0, read);
        position += read;
        return read;
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        handle.lock.lock();
        try {
            handle.openStreamCount--;
            // the last source of a closed handle closes the file
            if (handle.openStreamCount != 0 || !handle.closed) return;
        } finally {
            handle.lock.unlock();
        }
        synchronized (handle) {
            handle.randomAccessFile.close();
        }
    }
}
