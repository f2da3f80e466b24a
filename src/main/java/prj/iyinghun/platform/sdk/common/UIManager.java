package prj.iyinghun.platform.sdk.common;

/**
 * The outer layer's name for the by-name resource lookups of com.jaltano.sdk.utils.UIManager
 * (getID, getLayout, getDrawable, getDrawableImg, dip2px, ...).
 */
public class UIManager extends com.jaltano.sdk.utils.UIManager {
}
