package cf;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the in-house ad feed: an app to promote, as a text ad or a full image. Fields
 * that the feed leaves out read as "".
 */
public class AdItem {

    @SerializedName("type")
    public String type = "";
    @SerializedName("package_name")
    public String packageName = "";
    @SerializedName("title")
    public String title = "";
    /** "no" for a text ad, anything else for a full-image ad. */
    @SerializedName("image_ad")
    public String imageAd = "";
    @SerializedName("sub_text")
    public String subText = "";
    @SerializedName("primary_text")
    public String primaryText = "";
    @SerializedName("button_text")
    public String buttonText = "";
    @SerializedName("link")
    public String link = "";
    @SerializedName("image_url")
    public String imageUrl = "";
    @SerializedName("banner_url")
    public String bannerUrl = "";

    public String getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageAd() {
        return imageAd;
    }

    public String getSubText() {
        return subText;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
