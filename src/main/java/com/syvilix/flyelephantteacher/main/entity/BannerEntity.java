/*
 * Plain getter/setter bean holding one banner picture reference.
 */
package com.syvilix.flyelephantteacher.main.entity;

public class BannerEntity {
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
