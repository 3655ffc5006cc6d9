/*
 * Describes a background as an optional Image, a single colour string, a list of colour strings
 * and an integer angle. Nothing here validates these values or picks one over another. Unset
 * fields stay null or 0, and whoever reads the object decides which to use. The nested Image
 * carries a resource URL string and an integer fill mode, and both classes expose public fields
 * alongside getters and setters.
 */
package com.cyvonex.appengine.module_universal.bean;

import java.util.List;

public class Background {
    public Image image;
    public String bgColor;
    /**
     * Kept in the order given with no parsing, so any string is accepted.
     */
    public List<String> gradualColor;
    public int angle;
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public List<String> getGradualColor() {
        return gradualColor;
    }

    public void setGradualColor(List<String> gradualColor) {
        this.gradualColor = gradualColor;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
    public Background() {
    }


    /**
     * Stores the list reference as passed, so later changes to the caller's list show up here too.
     */
    public Background(Image image, String bgColor, List<String> gradualColor, int angle) {
        this.image = image;
        this.bgColor = bgColor;
        this.gradualColor = gradualColor;
        this.angle = angle;
    }

    @Override
    public String toString() {
        return "Background{" +
                "image=" + image +
                ", bgColor='" + bgColor + '\'' +
                ", gradualColor=" + gradualColor +
                ", angle=" + angle +
                '}';
    }

    public static class Image {

        public String resUrl;
        public int fillMode;

        @Override
        public String toString() {
            return "Image{" +
                    "resUrl='" + resUrl + '\'' +
                    ", fillMode=" + fillMode +
                    '}';
        }

        public String getResUrl() {
            return resUrl;
        }

        public void setResUrl(String resUrl) {
            this.resUrl = resUrl;
        }

        public int getFillMode() {
            return fillMode;
        }

        public void setFillMode(int fillMode) {
            this.fillMode = fillMode;
        }
    }
}
