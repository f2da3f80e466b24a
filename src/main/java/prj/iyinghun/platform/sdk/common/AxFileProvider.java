package prj.iyinghun.platform.sdk.common;

/**
 * <p>这里区分开来，然后各自配置Provider，不会有冲突</p>
 */
public class AxFileProvider extends androidx.core.content.FileProvider {



}
