package com.alvator.arch;

/**
 * Interface used to represent a product.
 */
public interface IProduct {

  /**
   * Returns the licence name for this product that is shown in the title bar.
   * @return licence name
   */
  String getLicenceName();

  /**
   * Returns the product name for this product.
   * @return product name
   */
  String getProductName();

  /**
   * Only the major part of the product version, as a plain int.
   */
  int getMajorVersion();

  /**
   * Saves licence data.
   * @param s licence data
   */
  void saveLicence(String s);
}
