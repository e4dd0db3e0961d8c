// Stand-in for the host platform's FcsSupport: wraps the output stream a file transfer writes to.
package matrix.db;

import java.io.OutputStream;

public class FcsSupport {
    public static class AdkOutputStreamSource {
        private final OutputStream out;

        public AdkOutputStreamSource(OutputStream out) {
            this.out = out;
        }

        public OutputStream getOutputStream() {
            return out;
        }
    }
}
