package cn.zenbedex.android.core.device;

public class DeviceInfoRecord {
    public int level;
    public String label;
    public String summary;
    public String detail;

    public DeviceInfoRecord(int level, String label,
                            String summary, String detail) {
        this.level = level;
        this.label = label;
        this.summary = summary;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }
}
