package com.jaltano.bn.bnfloat.ui;

/**
 * A tab command from the user centre: show the tabs again (visible), or disable tab number value.
 */
final class BnCmd {
    boolean visible;
    int value;
}
