package callback

/**
 * Hears the outcome of a permission request: true when every permission asked for was granted.
 */
typealias PermissionCallback = (Boolean) -> Unit
