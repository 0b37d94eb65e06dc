/*
 * Holds one accompaniment track as a flat record that merges several payload shapes. Snake_case
 * and camelCase copies of an attribute sit side by side as separate fields (sample_encoding and
 * sampleEncoding, file_size and fileSize, file_type and fileType). It also carries fields such as
 * order_num, customer_name and billed_amount, plus per-item state in checked, path and type. Every
 * value is a String except id, checked, type, artists and artist, and nothing is parsed or
 * checked. Equality and hashing use only id, so collections treat two Music objects with the same
 * id as one item whatever their other fields hold.
 */
package using.com.using.model.auto;

import java.util.List;

public class Music {
    /**
     * The only input to equals and hashCode. It is an int that defaults to 0, so every Music whose
     * id is never set equals every other such Music, and a HashSet keeps just one of them.
     */
    public int id;
    public String order_num;
    public String name;
    /**
     * singerName, singerPhoto and singerId are separate from artistPhoto and from the artist and
     * artists members; nothing here copies values between them.
     */
    public String singerName;
    public String singerPhoto;
    public String singerId;
    public String aid;
    public String channel_num;
    public String sample_frequency;
    public String price;
    public String accompaniment_id;
    public String fid;
    /**
     * updated_on and last_updated_on are distinct fields with distinct accessor pairs, so writing
     * one leaves the other unchanged.
     */
    public String updated_on;
    public String accompaniment_name;
    public String status;
    /**
     * A boxed Boolean, so it starts null rather than false. getChecked returns that null, and
     * unboxing it into a boolean throws NullPointerException.
     */
    public Boolean checked;
    public String path;
    /**
     * Starts null until setType runs or the field is assigned; it holds one of the nested enum's
     * two values.
     */
    public Type type;
    public String intro;
    /**
     * Separate from file_type. getFileType and setFileType touch only this field, and getFile_type
     * and setFile_type only the other, so a value written through one pair is not seen by the
     * other.
     */
    public String fileType;
    public String key;
    public String customer_name;
    public String customer_email;
    public String bitrate;
    public String file_size;
    public String edition;
    public String accompaniment_price;
    public String duration;
    public String precision;
    public String billed_amount;
    public String md5_code;
    public String is_stereo;
    public String has_melody;
    public String is_recommended;
    public String created_on;
    public String file_type;
    public String cap;
    /**
     * Separate from file_size in the same way; getFileSize and getFile_size can return different
     * values for one object.
     */
    public String fileSize;
    public String has_harmony;
    public String last_updated_on;
    public String artistPhoto;
    public String file_name;
    public String sample_encoding;
    /**
     * Separate from sample_encoding, with its own accessor pair; the two never sync.
     */
    public String sampleEncoding;
    /**
     * A camelCase field whose setter takes a parameter named customer_id; all other customer
     * fields keep snake_case field names.
     */
    public String customerId;

    /**
     * "aid": "9EC6CB06DDBD4E739F7DE8C7C5127D79",//	曲库aid
     * "artist": {},
     "channel_num": 2,	//	声道数
     "created_on": "2017-04-25 11:43:19",	//	上传时间
     "duration": 60,	//	歌曲时长（秒）
     "edition": "基础版",	//	歌曲版本
     "fid": "F2017042511431671404420",	//	曲库fid
     "file_name": "七里香_周杰伦.wav",	//	文件名称
     "file_size": 10126098,	//	文件大小（字节）
     "file_type": 3,	//文件类型（wav，mp3，ape）
     "has_harmony": true,	//	是否有和声
     "has_melody": true,	//	是否有旋律
     "id": "0E6196D2101B60916E16B0A506C61166", //歌曲id
     "intro": "",	//	歌曲简介
     "is_recommended": "t",	//	是否推荐
     "is_stereo": true,	//	是否立体声
     "last_updated_on": "2017-04-25 11:43:19",
     "md5_code": "2BC5816ECDA7FC53B1435346B63BFDA3",
     "name": "七里香(原版消音)",//伴奏名称
     "precision": "16",//精度位数
     "price": "3.00",//价格
     "sample_encoding": "PCM_SIGNED",//压缩方式
     "sample_frequency": "44100.0",//采样频率
     "status": 1//状态（1表示启用，0表示禁用，）
     */


    public String getOrderNum() {
        // Accessor names drop the underscore while the field keeps it. The same split applies to
        // accompaniment_name, customer_name, accompaniment_price, accompaniment_id, updated_on,
        // customer_email and billed_amount.
        return order_num;
    }

