package app.optional.location;

/**
 * 批量上报的记录
 */
public class BatchRecord {
    /**
     * 上报时间（秒）
     */
    public long timestamp;
}
