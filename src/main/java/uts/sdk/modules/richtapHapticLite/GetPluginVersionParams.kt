/*
 * Typed callbacks for getPluginVersion: success receives the version string, and fail may be left
 * null.
 */
package uts.sdk.modules.richtapHapticLite

import io.dcloud.uts.UTSObject

class GetPluginVersionParams(
    var success: (
            res: String
    ) -> Unit,
    var fail: ((res: HapticError) -> Unit)? = null
) : UTSObject();
