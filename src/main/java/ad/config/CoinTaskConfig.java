package ad.config;

/**
 * 积分任务配置
 */
public class CoinTaskConfig {
    // 产品ID
    public static final int PRODUCT_ID = 1;
    // 任务类型：看完视频退出
    public static final int TASK_TYPE_VIDEO_EXIT = 103;
    // 任务类型：下载应用
    public static final int TASK_TYPE_DOWNLOAD_APP = 104;
}
