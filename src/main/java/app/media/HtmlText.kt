/*
 * Turns styled string resources into formatted styled text: formatHtml writes the resource out as
 * HTML with spannedToHtml, fills its placeholders with String.format, then parses the result back
 * into spans. describe and identityHash build identity labels for objects. The companion also
 * holds shared factory and pool singletons and arrays of platform attribute ids. As an instance,
 * the class reads a flag value on each getValue call and recycles pooled objects by releasing
 * them.
 */
package app.media

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.text.Html
import android.text.Spanned
import android.text.SpannedString
import androidx.fragment.app.Fragment
import config.PrimaryFlags
import dispatch.DispatchedResumable
import flags.ValueProvider
import resume.Resumable

class HtmlText : ObjectPool, ValueProvider<Any> {

    override fun getValue(): Any {
        return PrimaryFlags.INSTANCE.get().value()
    }

    /**
     * Any object that is not Releasable fails with ClassCastException at the cast.
     */
    override fun recycle(obj: Any) {
        (obj as Releasable).release()
    }

    companion object {

        @JvmField
        val CHAR_TYPE_FACTORY: CharTypeFactory = CharTypeFactory(0)

        @JvmField
        val PLAIN_FACTORY: PlainFactory = PlainFactory()

        @JvmField
        val POOL: ObjectPool = HtmlText()

        @JvmField
        val INDEXED_FACTORY: IndexedFactory = IndexedFactory(1)

        @JvmField
        val STATE_LIST_ATTRS: IntArray = intArrayOf(
            android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration
        )

        @JvmField
        val ITEM_ATTRS: IntArray = intArrayOf(android.R.attr.id, android.R.attr.drawable)

        @JvmField
        val TRANSITION_ATTRS: IntArray = intArrayOf(
            android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible
        )

        @JvmField
        val INSTANCE: HtmlText = HtmlText()

        @JvmStatic
        fun classSimpleName(obj: Any): String {
            return obj.javaClass.simpleName
        }

        @JvmStatic
        fun identityHash(obj: Any): String {
            return Integer.toHexString(System.identityHashCode(obj))
        }

        @JvmStatic
        fun describe(resumable: Resumable): String {
            // DispatchedResumable supplies its own text; other values get toString plus the
            // identity hash, and if their toString throws, the class name takes its place, e.g.
            // "Foo@1a2b3c".
            return when (resumable) {
                is DispatchedResumable -> resumable.toString()
                else -> runCatching<String> { "${resumable}@${identityHash(resumable)}" }.getOrElse {
                    "${resumable.javaClass.name}@${identityHash(resumable)}"
                }
            }
        }

        @JvmStatic
        fun formatHtml(fragment: Fragment, resId: Int, vararg args: Any): CharSequence {
            val context = fragment.requireContext()
            // Copying into SpannedString keeps the resource's styling spans so they can be written
            // out as HTML tags before placeholders are filled.
            val inFormat = SpannedString(context.getText(resId))
                .spannedToHtml()
            // Spanned arguments are turned into HTML too so their styling survives the plain-text
            // format step; other arguments go to format unchanged.
            val outFormat = String.format(
                inFormat,
                *args.map { (it as? Spanned)?.spannedToHtml() ?: it }.toTypedArray()
            )
            // Parsing back yields styled text; trim drops leading and trailing whitespace, such as
            // line breaks that paragraph tags produce.
            return (if (SDK_INT >= N) {
                Html.fromHtml(outFormat, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(outFormat)
            }).trim()
        }


        @JvmStatic
        fun Spanned.spannedToHtml(): String {
            // Keeps only the markup inside the first paragraph, e.g. <p dir="ltr">Hi
            // <b>you</b></p> becomes Hi <b>you</b>; if the opening tag is absent, substringAfter
            // returns the whole string, and any text after the first </p> is dropped.
            var html = (if (SDK_INT >= N) {
                Html.toHtml(this, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
            } else {
                @Suppress("DEPRECATION")
                Html.toHtml(this)
            }).substringAfter("<p dir=\"ltr\">")
            val end = html.indexOf("</p>")
            if (end != -1) html = html.substring(0, end)
            return html
        }
    }

}
