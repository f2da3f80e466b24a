/*
 * Empty FileProvider subclass, so it can be registered as a provider of its own.
 */
package prj.iyinghun.platform.sdk.common;

public class AxSdkFileProvider extends androidx.core.content.FileProvider {



}
