/*
 * Stand-in for the TakePhoto library: asked before each call on the photo taker; WAIT holds the
 * call until the permissions are answered.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
