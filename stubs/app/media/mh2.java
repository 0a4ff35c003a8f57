package app.media;

import java.io.EOFException;

/**
 * Stand-in for the media library's extractor (called by its obfuscated name from
 * app.media2.ExtractorSelector): {@code e} sniffs the input and says whether it can read it (it
 * may run out of input), {@code d} binds the extractor to its output.
 */
public interface mh2 {

    boolean e(jh2 input) throws EOFException;

    void d(oh2 output);
}
