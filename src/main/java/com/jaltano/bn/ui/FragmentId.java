package com.jaltano.bn.ui;

/**
 * Where a page asks its container to go; QUIT closes the container.
 */
public enum FragmentId {
    QUIT
}
