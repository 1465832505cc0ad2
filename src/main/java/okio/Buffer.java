package okio;

import java.io.ByteArrayOutputStream;

// the buffer a source reads into
public final class Buffer extends ByteArrayOutputStream {
}
