/*
 * Describes one accompaniment item: text fields for file, audio and catalogue details plus two
 * untyped ids. Fields are public and also have get/set pairs that store and return values
 * unchanged. toString joins the fields into one bracketed line for logging or inspection.
 */
package using.com.using.model.mymccompaniment.msg;

public class Acc {

    /**
     * Every value here, including numeric-looking ones such as duration, bitrate and file_size, is
     * a String, so ordering or summing needs parsing first; as text, "96" sorts after "320"
     * because '9' follows '3'.
     */
    public String duration;
    public String has_melody;
    public String is_recommended;
    /**
     * md5_code is carried as given; nothing here computes or verifies it.
     */
    public String md5_code;
    public String name;
    public String sample_encoding;
    public String sample_frequency;
    public String precision;
    public String bitrate;
    public String has_harmony;
    public String file_name;
    public String price;
    public String edition;
    public String intro;
    public String last_updated_on;
    /**
     * fid and aid are typed Object, so they can hold a string, a number or any other assigned
     * value, and callers must check the runtime type before casting.
     */
    public Object fid;
    public String cap;
    public String created_on;
    public String id;
    public Object aid;
    /**
     * Flags such as is_stereo, has_melody and is_recommended are also strings, so what counts as
     * true depends on how callers read the text.
     */
    public String is_stereo;
    public String status;
    public String channel_num;
    public String file_size;
    public String file_type;

    /**
     * Returns the raw Object with no conversion to a string or number.
     */
    public Object getAid() {
        return aid;
    }
    public String getBitrate() {
        return bitrate;
    }
    public String getCap() {
        return cap;
    }
    public String getChannel_num() {
        return channel_num;
    }
    public String getCreated_on() {
        return created_on;
    }
    /**
     * Getters return the public field as is, so reading acc.duration directly gives the same
     * value.
     */
    public String getDuration() {
        return duration;
    }
    public String getEdition() {
        return edition;
    }
    public Object getFid() {
        return fid;
    }
    public String getFile_name() {
        return file_name;
    }
    public String getFile_size() {
        return file_size;
    }
    public String getFile_type() {
        return file_type;
    }
    public String getHas_harmony() {
        return has_harmony;
    }
    public String getHas_melody() {
        return has_melody;
    }
    public String getId() {
        return id;
    }
    public String getIntro() {
        return intro;
    }
    public String getIs_recommended() {
        return is_recommended;
    }
    public String getIs_stereo() {
        return is_stereo;
    }
    public String getLast_updated_on() {
        return last_updated_on;
    }
    public String getMd5_code() {
        return md5_code;
    }
    public String getName() {
        return name;
    }
    public String getPrecision() {
        return precision;
    }
    public String getPrice() {
        return price;
    }
    public String getSample_encoding() {
        return sample_encoding;
    }
    public String getSample_frequency() {
        return sample_frequency;
    }
    public String getStatus() {
        return status;
    }


    /**
     * Accepts any Object, including null, without checks.
     */
    public void setAid(Object aid) {
        this.aid = aid;
    }
    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }
    public void setCap(String cap) {
        this.cap = cap;
    }
    public void setChannel_num(String channel_num) {
        this.channel_num = channel_num;
    }
    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public void setEdition(String edition) {
        this.edition = edition;
    }
    public void setFid(Object fid) {
        this.fid = fid;
    }
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }
    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
    public void setHas_harmony(String has_harmony) {
        this.has_harmony = has_harmony;
    }
    public void setHas_melody(String has_melody) {
        this.has_melody = has_melody;
    }
    /**
     * Setters replace the field reference with no trimming or validation; an empty string is kept
     * as is.
     */
    public void setId(String id) {
        this.id = id;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }
    public void setIs_stereo(String is_stereo) {
        this.is_stereo = is_stereo;
    }
    public void setLast_updated_on(String last_updated_on) {
        this.last_updated_on = last_updated_on;
    }
    public void setMd5_code(String md5_code) {
        this.md5_code = md5_code;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPrecision(String precision) {
        this.precision = precision;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setSample_encoding(String sample_encoding) {
        this.sample_encoding = sample_encoding;
    }
    public void setSample_frequency(String sample_frequency) {
        this.sample_frequency = sample_frequency;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    ////////////////////////toString()///////////////////////

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, so an unset field shows as
        // "name = null" rather than failing; fid and aid are rendered through their own toString.
        return "Acc [" +
                "duration = " + duration +
                ", has_melody = " + has_melody +
                ", is_recommended = " + is_recommended +
                ", md5_code = " + md5_code +
                ", name = " + name +
                ", sample_encoding = " + sample_encoding +
                ", sample_frequency = " + sample_frequency +
                ", precision = " + precision +
                ", bitrate = " + bitrate +
                ", has_harmony = " + has_harmony +
                ", file_name = " + file_name +
                ", price = " + price +
                ", edition = " + edition +
                ", intro = " + intro +
                ", last_updated_on = " + last_updated_on +
                ", fid = " + fid +
                ", cap = " + cap +
                ", created_on = " + created_on +
                ", id = " + id +
                ", aid = " + aid +
                ", is_stereo = " + is_stereo +
                ", status = " + status +
                ", channel_num = " + channel_num +
                ", file_size = " + file_size +
                ", file_type = " + file_type +
                ", fid = " + fid +
                ", aid = " + aid +
                "]";
    }
}
