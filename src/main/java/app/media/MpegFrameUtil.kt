/*
 * Decodes MPEG audio frame headers. frameLength checks the sync bits with isValidSync, extracts
 * the version, layer, bitrate index, sample-rate index and padding bits, and rejects reserved
 * values. It then looks up rates in the companion tables to get the frame size in bytes, while
 * samplesPerFrame maps layer and version to a sample count. The companion also starts a permission
 * request by adding an invisible PermissionRequestFragment, and holds small argument and state
 * checks that throw standard exceptions. Instances read a flag value on each getValue call and
 * recycle objects by casting them to Recyclable.
 */
package app.media

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import callback.PermissionCallback
import config.SecondaryFlags
import flags.ValueProvider
import permission.PermissionHelper
import permission.dialog.PermissionRequestFragment
import ui.ActivityState

class MpegFrameUtil : ObjectRecycler, ValueProvider<Any> {

    override fun getValue(): Any {
        return SecondaryFlags.INSTANCE.supplier.get().value()
    }

    /**
     * Objects that are not Recyclable fail with ClassCastException.
     */
    override fun recycle(obj: Any) {
        (obj as Recyclable).recycle()
    }

    companion object {

        @JvmField
        val ENUM_FACTORY: EnumFactory = EnumFactory(2)

        @JvmField
        val INSTANCE_FACTORY: ObjectRecycler = MpegFrameUtil()

        @JvmField
        val DEFAULT_FACTORY: DefaultFactory = DefaultFactory()

        @JvmField
        val MIME_TYPES: Array<String> = arrayOf("audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg")

        /**
         * Indexed by the two sample-rate bits; index 3 is rejected in frameLength before lookup,
         * and the value is divided for versions 2 and 0.
         */
        @JvmField
        val SAMPLE_RATES: IntArray = intArrayOf(44100, 48000, 32000)

        /**
         * Each bitrate table has 14 entries, read at bitrateIndex - 1 for indexes 1 to 14, since 0
         * and 15 are rejected first.
         */
        @JvmField
        val BITRATES_LAYER1: IntArray = intArrayOf(32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000, 416000, 448000)

        @JvmField
        val BITRATES_LAYER2: IntArray = intArrayOf(32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000, 224000, 256000)

        @JvmField
        val BITRATES_LAYER3_HIGH: IntArray = intArrayOf(32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000, 384000)

        @JvmField
        val BITRATES_LAYER3: IntArray = intArrayOf(32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000)

        @JvmField
        val BITRATES_LAYER2_LOW: IntArray = intArrayOf(8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000)

        @JvmField
        val INSTANCE: MpegFrameUtil = MpegFrameUtil()

        // Adds an invisible fragment that asks for the given permissions.
        @JvmStatic
        fun requestPermissions(
            activity: FragmentActivity,
            permissions: Array<String>,
            requestPermissionsCallback: PermissionCallback?,
        ) {
            val permissionList = permissions.toList()
            // An empty array does nothing: no fragment is added and the pending callback is left
            // unchanged.
            if (!permissionList.isEmpty()) {
                ActivityState.prepare(activity)
                // The callback is kept in PermissionHelper.pendingCallback, so each call replaces the
                // previous one.
                PermissionHelper.pendingCallback = requestPermissionsCallback
                val fragmentManager = activity.supportFragmentManager
                checkNotNull(fragmentManager)
                val transaction = fragmentManager.beginTransaction()
                val fragment: Fragment = PermissionRequestFragment()
                fragment.arguments = bundleOf("perm_const_1" to permissionList.toTypedArray())
                transaction.add(fragment, "InvisiblePermissionFragment")
                // Commits synchronously, and still runs after the activity has saved its state, so
                // the fragment is attached before this method returns.
                transaction.commitNowAllowingStateLoss()
            }
        }

        @JvmStatic
        fun requestPermissionsWithCallback(
            activity: FragmentActivity,
            permissions: Array<String>,
            callback: PermissionCallback?,
            unused: Int,
        ) {
            // The Int argument is ignored.
            requestPermissions(activity, permissions, callback)
        }

        @JvmStatic
        fun decodeCode(code: Int): Int {
            // Code 1 throws; every other code maps to code - 2, e.g. 5 gives 3 and 0 gives -2.
            if (code != 1) {
                return (code - 2)
            } else {
                throw IllegalArgumentException("Can't get the number of an unknown enum value.")
            }
        }

        // Frame size in bytes for an MPEG audio frame header, or -1 if the header is invalid.
        @JvmStatic
        fun frameLength(header: Int): Int {
            if (!isValidSync(header)) {
                return -1
            }
            // Each field is shifted down and masked: bits 19-20 version, 17-18 layer, 12-15
            // bitrate index, 10-11 sample-rate index, bit 9 padding.
            val version = header.ushr(19).and(3)
            if (version == 1) {
                return -1
            }
            val layer = header.ushr(17).and(3)
            if (layer == 0) {
                return -1
            }
            val bitrateIndex = header.ushr(12).and(15)
            if (bitrateIndex == 0 || bitrateIndex == 15) {
                return -1
            }
            val sampleRateIndex = header.ushr(10).and(3)
            if (sampleRateIndex == 3) {
                return -1
            }
            var sampleRate = SAMPLE_RATES[sampleRateIndex]
            // E.g. sample-rate index 1 gives 48000, which becomes 24000 for version 2 and 12000
            // for version 0.
            if (version == 2) {
                sampleRate /= 2
            } else if (version == 0) {
                sampleRate /= 4
            }
            val padding = header.ushr(9).and(1)
            if (layer == 3) {
                // Worked case: version 3, layer 3, bitrate index 9, sample-rate index 0 and no
                // padding give 288000 from BITRATES_LAYER1; 288000 * 12 / 44100 = 78 by integer
                // division, and (78 + 0) * 4 = 312 bytes.
                val bitrate = if (version == 3) BITRATES_LAYER1[bitrateIndex - 1] else BITRATES_LAYER2[bitrateIndex - 1]
                return ((bitrate * 12 / sampleRate) + padding) * 4
            } else {
                // For version 3 the table depends on whether layer is 2 or 1; every other version
                // uses BITRATES_LAYER2_LOW regardless of layer.
                val bitrate = if (version == 3) {
                    if (layer == 2) BITRATES_LAYER3_HIGH[bitrateIndex - 1] else BITRATES_LAYER3[bitrateIndex - 1]
                } else {
                    BITRATES_LAYER2_LOW[bitrateIndex - 1]
                }
                if (version == 3) {
                    return FrameMath.frameSize(bitrate, 144, sampleRate, padding)
                }
                // The size comes from FrameMath.frameSize; layer 1 on versions other than 3 uses
                // 72 instead of 144.
                return FrameMath.frameSize(if (layer == 1) 72 else 144, bitrate, sampleRate, padding)
            }
        }

        // Checks the frame sync bits at the top of the header.
        @JvmStatic
        fun isValidSync(header: Int): Boolean {
            // Masking with 2097151.inv() keeps the top 11 bits, which must all be set; the lower
            // 21 bits are ignored.
            return (header and 2097151.inv()) == -2097152
        }

        @JvmStatic
        fun samplesPerFrame(layer: Int, version: Int): Int {
            // For any layer other than 1 (Layer III), the result does not depend on version.
            if (layer != 1) {
                // Layer 2 gives 1152; layers 0 and 3 and any other value give 384.
                return if (layer != 2) {
                    384
                } else {
                    1152
                }
            } else if (version == 3) {
                return 1152
            } else {
                return 576
            }
        }

        @JvmStatic
        fun requireEntryNonNull(key: Any?, value: Any?) {
            // The key is checked first, so when both are null the message reports the key.
            if (key == null) {
                throw NullPointerException("null key in entry: null=$value")
            } else if (value == null) {
                throw NullPointerException("null value in entry: $key=null")
            }
        }

        @JvmStatic
        fun requireTrue(value: Boolean) {
            if (!value) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun versionIndex(index: Int): Int {
            // Maps 0 to 5 onto index + 2, e.g. 3 gives 5; any other value, negative included,
            // gives 0.
            if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index != 4) {
                                if (index != 5) {
                                    return 0
                                } else {
                                    return 7
                                }
                            } else {
                                return 6
                            }
                        } else {
                            return 5
                        }
                    } else {
                        return 4
                    }
                } else {
                    return 3
                }
            } else {
                return 2
            }
        }

        @JvmStatic
        fun requireNonNegative(value: Int, name: String): Int {
            if (value < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $value")
            }
            return value
        }

        @JvmStatic
        fun checkArgumentMessage(value: Boolean, message: Any?) {
            if (!value) {
                // The message must be a String or null, because it is cast before the exception is
                // built.
                throw IllegalArgumentException(message as String?)
            }
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int): Int {
            // Valid indexes run from 0 to size - 1, so a size of 0 or less rejects every index.
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException()
            }
            return index
        }

        @JvmStatic
        fun checkState(value: Boolean) {
            if (!value) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun checkStateMessage(value: Boolean, message: Any?) {
            if (!value) {
                throw IllegalStateException(message as String?)
            }
        }
    }
}
