/*
 * Represents one separation target, identified by its instrument string, which is read from and
 * written to the JSON key id. It also holds input and output paths, a description, a selection
 * flag and an extraction status drawn from the four STATUS constants. The class extends JsonBean
 * and is Serializable. Equality and hashing use only the instrument, so two beans for the same
 * instrument are equal whatever their paths, flag or status.
 */
package com.huawei.hms.audioeditor.sdk.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.hms.audioeditor.common.network.http.ability.component.json.JsonBean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 人声分离信息的实体类。
 *
 */
public class SeparationBean extends JsonBean implements Serializable {
    /**
     * 未提取
     */
    public static final int STATUS_UN_EXTRACT = 0;

    /**
     * 提取中
     */
    public static final int STATUS_EXTRACT_ING = 1;

    /**
     * 提取成功
     */
    public static final int STATUS_EXTRACT_SUCCESS = 2;

    /**
     * 提取失败
     */
    public static final int STATUS_EXTRACT_FAIL = 3;

    /**
     * fileKey
     */
    public String fileKey;

    /**
     * instrument
     */
    @SerializedName("id")
    public String instrument;

    /**
     * outAudioPath
     */
    public String outAudioPath;

    /**
     * inAudioPath
     */
    public String inAudioPath;

    /**
     * desc
     */
    public String desc;

    /**
     * isChecked
     */
    public boolean isChecked;

    /**
     * status
     */
    public int status;

    /**
     * This explicit version id keeps Java serialization of the class stable. Changing the value
     * makes previously serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 2529988574554085312L;

    public SeparationBean() {
        // New beans start in STATUS_UN_EXTRACT (0). This equals the int default, so the assignment
        // only makes the starting state explicit.
        status = STATUS_UN_EXTRACT;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SeparationBean.class != obj.getClass()) {
            return false;
        }
        SeparationBean that = (SeparationBean) obj;
        // Two beans with the same instrument but different status or paths compare equal.
        // Objects.equals also treats two null instruments as equal.
        return Objects.equals(instrument, that.instrument);
    }

    /**
     * getDesc
     *
     * @return String 返回的使用说明
     */
    public String getDesc() {
        return desc;
    }

    /**
     * getFileKey
     *
     * @return String 返回的声音文件地址
     */
    public String getFileKey() {
        return fileKey;
    }

    /**
     * getInAudioPath
     *
     * @return String 返回输入声音文件路径
     */
    public String getInAudioPath() {
        return inAudioPath;
    }

    /**
     * getInstrument
     *
     * @return String 返回指定声音的类型
     */
    public String getInstrument() {
        return instrument;
    }

    /**
     * getOutAudioPath
     *
     * @return String 返回目标声音的路径
     */
    public String getOutAudioPath() {
        return outAudioPath;
    }

    /**
     * getStatus
     *
     * @return int 返回提取状态
     */
    public int getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Hashes only instrument, matching equals, so a bean's hash does not change when its
        // status, paths or checked flag change while it sits in a HashSet or HashMap.
        return Objects.hash(instrument);
    }

    /**
     * isChecked
     *
     * @return boolean 返回是否选中
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * setChecked
     *
     * @param isChecked boolean 是否选中
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * setDesc
     *
     * @param desc String 使用说明
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * setFileKey
     *
     * @param fileKey String 声音文件地址
     */
    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * setInAudioPath
     *
     * @param inAudioPath String 声音文件地址
     */
    public void setInAudioPath(String inAudioPath) {
        this.inAudioPath = inAudioPath;
    }

    /**
     * setInstrument
     *
     * @param instrument String 声音类型
     */
    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    /**
     * setOutAudioPath
     *
     * @param outAudioPath String 目标声音的路径
     */
    public void setOutAudioPath(String outAudioPath) {
        this.outAudioPath = outAudioPath;
    }

    /**
     * setStatus
     *
     * @param status int 提取状态
     */
    public void setStatus(int status) {
        // Accepts any int; nothing here limits status to the STATUS constants 0 to 3.
        this.status = status;
    }

    @Override
    public String toString() {
        return "DivideBean{" +
            "fileKey='" + fileKey + '\'' +
            ", instrument='" + instrument + '\'' +
            ", outAudioPath='" + outAudioPath + '\'' +
            ", inAudioPath='" + inAudioPath + '\'' +
            ", desc='" + desc + '\'' +
            ", isChecked=" + isChecked +
            ", status=" + status +
            '}';
    }

}
