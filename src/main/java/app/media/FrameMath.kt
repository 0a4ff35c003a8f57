package app.media

/** Frame-size arithmetic for MpegFrameUtil.frameLength. */
object FrameMath {

    /** Bytes in an MPEG audio frame: a * b / rate + padding (a and b are the coefficient and the bitrate, in either order). */
    @JvmStatic
    fun frameSize(a: Int, b: Int, rate: Int, padding: Int): Int = a * b / rate + padding
}
