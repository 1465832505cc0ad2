package okio;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public final class e_2 implements Closeable {
    public final RandomAccessFile d;
    public final ReentrantLock c = new ReentrantLock();
    // closed flag
    public boolean a;
    // number of sources opened and not yet released
    public int b;

    public e_2(RandomAccessFile file) {
        this.d = file;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    public final long size() throws IOException {
        ReentrantLock lock = this.c;
        lock.lock();
        try {
            if (a) throw new IllegalStateException("closed");
        } finally {
            lock.unlock();
        }
        synchronized (this) {
            return d.length();
        }
    }

    public final b_2 a(long position) {
        ReentrantLock lock = this.c;
        lock.lock();
        try {
            if (a) throw new IllegalStateException("closed");
            b++;
        } finally {
            lock.unlock();
        }
        return new b_2(this, position);
    }

    @Override
    public final void close() {
        try {
            ReentrantLock lock = this.c;
            lock.lock();
            try {
                if (a) return;
                a = true;
                // the file stays open while sources still use it
                if (b != 0) return;
            } finally {
                lock.unlock();
            }
            synchronized (this) {
                d.close();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
