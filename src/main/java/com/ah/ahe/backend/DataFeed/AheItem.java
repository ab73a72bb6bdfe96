/*
 * Stores one content item both as read from the server's JSON and as kept in Realm, with JSON
 * names given by the annotations and ciId as the key. The realmGet$/realmSet$ methods are the
 * plain field accessors that every public getter and setter goes through. Several getters rewrite
 * the stored text while reading it: image sources and links in the descriptions are pointed at the
 * content site and braces blanked, and getImage swaps thumbnail names for display names. The
 * object therefore changes as it is read, and getImgUrls depends on the rewrite in getDescription
 * to find image URLs.
 */
package com.ah.ahe.backend.DataFeed;

import com.google.gson.annotations.SerializedName;

import io.realm.AheItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AheItem extends RealmObject implements Serializable, AheItemRealmProxyInterface {

    @SerializedName("ci_url")
    private String ciUrl;
    /**
     * Primary key: copyToRealmOrUpdate replaces an already stored item with the same id instead of
     * adding a second one.
     */
    @SerializedName("ci_id")
    @PrimaryKey
    private String ciId;
    @SerializedName("ci_title")
    private String ciTitle;
    @SerializedName("ci_type")
    private Integer ciType;
    @SerializedName("ci_original_author")
    private String ci_original_author;
    @SerializedName("document_type")
    private Integer documentType;
    @SerializedName("user_display_name")
    private String userDisplayName;
    @SerializedName("user_disply_name_s")
    private String user_disply_name_s;

    @SerializedName("ci_updated_date")
    private String date;

    public String getAuthor() {
        // An empty original author falls back to the display name; a null one is returned as null,
        // since only the empty string triggers the fallback.
        return "".equals(realmGet$ci_original_author()) ? realmGet$user_disply_name_s() : realmGet$ci_original_author();
    }

    public String getDate() {
        String s;
        try {
            // Parses the stored value and reformats it as day, full month name and year in the
            // default locale; any failure, a null date included, returns the stored value
            // unchanged.
            SimpleDateFormat dfi = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss'Z'");
            SimpleDateFormat dfo = new SimpleDateFormat("dd MMMM yyyy");
            Date d = dfi.parse(realmGet$date());
            s = dfo.format(d);
        } catch (Exception e) {
            s = realmGet$date();
        }
        return s;
    }

    public void setDate(String date) {
        this.realmSet$date(date);
    }


    public void setAuthor(String author) {
        // Sets the fallback display name, not the original author, so getAuthor returns it only
        // while the original author is empty.
        this.realmSet$user_disply_name_s(author);
    }

    @SerializedName("ci_text_raw")
    private String description;

    public String getDescription()
    {
        // Rewrites each double-quoted image src ending in png, gif, jpg or jpeg. For example,
        // src="a/b/pic.png" becomes a class, a width of 300 and a single-quoted src under the
        // site's uploads/images path named pic.jpg. The result is stored back into the field.
        this.realmSet$description(
                realmGet$description().replaceAll("src=\"[^\"]*/([^\"]*)\\.(png|gif|jpg|jpeg)\"", " class=\"in_text_image\" width=\"300\" src='http://www.content-site.example/uploads/images/$1.jpg'")
        );

        // Braces become spaces.
        this.realmSet$description(realmGet$description().replaceAll("\\{"," ").replaceAll("\\}", " ") );

        // A link whose target contains a slash is replaced by a space; href="#" has no slash, so
        // the second replace removes it.
        this.realmSet$description(realmGet$description().replaceAll("href=\"[^\"]*/([^\"]*)\"", " ").replaceAll("href=\"#\"", " "));
        // The field now holds the rewritten text, so a later save stores it in that form.
        return realmGet$description();
    }
    /**
     * The URLs of the images that the description shows, as getDescription() rewrites them.
     */
    public List<String> getImgUrls() {
        List<String> urls = new ArrayList<String>();
        // Matches single-quoted src values, which the rewrite in getDescription produces for every
        // image it matches.
        Matcher matcher = Pattern.compile("src='([^']*)'").matcher(getDescription());
        while (matcher.find()) {
            urls.add(matcher.group(1));
        }
        return urls;
    }

    public void setDescription(String description) {
        this.realmSet$description(description);
    }

    @SerializedName("ci_text_linked")
    private String linkedDescription;

    public String getLinkedDescription()
    {

        // Same image rewrite as in getDescription, applied to the linked text and stored back.
        this.realmSet$linkedDescription(realmGet$linkedDescription().replaceAll("src=\"[^\"]*/([^\"]*)\\.(png|gif|jpg|jpeg)\"", " class=\"in_text_image\" width=\"300\" src='http://www.content-site.example/uploads/images/$1.jpg'"));

        this.realmSet$linkedDescription(realmGet$linkedDescription().replaceAll("\\{"," ").replaceAll("\\}", " "));
        // Unlike getDescription, links are kept and repointed at the content site by their last
        // path part: href="x/y/page" becomes an href ending in /page.
        this.realmSet$linkedDescription(realmGet$linkedDescription().replaceAll("href=\"[^\"]*/([^\"]*)\"", "href='http://www.content-site.example/$1'"));

        return realmGet$linkedDescription();
    }

    public void setLinkedDescription(String description) {
        this.realmSet$linkedDescription(description);
    }

    public String getCiShortTitle() {
        // A 30-character title gives its first 25 characters plus ..., 28 in all; titles of 25 or
        // fewer characters are returned as they are.
        return realmGet$ciTitle().length() > 25 ? realmGet$ciTitle().substring(0, 25) + "..." : realmGet$ciTitle();
    }

    public String getShortDescription() {
        // Reads the raw field rather than getDescription, so no rewrite happens here.
        String d = realmGet$description();

        // A 200-character description gives its first 149 characters plus ..., 152 in all.
        if (d.length() > 150)
            d = d.substring(0, 150 - 1) + "...";

        return d;
    }

    @SerializedName("ci_image_url")
    private String image;

    public String getImage() {
        // Stored back, so after this call getImage(false) also returns the display- path.
        this.realmSet$image(realmGet$image().replace("thumb-", "display-"));
        return "http://www.content-site.example/" + realmGet$image();
    }

    /**
     * @param display true for the display image of getImage(), false for the image path as stored
     */
    public String getImage(boolean display) {
        return display ? getImage() : "http://www.content-site.example/" + realmGet$image();
    }

    public void setImage(String ci_image_url) {
        this.realmSet$image(ci_image_url);
    }

    public String getCiId() {
        return realmGet$ciId();
    }

    public void setCiId(String ciId) {
        this.realmSet$ciId(ciId);
    }

    public Integer getCiType() {
        return realmGet$ciType();
    }

    public void setCiType(Integer ciType) {
        this.realmSet$ciType(ciType);
    }

    public String getCiTitle() {
        return realmGet$ciTitle();
    }

    public void setCiTitle(String ciTitle) {
        this.realmSet$ciTitle(ciTitle);
    }

    public String getCiUrl() {
        return realmGet$ciUrl();
    }

    public void setCiUrl(String ciUrl) {
        this.realmSet$ciUrl(ciUrl);
    }

    public Integer getDocumentType() {
        return realmGet$documentType();
    }

    public void setDocumentType(Integer documentType) {
        this.realmSet$documentType(documentType);
    }

    public String getUserDisplayName() {
        return realmGet$userDisplayName();
    }

    public void setUserDisplayName(String userDisplayName) {
        this.realmSet$userDisplayName(userDisplayName);
    }

    @Override
    public String realmGet$ciId() {
        return ciId;
    }

    @Override
    public String realmGet$ciTitle() {
        return ciTitle;
    }

    @Override
    public Integer realmGet$ciType() {
        return ciType;
    }

    @Override
    public String realmGet$ciUrl() {
        return ciUrl;
    }

    @Override
    public String realmGet$ci_original_author() {
        return ci_original_author;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Integer realmGet$documentType() {
        return documentType;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$linkedDescription() {
        return linkedDescription;
    }

    @Override
    public String realmGet$userDisplayName() {
        return userDisplayName;
    }

    @Override
    public String realmGet$user_disply_name_s() {
        return user_disply_name_s;
    }

    @Override
    public void realmSet$ciId(String ciId) {
        this.ciId = ciId;
    }

    @Override
    public void realmSet$ciTitle(String ciTitle) {
        this.ciTitle = ciTitle;
    }

    @Override
    public void realmSet$ciType(Integer ciType) {
        this.ciType = ciType;
    }

    @Override
    public void realmSet$ciUrl(String ciUrl) {
        this.ciUrl = ciUrl;
    }

    @Override
    public void realmSet$ci_original_author(String ci_original_author) {
        this.ci_original_author = ci_original_author;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$documentType(Integer documentType) {
        this.documentType = documentType;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$linkedDescription(String linkedDescription) {
        this.linkedDescription = linkedDescription;
    }

    @Override
    public void realmSet$userDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    @Override
    public void realmSet$user_disply_name_s(String user_disply_name_s) {
        this.user_disply_name_s = user_disply_name_s;
    }
}
