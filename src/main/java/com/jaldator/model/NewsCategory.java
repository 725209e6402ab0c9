/*
 * Holds one news category's strings as received from JSON and passed through Parcels. Gson maps
 * each field from the JSON key in its SerializedName, so colorCode is filled from color. The
 * fields are package-private because NewsCategory$$Parcelable assigns them directly; making them
 * private, or adding a constructor with arguments without also keeping a no-argument one, would
 * break that class.
 */
package com.jaldator.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel public class NewsCategory {
    /**
     * Has no SerializedName, so Gson matches it to a JSON key spelled isActiveHomeScreen exactly;
     * its getter and setter drop the is prefix.
     */
    String isActiveHomeScreen;
    @SerializedName("id") String id;
    @SerializedName("name") String name;
    @SerializedName("description") String description;
    @SerializedName("showsubcatIds") String showsubcatIds;
    @SerializedName("color") String colorCode;
    @SerializedName("homescreen") String homescreen;
    @SerializedName("url") String url;

    public String getActiveHomeScreen() {
        return isActiveHomeScreen;
    }

    public void setActiveHomeScreen(String activeHomeScreen) {
        isActiveHomeScreen = activeHomeScreen;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShowsubcatIds() {
        return showsubcatIds;
    }

    public void setShowsubcatIds(String showsubcatIds) {
        this.showsubcatIds = showsubcatIds;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getHomescreen() {
        return homescreen;
    }

    public void setHomescreen(String homescreen) {
        this.homescreen = homescreen;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
   @Override
    public String toString() {
        // Lists every field, including isActiveHomeScreen, with id unquoted unlike the others.
        return "NewsCategory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", showsubcatIds='" + showsubcatIds + '\'' +
                ", colorCode='" + colorCode + '\'' +
                ", homescreen='" + homescreen + '\'' +
                ", url='" + url + '\'' +
                ", isActiveHomeScreen='" + isActiveHomeScreen + '\'' +
                '}';
    }
}
