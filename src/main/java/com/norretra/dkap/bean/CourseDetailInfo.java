/*
 * Holds a course's detail from course/detail with its ratings, notes and soundbites. The accessor
 * methods return their fields unchanged, so isPay read as a field and through isPay() give the
 * same string.
 */
package com.norretra.dkap.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A course's detail for the current user. Java, because callers read isPay / isFree both as fields
 * and as methods. Flags are "1" or "0"; prices, money and points are decimal strings.
 */
public class CourseDetailInfo implements Serializable {
    /**
     * The amounts stay strings, so callers must parse them before any arithmetic; a malformed
     * value fails only at that parse.
     */
    public String courseId, title, name, introduce, coverImgUrl, newPrice, buyNewScore, userMoney, userScore, validTime;
    public String isPay, isFree, haveAudio, commentScore;
    public int playCount, commentCount;
    /**
     * Every nested type implements Serializable too. If one did not, serializing the detail would
     * throw NotSerializableException.
     */
    public List<CourseComment> courseComments;
    public List<CourseNote> courseNotes;
    public List<Soundbite> courseSoundbites;

    public String isPay() { return isPay; }

    public String isFree() { return isFree; }

    /** "1" when the user has already rated the course. */
    public String isCommentScore() { return commentScore; }

    /** A rating; score is a decimal string. */
    public static class CourseComment implements Serializable {
        public String nickName, areaName, headImgUrl, score, content;
    }

    public static class CourseNote implements Serializable {
        public String title, content, url;
    }

    public static class Soundbite implements Serializable {
        public String content;
    }

    public static class MultiItemType implements MultiItemEntity {
        private final int type;

        public MultiItemType(int type) { this.type = type; }

        @Override
        public int getItemType() { return type; }
    }
}
