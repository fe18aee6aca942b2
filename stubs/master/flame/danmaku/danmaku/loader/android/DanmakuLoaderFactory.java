// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Only the members the project uses: the loader keeps the stream it is given as its data source.
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";
    public static final String TAG_ACFUN = "acfun";

    public static ILoader create(String tag) {
        // Both tags get a new loader that keeps the raw stream, whereas the library has a separate
        // loader for each of its bili and acfun formats.
        if (TAG_BILI.equalsIgnoreCase(tag) || TAG_ACFUN.equalsIgnoreCase(tag)) {
            return new StreamLoader();
        }
        return null;
    }

    private static class StreamLoader implements ILoader {

        private IDataSource<InputStream> dataSource;

        @Override
        public IDataSource<InputStream> getDataSource() {
            return dataSource;
        }

        @Override
        public void load(final InputStream in) throws IllegalDataException {
            if (in == null) {
                throw new IllegalDataException("stream is null");
            }
            dataSource = new IDataSource<InputStream>() {
                @Override
                public InputStream data() {
                    return in;
                }

                @Override
                public void release() {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            };
        }
    }
}
