package okio;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

// a source over a file handle, reading from its own position
public final class b_2 implements l_2 {
    public final e_2 handle;
    public long position;
    public boolean closed;

    public b_2(e_2 handle, long position) {
        this.handle = handle;
        this.position = position;
    }

    @Override
    public long d(a_2 sink, long byteCount) throws IOException {
        byte[] bytes = new byte[(int) Math.min(byteCount, 8192)];
        int read;
        synchronized (handle) {
            handle.d.seek(position);
            read = handle.d.read(bytes);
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
        ReentrantLock lock = handle.c;
        lock.lock();
        try {
            handle.b--;
            // the last source of a closed handle closes the file
            if (handle.b != 0 || !handle.a) return;
        } finally {
            lock.unlock();
        }
        synchronized (handle) {
            handle.d.close();
        }
    }
}
