/*
 * Plain data holder for one video: sixteen String fields, each with a getter that returns it and a
 * setter that replaces it, with no checks or conversion in between.
 */
package com.daltalin.olmovietv.module;

public class VideoInfo {
    /**
     * Every field is a String, including values that look numeric, and starts as null. A getter
     * returns null until its setter has run, so readers that parse or display these values need to
     * handle that.
     */
    private String poster, infotext, title, shareLink, linkPlayMethod, id, category, intime, score, intro, style, episode, showTime, country, progress, recordTime;

    /**
     * Setters store the caller's String as given, including null or empty values.
     */
    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }

    public String getInfotext() { return infotext; }
    public void setInfotext(String infotext) { this.infotext = infotext; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getShareLink() { return shareLink; }
    public void setShareLink(String shareLink) { this.shareLink = shareLink; }

    public String getLinkPlayMethod() { return linkPlayMethod; }
    public void setLinkPlayMethod(String linkPlayMethod) { this.linkPlayMethod = linkPlayMethod; }

    /**
     * The id is a String too, so compare ids with equals rather than ==.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public String getIntime() { return intime; }
    public void setIntime(String intime) { this.intime = intime; }

    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }

    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }

    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }

    public String getEpisode() { return episode; }
    public void setEpisode(String episode) { this.episode = episode; }

    public String getShowTime() { return showTime; }
    public void setShowTime(String showTime) { this.showTime = showTime; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getProgress() { return progress; }
    public void setProgress(String progress) { this.progress = progress; }

    public String getRecordTime() { return recordTime; }
    public void setRecordTime(String recordTime) { this.recordTime = recordTime; }
}
