/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.jaltano.bn.login.adpter;

final class Placeholder {
}
