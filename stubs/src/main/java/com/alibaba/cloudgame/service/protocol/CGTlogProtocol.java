// Stand-in for the Alibaba cloud game SDK's CGTlogProtocol: the type under which the app registers
// its log adapter (CloudGameService.registerService). The stand-in service writes no logs to it,
// so it asks for no methods.
package com.alibaba.cloudgame.service.protocol;

public interface CGTlogProtocol {
}
