package app.media;

/**
 * Stand-in for the media library's default extractor input (called by its obfuscated name from
 * app.media2.ExtractorSelector): the reader, the read position {@code d}, the stream length and
 * the peek position {@code f}, relative to {@code d}.
 */
public class jh2 implements nh2 {

    public final p4_2 reader;
    public long d;
    public final long length;
    public int f;

    public jh2(p4_2 reader, long position, long length) {
        this.reader = reader;
        this.d = position;
        this.length = length;
    }

    @Override
    public long o() {
        return d;
    }
}
