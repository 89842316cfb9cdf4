/*
 * Holds a page of comments from comment/list. The regular comments come under the JSON key
 * "default" and are read through getDefault. The featured ones come through the public selected
 * field. MultiItemType tags list rows with an int view type.
 */
package com.norretra.dkap.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a course's comments and the featured ones. Java, because callers read the comments
 * both as {@code default} and as {@code getDefault()}; a Java field cannot be named default.
 */
public class CourseCommentListInfo {
    @SerializedName("default")
    private List<Default> defaultList;
    public List<Default> selected;

    public List<Default> getDefault() { return defaultList; }

    /** One comment; isPraise is "1" when the user praised it; createTime is in epoch milliseconds. */
    public static class Default {
        public String id, nickName, clazz, headImgUrl, score, content, createTime, commentCount, isPraise;
        public int praiseCount;
        /**
         * Holds the replies to this comment; Gson leaves the field null when the JSON has no such
         * key.
         */
        public List<SubCourseComment> subCourseComments;
    }

    /** A reply to a comment. */
    public static class SubCourseComment {
        public String nickName, content;
    }

    public static class MultiItemType implements MultiItemEntity {
        private final int type;

        public MultiItemType(int type) { this.type = type; }

        @Override
        public int getItemType() { return type; }
    }
}
