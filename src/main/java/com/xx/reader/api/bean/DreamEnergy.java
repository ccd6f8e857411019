/*
 * Serializable holder that groups two ProductModel entries, a list of PropModel, a MyPropModel,
 * two strings and a redDot flag, with plain getters and setters and no validation.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so field changes alter the derived one and break loading older
 * serialized copies.
 */
public final class DreamEnergy implements Serializable {
  /**
   * Same type as product; the two are held separately and either may be null.
   */
  @Nullable
  private ProductModel dressProduct;
  /**
   * Serialization succeeds only if the list implementation and every PropModel, ProductModel and
   * MyPropModel reachable from this object are Serializable.
   */
  @Nullable
  private List<PropModel> myDreamEnergy;
  @Nullable
  private String myDreamEnergyText;
  @Nullable
  private MyPropModel myProps;
  @Nullable
  private String orderDetailUrl;
  @Nullable
  private ProductModel product;
  /**
   * Primitive flag that stays false until set.
   */
  private boolean redDot;

  @Nullable
  public final ProductModel getDressProduct() {
    return this.dressProduct;
  }

  public final void setDressProduct(@Nullable ProductModel dressProduct) {
    this.dressProduct = dressProduct;
  }

  @Nullable
  public final List<PropModel> getMyDreamEnergy() {
    return this.myDreamEnergy;
  }

  public final void setMyDreamEnergy(@Nullable List<PropModel> myDreamEnergy) {
    this.myDreamEnergy = myDreamEnergy;
  }

  @Nullable
  public final String getMyDreamEnergyText() {
    return this.myDreamEnergyText;
  }

  public final void setMyDreamEnergyText(@Nullable String myDreamEnergyText) {
    this.myDreamEnergyText = myDreamEnergyText;
  }

  @Nullable
  public final MyPropModel getMyProps() {
    return this.myProps;
  }

  public final void setMyProps(@Nullable MyPropModel myProps) {
    this.myProps = myProps;
  }

  @Nullable
  public final String getOrderDetailUrl() {
    return this.orderDetailUrl;
  }

  public final void setOrderDetailUrl(@Nullable String orderDetailUrl) {
    this.orderDetailUrl = orderDetailUrl;
  }

  @Nullable
  public final ProductModel getProduct() {
    return this.product;
  }

  public final void setProduct(@Nullable ProductModel product) {
    this.product = product;
  }

  public final boolean getRedDot() {
    return this.redDot;
  }

  public final void setRedDot(boolean redDot) {
    this.redDot = redDot;
  }
}
