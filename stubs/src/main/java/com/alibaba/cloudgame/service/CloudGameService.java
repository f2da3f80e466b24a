// Stand-in for the Alibaba cloud game SDK's CloudGameService: where the app registers the adapters
// the SDK would call. The stand-in service calls none, so it only prints the registration.
package com.alibaba.cloudgame.service;

public class CloudGameService {
    public static <T> void registerService(Class<T> type, T service) {
        System.out.println("[CloudGame] registerService " + type.getSimpleName());
    }
}
