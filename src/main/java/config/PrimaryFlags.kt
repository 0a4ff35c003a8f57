/*
 * Exposes Flags.LONG_FLAG as a Supplier, with one shared instance for code that takes a supplier.
 */
package config

import flags.Flag
import flags.Flags
import java.util.function.Supplier

/** Hands out the long setting (Flags.LONG_FLAG) that HtmlText.getValue reads. */
class PrimaryFlags : Supplier<Flag<Long>> {

    override fun get(): Flag<Long> = Flags.LONG_FLAG

    companion object {
        @JvmField
        val INSTANCE = PrimaryFlags()
    }
}
