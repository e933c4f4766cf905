/*
 * Holds one image link and moves it between Android components through a Parcel. requestData
 * parses a fixed JSON text with an "images" array into a CarPortEn and takes its image list. It
 * stores that list in the static mImagesUrlEn and hands it to the ImagesCallback on the caller's
 * thread before returning. The Parcel form is a single string, so writeToParcel and the Parcel
 * constructor must stay in step.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;

import java.util.ArrayList;

/**
 * 车位图片链接数据模型
 */
public class ImagesUrlEn extends BaseEntity implements Parcelable {
    private String imgUrl;
    /**
     * Static, so each requestData call replaces the one list kept for the whole class, shared by
     * every instance.
     */
    private static ArrayList<ImagesUrlEn> mImagesUrlEn;

    //流程一：首先在数据Bean中声明CREATOR属性
    public static final Creator<ImagesUrlEn> CREATOR = new Creator<ImagesUrlEn>() {

        //流程二：重写Creator接口中的两个方法，如果是简单的一级子类直接返回 子类名(source)即可。

        @Override
        public ImagesUrlEn createFromParcel(Parcel source) {
            return new ImagesUrlEn(source);
        }

        @Override
        public ImagesUrlEn[] newArray(int size) {

            return new ImagesUrlEn[size];
        }
    };

    //流程三：反序列化，构造函数，在这里申明一次Bean
    protected ImagesUrlEn(Parcel in) {
        // Reads the one string that writeToParcel writes; a new field must be added at the same
        // position in both.
        imgUrl = in.readString();

    }

    @Override
    public int describeContents() {
        // Zero flags mean the parcel carries no file descriptors.
        return 0;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    //流程四：序列化
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
    }

    /**
     * 获取车库车位的图片链接用到的回调接口
     */
    public interface ImagesCallback{
        void onImagesLoaded(ArrayList<ImagesUrlEn> list);
    }
    //获取车位图片链接数据模型实体类的接口回调，数据从此接口返回
    public static void requestData(ImagesCallback imagesCallback){
        String lotStatusJson = "{\n" +
                "  \"images\": [\n" +
                "    {\n" +
                "      \"imgUrl\": \"https://www.baidu.com/img/bdlogo.png\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"imgUrl\": \"https://www.baidu.com/img/bdlogo.png\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"imgUrl\": \"https://www.baidu.com/img/bdlogo.png\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        //将普通的字符串转化为叫做carPortEn的 JavaBean模型
        CarPortEn carPortEn = JsonUtils.parseJson(lotStatusJson, CarPortEn.class);
        //从上边我们获得的carPortEn中获得图片链接列表
        mImagesUrlEn = carPortEn.getImages();

        //数据加载完毕，回调onImagesLoaded
        imagesCallback.onImagesLoaded(mImagesUrlEn);
    }
}
