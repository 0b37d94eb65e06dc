/*
 * Holds one accompaniment-file record in which every attribute is a String, including the numbers
 * and the flags that the sample shows as unquoted booleans; accessors are plain, with no parsing
 * or checks. Field names follow the sample's keys: mostly camelCase (channelNum, createdOn,
 * md5Code), while file_size and file_type stay snake_case behind accessors named getFileSize and
 * getFileType. Msg in this package holds one Acc as its acc field, next to a list of the
 * all-snake_case variant Accs, so the same attribute is reached through different accessor names
 * on the two types.
 */
package using.com.using.model.auto;

public class Acc {

    /**
     * aid : A3A5318FBD204424B0A743ED745642A9
     * bitrate : 160000
     * cap : WAV
     * channelNum : 2
     * createdOn : 2017-03-06 19:23:01
     * duration : 3
     * edition : 基础版
     * fid : F20170306192010540823904
     * fileName : test.wav
     * file_size : 1030588
     * file_type : WAV
     * has_harmony : true
     * has_melody : false
     * id : 0E6196D29A875E6E8B6E34F4846EF476
     * intro :
     * isRecommended : t
     * isStereo : true
     * lastUpdatedOn : 2017-03-06 19:23:01
     * md5Code : DBBBA53F043E1A7B5E41228CE6C049FC
     * name : 飞行客栈
     * precision : 32
     * price : 1.00
     * sampleEncoding : PCM_SIGNED
     * sampleFrequency : 44100
     * status : ACTIVE
     */

    private String aid;
    /**
     * Numeric attributes (bitrate, channelNum, duration, precision, price, sampleFrequency) are
     * stored as text, e.g. bitrate "160000" and price "1.00" in the sample. Parse them before
     * doing arithmetic, and expect an exception on null or non-numeric text.
     */
    private String bitrate;
    private String cap;
    private String channelNum;
    /**
     * createdOn and lastUpdatedOn are plain text in yyyy-MM-dd HH:mm:ss form in the sample; that
     * fixed-width form makes string order match time order, but any other format breaks this.
     */
    private String createdOn;
    private String duration;
    private String edition;
    private String fid;
    /**
     * Stored file name, kept separate from name; in the sample the two hold different text, so
     * neither can stand in for the other.
     */
    private String fileName;
    private String file_size;
    private String file_type;
    /**
     * hasHarmony, hasMelody and isStereo hold text even though the sample shows true and false
     * unquoted. Test them with "true".equals(value), which also treats null as false.
     */
    private String hasHarmony;
    private String hasMelody;
    private String id;
    private String intro;
    /**
     * A one-letter flag, "t" in the sample. Boolean.parseBoolean("t") returns false, so compare
     * against "t" directly.
     */
    private String isRecommended;
    private String isStereo;
    private String lastUpdatedOn;
    /**
     * Hex text kept as received; nothing here computes or compares a checksum against it.
     */
    private String md5Code;
    private String name;
    private String precision;
    private String price;
    private String sampleEncoding;
    private String sampleFrequency;
    /**
     * Free text such as ACTIVE, not an enum, so any value is stored unchanged.
     */
    private String status;

    public String getAid() {
        return aid;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getCap() {
        return cap;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public String getCreatedOn() {
        return createdOn;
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

    public String getFileName() {
        return fileName;
    }

    /**
     * The getter is named in camelCase while the field is file_size, matching the sample key;
     * getFileType and setFileType pair the same way with file_type.
     */
    public String getFileSize() {
        return file_size;
    }

    public String getFileType() {
        return file_type;
    }

    public String getHasHarmony() {
        return hasHarmony;
    }

    public String getHasMelody() {
        return hasMelody;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getIsRecommended() {
        return isRecommended;
    }

    public String getIsStereo() {
        return isStereo;
    }

    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public String getMd5Code() {
        return md5Code;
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

    public String getSampleEncoding() {
        return sampleEncoding;
    }

    public String getSampleFrequency() {
        return sampleFrequency;
    }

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

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String file_size) {
        this.file_size = file_size;
    }

    public void setFileType(String file_type) {
        this.file_type = file_type;
    }

    public void setHasHarmony(String hasHarmony) {
        this.hasHarmony = hasHarmony;
    }

    public void setHasMelody(String hasMelody) {
        this.hasMelody = hasMelody;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsRecommended(String isRecommended) {
        this.isRecommended = isRecommended;
    }

    public void setIsStereo(String isStereo) {
        this.isStereo = isStereo;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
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

    public void setSampleEncoding(String sampleEncoding) {
        this.sampleEncoding = sampleEncoding;
    }

    public void setSampleFrequency(String sampleFrequency) {
        this.sampleFrequency = sampleFrequency;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
