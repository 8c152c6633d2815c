/*
 * A Parcelable record of fourteen string fields describing one media item; MusicEngineImpl reads
 * url and type to decide what to play. writeToParcel and CREATOR must write and read the fields in
 * the same order, because a Parcel carries no field names.
 */
package tv.huan.fitness.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Parcelable {
    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {

        @Override
        public MediaBean createFromParcel(Parcel source) {
            // Reads in the order pid, imageUrl, name, url, type, goodsUrl, appPackName, action,
            // mURLType, info, info1, duration, provider, heat; swapping any two reads puts each
            // value into the other's field.
            MediaBean vacItem = new MediaBean();
            vacItem.pid = source.readString();
            vacItem.imageUrl = source.readString();
            vacItem.name = source.readString();
            vacItem.url = source.readString();
            vacItem.type = source.readString();
            vacItem.goodsUrl = source.readString();
            vacItem.appPackName = source.readString();
            vacItem.action = source.readString();
            vacItem.mURLType = source.readString();
            vacItem.info = source.readString();
            vacItem.info1 = source.readString();
            vacItem.duration = source.readString();
            vacItem.provider = source.readString();
            vacItem.heat = source.readString();
            return vacItem;
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }

    };
    public String mURLType;
    /**
     * MusicEngineImpl skips loading any bean whose type equals "0", ignoring case.
     */
    public String type;
    public String name;
    /**
     * A null url makes MusicEngineImpl create no player at all.
     */
    public String url;
    public String imageUrl;
    public String goodsUrl;
    public String appPackName;
    public String action;
    public String pid;
    public String info;
    public String info1;
    public String duration;
    public String provider;
    public String heat;

    @Override
    public int describeContents(){
        // Zero, since the parcel holds only strings and no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeString(this.pid);
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.goodsUrl);
        dest.writeString(this.appPackName);
        dest.writeString(this.action);
        dest.writeString(this.mURLType);
        dest.writeString(this.info);
        dest.writeString(this.info1);
        dest.writeString(this.duration);
        dest.writeString(this.provider);
        dest.writeString(this.heat);
    }
}
