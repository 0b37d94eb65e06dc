/*
 * Describes one item with file, audio and descriptive details, all held as Strings. Unlike the
 * search-result item model, its accessors keep the underscores of their fields, as in getFile_name
 * and getIs_stereo. The fields status and aid are declared at the end of the class, but their
 * accessors near the top still work, because Java lets methods use instance fields declared
 * anywhere in the class. There is no constructor beyond the implicit one, so all twenty-five
 * fields start as null.
 */
package using.com.using.model.SingerInfoBean;

public class Accs {

    /**
     * Numeric-looking values such as bitrate, channel_num, duration and file_size are Strings.
     * They need parsing before use, and parsing fails on null or non-numeric text.
     */
    private String bitrate;
    private String cap;
    private String channel_num;
    private String created_on;
    private String duration;
    private String edition;
    private String fid;
    private String file_name;
    private String file_size;
    private String file_type;
    /**
     * has_harmony, has_melody, is_recommended and is_stereo are text, not booleans, so callers
     * must compare them as strings, for example "1".equals(getIs_stereo()).
     */
    private String has_harmony;
    private String has_melody;
    private String id;
    private String intro;
    private String is_recommended;
    private String is_stereo;
    private String last_updated_on;
    /**
     * Stored exactly as given; nothing in this class computes it or checks it against the file.
     */
    private String md5_code;
    private String name;
    private String precision;
    private String price;
    private String sample_encoding;
    private String sample_frequency;

    /**
     * Reads aid, which is declared at the bottom of the class next to status.
     */
    public String getAid() {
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

    public String getDuration() {
        return duration;
    }

    public String getEdition() {
        return edition;
    }

    public String getFid() {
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

    /**
     * Reads the status field declared near the end of the class.
     */
    public String getStatus() {
        return status;
    }

    public void setAid(String aid) {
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

    public void setFid(String fid) {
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

    /**
     * These two fields sit after the methods that use them; moving them up or down changes nothing
     * at runtime.
     */
    private String status;
    private String aid;
}
