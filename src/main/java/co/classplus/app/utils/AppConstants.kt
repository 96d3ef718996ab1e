/*
 * Holds the integer codes for a three-valued flag and for user roles.
 */
package co.classplus.app.utils

object AppConstants {
    enum class TriState(val value: Int) {
        YES(1),
        NO(0),
        INVALID(-1),
    }

    enum class UserRole(val value: Int) {
        GUEST(0),
        TUTOR(1),
    }
}
