package okio;

import java.io.Closeable;
import java.io.IOException;

public interface l_2 extends Closeable {
    long d(a_2 sink, long byteCount) throws IOException;
}