    public void setOrderNum(String order_num) {
        this.order_num = order_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getMd5_code() {
        return md5_code;
    }

    public void setMd5_code(String md5_code) {
        this.md5_code = md5_code;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getHas_melody() {
        return has_melody;
    }

    public void setHas_melody(String has_melody) {
        this.has_melody = has_melody;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getSample_frequency() {
        return sample_frequency;
    }

    public void setSample_frequency(String sample_frequency) {
        this.sample_frequency = sample_frequency;
    }

    public String getAccompanimentName() {
        return accompaniment_name;
    }

    public void setAccompanimentName(String accompaniment_name) {
        this.accompaniment_name = accompaniment_name;
    }

    public String getIs_stereo() {
        return is_stereo;
    }

    public void setIs_stereo(String is_stereo) {
        this.is_stereo = is_stereo;
    }

    public String getCustomerName() {
        return customer_name;
    }

    public void setCustomerName(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getHas_harmony() {
        return has_harmony;
    }

    public void setHas_harmony(String has_harmony) {
        this.has_harmony = has_harmony;
    }

    public String getArtistPhoto() {
        return artistPhoto;
    }

    public void setArtistPhoto(String artistPhoto) {
        this.artistPhoto = artistPhoto;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAccompanimentPrice() {
        return accompaniment_price;
    }

    public void setAccompanimentPrice(String accompaniment_price) {
        this.accompaniment_price = accompaniment_price;
    }

    public String getCreatedOn() {
        // getCreatedOn and getCreated_on both read created_on, and both setters write it, so the
        // two pairs are interchangeable.
        return created_on;
    }

    public void setCreatedOn(String created_on) {
        this.created_on = created_on;
    }

    public int getId() {
        // Returns the primitive id that equals and hashCode rely on. Changing it while the object
        // is in a HashSet or is a HashMap key leaves it filed under its old hash, so lookups miss
        // it.
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated_on() {
        return this.created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSample_encoding() {
        return sample_encoding;
    }

    public void setSample_encoding(String sample_encoding) {
        this.sample_encoding = sample_encoding;
    }

    public String getSampleEncoding() {
        return sampleEncoding;
    }

    public void setSampleEncoding(String sampleEncoding) {
        this.sampleEncoding = sampleEncoding;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getAccompanimentId() {
        return accompaniment_id;
    }

    public void setAccompanimentId(String accompanimentId) {
        this.accompaniment_id = accompanimentId;
    }

    public String getUpdatedOn() {
        return updated_on;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updated_on = updatedOn;
    }

    public String getChannel_num() {
        return channel_num;
    }

    public void setChannel_num(String channel_num) {
        this.channel_num = channel_num;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerPhoto() {
        return singerPhoto;
    }

    public void setSingerPhoto(String singerPhoto) {
        this.singerPhoto = singerPhoto;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLast_updated_on() {
        return last_updated_on;
    }

    public void setLast_updated_on(String last_updated_on) {
        this.last_updated_on = last_updated_on;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCustomerEmail() {
        return customer_email;
    }

    public void setCustomerEmail(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getBilledAmount() {
        return billed_amount;
    }

    public void setBilledAmount(String amount) {
        this.billed_amount = amount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customer_id) {
        this.customerId = customer_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) is false. Example: two objects with id 7
        // but different names and prices are equal, while id 7 and id 8 are not.
        return obj instanceof Music && getId() == ((Music) obj).getId();
    }

    @Override
    public int hashCode() {
        // Returning id itself keeps the equals contract: equal ids give equal hashes, e.g. id 7
        // hashes to 7, and all unset objects hash to 0.
        return getId();
    }

    /**
     * A public list of the camelCase Artists record, kept alongside the single artist member
     * below; both start null and are set independently.
     */
    public List<Artists> artists;

    public List<Artists> getArtists() {
        return this.artists;
    }

    public void setArtists(List<Artists> artistsList) {
        this.artists = artistsList;
    }


    /**
     * Private, unlike most fields here, and typed Artist, with last_updated_on in snake_case,
     * rather than Artists.
     */
    private Artist artist;

    public Artist getArtist() {
        return this.artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    /**
     * A two-valued tag stored in type; it stays null until setType is called or the public field
     * is assigned.
     */
    public enum Type {LOCAL, ONLINE}
}
