package app.optional.location;

import java.util.Map;

/**
 * 应用自己的网络通道，通过 BDLocationConfig.setNetworkApi 设置
 */
public interface LocationNetworkApi {
    /**
     * @return 响应体
     */
    String request(String url, Map<String, String> query, Map<String, String> body) throws Exception;
}
