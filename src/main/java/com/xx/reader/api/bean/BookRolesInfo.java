/*
 * Serializable data holder for a book's role information: an optional chat room entry, an optional
 * read-page reminder and a list of roles, each a nested class with plain getters and setters.
 * Fields start null, or 0 for the one primitive. Nothing validates or copies values, so readers
 * must null-check before use.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field makes earlier serialized copies fail to load.
 */
public final class BookRolesInfo implements Serializable {
  @Nullable
  private BookRolesInfo.ChatRoom chatRoom;
  @Nullable
  private BookRolesInfo.PageRemind readPageRemind;
  /**
   * Serialization succeeds only if the concrete List passed in is itself Serializable, as
   * ArrayList is.
   */
  @Nullable
  private List<BookRolesInfo.Role> roleList;

  @Nullable
  public final BookRolesInfo.ChatRoom getChatRoom() {
    return this.chatRoom;
  }

  public final void setChatRoom(@Nullable BookRolesInfo.ChatRoom chatRoom) {
    this.chatRoom = chatRoom;
  }

  @Nullable
  public final BookRolesInfo.PageRemind getReadPageRemind() {
    return this.readPageRemind;
  }

  public final void setReadPageRemind(@Nullable BookRolesInfo.PageRemind readPageRemind) {
    this.readPageRemind = readPageRemind;
  }

  /**
   * Returns the stored list itself, so changes made through it alter this object.
   */
  @Nullable
  public final List<BookRolesInfo.Role> getRoleList() {
    return this.roleList;
  }

  public final void setRoleList(@Nullable List<BookRolesInfo.Role> roleList) {
    this.roleList = roleList;
  }

  /**
   * Implements Serializable itself; without that, serializing a BookRolesInfo whose chatRoom is
   * set would throw NotSerializableException.
   */
  public static final class ChatRoom implements Serializable {
    @Nullable
    private String imgUrl;
    @Nullable
    private String qurl;
    @Nullable
    private String subtitle;
    @Nullable
    private String title;

    @Nullable
    public final String getImgUrl() {
      return this.imgUrl;
    }

    public final void setImgUrl(@Nullable String imgUrl) {
      this.imgUrl = imgUrl;
    }

    @Nullable
    public final String getQurl() {
      return this.qurl;
    }

    public final void setQurl(@Nullable String qurl) {
      this.qurl = qurl;
    }

    @Nullable
    public final String getSubtitle() {
      return this.subtitle;
    }

    public final void setSubtitle(@Nullable String subtitle) {
      this.subtitle = subtitle;
    }

    @Nullable
    public final String getTitle() {
      return this.title;
    }

    public final void setTitle(@Nullable String title) {
      this.title = title;
    }
  }

  /**
   * Holds a description and a type. The type is a boxed Integer, so an absent value stays null
   * instead of becoming 0.
   */
  public static final class PageRemind implements Serializable {
    @Nullable
    private String desc;
    @Nullable
    private Integer type;

    @Nullable
    public final String getDesc() {
      return this.desc;
    }

    public final void setDesc(@Nullable String desc) {
      this.desc = desc;
    }

    /**
     * Unboxing a null result into an int throws NullPointerException, so check for null first.
     */
    @Nullable
    public final Integer getType() {
      return this.type;
    }

    public final void setType(@Nullable Integer type) {
      this.type = type;
    }
  }

  /**
   * One role entry, with nullable strings and a boxed roleType.
   */
  public static final class Role implements Serializable {
    @Nullable
    private String cbid;
    @Nullable
    private String crid;
    @Nullable
    private String nickName;
    /**
     * Primitive long, so it cannot be null and reads 0 until set.
     */
    private long popularityValue;
    @Nullable
    private String portrait;
    @Nullable
    private String qurl;
    @Nullable
    private String remindDesc;
    /**
     * Boxed like PageRemind.type; unboxing a null value throws NullPointerException.
     */
    @Nullable
    private Integer roleType;
    @Nullable
    private String roleTypeName;

    @Nullable
    public final String getCbid() {
      return this.cbid;
    }

    public final void setCbid(@Nullable String cbid) {
      this.cbid = cbid;
    }

    @Nullable
    public final String getCrid() {
      return this.crid;
    }

    public final void setCrid(@Nullable String crid) {
      this.crid = crid;
    }

    @Nullable
    public final String getNickName() {
      return this.nickName;
    }

    public final void setNickName(@Nullable String nickName) {
      this.nickName = nickName;
    }

    public final long getPopularityValue() {
      return this.popularityValue;
    }

    public final void setPopularityValue(long popularityValue) {
      this.popularityValue = popularityValue;
    }

    @Nullable
    public final String getPortrait() {
      return this.portrait;
    }

    public final void setPortrait(@Nullable String portrait) {
      this.portrait = portrait;
    }

    @Nullable
    public final String getQurl() {
      return this.qurl;
    }

    public final void setQurl(@Nullable String qurl) {
      this.qurl = qurl;
    }

    @Nullable
    public final String getRemindDesc() {
      return this.remindDesc;
    }

    public final void setRemindDesc(@Nullable String remindDesc) {
      this.remindDesc = remindDesc;
    }

    @Nullable
    public final Integer getRoleType() {
      return this.roleType;
    }

    public final void setRoleType(@Nullable Integer roleType) {
      this.roleType = roleType;
    }

    @Nullable
    public final String getRoleTypeName() {
      return this.roleTypeName;
    }

    public final void setRoleTypeName(@Nullable String roleTypeName) {
      this.roleTypeName = roleTypeName;
    }
  }
}
