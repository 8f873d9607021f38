/*
 * Holds a collection item with helpers that prefix stored image paths, split them into a list,
 * pick a display image and format a price label.
 */
package com.alnoria.bean.base;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class CollectionBean2 implements Serializable {

    public String createTime;
    public String yearsId;
    public String yearsname;
    public String price;
    public String addressId;
    public String aboutPrice;
    public String commend;
    public String guaranteedprice;
    public String addressname;
    public String guige;
    public String owner;
    public String fullname;
    private String coverImg;
    public String goodsname;
    public boolean isSelect;
    public boolean isMore;
    public String fullImg;
    public int id;
    public String memberNo;
    public String userId;
    public String status;

    public String typeId;
    /**
     * Gson also fills this from the category key, so either response shape sets the type name.
     */
    @SerializedName(value = "typename", alternate = {"category"})
    public String typename;

    private String image;
    public String detail;

    public String ossUrl;
    public String certificateimage;
    public String isSell;

    public String isappraisal;

    /**
     * Prefixes the stored relative image path with the given base.
     */
    public void setImage(String str) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        // Once the string contains an http or https scheme, later calls leave it unchanged, so
        // repeating this with an http base does not prefix it twice.
        if (!image.contains("http://") && !image.contains("https://")) {
            image = new StringBuffer().append(str).append(image).toString();
        }
    }


    public String getPrice() {
        // Null or non-numeric price makes BigDecimal throw, which is caught and leaves 0.
        float price = 0f;
        try {
            price = new BigDecimal(this.price).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (price <= 0) {
            return "面议";
        }
        // A positive value returns the original text with "¥" in front, for example "8" gives
        // "¥8"; zero or below gives the fixed label.
        return "¥" + this.price;
    }

    public String getImage() {
        // coverImg wins whenever non-empty; only then is the first entry of the comma-split image
        // string used, and an empty string is returned when both are absent.
        if (!TextUtils.isEmpty(coverImg)) {
            return coverImg;
        }
        if (getImageList() != null && getImageList().length > 0) {
            return getImageList()[0];
        }
        return "";
    }

    public String[] getImageList() {
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        // String.split drops trailing empty entries, so "a.jpg," yields one element; each call
        // splits again and builds a new array.
        return image.split(",");
    }
}
