/*
 * Declares small factory types that hold at most one integer kind, fixed when they are built.
 */
package app.media

// The factories that HtmlText and MpegFrameUtil publish as constants. Only their construction is
// used; the kinded ones keep the kind they were made with.

class CharTypeFactory(@JvmField val kind: Int)

class PlainFactory

class IndexedFactory(@JvmField val kind: Int)

class EnumFactory(@JvmField val kind: Int)

class DefaultFactory
