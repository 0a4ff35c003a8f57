/*
 * Holds a supplier of the long flag, one step away from the flag itself; the shared instance wraps
 * PrimaryFlags.INSTANCE.
 */
package config

import flags.Flag
import java.util.function.Supplier

/** Reaches the long setting through [supplier]; MpegFrameUtil.getValue reads it this way. */
class SecondaryFlags(@JvmField val supplier: Supplier<Flag<Long>>) {

    companion object {
        @JvmField
        val INSTANCE = SecondaryFlags(PrimaryFlags.INSTANCE)
    }
}
