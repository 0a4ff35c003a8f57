/*
 * Declares the one long setting, named long_flag, whose value is 0.
 */
package flags

/** The settings read by app.media's value providers. */
object Flags {

    @JvmField
    val LONG_FLAG: Flag<Long> = Flag("long_flag", 0L)
}
