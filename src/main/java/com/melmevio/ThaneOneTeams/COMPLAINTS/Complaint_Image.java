/*
 * Plain holder for one complaint image: the image string, an optional title, ids and a URL. Each
 * of the three constructors fills a different subset of fields, and the getters and setters read
 * or replace single fields.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

public class Complaint_Image {
    public Complaint_Image(String image) {
        this.img = image;
    }
    public Complaint_Image(String img,String title,int imgid) {
        this.img = img;
        this.title = title;
        this.imgid = imgid;
    }

    /**
     * The int argument becomes deviceId here, not imgid.
     */
    public Complaint_Image(String compId, String img, String url, int id) {
        this.compId = compId;
        this.img = img;
        this.url = url;
        this.deviceId = id;
    }

    private String img;
    private String compId;
    /**
     * This initializer runs before any constructor body, even though it is declared below them.
     * url is therefore "" unless the four-argument constructor or setImageUrl sets it, while other
     * fields a constructor skips stay null or 0.
     */
    private String url = "";
    private int deviceId;
    private String title;
    private int imgid;


    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getImage() {
        return img;
    }

    public void setImage(String image) {
        this.img = image;
    }
    public String getImageUrl() {
        return url;
    }

    public void setImageUrl(String url) {
        this.url = url;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int id) {
        this.deviceId = id;
    }
}
